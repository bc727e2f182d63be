/*
 * Shows a paged, searchable work queue of inspection items and lets the user open them or download
 * them for offline use. onResume registers one broadcast receiver and then calls
 * loadWorkqueueData. When online, that asks for search attributes; the receiver turns the reply
 * into a result definition and requests page 1 through getWorkQueue. Each page reply is added to
 * mPdiList and rebound through gotoAdapter, and scrolling to the end requests the next page.
 * Offline, the rows come from locally stored forms instead. Download, attachment-upload and
 * form-save replies reach the same receiver, with mCommand holding the adapter's callback until
 * the pending operation ends or cannot start.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SyncHelper;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZHomeListBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.CriteriaList;
import com.selvimex.domain.form.EntityResponse;
import com.selvimex.domain.form.EntityXRefRequest;
import com.selvimex.domain.form.EntityXRefResultList;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.form.Locale;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.domain.form.Section;
import com.selvimex.domain.form.SectionGroup;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.domain.workqueue.WorkQueue;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.WorkQueueAdapter;
import com.selvimex.pdi.form.BitmapUtils;
import com.selvimex.pdi.form.FormAttachmentsView;
import com.selvimex.pdi.web.GetFormTypeAsyncTaskPost;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.pdi.web.PdiListAsyncTaskPost;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.pdi.web.SearchAttributesAsyncTaskPost;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.savedsearch.UserTemplate;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkQueueFragment extends Fragment implements AbsListView.OnScrollListener {
    /**
     * Static, so every instance of this fragment shares the same selected row; setSelectedItem
     * writes it and the static getSelectedItem reads it.
     */
    public static HomeList mSelectedWorkQueueItem;
    static AlertDialog device_block_alertDialog = null;
    private static EntityResponse[] entityResponse = null;
    public RelativeLayout newLayout;
    public MZHomeListBrandProperties mzHomeListBrandProperties = new MZHomeListBrandProperties();
    protected LinearLayout searchLayout;
    protected TextView txtNoResultsFound;
    protected LinearLayout hiddenLayout;
    protected ListView list_pdi;
    /**
     * Search text sent with the first page request once search attributes arrive; the empty
     * default gives a CONTAINS criterion with an empty value.
     */
    protected String search_value = "";
    /**
     * First visible row seen by the last onScroll call that reached the end of the list; a new
     * page is requested only when this moves forward, so repeated scroll callbacks at the same
     * position do not re-request.
     */
    int prevVisibleItem;
    protected SearchView searchView;
    protected ResultDefinition resultDefinition;
    protected Label[] mLabels;
    /**
     * One-based number of the last page requested. onScroll increments it, onPause resets it to 1,
     * and a reply received while it is 1 replaces the rows instead of appending.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Row selected after each rebind; gotoAdapter sets it to the start of the newest page of ten,
     * and it keeps its old value (0 at first) while the list has fewer than ten rows.
     */
    protected int mFocusedIndex = 0;
    /**
     * Search text sent with next-page requests from onScroll, separate from search_value, which
     * goes with the first page.
     */
    protected String mSearckKey = "";
    protected String mScreenName = "WORK_QUEUE";
    /**
     * Result columns from the search-attribute reply, taken from the entity definition when it has
     * them, otherwise from the first item itself.
     */
    protected ResultAttribute[] mResultDef;
    /**
     * Callback from the adapter held while a download or save is in flight; the receiver and the
     * saveForOffline overloads run it when the operation finishes or cannot start.
     */
    protected WorkQueueAdapter.Command mCommand = null;
    public ArrayList<UserTemplate> msearchlist = null;
    /**
     * Rows gathered across all pages fetched so far; null means loadWorkqueueData must fetch again
     * rather than redisplay.
     */
    public ArrayList<HomeList> mPdiList = null;
    /**
     * One receiver serves every action that registerBR subscribes to and dispatches on the action
     * string, so each reply is handled on the main thread after its background task broadcasts it.
     */
    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch matches one subscribed action; subscribed actions with no branch here,
            // such as the work-queue and save-search returns, reach the receiver and do nothing.
            if (intent.getAction().equals("com.selvimex.pdi.get_pdi_home_list_return_intent")) {
                String jsonString;
                boolean success;
                success = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_home_list_success_value",
                        false);
                jsonString = intent.getStringExtra("com.selvimex.pdi.get_pdi_home_list_return_object");
                if (success) {
                    try {
                        MainActivity.isTryAgainPressed = false;
                        // The reply is a JSON array of rows parsed straight into HomeList objects.
                        HomeList[] pdiList = new Gson().fromJson(jsonString, HomeList[].class);
                        if (mPdiList == null) {
                            mPdiList = new ArrayList<HomeList>();
                        }
                        // A page-1 reply starts a fresh list, so a reload or new search does not
                        // stack on old rows; later pages append. For example, 10 rows plus a
                        // page-2 reply of 10 gives 20.
                        if (mPdiList.size() >= 1 && mPdiPageIndex == 1) {
                            mPdiList = new ArrayList<HomeList>();
                        }
                        if (pdiList != null && pdiList.length > 0) {

                            for (int i = 0; i < pdiList.length; i++) {
                                mPdiList.add(pdiList[i]);
                            }
                        }
                        // Runs even when the page was empty, so with no rows at all the no-results
                        // text is shown.
                        displayWorkQueue();
                    } catch (Exception e) {
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                MainActivity.getInstance().getString(R.string.networkError));
                    }
                } else {
                    // A failed reply's text is read as a Meta so that no-results, device-blocked
                    // and other server messages are shown.
                    handleDeviceBlockForWorkQueueList(jsonString);
                }
                // Form types are requested after every list reply, whether it succeeded or failed.
                getFormTypeBasedonFormCategory();
            } else if (intent.getAction().equals("com.selvimex.pdi.get_search_atributes_return_intent")) {
                String jsonString;
                boolean success;
                success = intent.getBooleanExtra("com.selvimex.pdi.get_search_atributes_success_value",
                        false);
                jsonString = intent.getStringExtra("com.selvimex.pdi.get_search_atributes_return_object");
                if (success) {
                    try {
                        SavedSearchDetailItem[] searchAttributes = new Gson().fromJson(jsonString,
                                SavedSearchDetailItem[].class);

                        // The first returned item's entity definition is preferred for both the
                        // columns and the result definition; the item's own fields are the
                        // fallback.
                        SearchEntityDefn definition = searchAttributes[0].getSearchEntityDefn();

                        if (definition != null && definition.getResultAttributes() != null) {
                            mResultDef = definition.getResultAttributes();
                        } else {
                            if (searchAttributes != null && searchAttributes[0] != null &&
                                    searchAttributes[0]
                                            .getResultAttributes() != null) {
                                mResultDef = searchAttributes[0].getResultAttributes();
                            }
                        }
                        if (definition != null && definition.getResultDefn() != null) {
                            // The result definition arrives as a JSON string inside the reply, so
                            // it is parsed a second time into a ResultDefinition.
                            resultDefinition = new Gson().fromJson(definition.getResultDefn(), ResultDefinition.class);
                        } else {
                            if (searchAttributes != null && searchAttributes[0] != null &&
                                    searchAttributes[0].getResultDefn() != null) {
                                resultDefinition = new Gson().fromJson(searchAttributes[0].getResultDefn(), ResultDefinition.class);
                            }
                        }
                        // The list request is chained after the attribute reply because it needs
                        // the result definition's attributes; if no definition was found, the
                        // exception is caught and the network error dialog appears.
                        getWorkQueue(search_value, mPdiPageIndex, resultDefinition.getAttributes());
                    } catch (Exception e) {
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                MainActivity.getInstance().getString(R.string.networkError));
                    }
                } else {
                    handleDeviceBlockForWorkQueueList(jsonString);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.get_pdi_details_return_intent")) {

                // Runs and clears the adapter's callback before looking at the reply, so the
                // callback fires whether or not the download succeeded.
                if (mCommand != null) {
                    mCommand.execute();
                    mCommand = null;
                }

                String jsonString;
                boolean success;
                success = intent.getBooleanExtra("com.selvimex.pdi.get_pdi_details_success_value",
                        false);
                jsonString = intent.getStringExtra("com.selvimex.pdi.get_pdi_details_return_object");
                if (success) {
                    try {
                        MainActivity.isTryAgainPressed = false;
                        InspectionForm formDefDataObject[];
                        // The reply body holds an items array of forms and a meta object; both are
                        // stored locally.
                        formDefDataObject = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(),
                                InspectionForm[].class);

                        MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                        System.out.println("saveFormToDB --> workqueuefragment");

                        Meta meta;
                        meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                        // Meta is stored under the id of the first returned form.
                        MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());

                        SyncHelper.downloadDataForOffline(formDefDataObject, "download_type");
                        // The downloaded-forms list is reloaded so the adapter's redraw can show
                        // the new offline state of the row.
                        mDownloadList = MainActivity.getMainActivityInstance().getForms();
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                } else {
                    handleDeviceBlockForWorkQueueList(jsonString);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.upload_attachment_return_intent")) {
                boolean success = intent.getBooleanExtra(
                        "com.selvimex.pdi.upload_attachment_success_value", false);
                String jsonString = intent
                        .getStringExtra("com.selvimex.pdi.upload_attachment_return_object");

                if (success) {
                    MZUploadFile[] uploadResponse;
                    // The first uploaded file supplies the attachment's display name and, as its
                    // URL, the name the server generated.
                    uploadResponse = new Gson().fromJson(jsonString, MZUploadFile[].class);
                    Attachments tempAttach = new Attachments();
                    tempAttach.setName(uploadResponse[0].getFileName());
                    tempAttach.setUrl(uploadResponse[0].getGeneratedFileName());

                    if (mInspectionForm == null) {
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                "Failed in uploading attachment. Try again.");
                    } else {
                        // Only the fields of the first section of the first section group are
                        // searched for the attachment slot.
                        List<Field> _fieldData = mInspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups().get(0).getSections().get(0).getFields();
                        // Index within the field's sub-field list of the next attachment waiting
                        // for upload; a negative value means none was found.
                        int j = ExpandableListFragment.getNextAttachment(mInspectionForm);

                        if (j < 0) {
                            MizeUtil.showDialog(MainActivity.getInstance(),
                                    "Failed in uploading attachment. Try again.");
                        } else {

                            // imgIndex.get(0) is the field index queued first by setFormData, so
                            // replies are matched to fields in the order the uploads were started.
                            List<Attachments> attachment = _fieldData
                                    .get(imgIndex.get(0)).getFieldList().get(j)
                                    .getAttachments();

                            // A null URL marks an attachment not yet uploaded; the first such
                            // entry is replaced in place by the uploaded one, keeping the list
                            // order.
                            if (attachment != null) {
                                for (int k = 0; k < attachment.size(); k++) {
                                    if (attachment.get(k).getUrl() == null) {
                                        attachment.remove(k);
                                        attachment.add(k, tempAttach);
                                        break;
                                    }
                                }
                            } else {
                                attachment = new ArrayList<Attachments>();
                                attachment.add(0, tempAttach);
                            }
                            Form form = mInspectionForm.getFormInstance()
                                    .getFormDefinition().getForm();
                            // The updated attachment list is merged back into the form, and the
                            // result is written back through the definition and the instance so
                            // that mInspectionForm carries it.
                            form = FormAttachmentsView
                                    .getUpdatedAttachment(form,
                                            _fieldData.get(imgIndex.get(0)),
                                            attachment);
                            FormInstance formInst = mInspectionForm
                                    .getFormInstance();
                            FormDefinition formDef = formInst
                                    .getFormDefinition();
                            formDef.setForm(form);
                            formInst.setFormDefinition(formDef);
                            mInspectionForm.setFormInstance(formInst);

                            // Removes the consumed field index so the next upload reply uses the
                            // next queued entry.
                            imgIndex.remove(0);

                            // Every upload reply saves the whole form again; the save reply then
                            // arrives on the save_form_definition branch.
                            String inspectionFormStr = new Gson().toJson(mInspectionForm);
                            new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(),
                                    inspectionFormStr, 0
                            ).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                        }
                    }

                } else {
                    // Upload failures are reported only while a connection exists; with no
                    // connection the failure passes silently.
                    if (MizeUtil.connectionAvailable(MainActivity.getInstance()) && success == false) {
                        MizeUtil.showDialog(MainActivity.getInstance(),
                                "Failed in uploading attachment. Try again.");
                        MainActivity.isTryAgainPressed = false;
                    }
                }

            } else if (intent.getAction().equals("com.selvimex.pdi.save_form_definition_return_intent")) {

                String jsonString;
                boolean success;
                success = intent.getBooleanExtra("com.selvimex.pdi.save_form_definition_success_value", false);
                jsonString = intent.getStringExtra("com.selvimex.pdi.save_form_definition_return_object");
                if (success) {
                    MainActivity.isTryAgainPressed = false;
                    InspectionForm formItem[] = null;
                    try {
                        formItem = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // After a successful save, the local copy is deleted and downloaded again
                    // through saveForOffline, which takes over the pending callback.
                    if (formItem != null) {
                        MainActivity.getMainActivityInstance().deleteFormFromDB(formItem[0].getId().toString());
                        mDownloadList = MainActivity.getMainActivityInstance().getForms();
                        saveForOffline(formItem[0].getId().toString(), mCommand);
                    }
                } else {
                    // On a failed save the callback runs but stays set, so the next details reply
                    // will run it again and clear it.
                    if (mCommand != null) {
                        mCommand.execute();
                    }
                    handleDeviceBlockForWorkQueueList(jsonString);
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.get_network_connectivity_return_intent")) {
                // A connectivity change drops the cached rows so loadWorkqueueData takes its fetch
                // path, or its offline path, instead of redisplaying.
                mPdiList = null;
                loadWorkqueueData();
            } else if (intent.getAction().equals("com.selvimex.pdi.inbox_sync_complete_intent")) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if (intent.getAction().equals("com.selvimex.pdi.get_form_type_return_intent")) {
                if (intent.getAction().equals("com.selvimex.pdi.get_form_type_return_intent")) {
                    boolean success;
                    success = intent.getBooleanExtra(
                            "com.selvimex.pdi.get_form_type_success_value", false);
                    String jsonString = intent
                            .getStringExtra("com.selvimex.pdi.get_form_type_return_object");
                    if (success) {
                        try {
                            EntityXRefResultList[] entityXRefResultList;
                            // The first result item's resultList is serialized back to JSON and
                            // stored as the form types.
                            entityXRefResultList = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), EntityXRefResultList[].class);
                            String resultListStr = new Gson().toJson(entityXRefResultList[0].getResultList());
                            if (resultListStr != null && resultListStr.length() > 0) {
                                MainActivity.getMainActivityInstance().saveFormTypes(resultListStr);
                            }
                        } catch (Exception e) {
                        }
                    } else if (jsonString != null) {
                        Meta meta = null;
                        try {
                            meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };
    private ArrayList<WorkQueue[]> mDownloadQueue;
    public ArrayList<InspectionForm[]> mDownloadList = null;
    private WorkQueueAdapter adapter;
    public ArrayList<WorkQueue> mWorkQueue = null;
    private String[] itemStatus;
    private InspectionForm mInspectionForm = null;
    private static ArrayList<Integer> imgIndex;
    private String loggerTag = getClass().getName();

    /**
     * Binds the whole gathered list when it has rows; otherwise hides the list and shows the
     * no-results text.
     */
    protected void displayWorkQueue() {
        if (mPdiList != null && mPdiList.size() > 0) {
            list_pdi.setVisibility(View.VISIBLE);
            txtNoResultsFound.setVisibility(View.GONE);
            gotoAdapter(mPdiList);

        } else {
            list_pdi.setVisibility(View.GONE);
            txtNoResultsFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add items to the options menu, which onCreateOptionsMenu does for the
        // New button or the download-offline item.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.pdi_tab, container, false);
        setBrandingToPdiList();
        setHasOptionsMenu(true);

        // Clears the attachment progress flag each time this view is built.
        ExpandableListFragment.isProgressRequiredForAttachment = false;
        list_pdi = (ListView) v.findViewById(R.id.lv_pdi);

        txtNoResultsFound = (TextView) v.findViewById(R.id.txtNoResultsFound);
        // Hiding soft keyboard from the workqueue screen whenever the screen is
        // loaded or reloaded
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);

        searchLayout = (LinearLayout) v.findViewById(R.id.searchLayout);
        hiddenLayout = (LinearLayout) v.findViewById(R.id.hiddenLayout);
        // Data is loaded only when the LOGGEDIN flag in USER_PREF is true.
        boolean loggedin = MainActivity
                .getInstance().getSharedPreferences("USER_PREF",
                        0).getBoolean("LOGGEDIN", false);
        if (loggedin) {
            loadWorkqueueData();
        }
        // This fragment's onScroll drives the page-by-page loading.
        list_pdi.setOnScrollListener(this);
        list_pdi.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                    long id) {
                // Online rows are HomeList objects; offline rows come from the offline adapter as
                // InspectionFormTemplate objects, so each branch casts the clicked row
                // differently.
                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    // These stay null here; goToDetails fills them from the row's attributes.
                    final String item_id = null;
                    final String item_status = null;
                    final String master_UpdatedDate = null;

                    // On cellular data the user is asked first. Yes opens the item with cellular
                    // download allowed; No downloads the row for offline use with no callback and
                    // records it as the selected item.
                    if (NetworkDetector.isCellularNetworkNotificationRequired()) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                .create();
                        LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
                        alertDialog.setTitle(tempLocalizationHelper
                                .getLocaleString(
                                        getActivity()
                                                .getResources()
                                                .getString(
                                                        R.string.LOCALE_MESG_CELLULAR1),
                                        getActivity()
                                                .getResources()
                                                .getString(R.string.MESG_CELLULAR1)));
                        alertDialog.setMessage(tempLocalizationHelper
                                .getLocaleString(
                                        getActivity()
                                                .getResources()
                                                .getString(
                                                        R.string.LOCALE_MESG_CELLULAR2),
                                        getActivity()
                                                .getResources()
                                                .getString(R.string.MESG_CELLULAR2)));
                        alertDialog.setButton(
                                AlertDialog.BUTTON_POSITIVE,
                                tempLocalizationHelper
                                        .getLocaleString(
                                                getActivity()
                                                        .getResources()
                                                        .getString(
                                                                R.string.Label_YES),
                                                getActivity()
                                                        .getResources()
                                                        .getString(R.string.yes)),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Allows the detail screen to download over cellular.
                                        MainActivity.isDownloadOKWithCellular = true;
                                        final HomeList item_selected = (HomeList) parent.getItemAtPosition(position);
                                        goToDetails(item_id, item_status, master_UpdatedDate, false, item_selected);

                                    }
                                });

                        alertDialog.setButton(
                                AlertDialog.BUTTON_NEGATIVE,
                                tempLocalizationHelper
                                        .getLocaleString(
                                                getActivity()
                                                        .getResources()
                                                        .getString(
                                                                R.string.Label_NO),
                                                getActivity()
                                                        .getResources()
                                                        .getString(R.string.no)),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Clears both cellular permission flags so later downloads
                                        // ask again.
                                        MainActivity.is3GAlreadyAccepted = false;
                                        MainActivity.isDownloadOKWithCellular = false;

                                        alertDialog.dismiss();
                                        saveForOffline(position, null);
                                        final HomeList item_selected = (HomeList) parent.getItemAtPosition(position);

                                        PdiListFragment.setSelectedItem(item_selected);
                                    }
                                });
                        alertDialog.show();
                    } else {

                        final HomeList item_selected = (HomeList) parent.getItemAtPosition(position);

                        goToDetails(item_id, item_status, master_UpdatedDate, false, item_selected);

                    }

                } else if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
                    String item_id = null;
                    String item_status = null;
                    String master_UpdatedDate = null;
                    // The first stored inspection form supplies the status and update date; a null
                    // row leaves all three values null.
                    InspectionFormTemplate item_selected = (InspectionFormTemplate) parent.getItemAtPosition(position);
                    if (item_selected != null) {
                        item_id = item_selected.getInspectionId();
                        item_status = item_selected.getInspectionForm()[0]
                                .getInspectionStatus();
                        master_UpdatedDate = item_selected.getInspectionForm()[0]
                                .getUpdatedDate();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("product_id", item_id);
                    bundle.putString("item_status_name", item_status);

                    bundle.putString("screenName", mScreenName);
                    bundle.putString("master_UpdatedDate", master_UpdatedDate);
                    // The offline path sends true for isCompleted_required, while goToDetails
                    // sends false.
                    bundle.putBoolean("isCompleted_required", true);

                    // The status is set both on the activity and on FormDefinitionFragment before
                    // launch, so the form screen can read it either way.
                    MainActivity.getMainActivityInstance().setFormStatus(item_status);
                    FormDefinitionFragment.master_status = item_status;
                    launchFormActivity(bundle);

                }
            }

            // Scans the row's attributes by name and fills the id, status code, status name and
            // update date; a name that appears twice takes its last value, and a missing name
            // keeps the passed-in value.
            private void goToDetails(String item_id, String item_status,
                                     String master_UpdatedDate, boolean isCompletedRequired, HomeList item_selected) {
                String item_status_name = null;

                for (int i = 0; i < item_selected.getAttributes().length; i++) {

                    if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                        item_id = item_selected.getAttributes()[i].getValue();
                    }
                    if (item_selected.getAttributes()[i].getName().equals("master_InspectionStatusName")) {
                        item_status_name = item_selected.getAttributes()[i].getValue();
                    }
                    if (item_selected.getAttributes()[i].getName().equals("master_InspectionStatus")) {
                        item_status = item_selected.getAttributes()[i].getValue();
                    }
                    if (item_selected.getAttributes()[i].getName().equals("master_UpdatedDate")) {
                        master_UpdatedDate = item_selected.getAttributes()[i].getValue();
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("product_id", item_id);
                bundle.putString("item_status_name", item_status);

                bundle.putString("screenName", mScreenName);
                bundle.putString("master_UpdatedDate", master_UpdatedDate);
                bundle.putBoolean("isCompleted_required", false);

                MainActivity.getMainActivityInstance().setFormStatus(item_status);
                // The display status name falls back to the status code when the row has no status
                // name attribute.
                MainActivity.getMainActivityInstance().setFormStatusName(item_status_name != null ? item_status_name : item_status);
                FormDefinitionFragment.master_status = item_status;
                launchFormActivity(bundle);
            }


        });
        return v;
    }

    /**
     * Points the sub-container at the current container before starting the form activity with the
     * given bundle.
     */
    public void launchFormActivity(Bundle bundle) {
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs
                .getInstance().getContainer_ID());

        Intent intent = new Intent(MainActivity.getInstance(), InspectionFormActivity.class);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3000 only shows a toast; every other result is passed to the superclass
        // alone.
        if (requestCode == 3000) {
            Toast.makeText(InspectionSpecs.getActivityInstance(), "test", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Refreshes the shared online flag and then either fetches, redisplays cached rows or shows
     * locally stored forms; for tenant kcma it also matches the New button to that flag.
     */
    protected void loadWorkqueueData() {
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            NetworkDetector.isOnline = true;
        } else {
            NetworkDetector.isOnline = false;
        }
        if (NetworkDetector.isOnline) {
            // The new-form flag is reset when consumed, so a created form forces exactly one
            // refetch.
            if (mPdiList == null || NewInspectionFormFragment.isNewFormCreated) {
                NewInspectionFormFragment.isNewFormCreated = false;
                getSearchAttributes();
            } else if (mPdiList != null) {
                displayWorkQueue();

            }
        } else {// offline use cases
            Toast.makeText(MainActivity.getInstance(), R.string.internet_conn_lost, Toast.LENGTH_SHORT).show();
            ArrayList<InspectionFormTemplate> offlineInspFormList = MainActivity.getMainActivityInstance().getOfflineInspectionForms();
            if (offlineInspFormList != null) {
                // Offline, the adapter is built over locally stored forms, which is why the click
                // handler's offline branch casts rows to InspectionFormTemplate.
                adapter = MainActivity.getMainActivityInstance().getWorkQueueAdapterOffline(MainActivity.getInstance(), offlineInspFormList, this, mzHomeListBrandProperties);
                list_pdi.setAdapter(adapter);
            }
        }
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                showOrHiddenNewButton();
            }
        }
    }

    // Get saved search implementation
    protected void getSearchAttributes() {
        // Falls back to the fragment's own activity when the shared activity instance is null.
        new SearchAttributesAsyncTaskPost(MainActivity.getInstance() == null ? getActivity() : MainActivity.getInstance(), getEntityName()).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Registers the receiver before loadWorkqueueData so that replies to the requests it starts
     * have a listener.
     */
    @Override
    public void onResume() {
        InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(),
                InspectionSpecs.getInstance().getMainContainerID());
        NavigationHandler.getInstance().setCurrentFragment(this);
        MainActivity.getMainActivityInstance().fields.mShowNewAction = true;
        MainActivity.getInstance().invalidateOptionsMenu();
        // Reloads the downloaded-forms list so rows can show whether each item is stored offline.
        mDownloadList = MainActivity.getMainActivityInstance().getForms();
        displayLocaleLabels();

        registerBR();

        boolean loggedin = MainActivity
                .getInstance().getSharedPreferences("USER_PREF",
                        0).getBoolean("LOGGEDIN", false);
        if (loggedin) {
            loadWorkqueueData();
        }

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                // For tenant kcma, the form category used by getFormTypeBasedonFormCategory is set
                // to InspectionForm, the activity's New action is hidden and the title is changed.
                ApplicationContext.formCategory = "InspectionForm";
                MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
                MainActivity.getInstance().invalidateOptionsMenu();
                MainActivity.getMainActivityInstance().setTitle(getActivity().getResources().getString(R.string.app_name_forms));
                if (loggedin) {
                    // The first resume after launch clears isFirstLaunch and syncs everything only
                    // when forms are waiting for automatic sync.
                    if (ApplicationContext.isFirstLaunch) {
                        ApplicationContext.isFirstLaunch = false;
                        if (NetworkDetector.isFormsAvailableForAutoSync()) {
                            SyncHelper.syncAll(MainActivity.getInstance(), null, "login_sync");
                        }
                    }
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.et_searchview);
        // Resets the OCR flags on the new-form and login screens whenever this screen pauses.
        NewInspectionFormFragment.flag_ocr = false;
        LoginFragment.flag_ocr_sso = false;
        // Clearing the list forces the next resume to fetch again rather than redisplay the old
        // rows, starting again from page 1.
        mPdiList = null;
        mPdiPageIndex = 1;
        MainActivity.getMainActivityInstance().fields.mShowNewAction = false;
        MainActivity.getInstance().invalidateOptionsMenu();
        // Unregistering here pairs with registerBR in onResume, so replies that arrive while
        // paused are not delivered here.
        unregisterBR();
    }

    /**
     * Builds the list request and sends it in the background; the reply comes back as
     * get_pdi_home_list_return_intent.
     */
    protected void getWorkQueue(String search, int pageIndex,
                                ResultAttribute[] resultAttributes) {
        String jsonobj = null;

        try {
            JSONObject mainObj = new JSONObject();
            JSONArray mainattributes = new JSONArray();
            JSONObject attributesvalue = new JSONObject();
            // The attribute array holds the search criterion, with value and CONTAINS condition,
            // followed by a separate object carrying the criteria flags.
            attributesvalue.put("value", search);
            attributesvalue.put("condition", "CONTAINS");
            mainattributes.put(attributesvalue);
            JSONObject attributesJSObj = new JSONObject();
            attributesJSObj.put("criteriaCondition", "and");
            attributesJSObj.put("isRequired", "N");
            attributesJSObj.put("isRequiredForUpdate", "N");
            mainattributes.put(attributesJSObj);
            JSONArray sortattributes = new JSONArray();

            // Each result column is copied with its name, type, label, hidden flag and alignment,
            // and master_UpdatedByName is added last; with null columns the array stays empty and
            // that extra column is left out.
            if (resultAttributes != null) {
                try {
                    for (int i = 0; i < resultAttributes.length; i++) {
                        JSONObject obj = new JSONObject();
                        obj.put("name", resultAttributes[i].getName());
                        obj.put("type", resultAttributes[i].getType());
                        obj.put("label", resultAttributes[i].getLabel());
                        obj.put("hidden", resultAttributes[i].getHidden());
                        obj.put("alignment", resultAttributes[i].getAlignment());
                        sortattributes.put(obj);
                    }
                    JSONObject obj = new JSONObject();
                    obj.put("name", "master_UpdatedByName");
                    obj.put("type", "String");
                    sortattributes.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONObject resultDefn = new JSONObject();
            resultDefn.put("attributes", sortattributes);

            if (getEntityName() != null) {
                mainObj.put("entityName", getEntityName());
            }
            mainObj.put("pageIndex", pageIndex);
            // Page size 10 is assumed by onScroll's page count and by gotoAdapter's focus index.
            mainObj.put("pageSize", 10);
            mainObj.put("attributes", mainattributes);

            // Empty here; subclasses can override getAdditionalAttributes to send extra criteria.
            mainObj.put("additionalAttributes", getAdditionalAttributes());
            mainObj.put("resultDefn", resultDefn);

            jsonobj = mainObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The built JSON passes through the activity's getSupportedJson before it is sent.
        jsonobj = MainActivity.getMainActivityInstance().getSupportedJson(jsonobj);

        new PdiListAsyncTaskPost(MainActivity.getInstance(), jsonobj, pageIndex).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    /**
     * Tenant kcma always uses the entity InspectionFormWQ; every other tenant, or no config, uses
     * the inbox_entity property.
     */
    protected String getEntityName() {

        String tenantCode = null;
        if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
            tenantCode = CXBranding.getInstance().getCxCloudConfigSource().getTenantCode();
            if (tenantCode != null) {
                if (tenantCode.equalsIgnoreCase("kcma")) {
                    return "InspectionFormWQ";
                }
            }
        }

        return InspectionSpecs.getInstance().entityProperties.getProperty("inbox_entity");

    }

    public JSONArray getAdditionalAttributes() {
        JSONArray additionalattributes = new JSONArray();
        return additionalattributes;
    }

    /**
     * Subscribes the single receiver to each reply action, one filter per action; an exception
     * stops the remaining registrations and is only logged.
     */
    protected void registerBR() {
        try {
            IntentFilter getPdiListFilter = new IntentFilter(
                    "com.selvimex.pdi.get_pdi_home_list_return_intent");
            registerAppReceiver(getPdiListFilter);

            IntentFilter getWorkQueueFilter = new IntentFilter(
                    "com.selvimex.pdi.get_work_queue_return_intent");
            registerAppReceiver(getWorkQueueFilter);

            IntentFilter saveSearchFilter = new IntentFilter(
                    "com.selvimex.pdi.save_search_return_intent");
            registerAppReceiver(saveSearchFilter);

            IntentFilter getSearchAtributesFilter = new IntentFilter(
                    "com.selvimex.pdi.get_search_atributes_return_intent");
            registerAppReceiver(getSearchAtributesFilter);
            IntentFilter saveFormDefinitionFilter = new IntentFilter(
                    "com.selvimex.pdi.save_form_definition_return_intent");
            registerAppReceiver(saveFormDefinitionFilter);

            IntentFilter upload_Attachment = new IntentFilter(
                    "com.selvimex.pdi.upload_attachment_return_intent");
            registerAppReceiver(upload_Attachment);

            IntentFilter getNetworkConnectivity = new IntentFilter(
                    "com.selvimex.pdi.get_network_connectivity_return_intent");
            registerAppReceiver(getNetworkConnectivity);

            IntentFilter getFormType = new IntentFilter(
                    "com.selvimex.pdi.get_form_type_return_intent");
            registerAppReceiver(getFormType);

            IntentFilter onInboxSyncComplete = new IntentFilter(
                    "com.selvimex.pdi.inbox_sync_complete_intent");
            registerAppReceiver(onInboxSyncComplete);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 13 on, the receiver is registered as not exported, so only broadcasts from this
     * app reach it. Older versions lack that overload: there the receiver asks for the app's own
     * signature permission instead, which other apps do not hold.
     */
    private void registerAppReceiver(IntentFilter filter) {
        // TIRAMISU corresponds to API level 33, where the RECEIVER_NOT_EXPORTED flag becomes
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            MainActivity.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            MainActivity.getInstance().registerReceiver(receiver, filter,
                    MainActivity.getInstance().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Rebuilds the adapter over the whole list after every page and resizes itemStatus to one slot
     * per row, so getItemStatus and setItemStatus accept positions 0 to size minus 1.
     */
    protected void gotoAdapter(ArrayList<HomeList> mPdiList) {

        itemStatus = new String[mPdiList.size()];
        if (mPdiList == null) {
            mPdiList = new ArrayList<HomeList>();
        }
        adapter = MainActivity
                .getMainActivityInstance()
                .getWorkQueueAdapter(
                        MainActivity.getInstance(),
                        mPdiList,
                        null, this,
                        mzHomeListBrandProperties);

        list_pdi.setAdapter(adapter);

        // select the last added item in the adapter list view

        if (mPdiList != null && mPdiList.size() >= 10) {

            // Selects the first row of the newest page of ten; for example, 30 rows give index 20.
            mFocusedIndex = mPdiList.size() - 10;

        }

        list_pdi.setSelection(mFocusedIndex);
        // Removes list dividers, with the height also set to 0.
        list_pdi.setDivider(null);
        list_pdi.setDividerHeight(0);
    }

    /**
     * Returns the queued entry whose first result name matches itemvalue; no match, or any
     * exception such as a null queue, gives null.
     */
    public WorkQueue[] getSavedQueue(String itemvalue) {
        try {
            for (int i = 0; i < mDownloadQueue.size(); i++) {
                if (mDownloadQueue.get(i)[0].getResults()[0].getName()
                        .equals(itemvalue)) {
                    return mDownloadQueue.get(i);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Requests the next page when the last row is visible and the list has moved down. Example:
     * with 10 rows, totalPages is 1 and page index 1 is at most 1, so page 2 is requested; with 20
     * rows, page 3 follows; if page 3 brings 5 rows, 25 rows give totalPages 2, and index 3 is
     * over that, so loading stops.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        int totalPages = totalItemCount / 10;
        if (loadMore && totalItemCount > 0) {
            if (prevVisibleItem != firstVisibleItem) {
                if (prevVisibleItem < firstVisibleItem) {
                    // No page is requested until search attributes have produced a result
                    // definition.
                    if (mPdiPageIndex <= totalPages && resultDefinition != null) {
                        System.out.println("Loading..." + mPdiPageIndex);
                        mPdiPageIndex++;
                        getWorkQueue(mSearckKey, mPdiPageIndex, resultDefinition.getAttributes());
                    }
                }
                // Updated on any change at the end of the list, even a move upward, so only a
                // later forward move fires a request.
                prevVisibleItem = firstVisibleItem;
            }
        }
    }

    /**
     * Reads the status stored for a row; pos must be below the row count set in gotoAdapter.
     */
    public String getItemStatus(int pos) {
        return itemStatus[pos];
    }

    public void setItemStatus(String itemStatus, int pos) {
        this.itemStatus[pos] = itemStatus;
    }

    /**
     * Sets the title from selectedSrc, preferring localized labels and falling back to resources,
     * and replaces the no-results text only when a localized message exists.
     */
    private void displayLocaleLabels() {
        if (InspectionSpecs.getInstance().selectedSrc.equals("SB_FORMS")) {
            if (LocalizationHelper
                    .getLabelDisplayValue(getResources().getString(
                            R.string.Label_PDI)) != null)
                MainActivity.getInstance().setTitle(
                        LocalizationHelper.getLabelDisplayValue(getResources()
                                .getString(R.string.Label_PDI)));
            else
                MainActivity.getInstance().setTitle(
                        MainActivity.getInstance().getResources()
                                .getString(R.string.Label_PDI));
        }

        if (InspectionSpecs.getInstance().selectedSrc.equals("SB_INSPECTION")) {
            if (LocalizationHelper
                    .getLabelDisplayValue(getResources().getString(
                            R.string.Label_Inspection)) != null)
                MainActivity.getInstance().setTitle(
                        LocalizationHelper.getLabelDisplayValue(getResources()
                                .getString(R.string.Label_Inspection)));
            else
                MainActivity.getInstance().setTitle(
                        MainActivity.getInstance().getResources()
                                .getString(R.string.app_name));
        }

        if (LocalizationHelper.getMessageDisplayValue(getResources()
                .getString(R.string.Msg_NoResultsFound)) != null)
            txtNoResultsFound.setText(LocalizationHelper
                    .getMessageDisplayValue(getResources().getString(
                            R.string.Msg_NoResultsFound)));

    }

    /**
     * One unregister call removes the receiver from all of its filters; an error, such as a
     * receiver that was never registered, is only logged.
     */
    private void unregisterBR() {
        try {
            MainActivity.getInstance().unregisterReceiver(receiver);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to default brand properties when the brand manager returns none, so the adapters
     * always get a non-null value.
     */
    private void setBrandingToPdiList() {
        mzHomeListBrandProperties = (MZHomeListBrandProperties) MainActivity
                .getMainActivityInstance().brandManager.getBrandingProperties(
                "com.selvimex.domain.branding.MZHomeListBrandProperties");
        if (mzHomeListBrandProperties == null) {
            mzHomeListBrandProperties = new MZHomeListBrandProperties();
        }
    }

    /**
     * Returns false and shows a warning when free storage is below PdiListFragment.STORAGE_LIMIT;
     * both saveForOffline overloads stop there.
     */
    private boolean getStorage() {
        boolean proceed;
        long storage = MizeUtil.calucluateStorage();
        if (storage < PdiListFragment.STORAGE_LIMIT) {

            MizeUtil.showDialog(MainActivity.getInstance(),
                    R.string.warning,
                    R.string.deleteSavedPDI);
            proceed = false;
        } else {
            proceed = true;
        }
        return proceed;
    }

    /**
     * Returns the first stored form array whose first form id, as text, equals itemvalue; no match
     * or any exception gives null.
     */
    public InspectionForm[] getSavedForm(String itemvalue) {
        try {
            for (int i = 0; i < mDownloadList.size(); i++) {
                if (String.valueOf(mDownloadList.get(i)[0].getId()).equals(itemvalue)) {
                    return mDownloadList.get(i);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu1, inflater);
        // Tenant kcma gets a custom New button in the action bar; every other tenant gets the
        // download-offline menu item instead.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
                && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
            MainActivity.getInstance().getMenuInflater().inflate(R.menu.new_menu, menu1);
            View v = menu1.findItem(R.id.newItem).getActionView();
            TextView buttonNew = (TextView) v.findViewById(R.id.textViewNew);
            newLayout = (RelativeLayout) v.findViewById(R.id.menuButton);
            CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), buttonNew);
            if (LocalizationHelper.getLabelDisplayValue(getResources()
                    .getString(R.string.Label_New)) != null)
                buttonNew.setText(LocalizationHelper
                        .getLabelDisplayValue(getResources().getString(
                                R.string.Label_New)));

            if (CXBranding.getInstance().getBrandingObj() != null) {
                if (CXBranding.getInstance().getBrandingObj().getButtonBranding() != null) {
                    if (CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor() != null) {
                        // The button background is a layered drawable built from the branding
                        // colour and white, and it is set only when a button colour is configured.
                        newLayout.setBackground(CXBranding.getInstance().getLayerListDrawable(
                                CXBranding.getInstance().getBrandingObj().getButtonBranding().getButtonBgColor(),
                                "#ffffff", 2, 5));
                        newLayout.setPadding(6, 4, 6, 4);
                    }
                }
            }


            // Hides the new button while offline, using the flag set by loadWorkqueueData.
            showOrHiddenNewButton();

            buttonNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Clears the current inspection form so the new-form screen starts empty.
                    MainActivity.getMainActivityInstance().setInspectionForm(null);
                    NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                }
            });
        } else {
            setDownloadOfflineMenuItem();
        }
    }

    /**
     * Does nothing before onCreateOptionsMenu has created the button.
     */
    protected void showOrHiddenNewButton() {
        if (newLayout != null) {
            if (!NetworkDetector.isOnline) {
                newLayout.setVisibility(View.GONE);
            } else {
                newLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setDownloadOfflineMenuItem() {
        // Reads the activity's options menu, so that menu must exist and contain formDefinitions
        // when this runs.
        MenuItem meniItem = MainActivity.getMainActivityInstance().fields.mOptionsMenu.findItem(R.id.formDefinitions);

        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                meniItem.setVisible(false);
            } else {
                meniItem.setVisible(true);
            }
        } else {
            meniItem.setVisible(true);
        }
        // Runs after the tenant check, so the item's final visibility depends only on
        // connectivity.
        if (MainActivity.getMainActivityInstance().connectedToInternet())
            meniItem.setVisible(true);
        else
            meniItem.setVisible(false);

        if (LocalizationHelper.getLabelDisplayValue(getResources()
                .getString(R.string.Label_Download_Offline)) != null)
            meniItem.setTitle(LocalizationHelper
                    .getLabelDisplayValue(getResources().getString(
                            R.string.Label_Download_Offline)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Only the download-offline item is handled; every other item returns false.
        if (item.getItemId() == R.id.formDefinitions) {
            FloatingMenuHelper.closeNavigationDrawer();
            if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                FormTemplatesFragment newFragment = new FormTemplatesFragment();
                MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
            } else {
                // The localized no-connection message is used only when it is non-null and
                // non-empty; otherwise the resource text is shown.
                if (LocalizationHelper.getLabelDisplayValue(MainActivity
                        .getInstance()
                        .getResources()
                        .getString(R.string.Msg_NoInternetConn)) != null
                        && !LocalizationHelper
                        .getLabelDisplayValue(
                                MainActivity
                                        .getInstance()
                                        .getResources()
                                        .getString(
                                                R.string.Msg_NoInternetConn))
                        .equals(""))
                    MizeUtil.showDialog(
                            MainActivity.getInstance(),
                            LocalizationHelper
                                    .getLabelDisplayValue(MainActivity
                                            .getInstance()
                                            .getResources()
                                            .getString(
                                                    R.string.Msg_NoInternetConn)));
                else
                    MizeUtil.showDialog(MainActivity.getInstance(),
                            MainActivity.getInstance().getResources()
                                    .getString(R.string.internetconnection_info));
            }
            return true;
        }
        return false;
    }

    /**
     * Downloads the clicked row's form for offline use. The id comes from the row's master_Id
     * attribute, or stays empty when that is missing. Without storage, the callback runs and is
     * cleared; without internet, nothing is sent. The return value reports only whether storage
     * allowed it.
     */
    public boolean saveForOffline(final int position, WorkQueueAdapter.Command cmd) {
        mCommand = cmd;
        final HomeList item_selected = (HomeList) list_pdi.getItemAtPosition(position);
        String item_id = "";
        for (int i = 0; i < item_selected.getAttributes().length; i++) {
            if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                item_id = item_selected.getAttributes()[i].getValue();
                break;
            }
        }
        boolean roomLeft = getStorage();
        if (roomLeft) {
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {

                PdiDetailsAsyncTaskPost getPdiDetailsTask = new PdiDetailsAsyncTaskPost(
                        MainActivity.getInstance(), item_id, "download_type") {

                    // The form is parsed from the task's own mReturnString field rather than from
                    // the onPostExecute argument.
                    @Override
                    public void onPostExecute(String jsonString) {

                        if (checkForSuccess()) {
                            Log.e("onPostExecute", "onPostExecute method");
                            try {

                                // The progress dialog is closed before parsing, so a parse error
                                // does not leave it showing.
                                progress.dismiss();

                                MainActivity.isTryAgainPressed = false;
                                try {
                                    String mReturnString = this.mReturnString;
                                    InspectionForm formDefDataObject[];
                                    formDefDataObject = new Gson().fromJson(new JSONObject(mReturnString).get("items").toString(),
                                            InspectionForm[].class);

                                    MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                                    System.out.println("saveFormToDB --> workqueuefragment");

                                    Meta meta;
                                    meta = new Gson().fromJson(new JSONObject(mReturnString).get("meta").toString(), Meta.class);
                                    MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());

                                    SyncHelper.downloadDataForOffline(formDefDataObject, "download_type");
                                    mDownloadList = MainActivity.getMainActivityInstance().getForms();
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.e("onPostExecute", e.getMessage());
                            }
                        } else {
                            // On failure the server message is handled, and finally closes the
                            // progress dialog even after the early return.
                            Meta mResponse = null;
                            try {
                                if (this.mReturnString != null) {
                                    mResponse = new Gson().fromJson(this.mReturnString,
                                            Meta.class);
                                    handleDeviceBlockForWorkQueueList(this.mReturnString);
                                    return;
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }
                    }
                };
                getPdiDetailsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            if (mCommand != null) {
                mCommand.execute();
                mCommand = null;
            }
        }
        return roomLeft;
    }

    /**
     * Same as the position-based overload but takes the form id directly; the receiver's save
     * branch uses it to download a form again after saving it.
     */
    public boolean saveForOffline(final String item_id, WorkQueueAdapter.Command cmd) {

        mCommand = cmd;
        boolean roomLeft = getStorage();
        if (roomLeft) {
            if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {

                PdiDetailsAsyncTaskPost getPdiDetailsTask = new PdiDetailsAsyncTaskPost(
                        MainActivity.getInstance(), item_id, "download_type") {
                    @Override
                    public void onPostExecute(String jsonString) {
                        if (checkForSuccess()) {
                            Log.e("onPostExecute", "onPostExecute method");
                            try {

                                progress.dismiss();

                                MainActivity.isTryAgainPressed = false;
                                try {
                                    InspectionForm formDefDataObject[];
                                    // Unlike the position-based overload, this one parses the
                                    // onPostExecute argument.
                                    formDefDataObject = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(),
                                            InspectionForm[].class);

                                    MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                                    System.out.println("saveFormToDB --> workqueuefragment");

                                    Meta meta;
                                    meta = new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                                    MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());

                                    SyncHelper.downloadDataForOffline(formDefDataObject, "download_type");
                                    mDownloadList = MainActivity.getMainActivityInstance().getForms();
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                Log.e("onPostExecute", e.getMessage());
                            }
                        } else {
                            Meta mResponse = null;
                            try {
                                if (this.mReturnString != null) {
                                    mResponse = new Gson().fromJson(this.mReturnString,
                                            Meta.class);
                                    handleDeviceBlockForWorkQueueList(this.mReturnString);
                                    return;
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (this.progress.isShowing()) {
                                    this.progress.dismiss();
                                }
                            }

                        }
                    }
                };
                getPdiDetailsTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
            }
        } else {
            if (mCommand != null) {
                mCommand.execute();
                mCommand = null;
            }
        }
        return roomLeft;
    }

    /**
     * Saves a form, uploading pending attachments first. Nothing happens when cmd is null. With
     * pending attachments online, one upload is started per attachment with a null URL and the
     * receiver saves the form after each reply; otherwise the form is saved at once. Offline, a
     * draft toast is shown and the callback runs.
     */
    public void setFormData(InspectionForm[] inspectionForm, WorkQueueAdapter.Command cmd) {
        if (cmd != null) {
            mCommand = cmd;
            if (inspectionForm != null && inspectionForm[0] != null) {
                mInspectionForm = inspectionForm[0];
                String inspectionFormStr = new Gson().toJson(inspectionForm[0]);

                if (MainActivity.getMainActivityInstance().connectedToInternet()) {
                    if (ExpandableListFragment.attachmentsInQueue(inspectionForm[0])) {
                        // Starts a new queue of field indexes; the upload branch of the receiver
                        // uses them in order.
                        imgIndex = new ArrayList<Integer>();

                        for (int g = 0; g < inspectionForm[0].getFormInstance().getFormDefinition().getForm()
                                .getSectionGroups().size(); g++) {
                            for (int h = 0; h < inspectionForm[0].getFormInstance().getFormDefinition().getForm()
                                    .getSectionGroups().get(g).getSections().size(); h++) {
                                List<Field> _fieldData = inspectionForm[0].getFormInstance().getFormDefinition()
                                        .getForm().getSectionGroups().get(g).getSections().get(h).getFields();

                                // An exception here skips the rest of this section's fields and
                                // moves on to the next section.
                                try {
                                    for (int _index = 0; _index < _fieldData.size(); _index++) {
                                        for (int j = 0; j < _fieldData.get(_index).getFieldList()
                                                .size(); j++) {
                                            for (int k = 0; k < _fieldData.get(_index).getFieldList().get(j)
                                                    .getAttachments().size(); k++) {
                                                if (_fieldData.get(_index).getFieldList().get(j).getAttachments().get(k)
                                                        .getUrl() == null) {

                                                    Bitmap bmp;
                                                    String genFileName = _fieldData
                                                            .get(_index).getFieldList().get(j).getAttachments()
                                                            .get(k).getName();
                                                    // When BitmapUtils.attachment is set, its stream is
                                                    // decoded and cached under this attachment's name;
                                                    // otherwise the bitmap is read from the activity's
                                                    // cache by name.
                                                    if (BitmapUtils.attachment != null) {

                                                        bmp = FormAttachmentsView.bytesToBitMap(BitmapUtils.attachment.getInputStream());
                                                        MainActivity
                                                                .getMainActivityInstance().addBitmapToCache(
                                                                genFileName, bmp);
                                                    } else {
                                                        bmp = MainActivity
                                                                .getMainActivityInstance().getBitmap(
                                                                        genFileName);
                                                    }
                                                    // The field index is queued before the upload starts
                                                    // so the receiver can find it when the reply
                                                    // arrives.
                                                    imgIndex.add(_index);
                                                    new UploadAttachmentAsyncTaskPost(
                                                            MainActivity.getInstance(),
                                                            bmp,
                                                            genFileName,
                                                            -1
                                                    ).execute((Void[]) null);

                                                }
                                            }

                                        }
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(),
                                inspectionFormStr, 0).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                    }
                } else {
                    Toast.makeText(MainActivity.getInstance(),
                            MainActivity.getInstance().getString(R.string.savedAsDraft),
                            Toast.LENGTH_LONG).show();

                    // Offline, the callback runs but is not cleared.
                    mCommand.execute();
                }
            } else {
                if (mCommand != null) {
                    mCommand.execute();
                    mCommand = null;
                }
            }
        }
    }

    /**
     * Sends a FormType request for active entries, with the locale from USER_PREF and criteria for
     * the current form category and the user organization TYPECODE; the value is left unset when
     * that preference is null. Its own onPostExecute stores the returned form types.
     */
    static void getFormTypeBasedonFormCategory() {
        EntityXRefRequest entityRefObj = new EntityXRefRequest();
        entityRefObj.setType("FormType");
        entityRefObj.setIsActive("Y");
        SharedPreferences prefs = MainActivity.getInstance().getSharedPreferences("USER_PREF",
                Context.MODE_PRIVATE);
        // Missing language or country preferences give empty codes.
        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");
        Locale locale = new Locale();

        locale.setLanguageCode(languageCode);
        locale.setCountryCode(countryCode);
        entityRefObj.setLocale(locale);
        CriteriaList[] criteriaList = new CriteriaList[2];

        CriteriaList criteriaList1 = new CriteriaList();
        criteriaList1.setType("FormCategory");
        criteriaList1.setValue(ApplicationContext.formCategory);

        criteriaList[0] = criteriaList1;

        CriteriaList criteriaList2 = new CriteriaList();
        criteriaList2.setType("UserOrganizationType");
        if (MainActivity.getMainActivityInstance().getPreference(
                "TYPECODE") != null) {
            criteriaList2.setValue(MainActivity.getMainActivityInstance().getPreference(
                    "TYPECODE"));
        }
        criteriaList[1] = criteriaList2;

        entityRefObj.setCriteriaList(criteriaList);

        String entityXRefJsonStr = new Gson().toJson(entityRefObj);
        if (ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
            new GetFormTypeAsyncTaskPost(MainActivity.getInstance(), entityXRefJsonStr) {
                @Override
                public void onPostExecute(String jsonString) {
                    String mReturnString = this.mReturnString;
                    if (checkForSuccess()) {
                        try {

                            progress.dismiss();
                            EntityXRefResultList[] entityXRefResultList;
                            entityXRefResultList = new Gson().fromJson(new JSONObject(mReturnString).get("items").toString(), EntityXRefResultList[].class);
                            String resultListStr = new Gson().toJson(entityXRefResultList[0].getResultList());
                            if (resultListStr != null && resultListStr.length() > 0) {
                                MainActivity.getMainActivityInstance().saveFormTypes(resultListStr);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Uses the first app message in a Meta reply. A short description containing no results, in
     * any case, hides the list only on page 1; code DEVICE_BLOCKED shows the block alert; other
     * messages show a dialog. No parsable reply, or no messages, shows the no-results text.
     */
    public void handleDeviceBlockForWorkQueueList(String jsonString) {
        Meta mResponse = null;
        if (jsonString != null) {
            try {
                mResponse = new Gson().fromJson(jsonString, Meta.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        if (mResponse != null && mResponse.getAppMessages().size() > 0) {

            if (mResponse.getAppMessages().get(0).getShortDesc() != null && mResponse.getAppMessages().get(0).getShortDesc().toLowerCase().contains("no results")) {
                // For example, page 3 returning no results keeps the 20 rows already shown.
                if (mPdiPageIndex == 1) {
                    list_pdi.setVisibility(View.GONE);
                    txtNoResultsFound.setVisibility(View.VISIBLE);
                }
            } else if (mResponse.getAppMessages().get(0).getShortDesc() != null) {
                if (mResponse.getAppMessages().get(0).getCode().equalsIgnoreCase("DEVICE_BLOCKED")) {
                    if (mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 && mResponse.getAppMessages().get(0).getShortDesc() != null) {

                        String title = MainActivity.getInstance().getResources().getString(R.string.deactivation_title);
                        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title)) != null)
                            title = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Title));

                        String msg = MainActivity.getInstance().getResources().getString(R.string.deactivation_msg);
                        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg)) != null)
                            msg = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Device_Blocked_Msg));


                        String strOk = MainActivity.getInstance().getResources().getString(R.string.Label_OK);
                        if (LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK)) != null)
                            strOk = LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_OK));

                        // The alert body is the localized deactivation message followed on a new
                        // line by the server's short description.
                        String blockMsg = msg + "\n" + mResponse.getAppMessages().get(0).getShortDesc();
                        CommonUtilities.getInstance().showDeviceBlockAlert(MainActivity.getInstance(), blockMsg, title, blockMsg, strOk);
                    }
                } else {
                    MizeUtil.showDialog(MainActivity.getInstance(), mResponse.getAppMessages().get(0).getShortDesc());
                    MainActivity.isTryAgainPressed = false;
                }
            }
        } else {
            txtNoResultsFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the static field, so the value is shared with getSelectedItem and every instance of
     * this fragment.
     */
    public void setSelectedItem(HomeList item) {
        mSelectedWorkQueueItem = item;
    }

    public static HomeList getSelectedItem() {
        return mSelectedWorkQueueItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For tenant kcma, clears the expandable-screen flag each time this fragment is created.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null) {
            if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {
                ExpandableListFragment.isFromExpandableScreen = false;
            }
        }
    }
}
