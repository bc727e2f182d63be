/*
 * Shows the related inspections handed over as a JSON array, and opens the one the user taps. The
 * JSON arrives through NewInspectionDataHandler's related-inspection bundle, which is read once
 * when the view is built and then cleared. A tap copies the entry's name/value attributes into the
 * master fields. If the entry has a master id, getDetails downloads it and gotoDetails opens the
 * expandable list screen. Otherwise the current inspection form is copied as a draft of the
 * opposite type and opened in the new inspection form screen. The master fields are shared state:
 * the network callback reads whatever the last tap stored.
 */
package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.RelatedInspectionListAdapter;
import com.selvimex.pdi.agco.NewInspectionDataHandler;
import com.selvimex.pdi.web.PdiDetailsAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.Arrays;
import java.util.List;

public class RelatedInspectionListFragment extends Fragment {
    ListView listViewResults;
    private RelatedInspectionListAdapter adapter;
    /**
     * Fixed-size list view over homeListArray. It stays null when there is no bundle or the JSON
     * parses to null, and then no adapter is set.
     */
    private List<HomeList> homeLists;
    private HomeList[] homeListArray;
    /**
     * These fields are reset at the start of each tap, so an entry lacking one of the attributes
     * leaves that field empty.
     */
    String masterInspectionTypeCode = "";
    String masterInspectionTypeName = "";
    String master_Id = "";
    String master_InspectionStatus = "";
    String master_InspectionStatusName = "";
    String masterInspectionUpdatedDate = "";
    String masterInspectionCode = "";

