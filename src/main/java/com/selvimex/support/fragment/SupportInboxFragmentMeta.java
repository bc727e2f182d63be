/*
 * Backs the support-request inbox list: it reads its activity, container ids, support type, source
 * key and typeface from one of two configuration singletons, chosen by the SUPPORT_WITH_META
 * feature. Tapping a row either reopens the record in edit mode or fetches it by id on a
 * background executor. In meta mode the fetched record is normalised and opened in a template
 * activity once the required meta is ready; otherwise it is cached as a recent view and opened in
 * a view activity. The fragment also downloads records for offline use and builds global search
 * and product filter icons in the action bar.
 */
package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.androidutils.offline.MasterDataDownloadHandler;
import com.selvimex.components.inbox.MZInboxFragment;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.clientmeta.ClientMeta;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportViewActivity;
import com.selvimex.support.asynctaskpost.SupportRequestedIdAsynchTaskPost;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.syncengine.DataObject;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;

public class SupportInboxFragmentMeta extends MZInboxFragment {

    /**
     * Global product filter state, read again each time the options menu is built so the icons
     * match the current filter.
     */
    private GlobalFilterModel globalFilterModelObj;
    /**
     * Activity taken from the configuration singleton rather than getActivity(); dialogs,
     * resources and most intents in this class are built from it, so it must be set before they
     * run.
     */
    private Activity _activityInsatnce;
    /**
     * Support type copied from the configuration singleton. 0 selects the SB_SUPPORT smart block,
     * 1 selects SB_PARTS_SUPPORT and the parts client-meta code; other values select no smart
     * block.
     */
    private int _supportType;
    /**
     * Source key that decides whether offline download is enabled and which meta
     * processRequiredMeta prepares.
     */
    private String _supportTypeSrc;
    /**
     * Container used by moveToFrament; the main container below is the one launchNew navigates
     * into.
     */
    private int _containerId = 0;
    private int _mainContainerId = 0;

