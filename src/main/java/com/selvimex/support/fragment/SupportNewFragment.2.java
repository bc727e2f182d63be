package com.selvimex.support.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.cache.CacheHandler;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.productfilter.GlobalFilterDetails;
import com.selvimex.domain.productfilter.GlobalFilterModel;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityAmount;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequestResolution;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productfilter.activity.GlobalFilterActivity;
import com.selvimex.support.R;
import com.selvimex.support.activity.SupportKOGlobalSearchResultDisplayActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.common.SmartpanelHandler;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportConstants;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;
import com.selvimex.support.meta.common.SupportSpecsMeta;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

/**
 * Entry screen for starting a new support request. It reads its host activities, container ids,
 * support type and typeface from one of two spec singletons, then wires the buttons that build or
 * reset the shared ServiceEntity in SupportProductDetails before handing off to a later step.
 */
public class SupportNewFragment extends Fragment {

    private int _supportType;
    private String _supportTypeSrc;
    private Activity _activityInsatnce;
    private Activity _mainActivityInsatnce;
    private Typeface _typeFace;

    private int _containerId, _mainContainerId;
    private TextView txt_Instant_F_n_Q;
    Spinner requestTypeSpinner;
    TextView requestTypeSpinnerIcon;
    Spinner sprt_new_extn_ext06code_spinner;
    TextView sprt_new_extn_ext06code_spinner_icon;
    private UserSessionInfo userSessionInfo;

    ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses, extn_ext06code_CatalogEntryCacheses;
    private Bundle bundle;
    Button btn_apply, btn_scan_barcode, btn_filter_byProdct;
    EditText modelEditTxt, productSerialEditText;
    TextView scan_icon, scan_icon_productserial, tv_filter_icon, productSerialSearchIcon;
    LinearLayout layout_how_do_find_barcode;

    ServiceEntity serviceEntity;
    protected int mPdiPageIndex;
    GlobalFilterModel globalFilterModelObj;
    SupportHelper supportHelper;
    boolean hasMultiScanItems;

    RadioGroup radio_incident_type_group;
    LinkedList<EntityXRefResult> incidentTypeCatalog;
    String sleectedIcidentCode;
    private TextView product_mandatoryStar;
    private boolean isAAGCO_Client;
    private boolean isTRIMBLE_Client;
    LinearLayout ll_extn_ext06code;

    private int prevVisibleItem;
    private String mSearchType;
    private String sessionInfoBETypeCode, sessionInfoBECode, userSesionEmail;
    private String temp_category, temp_brand_code;

    String[] barCodes;
    boolean isFromCUST_360;
    private boolean isFromOtherSB;

    boolean isCustomerLogin, isAdminLogin;

    AttributesListener attributesListener;