    public RelatedInspectionListFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.related_inspection_list, container, false);
        listViewResults = (ListView) view.findViewById(R.id.resultsList);
        // The bundle is a one-time hand-off. It is cleared after use, so recreating this view
        // without a new bundle leaves the list empty instead of showing stale entries.
        Bundle bundle = NewInspectionDataHandler.getInstance().getRelatedInspBundle();
        if(bundle != null) {
            String sJsonString =  bundle.getString("JSON_STRING");
            // When JSON_STRING is absent, fromJson receives null and returns null, which the check
            // below handles.
            homeListArray = new Gson().fromJson(sJsonString, HomeList[].class);
            if(homeListArray != null) {
                homeLists = Arrays.asList(homeListArray);
            }
            try {
                // An empty array sets no adapter, so the list shows nothing rather than an empty
                // adapter.
                if (homeLists != null && homeLists.size() > 0) {
                    adapter = new RelatedInspectionListAdapter(MainActivity.getInstance(), homeLists);
                    listViewResults.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            NewInspectionDataHandler.getInstance().setRelatedInspBundle(null);
        }
        listViewResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes homeLists directly because the adapter was built from this same
                // list in the same order.
                Attributes[] attributes = homeLists.get(position).getAttributes();
                masterInspectionTypeCode = "";
                masterInspectionTypeName = "";
                master_Id = "";
                master_InspectionStatus = "";
                master_InspectionStatusName = "";
                masterInspectionUpdatedDate = "";
                masterInspectionCode = "";
                // Names without a matching case are ignored. If a name repeats, its last value
                // wins.
                for (int i = 0; i < attributes.length; i++) {
                    String key = attributes[i].getName();
                    String value = attributes[i].getValue();
                    switch (key) {
                        case "master_InspectionType":
                            masterInspectionTypeCode = value;
                            break;
                        case "master_InspectionTypeName":
                            masterInspectionTypeName = value;
                            break;
                        case "master_Id":
                            master_Id = value;
                            break;
                        case "master_InspectionStatus":
                            master_InspectionStatus = value;
                            break;
                        case "master_InspectionStatusName":
                            master_InspectionStatusName = value;
                            break;
                        case "master_UpdatedDate":
                            masterInspectionUpdatedDate = value;
                            break;
                        case "master_InspectionCode":
                            masterInspectionCode = value;
                            break;

                    }
                }
                // An id that is null or only whitespace, such as "  ", counts as missing and leads
                // to the copy branch below.
                if(master_Id != null && master_Id.trim().length() > 0) {
                    getDetails();
                } else {
                    // Copy the current form as a new draft of the opposite inspection type
                    InspectionForm tempInspectionFormObj = MainActivity.getMainActivityInstance().getInspectionForm();
                    if(tempInspectionFormObj == null) {
                        tempInspectionFormObj = new InspectionForm();
                    }
                    // Serializing and parsing back gives an independent object, so the changes
                    // below do not touch the form MainActivity holds.
                    String tempInspectionFormString = new Gson().toJson(tempInspectionFormObj);
                    InspectionForm inspectionFormObj = new Gson().fromJson(tempInspectionFormString,InspectionForm.class);
                    // The type is trimmed and compared ignoring case, so "customer_delivery "
                    // becomes ARRIVAL_CONDITION. Any other type, or null, is kept as it is.
                    if(inspectionFormObj.getInspectionType() != null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("CUSTOMER_DELIVERY")) {
                        inspectionFormObj.setInspectionType("ARRIVAL_CONDITION");
                    } else if(inspectionFormObj.getInspectionType() != null && inspectionFormObj.getInspectionType().trim().equalsIgnoreCase("ARRIVAL_CONDITION")) {
                        inspectionFormObj.setInspectionType("CUSTOMER_DELIVERY");
                    }
                    // Clearing the id, inspection code and form code lets the copy be stored as a
                    // new draft rather than overwrite the source.
                    inspectionFormObj.setInspectionStatus("Draft");
                    inspectionFormObj.setId(null);
                    inspectionFormObj.setInspectionCode(null);
                    // FormInstance and FormDefinition are created when missing so that setFormCode
                    // below cannot hit a null.
                    if (inspectionFormObj.getFormInstance()== null){
                        inspectionFormObj.setFormInstance(new FormInstance());
                    }
                    if (inspectionFormObj.getFormInstance().getFormDefinition() == null){
                        inspectionFormObj.getFormInstance().setFormDefinition(new FormDefinition());
                    }
                    inspectionFormObj.getFormInstance().getFormDefinition().setFormCode(null);
                    String inspectionFormString = new Gson().toJson(inspectionFormObj);

                    NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                    // The copied form JSON goes to the next screen through
                    // NewInspectionDataHandler, not through fragment arguments.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_FROM_OTHER_INSPECTION",true);
                    bundle.putString("JSON_STRING",inspectionFormString);

                    NewInspectionDataHandler.getInstance().setBundle(bundle);
                    // The back stack is cleared through NavigationHandler before switching tabs,
                    // so this list is not kept under the new screen.
                    NavigationHandler.getInstance().clearBackStack(getFragmentManager());
                    MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment);
                }

            }
        });
        return view;
    }

    /**
     * Downloads the inspection for the current master_Id and hands the result to gotoDetails. With
     * no connection it does nothing and shows no message. onPostExecute runs on the main thread,
     * which the fragment navigation in gotoDetails needs.
     */
    public void getDetails() {
        if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
            new PdiDetailsAsyncTaskPost(MainActivity.getInstance(), master_Id, "download_type") {
                @Override
                public void onPostExecute(String jsonString) {
                    // On success, the task's mReturnString is passed on, not the jsonString
                    // parameter. The finally block dismisses the progress dialog again only if it
                    // is still showing, which covers an exception thrown before the first dismiss.
                    if (checkForSuccess()) {
                        Log.e("onPostExecute", "onPostExecute method");
                        try {
                            progress.dismiss();
                            gotoDetails(mReturnString);
                        } catch (Exception e) {
                            Log.e("onPostExecute", e.getMessage());
                        } finally {
                            if (progress.isShowing())
                                progress.dismiss();
                        }
                    } else {
                        // On failure, the response is parsed inside a try so that malformed JSON
                        // is only logged. The progress dialog is dismissed in every case.
                        try {
                            if (jsonString != null) {
                                Meta mMeta = new Gson().fromJson(jsonString, Meta.class);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (progress.isShowing())
                                progress.dismiss();
                        }
                    }
                }
            }.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Builds the same arguments as gotoDetails. It then sets them on the fragment itself and
     * commits its own replace into content_frame, tagged and back-stacked under the fragment's
     * class name.
     */
    public void gotoDetails111(String jsonString) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", master_Id);
        bundle.putString("item_status", master_InspectionStatus);
        bundle.putString("item_status_name", master_InspectionStatusName);
        bundle.putString("screenName", MainActivity.getMainActivityInstance().getScreenName());
        bundle.putString("master_UpdatedDate", masterInspectionUpdatedDate);
        bundle.putString("master_InspectionCode", masterInspectionCode);
        bundle.putBoolean("isOnline_NewInspection", true);
        if (jsonString != null && jsonString.length() > 0) {
            bundle.putString("jsonStringData", jsonString);
        }


        ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
        MainActivity.getMainActivityInstance().setFormStatus(master_InspectionStatus);
        MainActivity.getMainActivityInstance().setFormStatusName(master_InspectionStatusName);
        FormDefinitionFragment.master_status = master_InspectionStatusName;
        MainActivity.getMainActivityInstance().setScreenName(MainActivity.getMainActivityInstance().getScreenName());

        newFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = MainActivity.getInstance().getFragmentManager().beginTransaction();
        FragmentManager fragmentManager = MainActivity.getInstance().getFragmentManager();
        Fragment genericFragment = fragmentManager.findFragmentByTag(newFragment.getClass().getName());
        // The back stack is popped before the commit, so the new entry is added onto an emptied
        // stack.
        clearBackStack();
        fragmentTransaction.replace(R.id.content_frame, newFragment, newFragment.getClass().getName());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.addToBackStack(newFragment.getClass().getName());
        fragmentTransaction.commit();
    }

    /**
     * Opens the expandable list screen for the tapped inspection. The bundle carries the master
     * fields from the last tap, plus jsonStringData only when the downloaded JSON is non-empty.
     */
    public void gotoDetails(String jsonString) {
        Bundle bundle = new Bundle();
        bundle.putString("product_id", master_Id);
        bundle.putString("item_status", master_InspectionStatus);
        bundle.putString("item_status_name", master_InspectionStatusName);
        bundle.putString("screenName", MainActivity.getMainActivityInstance().getScreenName());
        bundle.putString("master_UpdatedDate", masterInspectionUpdatedDate);
        bundle.putString("master_InspectionCode", masterInspectionCode);
        bundle.putBoolean("isOnline_NewInspection", true);
        if (jsonString != null && jsonString.length() > 0) {
            bundle.putString("jsonStringData", jsonString);
        }


        ExpandableListFragment newFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
        // The form status and name are stored on MainActivity and in FormDefinitionFragment's
        // static field before navigating, so the next screen can read them on creation.
        MainActivity.getMainActivityInstance().setFormStatus(master_InspectionStatus);
        MainActivity.getMainActivityInstance().setFormStatusName(master_InspectionStatusName);
        FormDefinitionFragment.master_status = master_InspectionStatusName;
        // This sets the screen name to its current value, leaving it unchanged.
        MainActivity.getMainActivityInstance().setScreenName(MainActivity.getMainActivityInstance().getScreenName());



        FragmentManager fragmentManager = getFragmentManager();
        NavigationHandler.getInstance().clearBackStack(fragmentManager);
        // Navigation goes through MainActivity with the bundle, after the same back stack clearing
        // used by the copy branch.
        MainActivity.getMainActivityInstance().navigateToTabFragment(newFragment, bundle);
    }

    /**
     * Popping the bottom entry with POP_BACK_STACK_INCLUSIVE removes it and every entry above it.
     * With three entries, popping the id at index 0 removes all three. An empty stack is left
     * alone.
     */
    private void clearBackStack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry first = fragmentManager.getBackStackEntryAt(0);
            fragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
