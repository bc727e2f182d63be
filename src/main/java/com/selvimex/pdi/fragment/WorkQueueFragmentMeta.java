/*
 * Drives an inbox of inspection or PDI form records: it reacts to row taps and download icons,
 * fetches a record from the server or the local store, and opens an edit, summary or form screen
 * for it. Taps run handleClick, goToDetails and launchFormActivity, while server results enter
 * through handlePDIDetailsResult and continue into moveToInspEditActivity. Offline download runs
 * downloadForm, downloadSyncStart and saveForOffline, then collects catalog names from the form's
 * fields and refreshes those catalogs. New records go through launchNew, openNewRecord and
 * launchNewForDealer, which fills a blank form via setDefaultValues. State is shared through
 * singletons such as MainActivity, InspectionSpecs and MZDataController.
 */
package com.selvimex.pdi.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.InspConstants;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.SyncHelper;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.localization.Locale;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.InspectionNewActivity;
import com.selvimex.pdi.activity.InspectionSummaryActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.pdi.meta.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import models.UserSessionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inbox fragment for the work queue; it overrides the base inbox hooks for new records, row
 * details, the options menu and global search, and adds the record download and catalog refresh
 * flow on top of them.
 */
public class WorkQueueFragmentMeta  extends MZInboxFragment {

    /**
     * Screen tag placed in the details bundle under screenName and used as the prefix of the
     * console messages written by this class.
     */
    protected String mScreenName = "WORK_QUEUE";
    public boolean mOverwrite = true;
    /**
     * Id of the last record launched; launchFormActivity copies it from the bundle's product_id
     * before deciding which screen to open.
     */
    public String master_id;
    /**
     * Group of the logged-in user, read once in onViewCreated; openNewRecord and
     * initInspectionFormOBJ compare it against dealer, technician and company, so both rely on the
     * view having been created first.
     */
    String userTypeCode;
    /**
     * Records parsed from the items array of the last details response; only element 0 is read
     * afterwards.
     */
    public InspectionForm [] formDefDataObject;
    /**
     * First record of the last details response, later replaced by whatever MainActivity holds
     * when the edit screen is prepared.
     */
    public InspectionForm  inspectionForm;
    /**
     * Response meta of the last details result; it is also handed to MainActivity.
     */
    public Meta meta;
    /**
     * Accumulator for catalog group names filled by getCatalogFieldsList; saveForOffline creates a
     * fresh list before each catalog walk, and getAllCatalogNameList depends on that list
     * existing.
     */
    private List<String> catalogNameListFields;