    /**
     * Fills every configuration field from SupportSpecsMeta when SUPPORT_WITH_META is enabled,
     * otherwise from SupportSpecs. Until this runs, the ids stay 0 and the activity, type and
     * source stay unset.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _mainContainerId=SupportSpecsMeta.getInstance().getMainContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
            // typeFace is an inherited field; onCreateOptionsMenu applies it to the search and
            // filter icons.
            typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _mainContainerId=SupportSpecs.getInstance().getMainContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
            typeFace = SupportSpecs.getInstance().typeFace;

        }

    }

    /**
     * Sets both entity names. A name found in client meta is used for both. If none is found, meta
     * mode uses the support_wq_entity_name property for the meta name. For a customer business
     * entity the bundle name comes from the "entityName" argument. If that argument is absent, the
     * bundle name keeps its previous value. Non-meta mode uses the SupportSpecs property for both
     * names.
     */
    @Override
    public void setEntityNames() {
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        String entityName = getEntityNameFromClienmeta();
        if (entityName != null) {
            entityNameFromMeta = entityName;
            entityNameFromBundle = entityName;
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                entityNameFromMeta = SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name");
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);
                // The type code is compared to "customer" ignoring case, and each link in the
                // chain is null-checked, so a session without a business entity falls through to
                // the property value.
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    if (getArguments() != null && getArguments().getString("entityName") != null) {
                        entityNameFromBundle = getArguments().getString("entityName");
                    }
                } else {
                    entityNameFromBundle = SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name");
                }

            } else {
                entityNameFromMeta = SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name");
                entityNameFromBundle = SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name");
            }
        }

    }

    /**
     * Passes the row's icon and progress views so the listener can swap them, with hideProgress
     * set to true.
     */
    @Override
    public void onDownloadClicked(String recordId, ProgressBar downloadProgrss, TextView downloadIcon) {
        downloadRecordForOffline(recordId, downloadProgrss, downloadIcon, true);
    }

    @Override
    protected void showEntityOptions(HomeList homeList,int position) {

        // The long-press options do nothing at all unless offline storage is enabled for this
        // source.
        boolean offlineEnabled = CouchbaseHandler.getInstance().isOfflineEnableForSB(getActivity(), _supportTypeSrc);
        if (offlineEnabled) {
            // Both a non-null row and a live connection are required; if either is missing, the
            // no-internet dialog is shown instead.
            if (homeList != null && ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
                SupportActionHandler.getInstance().showOptionsDialog(getActivity(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the first dialog option (index 0) acts: it downloads the row's
                        // master_Id record with no views to update and hideProgress false.
                        if (which == 0) {
                            String id   = getSupportId(homeList);
                            downloadRecordForOffline(id,null,null,false);
                        }
                    }
                });
            } else {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), getString(R.string.Msg_NoInternetConn), getString(R.string.MSG_OK));
            }
        }
    }

    /**
     * A null id does nothing. The listener touches views only when downloadIcon is non-null, and
     * it then also uses downloadProgrss, so callers pass both views or neither.
     */
    private void downloadRecordForOffline(String id, ProgressBar downloadProgrss, TextView downloadIcon, boolean hideProgress) {
        final Activity activity = _activityInsatnce;
        if (id != null) {
            MasterDataDownloadHandler.getInstance().downloadSBRecord(activity, id, _supportTypeSrc, new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                    // The icon is hidden and the spinner shown while the download runs; completion
                    // swaps them back.
                    if (downloadIcon != null) {
                        downloadIcon.setVisibility(View.INVISIBLE);
                        downloadProgrss.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDownloadProgress(Integer progress) {
                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {

                    if (downloadIcon != null) {
                        downloadIcon.setVisibility(View.VISIBLE);
                        downloadProgrss.setVisibility(View.INVISIBLE);

                        // A true status shows the done glyph in the complete colour; a false
                        // status shows the retry glyph in the failed colour.
                        if (status) {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_complete));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.ICON_DOWNLOAD_DONE));
                        } else {
                            downloadIcon.setTextColor(activity.getResources().getColor(com.selvimex.androidutils.R.color.download_failed));
                            downloadIcon.setText(activity.getResources().getString(com.selvimex.androidutils.R.string.download_retry_icon));
                        }
                    }
                    // The list is refreshed whatever the outcome, and the status is returned to
                    // the download handler unchanged.
                    updateAdapter();
                    return status;
                }
            },hideProgress);
        }
    }

    @Override
    protected void launchNew() {

        // In meta mode the new-request screen opens only after processRequiredMeta reports that
        // the meta is ready. If it is not, the offline-meta dialog appears and no navigation
        // happens. Without the feature, navigation is immediate.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
            DownloadListener metaListener = new DownloadListener() {
                @Override
                public void onDownloadStarted() {
                }

                @Override
                public void onDownloadProgress(Integer progress) {
                }

                @Override
                public boolean onDownloadCompleted(boolean status, Object object) {
                    if (status) {
                        // SupportNewFragment replaces the main container, not the _containerId
                        // used by moveToFrament.
                        NavigationHandler.getInstance().navigateToFragment(_mainContainerId, getActivity().getFragmentManager(), getActivity().getFragmentManager().beginTransaction(), new SupportNewFragment());
                    } else {
                        showOfflineMetaNotAvailableDialog();
                    }
                    return false;
                }
            };
            SupportSpecsMeta.getInstance().processRequiredMeta(metaListener, _supportTypeSrc);
        } else {

            NavigationHandler.getInstance().navigateToFragment(_mainContainerId, getActivity().getFragmentManager(), getActivity().getFragmentManager().beginTransaction(), new SupportNewFragment());

        }
    }

    /**
     * Collects id, status, entity code and complaint description from the row's attributes. The
     * name match in the switch is case-sensitive, and a later duplicate overwrites an earlier one.
     * For example, master_EntityStatus followed by master_EntityStatusName leaves recStatus
     * holding the second value.
     */
    @Override
    public void getDetails(HomeList homeList) {
        String supportNumber = null, recStatus = null, entityCode = null, complaintdesc = null;
        Attributes[] attributes = homeList.getAttributes();
        int len = attributes.length;
        for (int i = 0; i < len; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "master_Id":
                    supportNumber = value;
                    break;
                case "master_EntityStatusName":
                case "master_EntityStatus":
                    recStatus = value;
                    break;
                case "master_EntityCode":
                    entityCode = value;
                    break;
                case "service_ComplaintDesc":
                    complaintdesc = value;
                    break;
            }

        }

        Bundle bundle = new Bundle();
        bundle.putString("supportNumber", supportNumber);
        bundle.putString("recordStatus", recStatus);
        // tabIndex 1 travels in the bundle that the view activity receives under "supViewBundle".
        bundle.putInt("tabIndex", 1);
        bundle.putString("master_EntityCode", entityCode);

        // Clears any server messages left from a previously opened record before the new one is
        // processed.
        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());

        boolean openedInEditMode = false;
        // Only in non-meta mode can FEATURE_SUPPORT_REMOVE_VIEW_MODE skip the view screen and open
        // the record straight in edit mode.
        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {

            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SUPPORT_REMOVE_VIEW_MODE")) {
                SupportConstants.IS_IN_EDIT_MODE = true;
                // Long.valueOf throws NumberFormatException when supportNumber is null or not
                // numeric, so the row must carry a numeric master_Id here.
                SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supportNumber), "Edit");
                openedInEditMode = true;
            }
        }
        // The tenant code from branding config is compared to "edax" ignoring case; a match also
        // opens edit mode, whatever the feature flags. The fetch below runs only when neither
        // edit-mode path was taken.
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("edax")) {
            SupportConstants.IS_IN_EDIT_MODE = true;
            SupportActionHandler.getInstance().openInRequiredMode(Long.valueOf(supportNumber), "Edit");
        } else if (!openedInEditMode) {
            doProcessForSelectedIdServiceEntity(supportNumber, bundle);
        }

        // The complaint description, possibly null, is stored as the smart panel's searched text.
        SmartpanelHandler.getInstance().supporttypes.setSearchedText(complaintdesc);

    }

    @Override
    protected void launchGlobalSearch() {
        // With ENABLE_GLOBAL_SEARCH_IN_SB, the selected smart block is both put in the bundle and
        // written to a static field of the search activity. For example, _supportType 1 gives
        // "SB_PARTS_SUPPORT" in both places; a type other than 0 or 1 sets neither. Without the
        // feature, the support-specific search screen opens with only type_of_search.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")){
            Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();

            if (_supportType == 0) {
                mBundle.putString("selectedSmartBlock", "SB_SUPPORT");
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
            } else if (_supportType == 1) {
                mBundle.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
            }
            mBundle.putString("type_of_search", "global_search");
            intent.putExtras(mBundle);

            startActivity(intent);
        }
        else{
            Intent intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search","global_search");
            intent.putExtras(mBundle);

            startActivity(intent);
        }
    }

    /**
     * Replaces the contents of _containerId with the given fragment; a null fragment is ignored.
     */
    private void moveToFrament(Fragment fragment) {
        if (fragment != null) {
            NavigationHandler.getInstance().navigateToFragment(_containerId, getActivity().getFragmentManager(), getActivity().getFragmentManager().beginTransaction(), fragment);
        }

    }

    /**
     * Returns the value of the first attribute named master_Id, matched ignoring case, or null
     * when the row, its attributes or that attribute are missing. Unlike the switch in getDetails,
     * this would also match "MASTER_ID".
     */
    private String getSupportId(HomeList homeList) {
        if (homeList != null && homeList.getAttributes() != null) {
            for (Attributes attr : homeList.getAttributes()) {
                if (attr.getName().equalsIgnoreCase("master_Id")) {
                    return attr.getValue();
                }
            }
        }
        return null;
    }

    private void doProcessForSelectedIdServiceEntity(String supportNumber, final Bundle bundle) {

        Bundle supportreqbundle = new Bundle();
        // The fetch task receives only the id, under the key "id"; the display bundle is kept for
        // the success path.
        supportreqbundle.putString("id", supportNumber);


        String localised_technical_err = null;

        // The localized label wins when the lookup returns non-null; otherwise the bundled string
        // resource is used.
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED)) != null) {
            localised_technical_err = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_TECHNICAL_ERR_OCCURED));
        } else
            localised_technical_err = _activityInsatnce.getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED);

        // The local above is assigned twice, so it is not effectively final; this final copy is
        // what lets the anonymous listener capture it.
        final String s = localised_technical_err;

        AsyncTaskListener supportRequestedIdListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                // In meta mode the response is handled only after processRequiredMeta succeeds,
                // and then goes to loadMetawithSupportTemplate; the display bundle is not used on
                // this path.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                    DownloadListener metaListener = new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {
                        }

                        @Override
                        public void onDownloadProgress(Integer progress) {
                        }

                        @Override
                        public boolean onDownloadCompleted(boolean status, Object object) {
                            if (status) {

                                loadMetawithSupportTemplate(mizeResponse);
                            } else {
                                showOfflineMetaNotAvailableDialog();
                            }
                            return false;
                        }
                    };
                    SupportSpecsMeta.getInstance().processRequiredMeta(metaListener, _supportTypeSrc);
                } else {
                    // A response with items and a status is required. Server messages are stored
                    // and displayed before branching on a case-insensitive "SUCCESS". Anything
                    // else shows the localized technical-error text captured above.
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus() != null) {
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                        SupportActionHandler.getInstance().displayServerSideValidations();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            handleRequestedIdSuccessData(mizeResponse, bundle);
                            // The message list is set again after the success handler has run, so
                            // it holds this response's messages at the end.
                            SupportActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                        } else {
                            handleRequestedIdFailureData(mizeResponse);
                        }
                    } else {
                        CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                                _activityInsatnce.getString(R.string.SUPPORT_INFO),
                                s,
                                _activityInsatnce.getString(R.string.SUPPORT_OK));
                    }
                }
            }
        };

        // The fetch runs on the shared AsyncTaskManager pool; all result handling happens in the
        // listener above.
        new SupportRequestedIdAsynchTaskPost(_activityInsatnce, supportreqbundle, supportRequestedIdListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    /**
     * Needs a SUCCESS status and at least one item. The first item becomes a ServiceEntity whose
     * first service request is normalised. For example, an entity with no serviceRequests ends up
     * with one request holding one product whose productSource is "". The result is then handed to
     * the template machinery.
     */
    private void loadMetawithSupportTemplate(MizeResponse mizeResponse) {

        try {
            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null
                    && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                    && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                String jsonString = new Gson().toJson(mizeResponse.getItems().get(0));

                List<ServiceEntityRequest> serviceEntityRequestList;
                List<ServiceEntityRequestProduct> serviceEntityRequestProductList;
                ServiceEntityRequestProduct tempServiceEntityRequestProduct;
                SupportMetaUtils supportMetaUtils = new SupportMetaUtils();
                if (jsonString != null) {
                    // If parsing or normalising throws, the exception is only printed, and
                    // jsonString keeps the raw first item, so the template still opens with
                    // unnormalised data.
                    try {
                        ServiceEntity serrviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
                        if (serrviceEntityObj.getServiceRequests() != null && serrviceEntityObj.getServiceRequests().size() > 0) {
                            serviceEntityRequestList = serrviceEntityObj.getServiceRequests();
                        } else {
                            serviceEntityRequestList = new ArrayList<>();
                            serviceEntityRequestList.add(new ServiceEntityRequest());
                        }
                        // A missing, empty or null-headed product list is replaced by a fresh
                        // empty list, which the branch below then fills with one blank product.
                        if (serviceEntityRequestList.get(0) != null && serviceEntityRequestList.get(0).getProduct() != null && serviceEntityRequestList.get(0).getProduct().size() > 0 && serviceEntityRequestList.get(0).getProduct().get(0) != null) {
                            serviceEntityRequestProductList = serviceEntityRequestList.get(0).getProduct();
                        } else {
                            serviceEntityRequestProductList = new ArrayList<>();
                        }
                        if (serviceEntityRequestProductList != null && serviceEntityRequestProductList.size() > 0 && serviceEntityRequestProductList.get(0) != null) {
                            tempServiceEntityRequestProduct = serviceEntityRequestProductList.get(0);
                            // A null productSource is replaced with an empty string; a non-null
                            // value is kept.
                            if (tempServiceEntityRequestProduct.getProductSource() == null)
                                tempServiceEntityRequestProduct.setProductSource("");

                            serviceEntityRequestProductList.set(0, tempServiceEntityRequestProduct);
                        } else {
                            tempServiceEntityRequestProduct = new ServiceEntityRequestProduct();
                            tempServiceEntityRequestProduct.setProductSource("");
                            serviceEntityRequestProductList.add(tempServiceEntityRequestProduct);
                        }
                        serviceEntityRequestList.get(0).setProduct(serviceEntityRequestProductList);
                        serrviceEntityObj.setServiceRequests(serviceEntityRequestList);
                        jsonString = new Gson().toJson(serrviceEntityObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The template is updated from the entity JSON first; the section groups it
                // produces are read back from supportMetaUtils and serialized on the next lines.
                supportMetaUtils.updateMetaTemplate(jsonString, SupportSpecsMeta.getInstance().supportMetaSummeryObj);

                // MZDataController receives both the entity JSON and the section groups before the
                // template activity starts.
                MZDataController.getInstance().setDomObjJSonString(jsonString);
                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));

                Intent intent = new Intent(getActivity(), SupportTemplateActivity.class);
                intent.putExtra("BRANDING_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
                intent.putExtra("IS_NEW", false);
                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json"));
                // The entity is parsed once more from the final JSON so STATUS_CODE reflects the
                // normalised record.
                ServiceEntity serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                // The response's app messages are turned into a map by createErrorMsgMap and
                // passed along as JSON.
                intent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(mizeResponse.getMeta().getAppMessages())));
                getActivity().startActivity(intent);
            } else if (mizeResponse != null && mizeResponse.getMeta() != null) {
                handleFailureData(new Gson().toJson(mizeResponse.getMeta()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                    _activityInsatnce.getString(R.string.SUPPORT_INFO),
                    _activityInsatnce.getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED),
                    _activityInsatnce.getString(R.string.SUPPORT_OK));
        }

    }

    /**
     * Takes the first element of the items list by going from Gson to org.json and back to a
     * ServiceEntity, which becomes the current entity in SupportProductDetails. Empty items make
     * getJSONObject(0) throw, and the catch below shows the technical-error dialog.
     */
    private void handleRequestedIdSuccessData(MizeResponse asyncTaskResult, Bundle bundle) {
        if (asyncTaskResult != null && asyncTaskResult.getItems() != null) {
            try {
                String _json = new Gson().toJson(asyncTaskResult.getItems());
                JSONArray mJsonarray = new JSONArray(_json);
                _json = mJsonarray.getJSONObject(0).toString();
                ServiceEntity serrviceEntity = new Gson().fromJson(_json, ServiceEntity.class);
                SupportProductDetails.getInstance().setServiceEntity(serrviceEntity);
                // The recents bucket depends on the features. FEATURE_AGCO_CLIENT uses
                // "SupportRequest" or "MyOrgSupportRequestWQ", chosen by isMyIncidentsSlected.
                // Otherwise the support_wq_entity_name property is read from the meta or plain
                // specs.
                if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT")) {
                    if (SupportConstants.isMyIncidentsSlected) {
                        // The id is concatenated onto an empty string to turn it into the record
                        // key; the full entity JSON and its dates are stored with a view action
                        // code.
                        new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce, "" + serrviceEntity.getId(),
                                "SupportRequest",
                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                                new Gson().toJson(serrviceEntity),
                                serrviceEntity.getCreatedDate(),
                                serrviceEntity.getUpdatedDate());
                    } else {
                        new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce, "" + serrviceEntity.getId(),
                                "MyOrgSupportRequestWQ",
                                OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                                new Gson().toJson(serrviceEntity),
                                serrviceEntity.getCreatedDate(),
                                serrviceEntity.getUpdatedDate());
                    }
                }
                else if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")){
                    new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce, "" + serrviceEntity.getId(),
                            SupportSpecsMeta.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                            OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                            new Gson().toJson(serrviceEntity),
                            serrviceEntity.getCreatedDate(),
                            serrviceEntity.getUpdatedDate());
                }else {
                new OfflineDataHelper().saveOrUpdateToRecents(_activityInsatnce, "" + serrviceEntity.getId(),
                        SupportSpecs.getInstance().support_entities_properties.getProperty("support_wq_entity_name"),
                        OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),
                        new Gson().toJson(serrviceEntity),
                        serrviceEntity.getCreatedDate(),
                        serrviceEntity.getUpdatedDate());
            }

                // The view activity opens only after the entity has been stored, since both steps
                // sit inside the same try.
                Intent supViewInt = new Intent(_activityInsatnce, SupportViewActivity.class);
                supViewInt.putExtra("supViewBundle", bundle);
                startActivity(supViewInt);
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                        _activityInsatnce.getString(R.string.SUPPORT_INFO),
                        _activityInsatnce.getString(R.string.SUPPORT_TECHNICAL_ERROR_OCCURED),
                        _activityInsatnce.getString(R.string.SUPPORT_OK));
            }
        }
    }

    /**
     * Shows the first app message's short description, or the localized "no results" text when the
     * response is null or has no messages.
     */
    private void handleRequestedIdFailureData(MizeResponse asynchResult) {
        Gson gson = new Gson();

        String noresult_found = null;

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND)) != null) {
            noresult_found = LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.SUPPORT_LABEL_NO_RESULTS_FOUND));
        } else
            noresult_found = _activityInsatnce.getString(R.string.SUPPORT_NO_RESULTS_FOUND);

        if (asynchResult != null) {
            String jsonString = gson.toJson(asynchResult.getMeta());
            // The meta is round-tripped through JSON into the Meta type so its app messages can be
            // read as typed objects.
            Meta metaObj = new Gson().fromJson(jsonString, Meta.class);
            if (metaObj != null && metaObj.getAppMessages() != null && metaObj.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                        _activityInsatnce.getString(R.string.SUPPORT_INFO),
                        metaObj.getAppMessages().get(0).getShortDesc(),
                        _activityInsatnce.getString(R.string.SUPPORT_OK));

            } else {
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                        _activityInsatnce.getString(R.string.SUPPORT_INFO),
                        noresult_found,
                        _activityInsatnce.getString(R.string.SUPPORT_OK));
            }
        } else {
            CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                    _activityInsatnce.getString(R.string.SUPPORT_INFO),
                    noresult_found,
                    _activityInsatnce.getString(R.string.SUPPORT_OK));
        }
    }

    /**
     * Each menu item's action view is a LinearLayout, and the icons are text views inside it, so
     * both layouts must contain the expected child ids.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu1, MenuInflater inflater) {
        inflater.inflate(R.menu.support_inbox_menu, menu1);
        LinearLayout badgeLayout = (LinearLayout) menu1.findItem(R.id.global_search).getActionView();
        LinearLayout badgeLayout_productfilter = (LinearLayout) menu1.findItem(R.id.search_productfilter).getActionView();
        globalSearchIcon = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        globalSearchIcon.setTypeface(typeFace);
        // The search icon repeats launchGlobalSearch's logic: the same smart-block choice by
        // _supportType, and the same fallback to the support-specific search screen.
        globalSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "ENABLE_GLOBAL_SEARCH_IN_SB")) {

                    Intent intent = new Intent(getActivity(), GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();


                    if (_supportType == 0) {
                        mBundle.putString("selectedSmartBlock", "SB_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_SUPPORT";
                    } else if (_supportType == 1) {
                        mBundle.putString("selectedSmartBlock", "SB_PARTS_SUPPORT");
                        GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_PARTS_SUPPORT";
                    }
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);

                    startActivity(intent);

                } else {
                    Intent intent = new Intent(_activityInsatnce, SupportGlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);

                    startActivity(intent);
                }
            }
        });

        globalFilterIcon = (TextView) badgeLayout_productfilter.findViewById(R.id.button_filter);
        globalFilterIcon.setTypeface(typeFace);
        // The filter icon starts hidden; it is hidden again below when
        // FEATURE_GLOBAL_PRODUCT_FILTER is off.
        globalFilterIcon.setVisibility(View.GONE);

        globalFilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                startActivity(intent);
            }
        });
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        // An applied filter turns the filter icon to the selected colour and switches the search
        // glyph to its filter-applied form at size 22; otherwise the plain glyph is shown at size
        // 18.
        if (globalFilterModelObj != null && globalFilterModelObj.getIsFilterApplied()) {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_selected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.product_filter_applied_search_icon));
            globalSearchIcon.setTextSize(22);
        } else {
            globalFilterIcon.setTextColor(_activityInsatnce.getResources().getColor(R.color.product_filter_unselected_color));
            globalSearchIcon.setText(_activityInsatnce.getResources().getText(R.string.SUPPORT_GLOBAL_SEARCH_IMAGE));
            globalSearchIcon.setTextSize(18);
        }
        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_GLOBAL_PRODUCT_FILTER")) {
            globalFilterIcon.setVisibility(View.GONE);
        }


        // Both icons are tinted with the branding action-bar colour after their own colours are
        // set.
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalFilterIcon);
        CXBranding.getInstance().setActionBarBackArrowColor(getActivity(), globalSearchIcon);
        // Marks that the menu has been built; this is an inherited flag.
        oncretealreadyCalled = true;
    }


    /**
     * Refreshes _supportType from the active configuration singleton before matching. It then
     * looks through the tenant's client-meta inbox records for code INBOX-PARTS_SPRT when the type
     * is 1, or INBOX-PRD_SPRT for any other type. It returns the first match's entity key, or null
     * when nothing matches.
     */
    public String getEntityNameFromClienmeta() {

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _supportType = SupportSpecsMeta.getInstance().supportType;
        } else {
            _supportType = SupportSpecs.getInstance().supportType;
        }


        String entityName = null;
        // The tenant id is passed as a decimal string, and the cast requires the returned list to
        // be an ArrayList.
        ArrayList<DataObject> dataObjectLinkedList = (ArrayList<DataObject>) SyncHandler.getInstance().getClientMetaInboxData(_activityInsatnce, Long.toString(CommonUtilities.getInstance().getTenantId(_activityInsatnce)));
        if (dataObjectLinkedList != null && dataObjectLinkedList.size() > 0 && dataObjectLinkedList.get(0) != null) {
            // Only the first stored record is read; its items are re-serialized and parsed as
            // ClientMeta entries.
            MizeResponse mizeResponse = new Gson().fromJson(dataObjectLinkedList.get(0).getData(), MizeResponse.class);
            if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0) {
                String json = new Gson().toJson(mizeResponse.getItems());
                ClientMeta[] clientMetaArray = new Gson().fromJson(json, ClientMeta[].class);

                LinkedList<ClientMeta> clientMetaList = new LinkedList<ClientMeta>(Arrays.asList(clientMetaArray));
                if (clientMetaList != null && clientMetaList.size() > 0) {
                    for (ClientMeta clientMetaObj : clientMetaList) {
                        // Matching ignores case and stops at the first hit, so a duplicate code
                        // later in the list is never used.
                        if (_supportType == 1) {
                            if (clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-PARTS_SPRT")) {
                                entityName = clientMetaObj.getEntityKey();
                                break;
                            }
                        } else {
                            if (clientMetaObj != null && clientMetaObj.getCode() != null && clientMetaObj.getCode().equalsIgnoreCase("INBOX-PRD_SPRT")) {
                                entityName = clientMetaObj.getEntityKey();
                                break;
                            }
                        }
                    }
                }
            }
        }


        return entityName;
    }

    /**
     * Joins every message's short description, each followed by a newline; for example, messages
     * "A" and "B" give "A\nB\n". The dialog appears only when there is at least one message, and
     * only JSON syntax errors are caught.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(getActivity(), null, getString(R.string.MSG_INFO), metaStr, getString(R.string.MSG_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
