package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.servicemanager.ServiceManager;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.asynctaskpost.SupportProductSerialOnTextCallAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment drives a new support request. It looks up product info, lets the user pick a
 * model, fills the request type spinner, and opens the next support screen based on the client
 * flags and SUPPORT_WITH_META.
 */
public class SupportNewFragment extends Fragment {

    private Activity _activityInsatnce;
    Spinner requestTypeSpinner;
    EditText modelEditTxt;
    /**
     * Both are set from the model lookup result. temp_brand_code stays null when the brand name
     * has no code.
     */
    private String temp_category, temp_brand_code;
    private boolean isAAGCO_Client, isTRIMBLE_Client;
    private boolean isFromOtherSB;
    private Bundle bundle;
    /**
     * This must be created before creatDummyIncidentCatalog appends to it.
     */
    LinkedList<EntityXRefResult> incidentTypeCatalog;
    private int _containerId;

    SupportHelper supportHelper;
    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;
    boolean isFromCUST_360;

    private void productInfoServiceCall() {
        try {
            // Handles the product info service response, then moves on to the next screen
            final AsyncTaskListener SupportProductSerialOnTextCallListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int i) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse _respBuilder) {
                    try {
                        /**
                         * Status of the response
                         */
                        if (_respBuilder != null && _respBuilder.getMeta() != null && _respBuilder.getMeta().getStatus() != null) {
                            /**
                             * Server side validations Meta Data
                             */
                            if (_respBuilder.getMeta().getAppMessages() != null) {
                                SupportActionHandler.getInstance().setServerSideAppMessagesList(_respBuilder.getMeta().getAppMessages());
                                SupportActionHandler.getInstance().setAjaxCallValiDateMeta(_respBuilder.getMeta());
                                SupportActionHandler.getInstance().displayServerSideValidations();
                            }

                            /**
                             * Parsing Items part
                             */
                            if (_respBuilder.getItems() != null) {
                                Gson gson = new Gson();
                                // Items are turned back into JSON with Gson and read as an
                                // org.json array so that only the first element is mapped onto
                                // ServiceEntity. Any further items are ignored, and an empty list
                                // leaves the stored entity as it was.
                                String serviceEntityObj = gson.toJson(_respBuilder.getItems());
                                if (serviceEntityObj != null) {
                                    JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                    JSONObject supportObj;
                                    if (jsonArray.length() > 0) {
                                        supportObj = jsonArray.getJSONObject(0);
                                        if (supportObj != null) {
                                            ServiceEntity tempServiceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                            // This replaces the entity held by the
                                            // SupportProductDetails singleton, which is the same
                                            // object read before the request was built.
                                            SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This finally block runs whether parsing succeeded, threw or got a null
                        // response, so the next step always follows once the call returns. The
                        // branch depends only on isTRIMBLE_Client and isFromCUST_360, never on the
                        // response status.
                        if (!isTRIMBLE_Client) {

                            if(isFromCUST_360) {
                                setValuesFromCustomer360();
                            } else {
                                startSupportNewActivityForResult();
                            }
                        } else {
                            //TRIMBLE CUSTOMIZATION
                            processRefreshSubCategoryServiceCall();
                        }
                    }
                }
            };

            ServiceEntity tempServiceEntity = SupportProductDetails.getInstance().getServiceEntity();
            // The request is sent only when the stored entity has a first service request with a
            // non-null first product. Otherwise nothing is posted, the listener never fires, and
            // no next screen is opened from here.
            if (tempServiceEntity != null && tempServiceEntity.getServiceRequests() != null && tempServiceEntity.getServiceRequests().size() > 0
                    && tempServiceEntity.getServiceRequests().get(0) != null && tempServiceEntity.getServiceRequests().get(0).getProduct() != null
                    && tempServiceEntity.getServiceRequests().get(0).getProduct().size() > 0 && tempServiceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                String tempServiceEntityJson = new Gson().toJson(tempServiceEntity);
                Bundle bundle = new Bundle();
                bundle.putString("serviceEntityObj", tempServiceEntityJson);

                /**
                 * Service URL comes from the support_services properties file when
                 * SUPPORT_WITH_META is enabled, otherwise from SupportSpecs
                 */
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                    try {
                        InputStream propertFileInputStream = ServiceManager.getInstance().loadPropertiesFile(_activityInsatnce, "support_services");
                        if (propertFileInputStream != null) {
                            Properties support_service_properties = ServiceManager.getInstance().getServiceProperties(propertFileInputStream);
                            if (support_service_properties != null) {
                                bundle.putString("service_url", support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));
                            }
                        }
                    } catch (Exception e) {
                        // If loading the file fails, the bundle has no service_url, but the
                        // request is still posted.
                        e.printStackTrace();
                    }
                } else {
                    // Without SUPPORT_WITH_META the URL comes from the properties already held by
                    // SupportSpecs. If reading it throws, the outer catch logs it and no request
                    // is sent.
                    bundle.putString("service_url", SupportSpecs.getInstance().support_service_properties.getProperty("SUPPORT_REQUEST_PRODUCT_INFO"));
                }
                // Earlier server-side text validations are cleared before the new call, so
                // messages from a previous response are not mixed with this one.
                SupportActionHandler.getInstance().resetServerSideTextValidations();
                SupportProductSerialOnTextCallAsyncTaskPost supportProductSerialOnTextCallAsyncTaskPost = new SupportProductSerialOnTextCallAsyncTaskPost(_activityInsatnce, bundle, SupportProductSerialOnTextCallListener);
                // This runs on AsyncTaskManager.THREAD_POOL instead of the default serial
                // executor, so it does not queue behind other tasks on that executor.
                supportProductSerialOnTextCallAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
        } catch (Exception e) {
            Log.d("CC#" + SupportNewProductInfoFragment.class, " Exception in productInfoServiceCall" + e.toString());
            e.printStackTrace();
        }
    }

    private void startSupportNewActivityForResult() {
        /*Launch Support New Screen For Inputs*/
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            movetoSupportMeta();
        } else {
            try {
                Intent movetoCommentScreenIntent = new Intent(_activityInsatnce, SupportNewActivity.class);
                //Extras added to Intent to display values
                Bundle mBundle = new Bundle();
                mBundle.putString("LABEL_SEARCH_TEXT_VALUE", "");
                movetoCommentScreenIntent.putExtras(mBundle);
                // Request code 31014 identifies this screen's result in onActivityResult.
                startActivityForResult(movetoCommentScreenIntent, 31014);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // When isFromOtherSB is set, the host activity is finished right after the launch,
                // even if the launch threw.
                if (isFromOtherSB) {
                    getActivity().finish();
                }
            }
        }
    }