    /**
     * Starts a new record. With the INSPECTION_WITH_META feature the form opens from cached meta,
     * or the meta is downloaded first and the form opened from the download callback; without the
     * feature InspectionNewActivity starts with request code 3000, and since MainActivity launches
     * it, MainActivity receives the result.
     */
    @Override
    public void launchNew() {
        // if enable inspection with meta
        InspConstants.IS_IT_NEW_INSPECTION = true;
        if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(),"INSPECTION_WITH_META")){
            boolean isMetaCached=false;
            // if meta caching available then open form directly ,otheriwse download it first
            DownloadListener metaDownloadListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() { }
                @Override
                public void onDownloadProgress(Integer progress) { }
                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    if (status) {
                        openNewRecord(InspectionSpecs.getInstance().selectedSrc);
                    } else {
                        showOfflineMetaNotAvailableDialog();
                    }return false;
                }
            };
            // Only the SB_INSPECTION source checks the meta cache, so for any other source
            // isMetaCached stays false.
            if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
                isMetaCached = InspectionSpecs.getInstance().isCacheAvailable();
            }
            if (isMetaCached){
                openNewRecord(InspectionSpecs.getInstance().selectedSrc); // if meta caching already done then open form directly
            }else{
                //invoke meta service to download meta data and save into local db
                // then open the screen
                Bundle bundle = new Bundle();
                bundle.putString("OVERVIEW_NEW","NEW");
                // The meta download, and with it the later opening of the form, is requested only
                // when the source is SB_INSPECTION.
                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    InspectionSpecs.getInstance().downloadRequiredMetaData(
                            getActivity(),bundle,
                            metaDownloadListener);
                }
            }
        }else {
            Intent inspNewIntent = new Intent(MainActivity.getInstance(), InspectionNewActivity.class);
            MainActivity.getInstance().startActivityForResult(inspNewIntent, 3000);
        }
    }
    /**
     * Tapping an inbox row goes through handleClick, which applies the connectivity and cellular
     * checks before the record opens.
     */
    @Override
    public void getDetails(HomeList homeList) {
      handleClick(homeList);
    }

    public void getDetails(String selId) {

    }

    /**
     * Opens global search only when ENABLE_GLOBAL_SEARCH_IN_SB is enabled. The smart block is
     * passed both through the static smartBlockToSearch field and the selectedSmartBlock extra;
     * when the source is neither SB_INSPECTION nor SB_FORMS, neither is set and only the search
     * type is sent.
     */
    @Override
    protected void launchGlobalSearch() {
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) { // Global search unique A/c control

            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            if (InspectionSpecs.getInstance().selectedSrc.equals("SB_INSPECTION")) {
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_INSPECTION";
                mBundle.putString("selectedSmartBlock","SB_INSPECTION");
            } else if (InspectionSpecs.getInstance().selectedSrc.equals("SB_FORMS")) {
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_FORMS";
                mBundle.putString("selectedSmartBlock","SB_FORMS");
            }
            mBundle.putString("type_of_search","global_search");

            intent.putExtras(mBundle);

            startActivity(intent);
        }

    }

    /**
     * Reads the user's group from InspectionMetaUtils once the view exists and marks the inbox as
     * loaded in the inherited isInboxLoaded flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
        this.userTypeCode = inspectionMetaUtils.getGroupName(getActivity());
        isInboxLoaded = true;

    }

    /**
     * Replaces any existing menu with the inbox menu, binds the search icon to launchGlobalSearch,
     * hides the product filter icon and colours the search icon with the action bar back-arrow
     * branding.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {

        // Clearing first keeps items from an earlier inflation from appearing twice.
        menu1.clear();
        inflater.inflate(R.menu.mzinbox_menu, menu1);

        LinearLayout badgeLayout = (LinearLayout) menu1.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu1.findItem(R.id.search_productfilter).getActionView();


        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGlobalSearch();
            }
        });

        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(typeFace);

        globalFilterIcon.setVisibility(View.GONE);

        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(),globalSearchIcon);
        // Records in the inherited flag that the menu has been built.
        oncretealreadyCalled = true;
    }
    /**
     * Turns a failure response into an info dialog listing each app message's short description on
     * its own line; for example messages A and B give the text A, newline, B, newline. With no
     * messages, a null parse result or JSON that does not parse, no dialog is shown.
     */
    private void handleFailureData(String jsonString){
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; meta != null && i < meta.getAppMessages().size(); i++) {
                metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {

                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO),
                        metaStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }
    /**
     * Each time the fragment resumes, the inbox list is refreshed when it exists and
     * InspectionSpecs' container id is applied again to its main activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mzInboxListView != null) {
            mzInboxListView.updateInboxList();
        }
        InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
    }
    @Override
    protected void showEntityOptions(HomeList homeList, int position) {

    }
    /**
     * Opens a tapped record only when online; offline taps do nothing. When cellular notification
     * is required and the client is not bluestar, the user must confirm first: yes allows cellular
     * downloads and opens the record, no clears both cellular flags and only marks the row as
     * selected in PdiListFragment.
     */
    public void handleClick(HomeList homeList) {

        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            // These stay null here; goToDetails overwrites them from the row's attributes.
            String item_id = null;
            String item_status = null;
            String master_UpdatedDate = null;
            if (NetworkDetector.isCellularNetworkNotificationRequired() && !Utils.getInstance().isAClient("bluestar")) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
                alertDialog.setTitle(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),getActivity().getResources().getString(R.string.MESG_CELLULAR1)));
                alertDialog.setMessage(tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),getActivity().getResources().getString(R.string.MESG_CELLULAR2)));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_YES),getActivity().getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Accepting sets the app-wide cellular permission before the record opens,
                        // which handlePDIDetailsResult later checks.
                        MainActivity.isDownloadOKWithCellular = true;
                        HomeList item_selected = homeList;
                        goToDetails(item_id, item_status,master_UpdatedDate,false,item_selected);
                    }
                });
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(getActivity().getResources().getString(R.string.Label_NO),getActivity().getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.is3GAlreadyAccepted = false;
                        MainActivity.isDownloadOKWithCellular = false;
                        alertDialog.dismiss();
                        HomeList item_selected = homeList;
                        PdiListFragment.setSelectedItem(item_selected);
                    }
                });
                alertDialog.show();
            } else {
                HomeList item_selected = homeList;
                goToDetails(item_id, item_status,master_UpdatedDate,false,item_selected);
            }
        } else if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
        }

    }

    @Override
    // When clicked on download icon
    public void onDownloadClicked(String recordId,
        final ProgressBar downloadProgrss, final TextView downloadIcon){

        super.onDownloadClicked(recordId,downloadProgrss,downloadIcon);
        if ((recordId != null) && !recordId.isEmpty()) {
            downloadForm(recordId, downloadProgrss, downloadIcon);
        } else {
            System.out.print(mScreenName + " ==== inspection === id is null/empty");
        }
    }


    /**
     * Copies the record's identity out of the row attributes into a bundle. When an attribute name
     * repeats, the last value wins; a missing attribute leaves the inspection code empty but the
     * other values null. For example master_Id=42 and master_InspectionStatus=OPEN give product_id
     * 42 and form status OPEN.
     */
    private void goToDetails(String item_id, String item_status,String master_UpdatedDate,boolean isCompletedRequired,HomeList item_selected ) {
        String master_InspectionCode = "";
        String item_status_name = null;
        for (int i = 0; i < item_selected.getAttributes().length; i++) {
            if (item_selected.getAttributes()[i].getName().equals("master_InspectionCode")) {
                master_InspectionCode = item_selected.getAttributes()[i].getValue();
            }
            if (item_selected.getAttributes()[i].getName().equals("master_Id")) {
                item_id = item_selected.getAttributes()[i].getValue();
            }
            if (item_selected.getAttributes()[i].getName().equals("master_InspectionStatusName")) {
                item_status_name = item_selected.getAttributes()[i].getValue();
            }
            if (item_selected.getAttributes()[i].getName().equals("master_InspectionStatus")) {
                item_status = item_selected.getAttributes()[i].getValue();
            }
            if (item_selected.getAttributes()[i].getName().equals("master_UpdatedDate")){
                master_UpdatedDate = item_selected.getAttributes()[i].getValue();
            }

        }
        Bundle bundle = new Bundle();
        bundle.putString("product_id", item_id);
        bundle.putString("master_InspectionCode", master_InspectionCode);
        bundle.putString("item_status_name", item_status_name);
        bundle.putString("screenName", mScreenName);
        bundle.putString("master_UpdatedDate", master_UpdatedDate);
        // The bundle carries false here whatever isCompletedRequired holds.
        bundle.putBoolean("isCompleted_required", false);

        // The status and status name are published to MainActivity, and the status to the static
        // FormDefinitionFragment.master_status, before the screen is launched.
        MainActivity.getMainActivityInstance().setFormStatus(item_status);
        MainActivity.getMainActivityInstance().setFormStatusName(item_status_name);
        FormDefinitionFragment.master_status = item_status;

        launchFormActivity(bundle);
    }




    /**
     * With a product id and FEATURE_INSP_LAUNCH_SUMMARY, the record opens through SBNavUtils and
     * the bundle is not passed on; otherwise, including when product_id is null, the sub-container
     * id is set and InspectionFormActivity starts with the whole bundle.
     */
    public void launchFormActivity(Bundle bundle) {
        master_id =  bundle.getString("product_id");
        if (master_id != null) {
            if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_INSP_LAUNCH_SUMMARY")) {
                String sbName = null;
                // Maps the source to the smart block name passed to SBNavUtils: SB_FORMS becomes
                // lowercase sb_forms, SB_INSPECTION keeps its case, and any other source gives
                // null.
                if ((InspectionSpecs.getInstance().selectedSrc != null)
                        && (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS"))) {
                    sbName = "sb_forms";
                } else if ((InspectionSpecs.getInstance().selectedSrc != null)
                        && (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION"))) {
                    sbName = "SB_INSPECTION";
                }
                SBNavUtils utils = new SBNavUtils();
                utils.openItemFromSB(InspectionSpecs.getActivityInstance(), sbName, master_id, 3, null);
                return;
            }
        }
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
        Intent intent = new Intent(InspectionSpecs.getActivityInstance(), InspectionFormActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // Handles the inspection details received from the server
    public void handlePDIDetailsResult(boolean isSuccess, String jsonString, ProgressDialog progress) {
        // Only a successful result is handled. The response JSON carries an items array, parsed
        // into formDefDataObject, and a meta object; the first item is added to recents, the meta
        // goes to MainActivity, and the form is kept locally when cellular use was not accepted.
        // Parse errors are logged and processing continues with the emptiness check below.
        if (isSuccess) {
            MainActivity.isTryAgainPressed = false;
            try {
                formDefDataObject = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);

                if(formDefDataObject != null
                        && formDefDataObject.length > 0){
                    try {
                        // The recents tag depends on the source: PDIWQ for SB_FORMS and
                        // InspectionFormWQ otherwise; the whole array is stored as the JSON
                        // payload together with the first item's id and dates.
                        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                                OfflineDataHelper helper = new OfflineDataHelper();
                                helper.saveOrUpdateToRecents(InspectionSpecs.getActivityInstance(),
                                        formDefDataObject[0].getId()+"", "PDIWQ",
                                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                                        new Gson().toJson(formDefDataObject),
                                        formDefDataObject[0].getCreatedDate(),
                                        formDefDataObject[0].getUpdatedDate());
                        } else {
                            OfflineDataHelper helper = new OfflineDataHelper();
                            helper.saveOrUpdateToRecents(InspectionSpecs.getActivityInstance(),
                                    formDefDataObject[0].getId()+"", "InspectionFormWQ",
                                    OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                                    new Gson().toJson(formDefDataObject),
                                    formDefDataObject[0].getCreatedDate(),
                                    formDefDataObject[0].getUpdatedDate());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                meta= new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);
                MainActivity.getMainActivityInstance().setMetaData(meta);

                // When cellular notification applies but the user has not allowed cellular
                // downloads, the form and its meta are saved to the local DB, the meta keyed by
                // the first record's id.
                if(NetworkDetector.isCellularNetworkNotificationRequired() && !MainActivity.isDownloadOKWithCellular) {
                    MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                    MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
                    System.out.println("saveFormToDB --> cellular");
                }
                // With ENTITY_ACTIVITY the activity list for the first record's inspection code is
                // fetched as well.
                if(AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "ENTITY_ACTIVITY")){
                    // This service call will get/download all the activity list for the inspection form record.
                    InspectionActionHandler.getInstance().retrieveEntityActivtyList(MainActivity.getInstance(),
                            formDefDataObject[0].getInspectionCode(),"", null);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            // Without a usable record the progress dialog is closed and no screen is opened.
            if ((formDefDataObject == null) || (formDefDataObject.length == 0)) {
                if( (progress != null) && progress.isShowing()){
                    progress.dismiss();
                }
                return;
            }
            // The first record becomes the current form on MainActivity and its status is
            // published there.
            inspectionForm = formDefDataObject[0];
            MainActivity.getMainActivityInstance().setFormStatus(inspectionForm.getInspectionStatus());
            if(inspectionForm != null) {
                MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                // A non-empty form code is copied to InspectionActionHandler together with the
                // form instance; the version is copied only when it too is non-empty, so an empty
                // version leaves the handler's previous value in place.
                if ((MainActivity.getMainActivityInstance().getInspectionForm()!=null)
                        && (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()!=null)
                            && ( MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().
                                getFormDefinition()!=null) &&
                            (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().
                                getFormDefinition().getFormCode()!=null)  &&
                            (!MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().
                                getFormDefinition().getFormCode().isEmpty())) {
                    InspectionActionHandler.getInstance().mainFormCode = MainActivity.getMainActivityInstance().
                            getInspectionForm().getFormInstance().getFormDefinition().getFormCode();

                    if ((MainActivity.getMainActivityInstance().getInspectionForm()!=null)
                            && (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance()!=null)
                            && (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().
                            getFormDefinition()!=null) &&
                            (MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().
                                getFormDefinition().getVersionNumber()!=null)  &&
                            (!MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().
                                    getFormDefinition().getVersionNumber().isEmpty())) {
                        InspectionActionHandler.getInstance().mainFormVersion = MainActivity.getMainActivityInstance().
                                getInspectionForm().getFormInstance().getFormDefinition().getVersionNumber();
                    }
                    InspectionActionHandler.getInstance().mainFormInstance = MainActivity.getMainActivityInstance().
                            getInspectionForm().getFormInstance();
                }
            }
            // The entity lock operation runs on the current form before the edit screen is opened.
            InspectionActionHandler.getInstance().performEntityLockOperation(InspectionSpecs.getActivityInstance(),
                    true, false, MainActivity.getMainActivityInstance().getInspectionForm(), null, false, true);

            moveToInspEditActivity(progress);

        }
    }

    // move to inspection edit  activity
    private void moveToInspEditActivity(ProgressDialog progress){
        // Opens the edit screen for the current form and closes the progress dialog on each
        // branch. Edit mode is flagged and the new-record flag cleared. With INSPECTION_WITH_META
        // the form, meta template, branding and template asset are prepared and
        // InspectionEditActivity starts; otherwise InspectionNewActivity starts. Both use request
        // code 3330 on InspectionSpecs' activity.
        if (MainActivity.getMainActivityInstance().getInspectionForm() != null) {
            InspConstants.IS_IT_IN_EDIT_MODE = true;
            InspConstants.IS_IT_NEW_INSPECTION = false;

            if (AccessControlManager.getInstance()
                    .isFeatureIncluded(InspectionSpecs.getActivityInstance(), "INSPECTION_WITH_META")) {
                Gson gson = new Gson();
                inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                // tempInsp is the same object as inspectionForm and MainActivity's form, so the
                // changes below alter the shared form rather than a copy.
                InspectionForm tempInsp = inspectionForm;

                // With EXCLUDE_FORMDEF_FORNAV the full form definition goes to MZDataController as
                // JSON and the form keeps only a stub with code and version, so the JSON
                // serialised below and sent on carries the stub instead of the full definition.
                if(AccessControlManager.getInstance()
                        .isFeatureIncluded(InspectionSpecs.getActivityInstance(), "EXCLUDE_FORMDEF_FORNAV")) {
                    if((tempInsp!= null) && (tempInsp.getFormInstance() != null) &&
                            (tempInsp.getFormInstance().getFormDefinition() != null)) {
                        MZDataController.getInstance().setFormDefn(gson.toJson(tempInsp.getFormInstance().getFormDefinition()));
                        FormDefinition formDefinition = new FormDefinition();
                        formDefinition.setFormCode(tempInsp.getFormInstance().getFormDefinition().getFormCode());
                        formDefinition.setVersionNumber(tempInsp.getFormInstance().getFormDefinition().getVersionNumber());
                        tempInsp.getFormInstance().setFormDefinition(formDefinition);
                    }
                }

                InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                OfflineDataHelper offlineHelper = new OfflineDataHelper();
                // The meta summary is stored in the offline DB under the source's meta storage
                // name plus _META_JSON; it feeds updateMetaTemplate, whose updated section groups
                // are then published to MZDataController.
                String tempMeta = offlineHelper.getEntityFromDB(InspectionSpecs.getActivityInstance(),
                        Utils.getInstance().getMetaStorageName(InspectionSpecs.getActivityInstance(),
                                InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_META_JSON");

                MZMetaSummary mzMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(tempInsp), mzMetaSummary);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(tempInsp));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
                Intent intent = new Intent(InspectionSpecs.getActivityInstance(), InspectionEditActivity.class);
                //read meta summary json from local db
                MZMetaSummary inspSummMetaObj = gson.fromJson(offlineHelper.getEntityFromDB(InspectionSpecs.getActivityInstance(),
                        Utils.getInstance().getMetaStorageName(InspectionSpecs.getActivityInstance(),
                                InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_META_JSON"), MZMetaSummary.class);
                // The stored summary is read again for the intent, but an InspectionSpecs summary
                // already cached takes precedence; only a missing one is replaced.
                if(InspectionSpecs.getInstance().inspectionMetaSummaryObj==null){
                    InspectionSpecs.getInstance().inspectionMetaSummaryObj = inspSummMetaObj;
                }
                intent.putExtra("META_JSON",new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));

                String compStyleJson = offlineHelper.getEntityFromDB(InspectionSpecs.getActivityInstance(),
                        Utils.getInstance().getMetaStorageName(InspectionSpecs.getActivityInstance(),
                                InspectionSpecs.getInstance().selectedSrc.toUpperCase()) + "_COMP_STYLE");

                // Component style is likewise cached once and only from a non-empty stored value;
                // with nothing cached, the extra carries Gson's rendering of null.
                if(InspectionSpecs.getInstance().compStyle==null && compStyleJson!=null && compStyleJson.length() > 0){
                    InspectionSpecs.getInstance().compStyle = new Gson().fromJson(compStyleJson,ComponentStyle.class);
                }
                intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));


                intent.putExtra("TEMPLATE_JSON_OBJ",
                        CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                InspectionSpecs.getActivityInstance(),"inspection_summary_domain.json"));
                intent.putExtra("IS_NEW",false);
                intent.putExtra("STATUS_CODE",MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                // The dialog is closed before the edit activity starts.
                if( (progress != null) && progress.isShowing()){
                    progress.dismiss();
                }
                InspectionSpecs.getActivityInstance().startActivityForResult(intent, 3330);
            }
            else{

                if( (progress != null) && progress.isShowing()){
                    progress.dismiss();
                }

                Intent inspNewIntent = new Intent(InspectionSpecs.getActivityInstance(), InspectionNewActivity.class);
                InspectionSpecs.getActivityInstance().startActivityForResult(inspNewIntent, 3330);
            }
        }else{
            if( (progress != null) && progress.isShowing()){
                progress.dismiss();
            }
        }

    }

    /**
     * Starts an offline download for a record. When cellular notification applies the user is
     * asked first: yes allows cellular downloads and continues, no clears both cellular flags and
     * stops. Without the prompt, is3GAlreadyAccepted is cleared before continuing.
     */
    public void downloadForm(String formID, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        if (NetworkDetector.isCellularNetworkNotificationRequired()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(InspectionSpecs.getActivityInstance()).create();
            LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
            alertDialog.setTitle(tempLocalizationHelper.getLocaleString(InspectionSpecs.getActivityInstance().getResources().getString(R.string.LOCALE_MESG_CELLULAR1),InspectionSpecs.getActivityInstance().getResources().getString(R.string.MESG_CELLULAR1)));
            alertDialog.setMessage(tempLocalizationHelper.getLocaleString(InspectionSpecs.getActivityInstance().getResources().getString(R.string.LOCALE_MESG_CELLULAR2),InspectionSpecs.getActivityInstance().getResources().getString(R.string.MESG_CELLULAR2)));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(InspectionSpecs.getActivityInstance().getResources().getString(R.string.Label_YES),InspectionSpecs.getActivityInstance().getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.isDownloadOKWithCellular = true;
                    downloadSyncStart(formID,downloadProgrss,downloadIcon);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(InspectionSpecs.getActivityInstance().getResources().getString(R.string.Label_NO),InspectionSpecs.getActivityInstance().getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MainActivity.isDownloadOKWithCellular = false;
                    MainActivity.is3GAlreadyAccepted = false;
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            MainActivity.is3GAlreadyAccepted = false;
            downloadSyncStart(formID,downloadProgrss,downloadIcon);
        }

    }

    /**
     * Swaps the download icon for the progress bar. A record already in MainActivity's saved forms
     * is synced through SyncHelper and the icon comes back at once; otherwise saveForOffline
     * fetches it, and the no-internet dialog appears when that call returns true while the device
     * is offline.
     */
    public void downloadSyncStart(String formID, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        downloadIcon.setVisibility(View.GONE);
        downloadProgrss.setVisibility(View.VISIBLE);
        InspectionForm [] inspectionForm = getSavedForm(formID);
        if (inspectionForm != null) {
            MainActivity.is3GAlreadyAccepted = true;
            SyncHelper.syncAll(InspectionSpecs.getActivityInstance(), inspectionForm, "inbox_screen");
            downloadProgrss.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            if (saveForOffline(formID,downloadProgrss,downloadIcon) && !MainActivity.getMainActivityInstance().connectedToInternet()) {
                MizeUtil.showDialog(InspectionSpecs.getActivityInstance(), InspectionSpecs.getActivityInstance().getResources().getString(R.string.internetconnection_info), LocalizationHelper.getLabelDisplayValue(InspectionSpecs.getActivityInstance().getResources().getString( R.string.Msg_NoInternetConn)));
                return;
            }
        }
    }
    /**
     * Linear search of MainActivity's saved forms, matching each entry's first element id as a
     * string; for example id 42 matches itemvalue 42. Any exception, such as an empty inner array
     * or a missing list, ends the search and yields null, so the caller treats the record as not
     * saved.
     */
    private InspectionForm [] getSavedForm(String itemvalue) {
        try {
            ArrayList<InspectionForm[]> mDownloadList =  MainActivity.getMainActivityInstance().getForms();
            for (int i = 0; i < mDownloadList.size(); i++) {
                if ((String.valueOf(mDownloadList.get(i)[0].getId())).equals(itemvalue)) {
                    return mDownloadList.get(i);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Fetches a record for offline use and returns whether storage had room, not whether the
     * download worked: with room but no internet it still returns true and only restores the icon.
     * The GET request carries the id as its query parameter and runs on MizeAsyncTask's thread
     * pool.
     */
    public boolean saveForOffline(String item_id,final ProgressBar downloadProgrss,final TextView downloadIcon) {
        boolean roomLeft= true;
        roomLeft = getStorage();
        if (roomLeft && ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())) {
            String serviceUrl = null;

            // The endpoint follows the source: /pdi for SB_FORMS and /inspectionForm for
            // SB_INSPECTION.
            if ((InspectionSpecs.getInstance().selectedSrc != null) && (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS"))) {
                serviceUrl = "/pdi";
            } else if ((InspectionSpecs.getInstance().selectedSrc != null) && (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION"))) {
                serviceUrl = "/inspectionForm";
            }
            final Map<String, String> queryParameters = new HashMap<>();
            queryParameters.put("id",item_id);
            Bundle bundle = new Bundle();
            bundle.putString("REQUEST_TYPE","GET");
            bundle.putString("URL",serviceUrl);

            GenericAsyncTask genericAsyncTask = new GenericAsyncTask(getActivity(), bundle, queryParameters, new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                // On success the response is serialised again so items and meta can be read as
                // JSON; the form and meta are saved, catalogs are refreshed when the first form
                // defines fields, offline data is downloaded and the list adapter updated. On
                // failure the icon is restored and a failure dialog is shown.
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    //handle success/failure scenario
                    if((mizeResponse!=null) &&
                            (mizeResponse.getMeta()) != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){
                        Log.e("onPostExecute","onPostExecute method");
                        try {
                            System.out.print(mScreenName + " ==== inspection record download === success");
                            String jsonString = new Gson().toJson(mizeResponse);
                            MainActivity.isTryAgainPressed = false;

                            try {

                                // A fresh accumulator for every download, so catalog names from an
                                // earlier record are not sent with this one.
                                catalogNameListFields = new ArrayList<String>();
                                InspectionForm[] formDefDataObject = new Gson().fromJson(new JSONObject(jsonString).get("items").toString(), InspectionForm[].class);
                                MainActivity.getMainActivityInstance().saveFormToDB(formDefDataObject, true);
                                System.out.println("saveFormToDB --> workqueuefragment");
                                Meta meta= new Gson().fromJson(new JSONObject(jsonString).get("meta").toString(), Meta.class);


                                MainActivity.getMainActivityInstance().saveMetaToDB(meta, formDefDataObject[0].getId().toString());
                                //Download catalog and save to DB

                                if((formDefDataObject[0].getFormInstance() != null)
                                        && (formDefDataObject[0].getFormInstance().getFormDefinition() != null)
                                        && (formDefDataObject[0].getFormInstance().getFormDefinition().getForm() != null)
                                        && (formDefDataObject[0].getFormInstance().getFormDefinition().getForm().getFields() != null)
                                        && (formDefDataObject[0].getFormInstance().getFormDefinition().getForm().getFields().size() > 0)) {

                                    // On this path the progress bar stays visible until the
                                    // catalog request completes, and that completion restores the
                                    // icon.
                                    downloadCatalogs(formDefDataObject[0].getFormInstance().getFormDefinition().getForm().getFields(),downloadProgrss,downloadIcon);
                                }else {
                                    downloadProgrss.setVisibility(View.GONE);
                                    downloadIcon.setVisibility(View.VISIBLE);
                                }
                                SyncHelper.downloadDataForOffline(formDefDataObject, "download_type");
                                updateAdapter();

                            } catch (Exception e) {
                                e.printStackTrace();
                                downloadProgrss.setVisibility(View.GONE);
                                downloadIcon.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        downloadProgrss.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.VISIBLE);
                        CommonUtilities.getInstance().showFailureDialog(mizeResponse,getActivity());
                    }

                }
            },false);
            genericAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        } else {
            downloadProgrss.setVisibility(View.GONE);
            downloadIcon.setVisibility(View.VISIBLE);
        }
        return roomLeft;
    }
    /**
     * Returns the value of the first groupname attribute of field i, turning a null value into an
     * empty string; when the field has no such attribute the result is null, which
     * getCatalogFieldsList uses to skip the field. For example attributes label=X and
     * groupname=COLORS give COLORS.
     */
    public String getGroupName(List<Field> fields,int i){
        String groupName = null;
        for(int j=0;j<fields.get(i).getAttrs().size(); j++){
            if (fields.get(i).getAttrs().get(j).getName().equals("groupname")) {
                groupName=fields.get(i).getAttrs().get(j).getValue();
                //Avoiding null values to catalog names
                if(groupName == null) {
                    groupName = "";
                }
                break;
            }
        }
        return groupName;
    }
    /**
     * True when any attribute named isdynamic, compared without case, has the value Y in either
     * case; for example isDynamic=y counts.
     */
    private static boolean isDynamicEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if ((attributesList.get(att).getName().equalsIgnoreCase("isdynamic"))
                    && (attributesList.get(att).getValue().equalsIgnoreCase("Y"))) {
                isDynamic = true;
                break;
            }
        }
        return isDynamic;
    }
    /**
     * Runs the field walk from a non-dynamic start and copies the accumulated names into a new
     * list. Duplicates are kept, and names already in catalogNameListFields are included, so the
     * accumulator has to be reset before each walk.
     */
    private List<String> getAllCatalogNameList(List<Field> fieldList) {
        List<String> catalogNameList = new ArrayList<String>();


        boolean isDynamic = false;
        getCatalogFieldsList(fieldList, isDynamic);
        catalogNameList.addAll(catalogNameListFields);
        return catalogNameList;
    }


    /**
     * Recursive walk gathering catalog group names. A catalog field adds its trimmed group name.
     * Outside a dynamic subtree, a non-table field with isdynamic=Y recurses only into its
     * instance list, marking that subtree dynamic. Every other field, including tables and fields
     * without a type, recurses into both its field list and instance list with the flag unchanged.
     * For example a section holding a catalog field with groupname COLORS padded by spaces adds
     * COLORS.
     */
    private void getCatalogFieldsList(List<Field> fieldList, boolean isDynamic) {
        if ((fieldList != null) && (fieldList.size() > 0)) {

            for (int i = 0; i < fieldList.size(); i++) {
                if (fieldList.get(i) != null) {
                    if ((fieldList.get(i).getType() != null) && (fieldList.get(i).getType().equalsIgnoreCase("catalog"))) {
                        if (getGroupName(fieldList,i) != null) {
                            catalogNameListFields.add(getGroupName(fieldList,i).trim());
                        }
                    }
                    else if (!isDynamic && ((fieldList.get(i).getType() != null) && (!fieldList.get(i).getType().equalsIgnoreCase("table"))) && ((fieldList.get(i).getAttrs()) != null) && (isDynamicEnabled(fieldList.get(i).getAttrs()))) {
                        getCatalogFieldsList(fieldList.get(i).getInstance(), true);
                    } else {
                        getCatalogFieldsList(fieldList.get(i).getFieldList(), isDynamic);
                        getCatalogFieldsList(fieldList.get(i).getInstance(), isDynamic);
                    }
                }
            }
        }
    }
    /**
     * Builds the JSON body for the catalog refresh: one entry per name, each trimmed, all sharing
     * one catalog entry whose locale comes from the LANG_CODE and COUNTRY_CODE preferences. A null
     * or empty name list yields an empty catalogNames list; an exception yields null, which makes
     * downloadCatalogs skip the request.
     */
    private String postCatalogRequest(List<String> catalogNameList) {
        String postRequest = null;
        try {
            CatalogNamesArray catalogNamesObj = new CatalogNamesArray();
            List<CatalogNames> catalogNames = new ArrayList<>();
            Locale locale = new Locale();


            locale.setLanguageCode(CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE"));
            locale.setCountryCode(CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE"));

            CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);
            List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<CatalogEntryIntl>();
            catalogEntryIntlList.add(catalogEntryIntl);
            CatalogEntry entry = new CatalogEntry();
            entry.setCatalogEntryIntl(catalogEntryIntlList);
            List<CatalogEntry> catalogEntryList = new ArrayList<CatalogEntry>();
            catalogEntryList.add(entry);
            if ((catalogNameList != null) && (catalogNameList.size() > 0)) {
                for (int i = 0; i < catalogNameList.size(); i++) {
                    CatalogNames catalogName = new CatalogNames();
                    catalogName.setCatalogName(catalogNameList.get(i).trim());
                    // The same catalogEntryList instance is attached to every name.
                    catalogName.setCatalogEntry(catalogEntryList);
                    catalogNames.add(catalogName);
                }
            }
            catalogNamesObj.setCatalogNames(catalogNames);
            postRequest = new Gson().toJson(catalogNamesObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postRequest;
    }
    /**
     * When online, posts the collected names to the catalog cache refresh endpoint and stores each
     * returned catalog in MainActivity under its trimmed name. The icon is restored when the
     * request completes, whatever its outcome, and the task runs through AsyncTask's default
     * execute.
     */
    public void downloadCatalogs(List<Field> fieldList, final ProgressBar downloadProgrss, final TextView downloadIcon) {
        if (MainActivity.getMainActivityInstance().connectedToInternet()) {
            String postData = postCatalogRequest(getAllCatalogNameList(fieldList));
            if (postData != null) {
                final Gson gson = new Gson();
                System.out.println("Catalog PostData...." + postData);


                Bundle bundle = new Bundle();
                bundle.putString("REQUEST_TYPE","POST");
                bundle.putString("postString", postData);
                bundle.putString("URL","/catalog/cache/refresh");

                GenericAsyncTask genericAsyncTask = new GenericAsyncTask(InspectionSpecs.getActivityInstance(), bundle,new AsyncTaskListener() {

                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.GONE);
                        //handle success/failure scenario
                        if((mizeResponse!=null) &&
                                (mizeResponse.getMeta()) != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                            String json = gson.toJson(mizeResponse.getItems());
                            CatalogItem[] catalogList = gson.fromJson(json, CatalogItem[].class);

                            if ((catalogList != null) && (catalogList.length > 0)) {
                                for (int i = 0; i < catalogList.length; i++) {
                                    MainActivity.getMainActivityInstance().saveCatalog(catalogList[i].getCatalogName().trim(), catalogList[i]);
                                }
                            }

                        }

                    }
                },false);
                genericAsyncTask.execute();
            }


        }
    }
    // if storage lessthan limit then show dialog box to delete already downloaded forms
    private boolean getStorage() {
        // Returns false and shows a delete-saved-forms warning when free storage is below
        // PdiListFragment.STORAGE_LIMIT, otherwise true; saveForOffline only downloads when this
        // is true.
        long storage = MizeUtil.calucluateStorage();
        if (storage < PdiListFragment.STORAGE_LIMIT) {
            MizeUtil.showDialog(MainActivity.getInstance(), R.string.warning, R.string.deleteSavedPDI);
            return false;
        }else{
            return true;
        }
    }


    /**
     * Decides from the user group whether a new form opens. Dealers and technicians open it when
     * online; offline, they see the no-internet dialog only when the source has no offline
     * support, and nothing opens in either case. Company users open it only when online. Any other
     * group, or a null group, does nothing.
     */
    private void openNewRecord(String sbSrc){
        if (userTypeCode != null) {
            boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if (userTypeCode.equalsIgnoreCase("dealer")
                    || userTypeCode.equalsIgnoreCase("technician")) {
                // launch form directly if online or offline data exist
                if (isOnline) {
                    launchNewForDealer(sbSrc);
                } else {
                    if (!CouchbaseHandler.getInstance().isOfflineEnableForSB(
                            this.getActivity(), sbSrc)) {
                        showNoInternetDialog();
                    }
                }
            } else if (userTypeCode.equalsIgnoreCase("company")) { // allow to open the form directly if  online
                if (isOnline) {
                    launchNewForDealer(sbSrc);
                }
            }
        }
    }

    /**
     * Builds and opens a blank record on a background task. A non-cancelable spinner shows first,
     * the form is created and defaulted in the background, and afterwards the summary screen (with
     * ENABLE_INSP_SUMMARY_TEMPLATE) or the edit screen starts with IS_NEW true. It serves dealer,
     * technician and company users alike.
     */
    private void launchNewForDealer(String sbSrc){
        try {

            new AsyncTask<Void, Void, Void>() {
                android.app.ProgressDialog tempProgressDialog;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The localized loading text is used when present, else a fixed English
                    // message.
                    String loadingmessage=LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

                    String msg;
                    if(loadingmessage==null)
                        msg="Loading Please wait...";
                    else
                        msg=loadingmessage;
                    tempProgressDialog = new ProgressDialog(MainActivity.getInstance());
                    tempProgressDialog.setMessage(msg);
                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    tempProgressDialog.setCancelable(false);
                    // The dialog is shown only while MainActivity is not finishing, since showing
                    // a window on a closing activity fails.
                    if((tempProgressDialog != null) && (!MainActivity.getInstance().isFinishing())) {
                        tempProgressDialog.show();
                    }
                }
                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    Intent intent;
                    if(AccessControlManager.getInstance()
                            .isFeatureIncluded(InspectionSpecs.getActivityInstance(), "ENABLE_INSP_SUMMARY_TEMPLATE")) {
                        intent = new Intent(MainActivity.getInstance(), InspectionSummaryActivity.class);

                    } else {
                        intent = new Intent(MainActivity.getInstance(), InspectionEditActivity.class);
                    }

                    intent.putExtra("META_JSON", new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));
                    intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));

                    intent.putExtra("TEMPLATE_JSON_OBJ",
                            CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                                    MainActivity.getInstance(), "inspection_summary_domain.json"));
                    if (tempProgressDialog != null && tempProgressDialog.isShowing()) {
                        tempProgressDialog.dismiss();
                    }
                    intent.putExtra("IS_NEW", true);
                    // The status comes from setDefaultValues, which sets it to the draft string.
                    intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    MainActivity.getInstance().startActivity(intent);
                }
                @Override
                protected Void doInBackground(Void... params) {
                    // A new empty form replaces MainActivity's current one before defaults are
                    // applied, because setDefaultValues reads and fills the form held by
                    // MainActivity.
                    InspectionForm inspectionForm = new InspectionForm();
                    MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                    setDefaultValues(true);

                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();

                    InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                    inspectionMetaUtils.updateMetaTemplate (new Gson().toJson(inspectionForm), InspectionSpecs.getInstance().inspectionMetaSummaryObj);
                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));

                    return null;
                }
            }.execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Fills MainActivity's current form with new-record defaults. initInspectionFormOBJ runs first
     * so the requestor and equipment owner exist before they are written. Then come draft status,
     * today's locale-formatted date, the category from the source, the inspector's name, requestor
     * details from the session's business entity, and empty extension and equipment structures
     * where missing. Any exception is logged and leaves the form partly filled.
     */
    private void setDefaultValues(boolean updateMetaSection){
        try {
            UserSessionInfo userSessionInfo;

            InspectionForm inspectionForm =  MainActivity.getMainActivityInstance().getInspectionForm();

            initInspectionFormOBJ(inspectionForm, updateMetaSection);

            if((CXBranding.getInstance().getCxCloudConfigSource()!=null)
                    && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null)
                    && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))){
                // For the csmd tenant the inspection type defaults to End of Line.
                inspectionForm.setInspectionType("End of Line");
            }
            if(inspectionForm!=null) {
                inspectionForm.setInspectionStatus(MainActivity.getInstance().getString(R.string.draft));
                // Inspection date formatted for the current locale
                String dateString = DateFormatManager.getDateFormatForLocale(MainActivity.getInstance()).format(new Date());
                inspectionForm.setInspectionDate(dateString);

                if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS")) {
                    inspectionForm.setFormCategory("PDI");
                }else if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION")){
                    inspectionForm.setFormCategory("InspectionForm");
                }
                inspectionForm.setInspectedBy(CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance()).getName());

                com.selvimex.domain.inspection.InspectionFormRequestor requestor = inspectionForm.getRequestor();
                userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.getActivityInstance());
                if(userSessionInfo != null){
                    if(userSessionInfo.getBusinessEntity() != null){
                        if(userSessionInfo.getBusinessEntity().getTypeCode() != null){
                            requestor.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());
                        }
                        // Company users keep the requestor's code and name unset; other groups
                        // take the business entity's code and name, falling back to the first
                        // localized name when the plain name is empty or missing.
                        if(!CommonUtilities.getInstance().getGroupName(InspectionSpecs.getActivityInstance()).equalsIgnoreCase("company")) {
                            if (userSessionInfo.getBusinessEntity().getCode() != null) {
                                requestor.setCode(userSessionInfo.getBusinessEntity().getCode());
                            }

                            if(userSessionInfo.getBusinessEntity().getName()!=null
                                    && (!userSessionInfo.getBusinessEntity().getName().isEmpty())){
                                requestor.setName(userSessionInfo.getBusinessEntity().getName());
                            } else if((userSessionInfo.getBusinessEntity().getIntl()!=null)
                                    && (userSessionInfo.getBusinessEntity().getIntl().size() > 0)
                                    && (userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)){
                                requestor.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                            }
                        }
                    }
                }
                if(requestor != null){
                    if(requestor.getRequestorAddress() == null){
                        requestor.setRequestorAddress(new EntityAddress());
                    }
                    if(requestor.getRequestorContact() == null){
                        requestor.setRequestorContact(new EntityContact());
                    }
                }


                // The owner code is cleared, and when the entity properties name a customer type
                // catalog, the owner type code takes that catalog's default value.
                if(inspectionForm.getEquipmentOwner() != null){
                    inspectionForm.getEquipmentOwner().setCode("");

                    if((InspectionSpecs.getInstance().entityProperties!=null) && (InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null)){
                        inspectionForm.getEquipmentOwner().setTypeCode(InspectionActionHandler.getInstance().getCatalogDefaultValue(InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type")));
                    }
                }
                // Each missing collection is created with exactly one empty element.
                if(inspectionForm.getExtensionList() == null){
                    LinkedList<EntityExtension>extensionList = new LinkedList<EntityExtension>();
                    EntityExtension entityExtension = new EntityExtension();
                    extensionList.add(entityExtension);
                    inspectionForm.setExtensionList(extensionList);
                }
                if(inspectionForm.getExtension() == null){
                    inspectionForm.setExtension(new EntityExtension());
                }
                // When no equipment exists, one equipment with an empty extension and a
                // one-element extension list is added, and the form extension is set again to a
                // new empty one.
                if(inspectionForm.getInspectionEquipments() == null){
                    InspectionFormEquipment equipment = new InspectionFormEquipment();
                    equipment.setExtension(new Extension());
                    ArrayList<ExtensionList> extensionList = new ArrayList<ExtensionList>();
                    extensionList.add(new ExtensionList());
                    equipment.setExtensionList(extensionList);
                    List<InspectionFormEquipment> inspectionFormEquipments = new LinkedList<InspectionFormEquipment>();
                    inspectionFormEquipments.add(equipment);
                    inspectionForm.setInspectionEquipments(inspectionFormEquipments);

                    inspectionForm.setExtension(new EntityExtension());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Ensures the requestor and equipment owner exist before applying defaults
    public void initInspectionFormOBJ(InspectionForm inspectionForm, boolean updateMetaSections) {
        // Makes sure a requestor and equipment owner exist, then refreshes the meta sections:
        // dealers first look up their business entity with the session codes and refresh from that
        // callback, while other groups refresh at once. Session codes default to empty strings
        // when absent. userTypeCode must already be set by onViewCreated.
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(MainActivity.getInstance());

        String sessionInfoBETypeCode = "";
        String sessionInfoBECode = "";
        if(userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getTypeCode()!=null){
            sessionInfoBETypeCode = userSessionInfo.getBusinessEntity().getTypeCode();
        }
        if(userSessionInfo!=null && userSessionInfo.getBusinessEntity()!=null && userSessionInfo.getBusinessEntity().getCode()!=null) {
            sessionInfoBECode = userSessionInfo.getBusinessEntity().getCode();
        }

        if (inspectionForm != null) {
            if (inspectionForm.getRequestor() == null) {
                InspectionFormRequestor requestor = new InspectionFormRequestor();
                inspectionForm.setRequestor(requestor);
            }

            InspectionFormEquipmentOwner equipmentOwner;
            if (inspectionForm.getEquipmentOwner() == null) {
                equipmentOwner = new InspectionFormEquipmentOwner();
            } else {
                equipmentOwner = inspectionForm.getEquipmentOwner();
            }
            inspectionForm.setEquipmentOwner(equipmentOwner);

            if (userTypeCode.equalsIgnoreCase("dealer")) {

                processDefaultCustomerBEReferenceBasedOnlogin(sessionInfoBETypeCode, sessionInfoBECode, updateMetaSections);
            } else {
                updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
            }
        }
    }

    /**
     * Looks up the session's business entity through RetrieveBusinessEntity; when the entity
     * arrives it becomes the equipment owner's business entity and the meta sections are rebuilt
     * from the updated form. The MizeResponse callback is ignored, and exceptions while starting
     * the lookup are logged.
     */
    private void processDefaultCustomerBEReferenceBasedOnlogin(String sessionInfoBETypeCode, String sessionInfoBECode, final boolean updateMetaSections) {
        //Retrieve Default Bus Ent
        try {
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {

                }

                @Override
                public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {

                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                    MainActivity.getMainActivityInstance().getInspectionForm().getEquipmentOwner().setBusinessEntity(businessEntity);
                    updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
                }
            };
            if ((sessionInfoBETypeCode != null) && (sessionInfoBECode != null)) {
                Bundle bundle = new Bundle();
                bundle.putString("code", sessionInfoBECode);
                bundle.putString("typeCode",sessionInfoBETypeCode);
                RetrieveBusinessEntity retrieveBusinessEntity1 = new RetrieveBusinessEntity(businessEntityListener);
                retrieveBusinessEntity1.getBusinessEntity(InspectionSpecs.getActivityInstance(), bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Serialises the form, updates the meta template against InspectionSpecs' meta summary and
     * publishes the form JSON and updated section groups to MZDataController. A null form does
     * nothing, and exceptions are logged.
     */
    private void updateMetaSections(InspectionForm inspectionForm) {
        if (inspectionForm != null) {
            try {
                String jsonString = new Gson().toJson(inspectionForm);
                InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                inspectionMetaUtils.updateMetaTemplate(jsonString, InspectionSpecs.getInstance().inspectionMetaSummaryObj);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
