/*
 * Handles the taps on the inspection overview screen's action items: the inbox, search, downloads,
 * bulk checklist customers, or starting a new inspection form. A new form begins as a blank
 * InspectionForm stored on MainActivity. It is filled with defaults from the user session and
 * branding, then merged into the metadata template. The resulting document JSON and section groups
 * are placed in the MZDataController singleton before InspectionEditActivity is started. The
 * user's group, connectivity and cached metadata decide whether this runs online (an AsyncTask
 * using the in-memory metadata summary) or offline (metadata JSON read from the local database).
 * State is shared through singletons such as InspectionSpecs, MainActivity and MZDataController,
 * so the form must be set on MainActivity before the default-filling methods run.
 */
package com.selvimex.pdi.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.SBOverviewFragment;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.meta.activity.InspectionEditActivity;
import com.selvimex.pdi.meta.common.InspectionMetaUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

public class InspOverviewFragment extends SBOverviewFragment {

    /**
     * Created in onCreateView and reused by updateMetaSections, which recreates it if it is still
     * null; the two launch paths build their own local instances instead.
     */
    InspectionMetaUtils inspectionMetaUtils;
    /**
     * Group name of the logged-in user. openNewRecord does nothing while it is null, and the
     * values dealer, technician and company choose between the online and offline launch.
     * initInspectionFormOBJ calls equalsIgnoreCase on it without a guard, so onCreateView must
     * have run first.
     */
    private String userTypeCode;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Copies the source passed in the fragment arguments into the inherited selectedSB;
        // getArguments must be non-null here because nothing checks it.
        selectedSB = getArguments().getString("selected_smartBlox_src");
        inspectionMetaUtils = new InspectionMetaUtils();
        userTypeCode = inspectionMetaUtils.getGroupName(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the form container to the main activity's main container every time this screen
        // resumes.
        InspectionSpecs.getInstance().setFormContainerID(InspectionSpecs.getInstance().getMainActivityInstance(),InspectionSpecs.getInstance().getMainContainerID());

        // The screen title comes from the localization helper, which is given the Label_Inspection
        // resource string and the inspection resource string.
        MainActivity.getMainActivityInstance().setScreenName(LocalizationHelper.getInstance().
                        getLocaleString(MainActivity.getInstance().getResources().
                                        getString(R.string.Label_Inspection),
                                MainActivity.getInstance().getResources().getString(R.string.inspection)));
        // the form types that the new form offers, as the work queue asks for them
        WorkQueueFragment.getFormTypeBasedonFormCategory();
    }