    //TRIMBLE CUSTOMIZATION
    private void processRefreshSubCategoryServiceCall() {
        AsyncTaskListener refreshSubCategoryListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse _respBuilder) {
                try {
                    if (_respBuilder != null && _respBuilder.getMeta() != null && _respBuilder.getMeta().getStatus() != null) {
                        /**
                         * Server side validations Meta Data
                         */
                        if (_respBuilder.getMeta().getAppMessages() != null) {
                            SupportActionHandler.getInstance().setAjaxCallValiDateMeta(_respBuilder.getMeta());
                            SupportActionHandler.getInstance().displayServerSideValidations();
                        }
                        /**
                         * Parsing Items part
                         */
                        if (_respBuilder.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && _respBuilder.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = gson.toJson(_respBuilder.getItems());
                            if (serviceEntityObj != null) {
                                JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                JSONObject supportObj;
                                if (jsonArray.length() > 0) {
                                    supportObj = jsonArray.getJSONObject(0);
                                    if (supportObj != null) {
                                        ServiceEntity tempServiceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                        SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
                                        //TRIMBLE CUSTOMIZATION
                                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                                            // This runs only after the new entity is stored, so
                                            // any data prepared here follows the update.
                                            SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_CALL_FUNCTION")) {
                        startSupportNewActivityForResult();
                    } else {
                        startSupportNewActivityForResult();
                    }
                }

            }
        };
        supportHelper.doRefreshSubCategoryServiceCall(refreshSubCategoryListener);
    }

    private void processSupportRequestContactInfoService() {
        AsyncTaskListener supportRequestContactListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }

            @Override
            public void OnTaskInProgress(int i) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse _respBuilder) {
                try {
                    if (_respBuilder != null && _respBuilder.getMeta() != null && _respBuilder.getMeta().getStatus() != null) {
                        /**
                         * Server side validations Meta Data
                         */
                        if (_respBuilder.getMeta().getAppMessages() != null) {
                            SupportActionHandler.getInstance().setAjaxCallValiDateMeta(_respBuilder.getMeta());
                            SupportActionHandler.getInstance().displayServerSideValidations();
                        }
                        /**
                         * Parsing Items part
                         */
                        if (_respBuilder.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && _respBuilder.getItems() != null) {
                            Gson gson = new Gson();
                            String serviceEntityObj = gson.toJson(_respBuilder.getItems());
                            if (serviceEntityObj != null) {
                                JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                JSONObject supportObj;
                                if (jsonArray.length() > 0) {
                                    supportObj = jsonArray.getJSONObject(0);
                                    if (supportObj != null) {
                                        ServiceEntity tempServiceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                        SupportProductDetails.getInstance().setServiceEntity(tempServiceEntity);
                                        //TRIMBLE CUSTOMIZATION
                                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                                            SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The next screen opens here only for isTRIMBLE_Client. For other clients the
                    // contact info call ends without navigation.
                    if (isTRIMBLE_Client) {
                        startSupportNewActivityForResult();
                    }
                }
            }
        };

        supportHelper.doSupportRequestContactInfoServiceCall(supportRequestContactListener);

    }

    /**
     * Two fixed entries are added only when isAAGCO_Client is set. incidentTypeCatalog must be
     * non-null first, and the entries are appended, so calling this twice duplicates them before
     * setRadioButtons runs.
     */
    private void creatDummyIncidentCatalog() {

        /** FOR DUMMY DATA PURPOSE ONLY FOR AAGCO CLIENT**/
        if (isAAGCO_Client) {
            EntityXRefResult tempEntityXRefResult = new EntityXRefResult();
            tempEntityXRefResult.setCode("DWC");
            tempEntityXRefResult.setName("Support Request");
            incidentTypeCatalog.add(tempEntityXRefResult);
            EntityXRefResult tempEntityXRefResult4 = new EntityXRefResult();
            tempEntityXRefResult4.setCode("DWI");
            tempEntityXRefResult4.setName("Request Information");
            incidentTypeCatalog.add(tempEntityXRefResult4);
            setRadioButtons();
        }
    }

    private void getProductModel() {

        // The container id is registered with the specs singleton that matches SUPPORT_WITH_META
        // before the lookup screen is launched.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
        } else {
            SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
        }

        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();

        //Search Text Filter Data Json Obj
        SearchRequestAttribute attribute1 = new SearchRequestAttribute();
        attribute1.setName("search_text");
        // The search text is trimmed and matched with CONTAINS, so "  X200 " is sent as "X200".
        attribute1.setValue(modelEditTxt.getText().toString().trim());
        attribute1.setCondition("CONTAINS");
        attributes.add(attribute1);

        //Brandcode Json Obj
        SearchRequestAttribute attribute2 = new SearchRequestAttribute();
        attribute2.setName("master_BrandCode");
        // Brand and category go out empty with IN, so only the text and model narrow the lookup.
        attribute2.setValue("");
        attribute2.setCondition("IN");
        attributes.add(attribute2);

        //Model Filte Data Json Obj
        if (!isAAGCO_Client) { //Model is not sent for the AAGCO client
            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("master_Model");
            if (modelEditTxt.getText() != null && !modelEditTxt.getText().equals("")) {
                attribute3.setValue(modelEditTxt.getText().toString());
            } else {
                attribute3.setValue("");
            }

            attribute3.setCondition("IN");
            attributes.add(attribute3);
        }

        //Category Json Obj
        SearchRequestAttribute attribute4 = new SearchRequestAttribute();
        attribute4.setName("master_CategoryCode");
        attribute4.setValue("");
        attribute4.setCondition("IN");
        attributes.add(attribute4);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductCatalogLookup");

        Intent modelSelectionBuilderIntent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle modelSelectionBuilderBundle = new Bundle();

        modelSelectionBuilderBundle.putString("type_of_search", "lookup_search");
        // The lookup screen gets the request as a JSON string, with support.db as the database and
        // the model search layout read from assets.
        modelSelectionBuilderBundle.putString("search_request", new Gson().toJson(searchRequest));

        modelSelectionBuilderBundle.putString("dbName", "support.db");
        modelSelectionBuilderBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "support_lookup_search_model.json"));

        //Custom Values Added To Diaplay in Sub Screen
        modelSelectionBuilderBundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.SUPPORT_SQUARE_IMAGE));
        modelSelectionBuilderBundle.putString("sb_name", _activityInsatnce.getResources().getString(R.string.support_module_name));
        modelSelectionBuilderIntent.putExtras(modelSelectionBuilderBundle);

