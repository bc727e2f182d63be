package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookUpSearchAsyncTaskPost;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportMetaUtils;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.activity.SupportTemplateActivity;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;

public class SupportNewFragment extends Fragment {

    Spinner sprt_new_extn_ext06code_spinner;

    ArrayList<CatalogEntryCaches> extn_ext06code_CatalogEntryCacheses;

    ServiceEntity serviceEntity;
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;

    private Bundle bundle;
    private Activity _activityInsatnce;

    private boolean isFromOtherSB;

    /**
     * Fills the region spinner from the first "GeographicRegion" catalog in the local database.
     * Any exception is printed and swallowed, leaving the spinner as it was.
     */
    private void prepareSpinnerValuesforExtn_ext06codeWithCatalogEntryCaches() {
        try {
            extn_ext06code_CatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();

            List<CatalogItem> catalogs;
            if (CatalogUtils.getInstance() != null) {
                catalogs = new CatalogUtils().getCatalogsFromDB("GeographicRegion", _activityInsatnce);
            } else {
                catalogs = CatalogUtils.getInstance().getCatalogsFromDB("GeographicRegion", _activityInsatnce);
            }
            // With no catalog found, the list holds only what addEmptyValues adds.
            if (catalogs != null && catalogs.size() != 0) {
                extn_ext06code_CatalogEntryCacheses.addAll(catalogs.get(0).getCatalogEntryCaches());
            }
            // The list is replaced by the result of addEmptyValues, and that returned list is what
            // the adapter and the default position use.
            extn_ext06code_CatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(extn_ext06code_CatalogEntryCacheses);

            if (sprt_new_extn_ext06code_spinner != null) {
                CatalogAdapter catalogAdapter = new CatalogAdapter(_activityInsatnce, extn_ext06code_CatalogEntryCacheses);
                sprt_new_extn_ext06code_spinner
                        .setAdapter(catalogAdapter);
            }

            // The default position is looked up in the same list given to the adapter, so the
            // index matches the spinner rows.
            int pos = CatalogUtils.getInstance().getDefaultCatalogPosition(extn_ext06code_CatalogEntryCacheses);
            sprt_new_extn_ext06code_spinner.setSelection(pos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Five fixed request types, where only the first is flagged default with "Y". Each call
     * replaces the field with a new list.
     */
    private ArrayList<CatalogEntryCaches> getDefaultRequestTypeValues() {
        requestTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
        CatalogEntryCaches catalogEntryCaches1 = new CatalogEntryCaches();
        catalogEntryCaches1.setEntryCode("SupportRequest");
        catalogEntryCaches1.setEntryName("Support Request");
        catalogEntryCaches1.setIsDefault("Y");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches1);

        CatalogEntryCaches catalogEntryCaches2 = new CatalogEntryCaches();
        catalogEntryCaches2.setEntryCode("ServiceSupportRequest");
        catalogEntryCaches2.setEntryName("Service - Support Request");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches2);

        CatalogEntryCaches catalogEntryCaches3 = new CatalogEntryCaches();
        catalogEntryCaches3.setEntryCode("DealerWarrantyClaimRequest");
        catalogEntryCaches3.setEntryName("Warranty Claim Request");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches3);

        CatalogEntryCaches catalogEntryCaches4 = new CatalogEntryCaches();
        catalogEntryCaches4.setEntryCode("ReturnOrderShipping");
        catalogEntryCaches4.setEntryName("Order/Return/Shipping");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches4);

        CatalogEntryCaches catalogEntryCaches5 = new CatalogEntryCaches();
        catalogEntryCaches5.setEntryCode("RMA");
        catalogEntryCaches5.setEntryName("Return Material Authorization Request");
        requestTypeCatalogEntryCacheses.add(catalogEntryCaches5);

