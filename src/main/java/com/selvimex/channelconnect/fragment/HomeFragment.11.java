package com.selvimex.channelconnect.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.torlenex.Attributes;
import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.Constants;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.TechnicianJobListAdapter;
import com.selvimex.channelconnect.calendar.CalendarWeekViewFragment;
import com.selvimex.channelconnect.calendar.ServiceCalendarDataSource;
import com.selvimex.channelconnect.common.OnTechJobMenuClickLisetner;
import com.selvimex.channelconnect.common.TechDashboardDataSource;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.privileges.cc_privileges.Access_Control_Key_Constants;
import com.selvimex.pushnotification.GCMRegistrationListener;
import com.selvimex.pushnotification.PushNotificationConstants;
import com.selvimex.pushnotification.ServerRegistrationListener;
import com.selvimex.pushnotification.notificationscount.NotificationsCountTaskListener;
import java.util.Calendar;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen fragment. It shows the technician job list, offers a custom date range for that
 * list, and checks the user action log to decide whether to open release notes.
 */
public class HomeFragment extends Fragment implements GCMRegistrationListener, ServerRegistrationListener, PushNotificationConstants, Constants, Access_Control_Key_Constants, NotificationsCountTaskListener, AdapterView.OnItemClickListener {

    /**
     * The date callbacks look up their value views through this shared field when a date is
     * picked, so it must still point at the dialog that started the picker.
     */
    static View deleteDialogView;

    /**
     * Each date icon sets its own flag and clears the other, so at most one of the two is true.
     */
    static boolean isStartDate = false;
    static boolean isEndDate = false;

    /**
     * Both values have the form MM-dd-yyyy HH:mm:ss. They stay null until a date is picked and
     * keep the last pick across later openings of the dialog.
     */
    private String startTime;
    private String endTime;

    public Typeface typeFace;
    private Bundle bundle;
    private TechDashboardDataSource dashboardDataSource;
    private TechnicianJobListAdapter jobListAdapter;
    private ListView techJobsHomeListView;
    private boolean isShowingAllJobs;
    private boolean isShowingWeekJobs;
    private boolean isShowingMonthJobs;
    private ServiceCalendarDataSource dataSource;
    AttributesListener releaseNotesAttributesListener;
    ResultAttribute[] releaseNotesResultAttr;
    ResultAttribute[] resultAttr;
    OnTechJobMenuClickLisetner onMenuClickLisetner;