        // Request code 1003 identifies the model lookup result.
        startActivityForResult(modelSelectionBuilderIntent, 1003);
    }

    /**
     * This copies the chosen model, category code and brand from the result attributes by name.
     * Unknown names and master_CategoryName are ignored, values not present stay "", and a
     * repeated name keeps its last value.
     */
    private void setModelSelectionUpdate(HomeList _model_selection_result) {

        Attributes[] list = _model_selection_result.getAttributes();
        String master_BrandName = "", master_CategoryCode = "", master_Model = "";

        for (int i = 0; i < list.length; i++) {
            String name = list[i].getName();
            String value = list[i].getValue();

            switch (name) {
                case "master_BrandName":
                    master_BrandName = value;
                    break;
                case "master_CategoryCode":
                    master_CategoryCode = value;
                    break;
                case "master_CategoryName":
                    break;
                case "master_Model":
                    master_Model = value;
                    break;
            }
        }

        modelEditTxt.setText(master_Model);
        temp_category = master_CategoryCode;
        // This is reset to null first, so a brand name that getBrandCode cannot resolve leaves no
        // code from an earlier selection.
        temp_brand_code = null;

        if (CommonUtilities.getInstance().getBrandCode(master_BrandName, _activityInsatnce) != null) {
            temp_brand_code = CommonUtilities.getInstance().getBrandCode(master_BrandName, _activityInsatnce);
        }
    }

    /**
     * Prepare spinner values for the support request type
     */
    private void prepareSpinnerValuesforEntityCategoryWithCatalogEntryCaches() {

        try {
            // The list is rebuilt on every call, so values from earlier calls do not carry over.
            requestTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogListFromDB = null;

            if (CatalogUtils.getInstance() != null) {
                catalogListFromDB = new CatalogUtils().getCatalogsFromDB("SupportRequestCategory", _activityInsatnce);
            } else {
                catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("SupportRequestCategory", _activityInsatnce);
            }

            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                // Only the entries of the first catalog returned are used.
                requestTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            // Default Values incase no values found in DB
            if (catalogListFromDB == null) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            } else if (catalogListFromDB != null && catalogListFromDB.size() == 0) {
                requestTypeCatalogEntryCacheses = getDefaultRequestTypeValues();
            }
            // Add Empty Dummy Values
            requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);

            if (requestTypeSpinner != null) {
                CatalogAdapter SupportSpinnerAdapter = new CatalogAdapter(_activityInsatnce, requestTypeCatalogEntryCacheses);
                requestTypeSpinner.setAdapter(SupportSpinnerAdapter);
            }
            // The default position is computed on the final list, which includes the added empty
            // values.
            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