    /**
     * Builds the screen and attaches every listener. Most click handlers read state captured here,
     * such as the client flags, session codes and catalog lists, so that state must be set before
     * the listeners can fire.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.support_new, container, false);
        // All seven settings come from the same singleton, SupportSpecsMeta with the meta feature
        // and SupportSpecs without it. Mixing the two would pair an activity with a container id
        // from the other source.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
            _activityInsatnce = SupportSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = SupportSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = SupportSpecsMeta.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecsMeta.getInstance().getMainContainer_ID();
            _supportType = SupportSpecsMeta.getInstance().supportType;
            _supportTypeSrc = SupportSpecsMeta.getInstance().supportTypeSrc;
            _typeFace = SupportSpecsMeta.getInstance().typeFace;
        } else {
            _activityInsatnce = SupportSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = SupportSpecs.getInstance().getMainActivityInstance();
            _containerId = SupportSpecs.getInstance().getContainer_ID();
            _mainContainerId = SupportSpecs.getInstance().getMainContainer_ID();
            _supportType = SupportSpecs.getInstance().supportType;
            _supportTypeSrc = SupportSpecs.getInstance().supportTypeSrc;
            _typeFace = SupportSpecs.getInstance().typeFace;

        }
        supportHelper = new SupportHelper();
        globalFilterModelObj = GlobalFilterDetails.getInstance().getGlobalFilterModel();
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);

        // Missing session values become empty strings, so the requester defaults set later are
        // never null.
        sessionInfoBETypeCode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null ? userSessionInfo.getBusinessEntity().getTypeCode() : "";
        sessionInfoBECode = userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getCode() != null ? userSessionInfo.getBusinessEntity().getCode() : "";
        userSesionEmail = userSessionInfo != null && userSessionInfo.getEmail() != null ? userSessionInfo.getEmail() : "";

        initializeViews(view);
        isAAGCO_Client = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_AGCO_CLIENT");
        isTRIMBLE_Client = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT");
        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "HAS_MULTI_SCAN_ITEMS");

        // Session info is read again through getActivity(). The codes and email above were already
        // taken from the first read, so this read only feeds the customer check below.
        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
        // The business entity type "customer" is matched ignoring case.
        if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;
        }

        // A "company" group name for ProductSupport marks an admin login.
        if (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport") != null
                && CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductSupport").equalsIgnoreCase("company")) {
            isAdminLogin = true;
        }

        // Extra attributes are requested only for a customer login on the "KEA" client while a
        // connection is available. This local bundle is separate from the bundle field that the
        // apply button checks.
        if (isCustomerLogin && Utils.getInstance().isAClient("KEA") && ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
            com.torlenex.Attributes attributes = new com.torlenex.Attributes(attributesListener);
            Bundle bundle = new Bundle();
            bundle.putString("entityName", "CustomerProductSerialLookup");
            attributes.getAttributes(getActivity(), bundle);
        }
        // Catalog lists are prepared before the fields that depend on them are shown or hidden.
        processSpinnerCatalogEntryCachesBasedOnFeatures();
        dislpayFieldsBasedOnFeatures();
        // AGCO clients get an optional product field, an incident type choice and the global
        // filter shortcuts.
        if (isAAGCO_Client) {
            product_mandatoryStar.setVisibility(View.GONE);
            radio_incident_type_group.setVisibility(View.VISIBLE);
            getCatalogsForsetRadioButtons();
            // The checked button id is used directly as an index into incidentTypeCatalog, so the
            // radio buttons must carry their list positions as ids. getCheckedRadioButtonId
            // returns -1 when nothing is checked.
            if (radio_incident_type_group.getCheckedRadioButtonId() > 0) {
                sleectedIcidentCode = incidentTypeCatalog.get(radio_incident_type_group.getCheckedRadioButtonId()).getCode();
            }

            radio_incident_type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // This relies on the same rule that a button id equals its position in
                    // incidentTypeCatalog.
                    sleectedIcidentCode = incidentTypeCatalog.get(checkedId).getCode();
                }
            });

            tv_filter_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                    startActivity(intent);
                }
            });
            btn_filter_byProdct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_activityInsatnce, GlobalFilterActivity.class);
                    startActivity(intent);
                }
            });
            getBusinessEntityValues();
        }

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A stored offline form takes priority. It is passed whole to SupportNewActivity,
                // and none of the new-entity setup below runs.
                if (bundle != null && bundle.containsKey("OFFLINE_FORM_OBJECT") && bundle.getString("OFFLINE_FORM_OBJECT") != null) {
                    try {
                        Intent intent = new Intent(_activityInsatnce, SupportNewActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } finally {
                        if (isFromOtherSB)
                            getActivity().finish();
                    }
                } else {
                    // Holders of CUSTOMER_SUPPORT_NEW only act here when SUPPORT_WITH_META is on.
                    // Everyone else takes the longer path in the else branch.
                    if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "CUSTOMER_SUPPORT_NEW", null, null)) {
                        // Validation maps, messages and ajax meta are replaced with empty ones, so
                        // results from an earlier request do not carry into the new entity.
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();
                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());
                        // The entity is read back from SupportProductDetails after
                        // createNewServiceEntityObj, and every step below edits that shared
                        // instance.
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                            // The request date is today formatted for the device locale. It goes
                            // only on the first service request.
                            String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                                    && serviceEntity.getServiceRequests().get(0) != null)
                                serviceEntity.getServiceRequests().get(0).setRequestDate(dateString);

                            List<ServiceEntityRequest> serviceEntityRequests;
                            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0)
                                serviceEntityRequests = serviceEntity.getServiceRequests();
                            else
                                serviceEntityRequests = new ArrayList<ServiceEntityRequest>();

                            ServiceEntityRequestResolution requestResolution;
                            if (serviceEntityRequests.get(0) != null && serviceEntityRequests.get(0).getResolution() != null)
                                requestResolution = serviceEntityRequests.get(0).getResolution();
                            else
                                requestResolution = new ServiceEntityRequestResolution();
                            serviceEntityRequests.get(0).setResolution(requestResolution);
                            List<ServiceEntityRequestProduct> requestProducts;
                            if (serviceEntityRequests.get(0) != null && serviceEntityRequests.get(0).getProduct() != null
                                    && serviceEntityRequests.get(0).getProduct().size() > 0 && serviceEntityRequests.get(0).getProduct().get(0) != null)
                                requestProducts = serviceEntityRequests.get(0).getProduct();
                            else
                                requestProducts = new ArrayList<ServiceEntityRequestProduct>();

                            ServiceEntityRequestProduct requestProduct;
                            if (requestProducts != null && requestProducts.size() > 0 && requestProducts.get(0) != null) {
                                requestProduct = requestProducts.get(0);

                                // The product source is set to an empty string rather than left
                                // null.
                                if (requestProduct.getProductSource() == null)
                                    requestProduct.setProductSource("");
                            } else {
                                requestProduct = new ServiceEntityRequestProduct();
                                requestProduct.setProductSource("");
                            }
                            // The product is appended even when it is already the first entry. The
                            // trim below then leaves only index 0.
                            requestProducts.add(requestProduct);

                            // Trim the product list down to its first entry
                            if (requestProducts.size() > 1) {
                                for (int k = 1; requestProducts.size() > 1; k++) {
                                    requestProducts.remove(k);
                                }
                            }

                            serviceEntityRequests.get(0).setProduct(requestProducts);

                            serviceEntity.setServiceRequests(serviceEntityRequests);

                            // A typed serial number leads to a product lookup. Without one, the
                            // Customer 360 values are applied, or the next screen opens directly.
                            if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {

                                if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                        && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());
                                    // With multi-scan on and more than one barcode scanned, the
                                    // first barcode becomes the model while the text field
                                    // supplies the serial.
                                    if (hasMultiScanItems && barCodes != null && barCodes.length > 1 && barCodes[0] != null) {
                                        serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                    }
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                    productInfoServiceCall();
                                }
                            } else if (isFromCUST_360) {
                                setValuesFromCustomer360();
                            } else {
                                startSupportNewActivityForResult();
                            }

                        }
                    } else {
                        SupportConstants.IS_IN_NEW_MODE = true;
                        createNewServiceEntityObj();
                        // Smart panel search text, complaint type and cause are cleared, so a new
                        // request does not start with the previous selections.
                        if (SmartpanelHandler.getInstance().supporttypes.getSearchedText() != null)
                            SmartpanelHandler.getInstance().supporttypes.setSearchedText("");
                        if (SmartpanelHandler.getInstance().supporttypes.getSelectedComplaintType() != null)
                            SmartpanelHandler.getInstance().supporttypes.setSelectedComplaintType("");
                        if (SmartpanelHandler.getInstance().supporttypes.getSelectedCause() != null)
                            SmartpanelHandler.getInstance().supporttypes.setSelectedCause("");
                        SupportActionHandler.getInstance().initClientSideValidMap();
                        SupportActionHandler.getInstance().setServerSideValidationMap(new HashMap<>());
                        SupportActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                        SupportActionHandler.getInstance().setAjaxCallValiDateMeta(new ResponseMeta());
                        serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                        // A default brand is stamped only when brands are not loaded from the
                        // server.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_DEFAULT_BRAND_REQUIRED_IN_SUPPORT") && !AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "GET_BRANDS_FROM_SERVER")) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                UserBrand userBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                                // A saved BRAND_CODE preference overrides the user's default
                                // brand.
                                if (CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE") != null) {
                                    userBrand = CommonUtilities.getInstance().getUserBrand(_activityInsatnce, CommonUtilities.getInstance().getPreference(_activityInsatnce, "BRAND_CODE"));
                                }
                                if (userBrand != null && userBrand.getCode() != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(userBrand.getCode());
                                // Under meta, the brand name is taken from the first localization
                                // entry only.
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META") && userBrand != null && userBrand.getIntls() != null && userBrand.getIntls().length > 0 && userBrand.getIntls()[0] != null && userBrand.getIntls()[0].getName() != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(userBrand.getIntls()[0].getName());
                            }
                        }

                        if (productSerialEditText != null && !productSerialEditText.getText().toString().isEmpty()) {

                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(productSerialEditText.getText().toString());
                                if (hasMultiScanItems && barCodes != null && barCodes.length > 1 && barCodes[0] != null) {
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(barCodes[0]);
                                }
                            }
                            // Outside AGCO, a serial entered on this path is stored on the product
                            // but triggers no lookup here.
                            if (isAAGCO_Client) {
                                productInfoServiceCall();
                            }
                        }
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_ENTT_CTGRY_IN_GET_START_SCREEN")
                                && requestTypeCatalogEntryCacheses != null && serviceEntity != null) {
                            // The spinner position indexes requestTypeCatalogEntryCacheses
                            // directly, so the spinner adapter must list entries in the same
                            // order.
                            serviceEntity.setEntityCategory(requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")
                                && extn_ext06code_CatalogEntryCacheses != null && serviceEntity != null) {
                            EntityExtension entityExtension = serviceEntity.getExtension();
                            if (serviceEntity.getExtension() == null)
                                entityExtension = new EntityExtension();
                            // Ext06 is stored only when the selected request type is
                            // ReturnOrderShipping. Position 0 never qualifies, which matches the
                            // visibility rule in the spinner listener.
                            if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                                entityExtension.setExtn06Code(extn_ext06code_CatalogEntryCacheses.get(sprt_new_extn_ext06code_spinner.getSelectedItemPosition()).getEntryCode());
                            }
                            serviceEntity.setExtension(entityExtension);
                        }
                        if (isTRIMBLE_Client) {
                            if (serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                                    serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null
                                    && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {
                                // Brand and category picked earlier are copied onto the first
                                // product only when they were set. The model is always taken from
                                // the text field.
                                if (temp_brand_code != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(temp_brand_code);

                                if (temp_category != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(temp_category);

                                if (modelEditTxt.getText() != null)
                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(modelEditTxt.getText().toString());

                                // This keeps exactly one first labor with a non-null amount. It
                                // replaces index 0 when a labor exists and appends one otherwise.
                                if (serviceEntity.getServiceRequests().get(0).getLabors() == null)
                                    serviceEntity.getServiceRequests().get(0).setLabors(new ArrayList<ServiceEntityRequestLabor>());

                                ServiceEntityRequestLabor serviceEntityRequestLabor;
                                if (serviceEntity.getServiceRequests().get(0).getLabors().size() == 0)
                                    serviceEntityRequestLabor = new ServiceEntityRequestLabor();
                                else
                                    serviceEntityRequestLabor = serviceEntity.getServiceRequests().get(0).getLabors().get(0);

                                ServiceEntityAmount serviceEntityAmount;
                                if (serviceEntityRequestLabor.getLaborAmount() == null)
                                    serviceEntityAmount = new ServiceEntityAmount();
                                else
                                    serviceEntityAmount = serviceEntityRequestLabor.getLaborAmount();

                                serviceEntityRequestLabor.setLaborAmount(serviceEntityAmount);
                                if (serviceEntity.getServiceRequests().get(0).getLabors().size() > 0)
                                    serviceEntity.getServiceRequests().get(0).getLabors().set(0, serviceEntityRequestLabor);
                                else
                                    serviceEntity.getServiceRequests().get(0).getLabors().add(serviceEntityRequestLabor);
                            }

                            // A failed Trimble validation ends the click here, before any
                            // requester defaults or navigation.
                            if (!trimbleClientSideValidation()) {
                                return;
                            }
                        }

                        // The logged-in business entity becomes the default requester unless the
                        // feature turns it off.
                        if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_REMOVE_DEFAULT_ENTITY_CONTACT_TO_REQUESTER")) {
                            ServiceEntityRequester serviceEntityRequester2;
                            if (serviceEntity.getRequester() != null)
                                serviceEntityRequester2 = serviceEntity.getRequester();
                            else
                                serviceEntityRequester2 = new ServiceEntityRequester();

                            // With default requester access, the requester is filled from the
                            // session. Without it, the flow goes straight to product lookup or the
                            // next screen.
                            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "SUPPORT_REQUESTOR_DEFAULT_VALUES", null, null)) {
                                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "USE_SUPPORTREQUEST_REQUESTERINFO_SERVICE_CALL")) {
                                    serviceEntityRequester2.setTypeCode(sessionInfoBETypeCode);
                                    serviceEntityRequester2.setCode(sessionInfoBECode);

                                    EntityContact entityContact;
                                    if (serviceEntityRequester2.getContact() == null)
                                        entityContact = new EntityContact();
                                    else
                                        entityContact = serviceEntityRequester2.getContact();

                                    // The session email is attached as an inactive, non-primary
                                    // contact with an empty contact type.
                                    entityContact.setEmail(userSesionEmail);
                                    entityContact.setIsPrimary("N");
                                    entityContact.setIsActive("N");
                                    entityContact.setContactType("");
                                    serviceEntityRequester2.setContact(entityContact);
                                    serviceEntity.setRequester(serviceEntityRequester2);


                                    AsyncTaskListener mRequestorDetailsListener = new AsyncTaskListener() {
                                        @Override
                                        public void OnTaskStarted() {

                                        }

                                        @Override
                                        public void OnTaskInProgress(int progress) {

                                        }

                                        @Override
                                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                                            try {
                                                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                                                    // Only a SUCCESS status with items replaces the
                                                    // stored entity JSON. Any other response leaves the
                                                    // entity as it was.
                                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                        if (mizeResponse != null && mizeResponse.getItems() != null) {
                                                            if (mizeResponse != null && mizeResponse.getItems() != null) {
                                                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                                                                SupportActionHandler.getInstance().setServiceEntityObj(serviceEntityObj);
                                                                serviceEntity = SupportProductDetails.getInstance().getServiceEntity();
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // The contact refresh runs after every response,
                                                // including failures and exceptions, but only
                                                // without meta.
                                                if (!AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META"))
                                                    doRetriveContatServiceCalltoUpdateDefaultRequesterContactInfo();
                                            }
                                        }

                                    };
                                    supportHelper.doServiceCallForRequesterInfo(mRequestorDetailsListener, AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META"));

                                } else {
                                    doProcessForBEBasicDetails();
                                }
                            } else {
                                // On this path the product lookup runs when Trimble validation
                                // passes, or when a first product already exists.
                                if (trimbleClientSideValidation()) {
                                    productInfoServiceCall();
                                } else {
                                    ServiceEntity serviceEntity1 = SupportProductDetails.getInstance().getServiceEntity();
                                    if (serviceEntity1 != null && serviceEntity1.getServiceRequests() != null && serviceEntity1.getServiceRequests().size() > 0
                                            && serviceEntity1.getServiceRequests().get(0) != null && serviceEntity1.getServiceRequests().get(0).getProduct() != null && serviceEntity1.getServiceRequests().get(0).getProduct().size() > 0
                                            && serviceEntity1.getServiceRequests().get(0).getProduct().get(0) != null) {
                                        productInfoServiceCall();
                                    } else if (!isTRIMBLE_Client) {
                                        if (isFromCUST_360) {
                                            setValuesFromCustomer360();
                                        } else {
                                            startSupportNewActivityForResult();
                                        }
                                    }
                                }
                            }
                        }
                        // Exceptions from the wizard step are printed and swallowed, so the click
                        // finishes without an error.
                        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMART_PANEL_WIZARD")) {
                            try {
                                doProcessForBasicBusinessEntity();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (!isTRIMBLE_Client) {
                                // These steps run only when no serial was typed, since a typed
                                // serial is handled by the product lookup above.
                                if (productSerialEditText != null && productSerialEditText.getText().toString().isEmpty()) {
                                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SUPPORT_WITH_META")) {
                                        String dateString = DateFormatManager.getDateFormatForLocale(getActivity()).format(new Date());
                                        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                                                && serviceEntity.getServiceRequests().get(0) != null)
                                            serviceEntity.getServiceRequests().get(0).setRequestDate(dateString);
                                    } else {
                                        startSupportNewActivityForResult();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        });

        productSerialSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "SUPPORT_WITH_META")) {
                    // The current container is recorded as the sub container before the serial
                    // search starts.
                    SupportSpecsMeta.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                } else {
                    SupportSpecs.getInstance().setSubContainer_ID(_activityInsatnce, _containerId);
                }
                InputMethodManager imm = (InputMethodManager) _activityInsatnce.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before results are shown.
                imm.hideSoftInputFromWindow(scan_icon.getWindowToken(), 0);
                // Each new search starts again at page 1 with the scroll position reset.
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        scan_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                // All scan and find-barcode launches share request code 1006, so the result cannot
                // tell which control started them.
                startActivityForResult(intent, 1006);
            }
        });
        scan_icon_productserial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        btn_scan_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_how_do_find_bar_code = new Intent(_activityInsatnce, FindBarcodeActivity.class);
                startActivityForResult(intent_how_do_find_bar_code, 1006);
            }
        });

        requestTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTypeSpinner.performClick();
            }
        });

        sprt_new_extn_ext06code_spinner_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sprt_new_extn_ext06code_spinner.performClick();
            }
        });

        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "SPRT_ENABLE_EXTN_EXT06CODE_IN_GET_START_SCREEN")) {
                    // The ext06 row is visible exactly when a ReturnOrderShipping type other than
                    // position 0 is chosen. This is the same condition under which the apply
                    // button stores ext06.
                    if (requestTypeCatalogEntryCacheses != null && requestTypeSpinner.getSelectedItemPosition() > 0 && requestTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("ReturnOrderShipping")) {
                        ll_extn_ext06code.setVisibility(View.VISIBLE);
                    } else
                        ll_extn_ext06code.setVisibility(View.GONE);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Branding and locale labels are applied after the views are wired, restyling the views
        // that initializeViews bound.
        setHasOptionsMenu(true);
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);
        txt_Instant_F_n_Q.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extras_knowledgeobject = new Bundle();
                // The knowledge search opens with an empty keyword, so it starts as an unfiltered
                // global search.
                String searchkeyword = "";

                extras_knowledgeobject.putString("search_text", searchkeyword);
                extras_knowledgeobject.putString("type_of_search", "global_search");
                extras_knowledgeobject.putBoolean("KNOWLEDGEOBJECT_SEARCH", true);
                extras_knowledgeobject.putString("LABEL_SEARCH_TEXT_VALUE", searchkeyword);
                extras_knowledgeobject.putBoolean("SUPPORT_SMART_PANEL_RESULT", true);

                // The sliding flag is saved before the result screen starts, so that screen can
                // read it.
                CommonUtilities.getInstance().savePreference(_activityInsatnce, "SMARTPANEL_SLIDING", true);
                Intent intent = new Intent(_activityInsatnce, SupportKOGlobalSearchResultDisplayActivity.class);
                intent.putExtras(extras_knowledgeobject);
                startActivity(intent);
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_SMARTPANEL_SLIDING_RESULTSCREEN")) {
                    // The slide transition replaces the default animation only when the sliding
                    // result screen feature is on.
                    _activityInsatnce.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                }


            }
        });

        return view;
    }
}