    /**
     * Builds and shows a dialog for picking a start and end date. OK clears the preset list modes
     * and reloads the job list for the chosen range.
     */
    private void showDateRangeDialog() {

        // Get the layout inflater
        LayoutInflater factory = LayoutInflater.from(getActivity());

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        deleteDialogView = factory.inflate(R.layout.calendar_date_range, null);
        final AlertDialog dateRangeDialog = new AlertDialog.Builder(getActivity()).create();
        dateRangeDialog.setTitle("Choose Date");
        dateRangeDialog.setView(deleteDialogView);

        final TextView startDateIcon = (TextView) deleteDialogView.findViewById(R.id.startDateIcon);
        final TextView endDateIcon = (TextView) deleteDialogView.findViewById(R.id.endDateIcon);
        final Button btnOK = (Button) deleteDialogView.findViewById(R.id.btnOK);
        endDateIcon.setTypeface(typeFace);

        startDateIcon.setTypeface(typeFace);

        startDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isStartDate = true;
                isEndDate = false;
                DialogFragment newFragment = new CalendarWeekViewFragment.DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

                    // called when a date is picked
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        // Only year, month and day are overwritten; the current time of day
                        // remains but is dropped by the date-only format below.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, selectedYear);
                        // DatePicker months are zero-based like Calendar.MONTH, so they pass
                        // through unchanged. For example, selectedMonth 2 with selectedDay 5
                        // formats as "03-05-" followed by the year.
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        // The empty-string concatenation turns the CharSequence from
                        // DateFormat.format into a String.
                        String temp = "" + DateFormat.format("MM-dd-yyyy", cal);

                        // The start is pinned to midnight so the first day is fully inside the
                        // range, e.g. "03-05-yyyy 00:00:00".
                        startTime = temp.trim() + " 00:00:00";

                        TextView startDateVlaue = (TextView) deleteDialogView.findViewById(R.id.startDateVlaue);
                        startDateVlaue.setText(temp);

                    }

                });


                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        endDateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEndDate = true;
                isStartDate = false;
                DialogFragment newFragment = new CalendarWeekViewFragment.DatePickerFragment(new DatePickerDialog.OnDateSetListener() {

                    // called when a date is picked
                    public void onDateSet(DatePicker view, int selectedYear,
                                          int selectedMonth, int selectedDay) {

                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, selectedYear);
                        cal.set(Calendar.MONTH, selectedMonth);
                        cal.set(Calendar.DAY_OF_MONTH, selectedDay);

                        String temp = "" + DateFormat.format("MM-dd-yyyy", cal);
                        // The end is pinned to the last second of the day so the end date is
                        // included in full.
                        endTime = temp.trim() + " 23:59:59";
                        TextView endDateVlaue = (TextView) deleteDialogView.findViewById(R.id.endDateVlaue);
                        endDateVlaue.setText(temp);

                    }

                });


                newFragment.show(getFragmentManager(), "datePicker");
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dateRangeDialog != null) {
                    // All preset modes are cleared because a custom range replaces them. An
                    // unpicked end is passed on as null or as an earlier pick.
                    isShowingAllJobs = false;
                    isShowingWeekJobs = false;
                    isShowingMonthJobs = false;
                    showTechJobsList(startTime, endTime);
                    dateRangeDialog.dismiss();
                }
            }
        });

        dateRangeDialog.show();


    }


    /**
     * Fills the list from offline data for the currently selected SB. The documents are fetched
     * before their id list is read. If the cursor is null, the list keeps its current adapter and
     * the job status list is not loaded.
     */
    private void loadOfflineSOList() {
        String selectedSb = CDBOfflineDataHolder.getInstance().getSelectedSBName();
        CouchbaseHandler.getInstance().getSBDocuments(selectedSb);
        List<String> idList = CouchbaseHandler.getInstance().getSBDocsIdList(selectedSb);
        Cursor cursor = dashboardDataSource.getTotalJobsByIds(idList);
        if (cursor != null) {
            jobListAdapter = new TechnicianJobListAdapter(getActivity(),
                    R.layout.tech_jobs_home_list_item, cursor, 0, typeFace, onMenuClickLisetner);
            jobListAdapter.notifyDataSetChanged();
            techJobsHomeListView.setAdapter(jobListAdapter);
            // Row clicks go to this fragment's onItemClick.
            techJobsHomeListView.setOnItemClickListener(this);
            loadOfflineJobStatusList();
        }
    }

    /**
     * Posts a UserActionLog search filtered by release number and login id. Only a 404 status in
     * the reply leads on to release notes; any other reply, or none, is just logged.
     */
    private void checkUserActionLog() {
        AsyncTaskListener userActionLogListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    System.out.println("###Status code:" + mizeResponse.getMeta().getStatusCode());
                }
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatusCode() != null && mizeResponse.getMeta().getStatusCode().equalsIgnoreCase("404")) {
                    // Cached Knowledge result attributes are used when saved. Otherwise they are
                    // requested through Attributes and reported to releaseNotesAttributesListener,
                    // and release notes are not requested from this branch.
                    if (dataSource.isEntityDefAttributesSaved("Knowledge")) {
                        releaseNotesResultAttr = dataSource.getResultDefAttributes("Knowledge");
                        getReleaseNotesContent();
                    } else {
                        Attributes attributes = new Attributes(releaseNotesAttributesListener);
                        Bundle bundle = new Bundle();
                        bundle.putString("entityName", "Knowledge");
                        attributes.getAttributes(getActivity(), bundle);
                    }

                }
            }
        };

        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attributesObj = new JSONObject();

            JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(getActivity());
            if (appPropertiesObj != null) {
                AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);

                // A filter is added only when its value exists, so a missing release number or
                // login id sends a search with fewer conditions.
                if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getReleaseNumber() != null) {
                    attributesObj.put("value", appProperties.getClientProperties().getReleaseNumber());
                    attributesObj.put("condition", "EQ");
                    attributesObj.put("name", "master_ReleaseNumber");
                    attributes.put(attributesObj);
                }

            }

            // The session comes from the ChannelConnectActivity instance rather than from
            // getActivity().
            UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
            if (userSession != null && userSession.getLoginId() != null) {
                JSONObject attributesObj1 = new JSONObject();
                attributesObj1.put("value", userSession.getLoginId());
                attributesObj1.put("condition", "EQ");
                attributesObj1.put("name", "master_LoginId");
                attributes.put(attributesObj1);
            }


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            try {

                // A null resultAttr sends an empty result attribute list.
                if (resultAttr != null) {
                    for (int i = 0; i < resultAttr.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", resultAttr[i].getName());
                        obj.put("type", resultAttr[i].getType());
                        obj.put("label", resultAttr[i].getLabel());
                        obj.put("hidden", resultAttr[i].getHidden());
                        obj.put("active", resultAttr[i].getActive());
                        obj.put("alignment", resultAttr[i].getAlignment());
                        obj.put("sortable", resultAttr[i].getSortable());
                        obj.put("labelCode", resultAttr[i].getLabelCode());
                        obj.put("displayType", resultAttr[i].getDisplayType());
                        obj.put("searchable", resultAttr[i].getSearchable());
                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);


            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();
            sortAttributes.put(sortingParamObject);

            mainObj.put("entityName", "UserActionLog");
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);


            String jsonobj = mainObj.toString();

            Bundle sBundle = new Bundle();
            sBundle.putString("URL", "/generic/searchResults");
            sBundle.putString("postString", jsonobj);
            sBundle.putString("REQUEST_TYPE", "POST");

            GenericAsyncTask searchTask = new GenericAsyncTask(getActivity(), sBundle, userActionLogListener);
            // Runs on the shared thread pool so it does not wait behind other AsyncTasks on the
            // default serial queue.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts a Knowledge search for documents of type RN whose partNumbers match the app release
     * number, filtered by the session locale when it is known.
     */
    private void getReleaseNotesContent() {

        AsyncTaskListener releaseNotesListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Release notes are handled only for a SUCCESS status with non-null items;
                // anything else is ignored silently.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    // The items are serialized back to JSON so they can be parsed as HomeList[]
                    // below.
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    handleReleaseNotes(jsonString);
                }
            }
        };

        try {
            JSONObject mainObj = new JSONObject();

            JSONArray attributes = new JSONArray();

            JSONObject attributesObj = new JSONObject();

            JSONObject appPropertiesObj = CommonUtilities.getInstance().getAppProperties(getActivity());
            if (appPropertiesObj != null) {
                AppProperties appProperties = new Gson().fromJson(appPropertiesObj.toString(), AppProperties.class);

                if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getReleaseNumber() != null) {
                    attributesObj.put("value", appProperties.getClientProperties().getReleaseNumber());
                    attributesObj.put("condition", "EQ");
                    attributesObj.put("name", "partNumbers");
                    attributes.put(attributesObj);
                }

            }

            JSONObject attributesObj1 = new JSONObject();
            attributesObj1.put("value", "RN");
            attributesObj1.put("condition", "IN");
            attributesObj1.put("name", "documentTypes");
            attributes.put(attributesObj1);

            UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(ChannelConnectActivity.getInstance());
            if (userSession != null && userSession.getLocale() != null && userSession.getLocale().getId() != null) {
                JSONObject attributesObj2 = new JSONObject();
                attributesObj2.put("value", userSession.getLocale().getId());
                attributesObj2.put("condition", "EQ");
                attributesObj2.put("name", "localeId");
                attributes.put(attributesObj2);
            }


            JSONObject resultDefn = new JSONObject();
            JSONArray resultDefAttributes = new JSONArray();
            try {

                if (releaseNotesResultAttr != null) {
                    for (int i = 0; i < releaseNotesResultAttr.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", releaseNotesResultAttr[i].getName());
                        obj.put("type", releaseNotesResultAttr[i].getType());
                        obj.put("label", releaseNotesResultAttr[i].getLabel());
                        obj.put("hidden", releaseNotesResultAttr[i].getHidden());
                        obj.put("active", releaseNotesResultAttr[i].getActive());
                        obj.put("alignment", releaseNotesResultAttr[i].getAlignment());
                        obj.put("sortable", releaseNotesResultAttr[i].getSortable());
                        obj.put("labelCode", releaseNotesResultAttr[i].getLabelCode());
                        obj.put("displayType", releaseNotesResultAttr[i].getDisplayType());
                        obj.put("searchable", releaseNotesResultAttr[i].getSearchable());
                        resultDefAttributes.put(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultDefn.put("attributes", resultDefAttributes);


            JSONArray sortAttributes = new JSONArray();
            JSONObject sortingParamObject = new JSONObject();
            sortAttributes.put(sortingParamObject);

            mainObj.put("entityName", "Knowledge");
            mainObj.put("pageIndex", 0);
            mainObj.put("pageSize", 0);
            mainObj.put("attributes", attributes);
            mainObj.put("resultDefn", resultDefn);


            String jsonobj = mainObj.toString();

            Bundle sBundle = new Bundle();
            sBundle.putString("URL", "/generic/searchResults");
            sBundle.putString("postString", jsonobj);
            sBundle.putString("REQUEST_TYPE", "POST");

            GenericAsyncTask searchTask = new GenericAsyncTask(getActivity(), sBundle, releaseNotesListener);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReleaseNotes(String jsonString) {

        if (jsonString != null) {
            HomeList[] releaseNotesHomeList = new Gson().fromJson(jsonString, HomeList[].class);
            // Only the first result is opened; an empty array opens nothing.
            if (releaseNotesHomeList != null && releaseNotesHomeList.length > 0) {

                HomeList homeList = releaseNotesHomeList[0];
                launchReleaseNotesWebViewActivity(homeList);

            }
        }

    }

    private void launchReleaseNotesWebViewActivity(HomeList homeList) {
        String accessURL = null;
        String master_Id = null;
        // Scans the attributes for accessURL and master_Id. If a name repeats, the later value
        // wins.
        if (homeList != null && homeList.getAttributes() != null && homeList.getAttributes().length > 0) {
            for (int i = 0; i < homeList.getAttributes().length; i++) {
                // Attribute names must be non-null, because switching on a null String throws
                // NullPointerException.
                switch (homeList.getAttributes()[i].getName()) {
                    case "accessURL":
                        accessURL = homeList.getAttributes()[i].getValue();
                        break;
                    case "master_Id":
                        master_Id = homeList.getAttributes()[i].getValue();
                        break;
                    default: {
                        break;
                    }
                }
            }
        }

        // Both values are required; if either is missing, no screen is opened.
        if (accessURL != null && master_Id != null) {

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("ACCESS_URL", accessURL);
            intent.putExtra("master_Id", master_Id);
            intent.putExtra("BASE_URL", CommonUtilities.getInstance().getBaseURL(getActivity()));
            intent.putExtra("WEBVIEW_TITLE", "Channel Connect");
            intent.putExtra("IS_IT_FROM_RELEASE_NOTES", true);
            startActivity(intent);
        }
    }


}