    @Override
    public void onActionItemClicked(String sbSrc, String actionItemName) {
        // Records the tapped source and loads its entity properties before dispatching.
        // setDefaultValues later reads selectedSrc and entityProperties, so these must be set
        // before any NEW launch.
        InspectionSpecs.getInstance().selectedSrc = sbSrc;
        InspectionSpecs.getInstance().loadEntityProperties(getActivity());

        // With the INSPECTION_WITH_META feature, NEW goes through the metadata-driven launchNew;
        // without it, NEW clears the current form and opens NewInspectionFormFragment. Every other
        // action behaves the same in both branches. Names are matched case-insensitively, and an
        // unmatched name does nothing.
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "INSPECTION_WITH_META")) {
            if (actionItemName.equalsIgnoreCase("NEW")) {
                launchNew(sbSrc);
            } else if (actionItemName.equalsIgnoreCase("INBOX")) {
                InspectionSpecs.getInstance().loadInboxBasedOnMeta(getActivity());
            } else if (actionItemName.equalsIgnoreCase("search")) {
                launchGlobalSearch(sbSrc);
            } else if (actionItemName.equalsIgnoreCase("Downloads")) {
                moveToFragment(MainActivity.getMainActivityInstance().getDownloadFragment());
            } else if (actionItemName.equalsIgnoreCase("Bulk Checklist Complete")) {
                loadBulkCheckListCustomers();

            }
        } else {
            if (actionItemName.equalsIgnoreCase("INBOX")) {
                InspectionSpecs.getInstance().loadInboxBasedOnMeta(getActivity());
            } else if (actionItemName.equalsIgnoreCase("NEW")) {
                // Clears the shared form held by MainActivity before navigating to the new-form
                // fragment.
                MainActivity.getMainActivityInstance().setInspectionForm(null);
                NewInspectionFormFragment newFragment = MainActivity.getMainActivityInstance().getNewInspectionFormFragment();
                moveToFragment(newFragment);
            } else if (actionItemName.equalsIgnoreCase("search")) {
                launchGlobalSearch(sbSrc);
            } else if (actionItemName.equalsIgnoreCase("Downloads")) {
                moveToFragment(MainActivity.getMainActivityInstance().getDownloadFragment());
            } else if (actionItemName.equalsIgnoreCase("Bulk Checklist Complete")) {
                loadBulkCheckListCustomers();

            }
        }
    }

    private void loadBulkCheckListCustomers(){
        InspectionSpecs.getInstance().loadBulkChecklistCustomers(getActivity());
    }
    private void loadBulkChecklist(){
        InspectionSpecs.getInstance().downloadBulkCheckListInboxJson(getActivity());
    }

    private void launchNew(final String sbSrc) {
        // When the metadata download succeeds the new record is opened; when it fails, a dialog
        // reports that offline metadata is unavailable.
        DownloadListener metaDownloadListener= new DownloadListener() {
            @Override
            public void onDownloadStarted() {

            }

            @Override
            public void onDownloadProgress(Integer value) {

            }

            @Override
            public boolean onDownloadCompleted(boolean success, Object param) {
                if(success){
                    openNewRecord(sbSrc);
                }else
                    showOfflineMetaNotAvailableDialog();
                return false;
            }
        };
        // Only the SB_INSPECTION source consults the metadata cache or triggers a download; for
        // any other source isMetaCached stays false and the download branch is skipped as well.
        boolean isMetaCached = false;

        if (sbSrc.equalsIgnoreCase("SB_INSPECTION")) {
            isMetaCached = InspectionSpecs.getInstance().isCacheAvailable();
        }

        if(isMetaCached)
            openNewRecord(sbSrc);
        else{
            Bundle bundle = new Bundle();
            bundle.putString("OVERVIEW_NEW", "NEW");

                if (sbSrc.equalsIgnoreCase("SB_INSPECTION")) {
                    InspectionSpecs.getInstance().downloadRequiredMetaData(getActivity(),bundle,metaDownloadListener);
                }

        }

    }

    private void openNewRecord(String sbSrc){
        // Example: a technician who is offline, with offline enabled for the source and metadata
        // cached, gets the offline launch; the same technician without cached metadata gets the
        // no-internet dialog. A company user who is offline, or a user of any other group whether
        // online or not, takes the offline launch.
        if(userTypeCode!=null){
            boolean isMetaCached = InspectionSpecs.getInstance().isCacheAvailable();
            boolean isOnline = ConnectionManager.getInstance().isInternetAvailable(getActivity());
            if(userTypeCode.equalsIgnoreCase("dealer") || userTypeCode.equalsIgnoreCase("technician")){
                if(isOnline)
                    launchNewForDealer(sbSrc);
                else if(CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(),sbSrc) && isMetaCached)
                    launchNewForDealerOffline(sbSrc);
                else
                    showNoInternetDialog();
            }else {
                if(userTypeCode.equalsIgnoreCase("company") && isOnline)
                    launchNewForDealer(sbSrc);
                else
                    launchNewForDealerOffline(sbSrc);
            }
        }
    }

    private void launchNewForDealerOffline(String sbSrc) {
        Gson gson = new Gson();
        // Metadata is read from the local database under the storage name for the upper-cased
        // source plus the _META_JSON suffix, and is then parsed into MZMetaSummary for the
        // template merge.
        String inspectionMetaJson = new OfflineDataHelper().getEntityFromDB(getActivity(), Utils.getInstance().getMetaStorageName(getActivity(), sbSrc.toUpperCase()) + "_META_JSON");
        Intent intent = new Intent(MainActivity.getInstance(), InspectionEditActivity.class);
        InspectionForm inspectionForm = new InspectionForm();
        // The blank form must be set on MainActivity before setDefaultValues, because
        // setDefaultValues fills whichever form MainActivity currently holds.
        MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        setDefaultValues(true);
        InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
        // The merge happens after the defaults are applied, so the template receives the filled
        // requestor, owner, status and date. The form JSON and the updated section groups are then
        // handed to MZDataController.
        inspectionMetaUtils.updateMetaTemplate(gson.toJson(inspectionForm),gson.fromJson(inspectionMetaJson,MZMetaSummary.class));
        MZDataController.getInstance().setDomObjJSonString(gson.toJson(inspectionForm));
        MZDataController.getInstance().setSectionGroupArr(gson.toJson(inspectionMetaUtils.getUpdSGArr()));
        intent.putExtra("BRANDING_JSON", gson.toJson(InspectionSpecs.getInstance().compStyle));
        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(MainActivity.getInstance(), "inspection_summary_domain.json"));
        // Unlike the online path, no META_JSON extra is sent, and the status is the literal draft
        // rather than the status string stored on the form.
        intent.putExtra("IS_NEW", true);
        intent.putExtra("STATUS_CODE", "draft");
        MainActivity.getInstance().startActivity(intent);
    }

    private void launchNewForDealer(final String sbSrc) {
        try {
            // doInBackground builds and merges the form off the UI thread while a non-cancelable
            // spinner is shown. onPostExecute, back on the UI thread, dismisses the spinner and
            // starts InspectionEditActivity.
            new AsyncTask<Void, Void, Void>() {
                ProgressDialog tempProgressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();

                    tempProgressDialog = new ProgressDialog(MainActivity.getInstance());

                    // Uses a fixed English message when no localized loading text is available.
                    if (loadingmessage == null)
                        tempProgressDialog.setMessage("Loading Please wait...");

                    else
                        tempProgressDialog.setMessage(loadingmessage);

                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    tempProgressDialog.setCancelable(false);

                    // The dialog is not shown when MainActivity is already finishing.
                    if (tempProgressDialog != null && !MainActivity.getInstance().isFinishing())
                        tempProgressDialog.show();
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    Intent intent = new Intent(MainActivity.getInstance(), InspectionEditActivity.class);

                    // The metadata summary is sent as JSON alongside the branding style and the
                    // bundled summary-domain template asset.
                    intent.putExtra("META_JSON", new Gson().toJson(InspectionSpecs.getInstance().inspectionMetaSummaryObj));
                    intent.putExtra("BRANDING_JSON", new Gson().toJson(InspectionSpecs.getInstance().compStyle));
                    intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(MainActivity.getInstance(), "inspection_summary_domain.json"));


                    if (tempProgressDialog != null && tempProgressDialog.isShowing())
                        tempProgressDialog.dismiss();


                    intent.putExtra("IS_NEW", true);
                    // The status is read from the form filled in doInBackground, where
                    // setDefaultValues set it to the localized draft string.
                    intent.putExtra("STATUS_CODE", MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus());
                    MainActivity.getInstance().startActivity(intent);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Follows the same order as the offline path: set the blank form, apply the
                    // defaults, then re-read the form from MainActivity before merging it with the
                    // in-memory metadata summary.
                    InspectionForm inspectionForm = new InspectionForm();
                    MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
                    setDefaultValues(true);
                    inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
                    InspectionMetaUtils inspectionMetaUtils = new InspectionMetaUtils();
                    inspectionMetaUtils.updateMetaTemplate(new Gson().toJson(inspectionForm),
                            InspectionSpecs.getInstance().inspectionMetaSummaryObj);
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
     * A null form is ignored. Any exception from serialization or the merge is printed and stops
     * the update at that step, so MZDataController keeps whatever it had not yet been given.
     */
    private void updateMetaSections(InspectionForm inspectionForm) {
        if(inspectionForm!=null) {
            try {
                String jsonString = new Gson().toJson(inspectionForm);
                if (inspectionMetaUtils == null) {
                    inspectionMetaUtils = new InspectionMetaUtils();
                }
                inspectionMetaUtils.updateMetaTemplate(jsonString, InspectionSpecs.getInstance().inspectionMetaSummaryObj);
                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(inspectionForm));
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(inspectionMetaUtils.getUpdSGArr()));
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * The transaction is begun here and passed with the fragment manager; NavigationHandler places
     * the fragment in the main container ID taken from InspectionSpecs.
     */
    private void moveToFragment(Fragment fragment) {
        NavigationHandler navigationHandler = NavigationHandler.getInstance();
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        navigationHandler.navigateToFragment(
                InspectionSpecs.getInstance().getMainContainerID(),
                getActivity().getFragmentManager(),
                fragmentTransaction,
                fragment);
    }

    private void launchGlobalSearch(String sbSrc) {

        // With ENABLE_GLOBAL_SEARCH_IN_SB, the search is scoped: the upper-cased source goes in
        // the bundle and the static smartBlockToSearch is set to SB_INSPECTION whatever source was
        // tapped. Without the feature, only the search type is passed.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("selectedSmartBlock", sbSrc.toUpperCase());
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_INSPECTION";
            startActivity(intent);
        } else {
            Intent intent = new Intent(InspectionSpecs.getInstance().getMainActivityInstance(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);
            startActivity(intent);
        }
    }

    private void setDefaultValues() {
        setDefaultValues(false);
    }

    /**
     * Fills the form that MainActivity currently holds. The whole body sits inside one try, so the
     * first exception stops the remaining defaults and is only printed. The flag is passed to
     * initInspectionFormOBJ, which runs first so that the requestor and equipment owner exist
     * before the fields below are set.
     */
    private void setDefaultValues(boolean updateMetaSection) {
        try {
            InspectionForm inspectionForm = MainActivity.getMainActivityInstance().getInspectionForm();
            initInspectionFormOBJ(inspectionForm,updateMetaSection);
            // Tenant code csmd, compared case-insensitively, forces the inspection type to End of
            // Line.
            if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                    CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                inspectionForm.setInspectionType("End of Line");
            }
            if (inspectionForm != null) {
                inspectionForm.setInspectionStatus(MainActivity.getInstance().getString(R.string.draft)); // Draft
                inspectionForm.setSource("Mobile");

                // The inspection date is stored as text formatted for the device locale, not as a
                // Date object.
                String dateString = DateFormatManager.getDateFormatForLocale(MainActivity.getInstance()).format(new Date());
                inspectionForm.setInspectionDate(dateString);

                // SB_FORMS maps to the PDI category and SB_INSPECTION to InspectionForm; any other
                // source leaves the category unchanged.
                if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_FORMS"))
                    inspectionForm.setFormCategory("PDI");
                else if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_INSPECTION"))
                    inspectionForm.setFormCategory("InspectionForm");

                inspectionForm.setInspectedBy(CommonUtilities.getInstance().
                        getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance()).getName());

                // Non-null here, because initInspectionFormOBJ creates a requestor for any
                // non-null form that lacks one.
                InspectionFormRequestor requestor = inspectionForm.getRequestor();

                final UserSessionInfo userSessionInfo = CommonUtilities.getInstance().
                        getUserSessionInfo(InspectionSpecs.getInstance().getActivityInstance());

                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null) {
                    if (userSessionInfo.getBusinessEntity().getTypeCode() != null)
                        requestor.setTypeCode(userSessionInfo.getBusinessEntity().getTypeCode());

                    // Company users receive only the type code. For other groups the code and a
                    // name are copied as well, and the name falls back to the first international
                    // entry when the main name is null or empty.
                    if (!CommonUtilities.getInstance().
                            getGroupName(InspectionSpecs.getInstance().getActivityInstance()).equalsIgnoreCase("company")) {

                        if (userSessionInfo.getBusinessEntity().getCode() != null)
                            requestor.setCode(userSessionInfo.getBusinessEntity().getCode());

                        if (userSessionInfo.getBusinessEntity().getName() != null && !userSessionInfo.getBusinessEntity().getName().isEmpty())
                            requestor.setName(userSessionInfo.getBusinessEntity().getName());

                        else if (userSessionInfo.getBusinessEntity().getIntl() != null &&
                                userSessionInfo.getBusinessEntity().getIntl().size() > 0 &&
                                userSessionInfo.getBusinessEntity().getIntl().get(0).getName() != null)
                            requestor.setName(userSessionInfo.getBusinessEntity().getIntl().get(0).getName());
                    }
                }

                if (requestor != null) {
                    if (requestor.getRequestorAddress() == null)
                        requestor.setRequestorAddress(new EntityAddress());

                    if (requestor.getRequestorContact() == null)
                        requestor.setRequestorContact(new EntityContact());
                }
                if (inspectionForm.getEquipmentOwner() != null) {
                    // The owner's code is blanked for a new form. Its type code takes the catalog
                    // default only when entityProperties names a catalog_customer_type.
                    inspectionForm.getEquipmentOwner().setCode("");
                    if (InspectionSpecs.getInstance().entityProperties != null &&
                            InspectionSpecs.getInstance().entityProperties.getProperty("catalog_customer_type") != null) {
                        inspectionForm.getEquipmentOwner().setTypeCode(
                                InspectionActionHandler.getInstance().getCatalogDefaultValue(InspectionSpecs.getInstance().entityProperties.
                                        getProperty("catalog_customer_type")));
                    }
                }

                // Each missing collection is seeded with exactly one empty element, so a new form
                // starts with one entity extension and one equipment holding one empty
                // extension-list entry.
                if (inspectionForm.getExtensionList() == null) {
                    LinkedList<EntityExtension> entityExtensionList = new LinkedList<>();
                    entityExtensionList.add(new EntityExtension());
                    inspectionForm.setExtensionList(entityExtensionList);
                }
                if (inspectionForm.getExtension() == null) {
                    inspectionForm.setExtension(new EntityExtension());
                }

                if (inspectionForm.getInspectionEquipments() == null) {
                    InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
                    inspectionFormEquipment.setExtension(new Extension());
                    ArrayList<ExtensionList> extensionLists = new ArrayList<>();
                    extensionLists.add(new ExtensionList());
                    inspectionFormEquipment.setExtensionList(extensionLists);
                    List<InspectionFormEquipment> formEquipmentList = new LinkedList<>();
                    formEquipmentList.add(inspectionFormEquipment);
                    inspectionForm.setInspectionEquipments(formEquipmentList);
                    inspectionForm.setExtension(new EntityExtension());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initInspectionFormOBJ(InspectionForm inspectionForm) {
        initInspectionFormOBJ(inspectionForm,false);
    }

    /**
     * Missing session business-entity values become empty strings, never null. As a result, the
     * null check in processDefaultCustomerBEReferenceBasedOnlogin always passes, and the lookup is
     * requested even when the codes are empty.
     */
    public void initInspectionFormOBJ(InspectionForm inspectionForm, boolean updateMetaSections) {
        final UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(MainActivity.getInstance());
        String sessionInfoBETypeCode = "";
        String sessionInfoBECode = "";
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null)
            sessionInfoBETypeCode = userSessionInfo.getBusinessEntity().getTypeCode();
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null)
            sessionInfoBECode = userSessionInfo.getBusinessEntity().getCode();
        if (inspectionForm != null) {
            if (inspectionForm.getRequestor() == null) {
                InspectionFormRequestor requestor = new InspectionFormRequestor();
                inspectionForm.setRequestor(requestor);
            }
            // An existing owner is kept; otherwise a new one is created. In both cases the owner
            // is set back on the form.
            InspectionFormEquipmentOwner equipmentOwner;
            if (inspectionForm.getEquipmentOwner() == null) {
                equipmentOwner = new InspectionFormEquipmentOwner();
            } else {
                equipmentOwner = inspectionForm.getEquipmentOwner();
            }
            inspectionForm.setEquipmentOwner(equipmentOwner);

            // For dealers, the business entity is fetched through a listener, and the meta
            // sections are refreshed only when it arrives and the flag is true. Every other group
            // refreshes the meta sections at once, regardless of the flag, before setDefaultValues
            // has set the status, date and requestor fields.
            if (userTypeCode.equalsIgnoreCase("dealer")) {
                processDefaultCustomerBEReferenceBasedOnlogin(sessionInfoBETypeCode, sessionInfoBECode,updateMetaSections);
            }else{
                updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
            }
        }
    }

    private void processDefaultCustomerBEReferenceBasedOnlogin(String sessionInfoBETypeCode, String sessionInfoBECode, final boolean updateMetaSections) {
        try {
            // The callback writes the retrieved entity onto the equipment owner of whatever form
            // MainActivity holds when the callback fires. The MizeResponse overload and the start
            // notification do nothing.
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
                    if(updateMetaSections)
                        updateMetaSections(MainActivity.getMainActivityInstance().getInspectionForm());
                }
            };
            if (sessionInfoBETypeCode != null && sessionInfoBECode != null) {
                Bundle bundle = new Bundle();
                bundle.putString("code", sessionInfoBECode);
                bundle.putString("typeCode", sessionInfoBETypeCode);
                // The lookup is keyed by the session code and type code placed in the bundle; any
                // exception while building or sending the request is printed and leaves the
                // owner's business entity unset.
                RetrieveBusinessEntity businessEntityInstance = new RetrieveBusinessEntity(businessEntityListener);
                businessEntityInstance.getBusinessEntity(InspectionSpecs.getActivityInstance(), bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