        return requestTypeCatalogEntryCacheses;
    }

    /**
     * Prepares the meta template off the UI thread behind a modal dialog, then opens
     * SupportTemplateActivity as a new request.
     */
    public void movetoSupportMeta() {
        try {

            new AsyncTask<Void, Void, Void>() {
                ProgressDialog tempProgressDialog;

                @Override
                protected Void doInBackground(Void... params) {
                    String domainString = new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity());
                    SupportMetaUtils supportMetaUtils = new SupportMetaUtils();

                    // The cached meta summary is used when present. Otherwise it is parsed from
                    // the offline store, where the key is the meta storage name plus "_META_JSON":
                    // a storage name "support" gives "support_META_JSON".
                    if (SupportSpecsMeta.getInstance().supportMetaSummeryObj != null) {
                        supportMetaUtils.updateMetaTemplate(domainString, SupportSpecsMeta.getInstance().supportMetaSummeryObj);
                    } else {

                        OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
                        String metaJsonStr = offlineDataHelper.getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, SupportSpecsMeta.getInstance().supportTypeSrc) + "_META_JSON");
                        MZMetaSummary metaSummary = new Gson().fromJson(metaJsonStr, MZMetaSummary.class);
                        supportMetaUtils.updateMetaTemplate(domainString, metaSummary);
                    }
                    // Both JSON strings are stored in MZDataController before onPostExecute starts
                    // the template activity, so they are in place when that screen opens.
                    MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(SupportProductDetails.getInstance().getServiceEntity()));
                    MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(supportMetaUtils.getUpdSGArr()));
                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    String tempLoadingPleaseWaitMSG = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                    tempProgressDialog = new ProgressDialog(getActivity());
                    // An English fallback is used when no localized loading text is loaded.
                    if (tempLoadingPleaseWaitMSG == null) {
                        tempProgressDialog.setMessage("Loading Please wait...");
                    } else {
                        tempProgressDialog.setMessage(tempLoadingPleaseWaitMSG);
                    }
                    tempProgressDialog.setIndeterminate(false);
                    tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // The dialog cannot be cancelled, so the user cannot leave while the
                    // background step runs.
                    tempProgressDialog.setCancelable(false);
                    // It is shown only while the activity is not finishing, since showing a dialog
                    // on a finishing activity can throw.
                    if (tempProgressDialog != null && !getActivity().isFinishing()) {
                        tempProgressDialog.show();
                    }
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    try {
                        Intent dashboardIntent =
                                new Intent(_activityInsatnce, SupportTemplateActivity.class);
                        String jsonObjects;

                        // The field is refreshed from the shared holder, so STATUS_CODE matches
                        // the entity serialized in the background step.
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();

                        dashboardIntent.putExtra("META_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().supportMetaSummeryObj));
                        dashboardIntent.putExtra("BRANDING_JSON", new Gson().toJson(SupportSpecsMeta.getInstance().compStyle));
                        jsonObjects = CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "support_service_entity_domain.json");
                        dashboardIntent.putExtra("TEMPLATE_JSON_OBJ", jsonObjects);
                        if (tempProgressDialog != null) {
                            if (tempProgressDialog.isShowing()) {
                                tempProgressDialog.dismiss();
                            }
                        }
                        dashboardIntent.putExtra("IS_NEW", true);
                        dashboardIntent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        _activityInsatnce.startActivity(dashboardIntent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // When opened from another screen, the hosting activity is closed even if
                        // building or starting the intent failed.
                        if (isFromOtherSB) getActivity().finish();
                    }
                }
            }.execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected int mPdiPageIndex;
    ResultAttribute[] resultAttr;
    String mSearckKey;
    EditText productSerialEditText;

    /**
     * Copies the customer returned by the /businessEntity/reference lookup into the first product
     * of the first service request, then opens the next screen.
     */
    public void setValuesFromCustomer360() {
        AsyncTaskListener getCustomerDetailsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                BusinessEntity businessEntity = null;
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        String respString = null;
                        // Only the first item of a SUCCESS response is used. The status is
                        // compared case-insensitively.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                            respString = gson.toJson(mizeResponse.getItems().get(0));
                            if (respString != null) {
                                businessEntity = gson.fromJson(respString, BusinessEntity.class);
                                BusinessEntityAddress prefEntityAddress = null;
                                // First address marked as preferred
                                if (businessEntity != null && businessEntity.getAddresses() != null)
                                    for (BusinessEntityAddress tempEntityAddress : businessEntity.getAddresses()) {
                                        if (tempEntityAddress.getIsPreferred() != null)
                                            if (tempEntityAddress.getIsPreferred().equalsIgnoreCase("Y")) {
                                                prefEntityAddress = tempEntityAddress;
                                                break;
                                            }
                                    }
                                // Customer fields are written only into a service entity this
                                // fragment already holds. If it is null, nothing is stored, but
                                // the next screen still opens.
                                if (serviceEntity != null) {
                                    // A placeholder request and product are created when absent,
                                    // so the get(0) calls below always have an element to fill.
                                    if (serviceEntity.getServiceRequests() == null) {
                                        List<ServiceEntityRequest> entityRequestList = new ArrayList<ServiceEntityRequest>();
                                        ServiceEntityRequest serviceEntityRequest = new ServiceEntityRequest();
                                        entityRequestList.add(serviceEntityRequest);
                                        serviceEntity.setServiceRequests(entityRequestList);
                                    }
                                    if (serviceEntity.getServiceRequests().get(0).getProduct() == null) {
                                        List<ServiceEntityRequestProduct> requestProducts = new ArrayList<ServiceEntityRequestProduct>();
                                        requestProducts.add(new ServiceEntityRequestProduct());
                                        serviceEntity.getServiceRequests().get(0).setProduct(requestProducts);
                                    }
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBETypeCode(businessEntity.getTypeCode());
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBECode(businessEntity.getCode());
                                    // The name comes from the first localized entry only when that
                                    // entry and its name exist. Otherwise the previous name stays.
                                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0) != null && businessEntity.getIntl().get(0).getName() != null) {
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEName(businessEntity.getIntl().get(0).getName());
                                    }
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerBEReference(businessEntity.getReference());
                                    // The address is copied only from an address marked preferred.
                                    // If none is marked, the product keeps whatever address it
                                    // had.
                                    if (prefEntityAddress != null && prefEntityAddress.getEntityAddress() != null) {

                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCustomerAddress(prefEntityAddress.getEntityAddress());
                                    }
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Opens the next screen whatever the lookup returned
                    if (AccessControlManager.getInstance().isFeatureIncluded(
                            _activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                        startSmartPannelWizard();
                    } else {
                        startSupportNewActivityForResult();
                    }
                }


            }
        };
        if (getArguments().containsKey("postString") && getArguments().getString("postString") != null) {
            String jsonString = getArguments().getString("postString");
            final Bundle args = new Bundle();
            args.putString("postString", jsonString);
            String url = "/businessEntity/reference";
            args.putString("URL", url);

            // The lookup is posted only when IS_FROM is CUST_360, compared case-insensitively. For
            // any other source no task runs, so the listener never fires and no next screen is
            // opened.
            if (args != null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                new GenericPostDataAsyncTaskPost(getActivity(), args, getCustomerDetailsListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }
        }
    }

    /**
     * Builds a CustomerProductSerialLookup search with one "search_text" CONTAINS condition. It
     * runs online, through the USE_COUCHDB offline lookup, or shows a network message when neither
     * is available.
     */
    private void getProductSerials() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> tempAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();

        searchRequestAttribute.setName("search_text");
        searchRequestAttribute
                .setValue(productSerialEditText.getText().toString());
        searchRequestAttribute.setCondition("CONTAINS");
        tempAttributes.add(searchRequestAttribute);

        searchRequest.setAttributes(tempAttributes);
        searchRequest.setEntityName("CustomerProductSerialLookup");

        new Gson().toJson(searchRequest);

        if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {

            String search_attribute = "search_text";

            List<SearchRequestAttribute> attributes = searchRequest.getAttributes();
            // When online, the value read from the edit text is replaced by mSearckKey before
            // sending.
            for (int i = 0; i < attributes.size(); i++) {
                if (attributes.get(i).getName().equalsIgnoreCase(search_attribute)) {
                    attributes.get(i).setValue(mSearckKey);
                    break;
                }
            }

            searchRequest.setPageIndex(mPdiPageIndex);
            // The page size is fixed at 20. Reaching later rows takes another call with a
            // different mPdiPageIndex.
            int mPageSize = 20;
            searchRequest.setPageSize(mPageSize);

            SearchMeta meta = new SearchMeta();
            List<SearchResponseAttribute> responseAttributes = new ArrayList<>();
            // resultAttr is read directly here, so it has to be set before an online search. Each
            // attribute is copied field by field into the result definition.
            for (ResultAttribute item : resultAttr) {
                SearchResponseAttribute searchResponseAttribute = new SearchResponseAttribute();
                searchResponseAttribute.setName(item.getName());
                searchResponseAttribute.setType(item.getType());
                searchResponseAttribute.setLabel(item.getLabel());
                searchResponseAttribute.setHidden(item.getHidden());
                searchResponseAttribute.setActive(item.getActive());
                searchResponseAttribute.setSortable(item.getSortable());
                searchResponseAttribute.setLabelCode(item.getLabelCode());
                searchResponseAttribute.setDisplayType(item.getDisplayType());
                searchResponseAttribute.setAlignment(item.getAlignment());
                searchResponseAttribute.setSearchable(item.getSearchable());
                responseAttributes.add(searchResponseAttribute);
            }
            meta.setAttributes(responseAttributes);
            searchRequest.setResultDefn(meta);

            String objectstring = new Gson().toJson(searchRequest);


            Bundle args = new Bundle();
            args.putString("postString", objectstring);
            getSerials(args);


        } else if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "USE_COUCHDB")) {
            if (searchRequest != null) {
                String objectstring = new Gson().toJson(searchRequest);
                Bundle args = new Bundle();
                args.putString("postString", objectstring);
                getSerials(args);
            }
        } else {
            CommonUtilities.getInstance().showDialog(_activityInsatnce, null,
                    _activityInsatnce.getString(R.string.REGISTRATION_INFO),
                    _activityInsatnce.getString(R.string.Label_netWorkMsg),
                    _activityInsatnce.getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * A null bundle starts no task. Results go to getProductSerialListener on the AsyncTaskManager
     * pool.
     */
    private void getSerials(Bundle args) {
        if (args != null) {
            new LookUpSearchAsyncTaskPost(_activityInsatnce, args,
                    getProductSerialListener).executeOnExecutor(
                    AsyncTaskManager.THREAD_POOL, new Void[0]);
        }
    }

    /**
     * Passed to each lookup task as it stands when getSerials runs.
     */
    AsyncTaskListener getProductSerialListener;

}
