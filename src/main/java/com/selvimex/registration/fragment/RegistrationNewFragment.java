/*
 * Starts a new product registration from a serial number that the user types, scans, or picks from
 * a lookup search, and then opens the registration editor. The registration button builds a draft
 * ProductRegistration and publishes it through the ProductRegistrationDetails singleton. Every
 * later step reads and updates that shared object instead of passing it along: the registration
 * policy retrieve, the invoice business entity and contact lookups, and the customer-reference
 * post. The callbacks form a chain that ends in startNewRegistrationActivity. That method either
 * starts RegistrationNewActivity or, on the meta path, fills defaults in the background and starts
 * RegistrationTemplateActivity. The REGISTARTION_WITH_META feature picks which specs singleton
 * supplies activities, containers, branding and entity names, and the fragment repeats that check
 * wherever it needs one of them.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.domain.product.ProductRegistrationParty;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.product.ProductSerialRelation;
import com.selvimex.domain.user.UserBrand;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.globalsearch.activity.GlobalSearchResultDisplayActivity;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationNewFindBarcode;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationBrandingHelper;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.registration.meta.activity.RegistrationTemplateActivity;
import com.selvimex.registration.meta.common.RegistrationMetaUtils;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that shows the 'REGISTRATION' screen with the 'new' tab
 */
public class RegistrationNewFragment extends Fragment {

    /**
     * Set only in onActivityResult for request code 1006, when multi-scan is on and the scanned
     * text is longer than 10 characters. Index 0 holds the model and index 1 the serial. The
     * registration click reads index 0 as the model, so the value of the last split scan stays in
     * effect until another long scan replaces it.
     */
    String[] barCodes;
    Button btn_expndble_listview;
    EditText productSerialValue;
    Button scanBarCode;
    Button apply;
    /**
     * Read once in onCreateView from the HAS_MULTI_SCAN_ITEMS feature. It decides whether a
     * scanned barcode is split into model and serial, and whether the click copies the model into
     * the ProductSerial.
     */
    boolean hasMultiScanItems;
    /**
     * Taken from RegistrationSpecsMeta or RegistrationSpecs in onCreateView. It is the context for
     * feature checks, dialogs, toasts and most intents, so every handler assumes onCreateView has
     * already run.
     */
    private Activity _activityInsatnce;
    /**
     * The main activity from the same specs singleton. It is the context for branding helpers,
     * container ids and the non-meta RegistrationNewActivity intent. onResume writes a new value
     * back into the singleton, but this field keeps the one read in onCreateView.
     */
    private Activity _mainActivityInsatnce;
    /**
     * Asset file name that getProductSerialNumber loads and passes to the lookup screen as its
     * "json_name" layout.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON= "lookup_search_product_serial.json";
    /**
     * Starts as an empty default so it is never null. initBrandPropertiesObject replaces it with
     * the branded properties, or with a new default when the brand manager returns none.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    LinearLayout layout_how_do_find_barcode;
    private TextView text_scan_img, text_search_img, text_help_img, text_clear_serial,squareText;
    /**
     * Reset to 1 on each serial search click and then passed to getProductSerialNumber.
     */
    protected int mPdiPageIndex = 1;
    private int prevVisibleItem = 0;
    /**
     * Set to "Serial" whenever the serial search is started.
     */
    private String mSearchType = "";
    Typeface typeFace;
    /**
     * Mirrors the ENABLE_CHILD_BE_FUNCTIONALITY feature. It controls loading the child business
     * entity type set and filling the invoice entity for dealers.
     */
    boolean isChildBEEnabled = false;
    /**
     * Helper that performs the registration policy retrieve call and the session-based invoice
     * contact lookup.
     */
    RegistrationHelper registrationHelper;


    /**
     * Sub container id from the specs singleton. The search click writes it back as the sub
     * container before the lookup starts.
     */
    private int _containerId = 0;
    /**
     * Main container id. onPause and onActivityResult write it back to the specs singleton so the
     * main container is restored when control returns here.
     */
    private int _mainContainerId = 0;
    /**
     * Built fresh on every registration click and published to the shared singleton.
     * setProductRegistrationObj and the transfer path can replace the shared object with a parsed
     * copy. This field still points at the object built by the click, and setValuesFromCustomer360
     * and onPostExecute both read the field.
     */
    ProductRegistration productRegistration;
    /**
     * Read from the "isFromOtherSB" argument. When true, the click copies SERIAL_NUMBER, MODEL and
     * BRAND_CODE from the arguments, and startNewRegistrationActivity finishes the host activity.
     */
    private boolean isFromOtherSB;
    /**
     * Set to true only by the click, when the arguments carry no BRAND_CODE and IS_FROM equals
     * CUST_360. It routes the chain through setValuesFromCustomer360 before the editor opens.
     */
    boolean isFromCUST_360 = false;


    /**
     * Inflates the layout and copies activity and container references from the specs singleton
     * chosen by the meta feature. It then binds views and listeners, applies branding and labels,
     * and can fire the registration click at once when the arguments ask for the NEW option.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.registration_new, container, false);
        // The same feature key is checked again in other methods. Each check must pick the same
        // singleton, or containers and activities get mixed between the two flows.
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")){
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecsMeta.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
        }else {
            _activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecs.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
        }

        // The icon TextViews render glyphs from this font, so each icon view gets the typeface
        // before branding swaps its glyph.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        text_scan_img = (TextView) view.findViewById(R.id.registrationScanImage);
        text_scan_img.setTypeface(typeFace);

        text_clear_serial = (TextView) view.findViewById(R.id.ttf_clear_edt_serial);
        text_clear_serial.setTypeface(typeFace);

        text_search_img = (TextView) view.findViewById(R.id.productSerialSearch);
        text_search_img.setTypeface(typeFace);
        productSerialValue = (EditText) view.findViewById(R.id.productSerialEditText);

        text_help_img = (TextView) view.findViewById(R.id.text_registrationHelpImage);
        text_help_img.setTypeface(typeFace);
        layout_how_do_find_barcode = (LinearLayout) view.findViewById(R.id.layout_how_do_find_barcode);
        squareText = (TextView) view.findViewById(R.id.registration_text_square);
        squareText.setTypeface(typeFace);

        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "HAS_MULTI_SCAN_ITEMS");

        btn_expndble_listview = (Button) view.findViewById(R.id.button_expndble_lstvw);
        scanBarCode = (Button) view.findViewById(R.id.text_scan_barcode_new_registration);
        apply = (Button) view.findViewById(R.id.button_expndble_lstvw);

        isChildBEEnabled = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_CHILD_BE_FUNCTIONALITY");

        // Clears any registration left from an earlier screen. Until the user taps the
        // registration button, onResume finds no serial to restore, and the scan result writes no
        // serial into a registration.
        ProductRegistrationDetails.getInstance().setProductRegistration(null);
        //Registration Policy implementation
        registrationHelper = new RegistrationHelper();


        // Resets the static edit-mode flag and opens the barcode scanner. Request code 1006 is
        // handled in onActivityResult, where the scanned text fills the serial field.
        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationConstants.IS_IN_EDIT_MODE = false;
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        // The scan icon opens the same scanner with the same request code, but leaves
        // IS_IN_EDIT_MODE as it was.
        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        if(isChildBEEnabled){
            // Loads the child business entity type code set only when it is missing or empty, so
            // it is filled once and reused by later views.
            if(ChildBEFilter.getInstance().getChildBETypeCodeSet() == null || (ChildBEFilter.getInstance().getChildBETypeCodeSet() != null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())){
                ChildBEFilter.getInstance().setChildBETypeCodeSet(_activityInsatnce);
            }
        }

        // Builds the draft registration and runs the chain that ends in the editor. It is
        // triggered by the button, or by performClick when the arguments select the NEW option.
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static edit flag and the action handler's messages and field maps, so
                // messages and validation fields from an earlier attempt don't carry into this
                // draft.
                RegistrationConstants.IS_IN_EDIT_MODE=false;
                RegistrationActionHandler.getInstance().setAppMessages(new ArrayList<>());
                RegistrationActionHandler.getInstance().setServerValidationFieldsTextView(new HashMap<>());
                productRegistration = new ProductRegistration();
                ProductSerial productSerial = new ProductSerial();
                // The registration source depends on the client feature. The entity source is set
                // only in the default branch, so it stays unset on the other one.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                    productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE_TRIMBLE);
                } else {
                    productRegistration.setRegistrationSource(RegistrationConstants.REGISTRATION_SOURCE);
                    productRegistration.setEntitySource(RegistrationConstants.REGISTRATION_SOURCE);
                }

                // The serial is stored exactly as typed, without trimming, and may be empty. An
                // empty serial skips the policy retrieve further down.
                productSerial.setSerialNumber(productSerialValue.getText().toString());

                if (hasMultiScanItems) {
                    // Needs a previous split scan. For example, a scan of "ABCDEFGHIJ12345" left
                    // barCodes as {"ABCDEFGHIJ", "12345"}, so the model becomes "ABCDEFGHIJ".
                    if (barCodes != null && barCodes.length > 1 && barCodes[0] != null) {
                        productSerial.setModel(barCodes[0]);
                    }
                }

                if (Utils.getInstance().isAClient("KEA")) {
                    // Default customer type comes from the registration customer type catalog
                    List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("RegistrationCustomerType", getActivity());
                    // The customer type comes from the default entry of the first catalog item. If
                    // the list is empty or has no default entry, no customer is set here, and the
                    // background step later adds an empty one.
                    if (catalogListFromDB != null && catalogListFromDB.size() > 0 && catalogListFromDB.get(0) != null && catalogListFromDB.get(0).getCatalogEntryCaches() != null) {
                        CatalogEntryCaches defCaches = CatalogUtils.getInstance().getDefaultCatalogEntryCache(catalogListFromDB.get(0).getCatalogEntryCaches());
                        if (defCaches != null) {
                            BusinessEntity customerBusinessEntity = new BusinessEntity();
                            if (defCaches.getEntryCode() != null) {
                                customerBusinessEntity.setTypeCode(defCaches.getEntryCode());
                            }
                            productRegistration.setCustomer(customerBusinessEntity);
                        }
                    }
                }

                if(Utils.getInstance().isAClient("Bluestar")){
                    // This client always starts with a customer of type "customer" and extension
                    // flags N and N. It also nulls the installed date, and the background defaults
                    // skip the installed date for the same client, so it stays empty.
                    BusinessEntity customerBusinessEntity = new BusinessEntity();
                    customerBusinessEntity.setTypeCode("customer");
                    productRegistration.setCustomer(customerBusinessEntity);

                    EntityExtension extension = new EntityExtension();
                    productRegistration.setInstalledDate(null);
                    extension.setExtn15Value("mobile-android");
                    extension.setExtn01Code("N");
                    extension.setExtn02Code("N");
                    productRegistration.setExtension(extension);

                    UserSessionInfo userSessionInfo = null;
                    String loginType = Utils.getInstance().getGroupName(getActivity(), "SB_REGISTRATION");
                    if (!loginType.equalsIgnoreCase("company")) {
                        userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());
                        if ((userSessionInfo != null) && (userSessionInfo.getBusinessEntity() != null) && (userSessionInfo.getBusinessEntity().getName() != null)) {
                        }
                    }

                    userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

                    // Only session types SDE or SDEH with a named business entity get parties. The
                    // user goes at index 0 with category "SDE", and the user's business entity
                    // goes at index 1 with category "Branch".
                    if (userSessionInfo != null && userSessionInfo.getTypeCode() != null && (userSessionInfo.getTypeCode().equalsIgnoreCase("SDE") || userSessionInfo.getTypeCode().equalsIgnoreCase("SDEH"))) {

                        if ((userSessionInfo.getBusinessEntity() != null) && (userSessionInfo.getBusinessEntity().getName() != null)) {
                            ProductRegistrationParty partySde = new ProductRegistrationParty();
                            ProductRegistrationParty partyBID = new ProductRegistrationParty();
                            List<ProductRegistrationParty> partyList = new ArrayList<>();

                            partySde.setPartyName(userSessionInfo.getName());
                            partySde.setPartyCode(userSessionInfo.getLoginId());
                            partySde.setPartyCategory("SDE");

                            partyBID.setPartyName(userSessionInfo.getBusinessEntity().getName());
                            partyBID.setPartyCode(userSessionInfo.getBusinessEntity().getCode());
                            partyBID.setPartyCategory("Branch");

                            partyList.add(0, partySde);
                            partyList.add(1, partyBID);
                            productRegistration.setParties(partyList);
                        }
                    }
                }


                // This flag is true only when the arguments held it, so getArguments() is non-null
                // in this block. A non-empty SERIAL_NUMBER overrides the typed serial, is trimmed,
                // and is also shown in the field.
                if(isFromOtherSB) {

                    if (getArguments().containsKey("SERIAL_NUMBER") && getArguments().getString("SERIAL_NUMBER") != null && !getArguments().getString("SERIAL_NUMBER").isEmpty()) {

                        productSerialValue.setText(getArguments().getString("SERIAL_NUMBER").trim());
                        productSerial.setSerialNumber(getArguments().getString("SERIAL_NUMBER").trim());


                    }

                    if (getArguments().containsKey("MODEL") && getArguments().getString("MODEL") != null && !getArguments().getString("MODEL").isEmpty()) {

                        productSerial.setModel(getArguments().getString("MODEL"));
                    }
                    // BRAND_CODE takes precedence: the CUST_360 route is chosen only when no brand
                    // code is supplied.
                    if (getArguments().containsKey("BRAND_CODE") && getArguments().getString("BRAND_CODE") != null && !getArguments().getString("BRAND_CODE").isEmpty()) {

                        productSerial.setBrandCode(getArguments().getString("BRAND_CODE"));
                    } else if (getArguments().containsKey("IS_FROM") && getArguments().getString("IS_FROM") != null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                        isFromCUST_360 = true;
                    }
                }

                productRegistration.setProductSerial(productSerial);
                productRegistration.setRegistrationType("New");

                // The server message list and the client validation map are reset before the draft
                // is published. Later callbacks then read only this draft through
                // ProductRegistrationDetails.
                RegistrationActionHandler.getInstance().setServerSideAppMessagesList(new ArrayList<>());
                RegistrationActionHandler.getInstance().setClientsidevalidateMap(new HashMap<>());
                ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                ProductRegistrationDetails.getInstance().getProductRegistration().setStatusCode("Draft");
                // The purchase date and the created date are both set to the current time,
                // formatted with the locale date format.
                ProductRegistrationDetails.getInstance().getProductRegistration().setPurchaseDate(DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime()));
                ProductRegistrationDetails.getInstance().getProductRegistration().setCreatedDate(DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(Calendar.getInstance().getTime()));

                // Only for a logged-in user whose ProductRegistration group is "dealer". The
                // invoice entity is copied from the child business entity that matches the session
                // entity, and the name comes from its first intl entry when present.
                if (isChildBEEnabled && CommonUtilities.getInstance().isLogeedin(_activityInsatnce) &&
                        (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductRegistration") != null && CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductRegistration").equalsIgnoreCase("dealer"))
                        ) {
                    BusinessEntity chBusinessEntity = ChildBEFilter.getInstance().getChildBESameAsSessionBE();
                    if (chBusinessEntity != null) {
                        productRegistration.setInvoiceBECode(chBusinessEntity.getCode());
                        productRegistration.setInvoiceBETypeCode(chBusinessEntity.getTypeCode());
                        if (chBusinessEntity.getIntl() != null && chBusinessEntity.getIntl().size() > 0 && chBusinessEntity.getIntl().get(0) != null && chBusinessEntity.getIntl().get(0).getName() != null) {
                            productRegistration.setInvoiceBEName(chBusinessEntity.getIntl().get(0).getName());
                        }
                    }
                }


                // Needs both the access privilege and the feature. When the login group is
                // "company", the invoice code is left out but the type code is still copied.
                if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_DEALER_DIST_CONT_POPULATE", "REGISTRATION_DEALER_DIST_CONT_POPULATE", null) && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_DEALER_DIST_PARTNER_CONT_POPULATE")) {
                    UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(_activityInsatnce);

                    if (userSession != null) {
                        if (userSession.getBusinessEntity().getTypeCode() != null && userSession.getBusinessEntity().getCode() != null) {

                            String loginType = Utils.getInstance().getGroupName(getActivity(), "SB_REGISTRATION");
                            if (!loginType.equalsIgnoreCase("company")) {
                                productRegistration.setInvoiceBECode(userSession.getBusinessEntity().getCode());
                            }

                            productRegistration.setInvoiceBETypeCode(userSession.getBusinessEntity().getTypeCode());
                        }
                    }
                }

                // A non-empty serial triggers the policy retrieve when a connection exists.
                // Offline, the user sees a network dialog and no registration starts. An empty
                // serial goes straight to the routing chain.
                if (productSerialValue.getText() != null && !productSerialValue.getText().toString().isEmpty()) {
                    if (ConnectionManager.getInstance().isInternetAvailable(_activityInsatnce)) {
                        AsyncTaskListener registrationPolicyRetrieveListener = new AsyncTaskListener() {
                            @Override
                            public void OnTaskStarted() {
                                // Executes when the async task starts for execution.
                            }

                            @Override
                            public void OnTaskInProgress(int progress) {
                                // Executes when the background process is in
                                // progress.
                            }

                            // App messages are stored first, so the editor can show them. On
                            // SUCCESS the first returned item replaces the shared registration.
                            // Any other status shows the messages in a dialog. The finally block
                            // continues the chain even on failure or an exception.
                            @Override
                            public void OnTaskCompleted(MizeResponse mizeResponse) {
                                // Executes when the background process is finished.
                                try {
                                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                        Gson gson = new Gson();
                                        if (mizeResponse.getMeta().getAppMessages() != null) {
                                            RegistrationActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                        }
                                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                            if (mizeResponse.getItems() != null) {
                                                String jsonString = gson.toJson(mizeResponse.getItems());
                                                setProductRegistrationObj(jsonString);
                                            }

                                        } else {
                                            handleFailureData(gson.toJson(mizeResponse.getMeta()));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Routing order: a dealer session (by session type code or
                                    // business entity type code) first, then the default invoice
                                    // contact feature, then the customer reference route, and
                                    // otherwise the editor opens directly. Each branch ends by
                                    // calling startNewRegistrationActivity from its own callback.
                                    if ((CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getTypeCode() != null && CommonUtilities.userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) ||
                                            CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer")) {
                                        setInvoiceBeNameInitially();
                                    } else if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                                        assignInvoiceBEContactToRegistration();
                                    } else if (isFromCUST_360) {
                                        setValuesFromCustomer360();
                                    } else {
                                        startNewRegistrationActivity();
                                    }
                                }
                            }
                        };
                        registrationHelper.doRegistrationPolicyRetrieveServiceCall(_activityInsatnce, registrationPolicyRetrieveListener);
                    } else {
                        CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.REGISTRATION_INFO), _activityInsatnce.getString(R.string.Label_netWorkMsg), _activityInsatnce.getString(R.string.REGISTRATION_OK));
                    }
                } else {
                    // The same routing chain as in the retrieve callback, used when no serial was
                    // entered.
                    if ((CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getTypeCode() != null && CommonUtilities.userSessionInfo.getTypeCode().equalsIgnoreCase("dealer")) ||
                            CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("dealer")) {
                        setInvoiceBeNameInitially();
                    } else if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                        assignInvoiceBEContactToRegistration();
                    } else if (isFromCUST_360) {
                        setValuesFromCustomer360();
                    } else {
                        startNewRegistrationActivity();
                    }
                }
            }
        });
        // Required so that onCreateOptionsMenu runs and adds the global search action.
        setHasOptionsMenu(true);
        // Branding needs the properties loaded first. Labels are set after branding, so the
        // localized text replaces the layout defaults on the styled views.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        // Points the specs singleton at the sub container, hides the keyboard, resets the paging
        // state and opens the serial lookup with the current text.
        text_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                    RegistrationSpecsMeta.getInstance().setSubContainerID(getActivity(), _containerId);
                } else {
                    RegistrationSpecs.getInstance().setSubContainerID(getActivity(), _containerId);
                }
                InputMethodManager imm = (InputMethodManager) _activityInsatnce.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* this is promted when clicked on How to find bar code link, it will go to find bar code activity */
                Intent intent_how_do_find_bar_code = new Intent(_activityInsatnce, RegistrationNewFindBarcode.class);
                startActivityForResult(intent_how_do_find_bar_code, 1006);
            }
        });

        text_clear_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSerialValue.setText("");
            }
        });

        // Shows the clear icon only while the field has text. Clearing through the icon fires this
        // watcher and hides the icon again.
        productSerialValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    text_clear_serial.setVisibility(View.VISIBLE);
                } else {
                    text_clear_serial.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Arguments are read after the listeners exist. isFromOtherSB must be set before
        // performClick, because the click reads it to copy the SERIAL_NUMBER, MODEL and BRAND_CODE
        // arguments.
        if (getArguments() != null) {
            if (getArguments().containsKey("isFromOtherSB")) {
                isFromOtherSB = getArguments().getBoolean("isFromOtherSB");
            }

            // performClick runs the whole registration flow synchronously inside onCreateView. The
            // field is still empty unless the isFromOtherSB arguments fill it, so with no serial
            // the policy retrieve is skipped.
            if(getArguments().getString("SELECTED_SB_OPT") != null && getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")){
                // For the NEW option no lookup is needed; start the registration with default values.
                apply.performClick();
            }
        }

        // For this client the serial lookup icon is hidden, so only typing or scanning is
        // possible.
        if (Utils.getInstance().isAClient("bluestar")) {
            text_search_img.setVisibility(View.GONE);
        }

        if (Utils.getInstance().isAClient("KEA")) {
            if (CacheHandler.getInstance().getGroupName(_activityInsatnce, "ProductRegistration").equalsIgnoreCase("dealer")) {
            }
            // The lookup icon is hidden for this client, and the hint changes to the client's own
            // entry prompt.
            text_search_img.setVisibility(View.GONE);
            productSerialValue.setHint(_activityInsatnce.getResources().getString(R.string.new_reg_enter_hint));

        }

        return view;
    }


    /**
     * Sets the invoice business entity type code and code from the session, then retrieves
     * the business entity to fill in its id and name before continuing the registration.
     */
    private void setInvoiceBeNameInitially() {

        // Both codes must end up non-null for the business entity retrieval to run. The rest of
        // the routing chain runs only from that retrieval's callback.
        String beTypeCode = null;
        String beCode = null;

        if (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getCompany() != null && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
            beTypeCode = CommonUtilities.userSessionInfo.getCompany().getTypeCode();
            // The invoice type code is copied straight into the shared registration. The retrieval
            // below then fills in the id and the name.
            ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
        }

        if (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
            beCode = CommonUtilities.userSessionInfo.getCompany().getCode();
            ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
        }

        BusinessEntityListener businessEntityListener = new BusinessEntityListener() {

            @Override
            public void onBusinessEntityTaskStarted() {

            }

            @Override
            public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {

            }

            @Override
            public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
                try {
                    ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEId(businessEntity.getId());
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0).getName() != null) {
                        ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEName(businessEntity.getIntl().get(0).getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                        assignInvoiceBEContactToRegistration();
                    } else if (isFromCUST_360) {
                        setValuesFromCustomer360();
                    } else {
                        startNewRegistrationActivity();
                    }
                }

            }
        };


        // Retrieval runs only when both codes were found. The bundle keys "code" and "typeCode"
        // are what RetrieveBusinessEntity reads to identify the entity.
        if (beTypeCode != null && beCode != null) {
            Bundle businessBundle = new Bundle();
            businessBundle.putString("code", beCode);
            businessBundle.putString("typeCode", beTypeCode);

            RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
            retrieveBusinessEntity.getBusinessEntity(_activityInsatnce, businessBundle);
        }
    }

    /**
     * Looks up the invoice business entity contact from the session through registrationHelper. A
     * non-SUCCESS status continues without a contact. A returned contact is stored first, and the
     * chain continues from that callback. A SUCCESS status moves on only through
     * getBEContactAfterRetrieved.
     */
    private void assignInvoiceBEContactToRegistration() {
        BEContactTaskListener beContactRetrieveListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                    if (!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (isFromCUST_360) {
                            setValuesFromCustomer360();
                        } else {
                            startNewRegistrationActivity();
                        }
                    }
                }
            }

            @Override
            public void getBEContactAfterRetrieved(BusinessEntityContact businessEntityContact) {
                // Gets the shared registration, sets the contact and stores it back, so the editor
                // receives the invoice contact.
                ProductRegistration pRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                pRegistration.setInvoiceBEContact(businessEntityContact.getEntityContact());
                ProductRegistrationDetails.getInstance().setProductRegistration(pRegistration);
                if (isFromCUST_360) {
                    setValuesFromCustomer360();
                } else {
                    startNewRegistrationActivity();
                }
            }
        };

        registrationHelper.assignInvoceBEConatcByUsingSessionInfo(beContactRetrieveListener);
    }

    /**
     * The entry point used by every step of the chain. It begins the first pass, which can still
     * switch the draft to a transfer.
     */
    private void startNewRegistrationActivity() {
        startNewRegistrationActivity(false, false);
    }

    /**
     * Runs in two passes. The first pass, with both flags false, checks whether the shared draft
     * is an already registered serial for this client. If so, it becomes a Transfer and the policy
     * is retrieved again. Every path then calls this method again with true, true to reach the
     * launch branch. A null shared registration goes straight to launch. When isFromOtherSB is
     * true, the finally block finishes the host activity on every call, whichever branch ran.
     */
    private void startNewRegistrationActivity(boolean isRegisteredSerial, boolean isNavigateToTicket) {
        try {
            ProductRegistration tempReg = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (tempReg != null && !isNavigateToTicket) {
                // All conditions must hold: the status from the database is Registered, the serial
                // has an id, the client check passes, and isRegisteredSerial is false. The
                // recursive calls pass true, so this check never repeats.
                if (tempReg.getDbStatus() != null && tempReg.getDbStatus().equalsIgnoreCase("Registered") &&
                        tempReg.getProductSerial() != null && tempReg.getProductSerial().getId() != null && Utils.getInstance().isAClient("KEA") && !isRegisteredSerial) {
                    tempReg.setRegistrationType("Transfer");
                    ProductRegistrationDetails.getInstance().setProductRegistration(tempReg);
                    AsyncTaskListener transferPolicyListener = new AsyncTaskListener() {
                        @Override
                        public void OnTaskStarted() {
                            // Executes when the async task starts for execution.
                        }

                        @Override
                        public void OnTaskInProgress(int progress) {
                            // Executes when the background process is in
                            // progress.
                        }

                        @Override
                        public void OnTaskCompleted(MizeResponse mizeResponse) {
                            // Executes when the background process is finished.
                            try {
                                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                    Gson gson = new Gson();
                                    if (mizeResponse.getMeta().getAppMessages() != null) {
                                        RegistrationActionHandler.getInstance().setServerSideAppMessagesList(mizeResponse.getMeta().getAppMessages());
                                    }
                                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                        if (mizeResponse.getItems() != null) {
                                            String jsonString = gson.toJson(mizeResponse.getItems());
                                            JSONArray jsonArray = new JSONArray(jsonString);
                                            if (jsonArray.length() > 0) {
                                                JSONObject regObj = jsonArray.getJSONObject(0);
                                                if (regObj != null) {
                                                    // The parsed transfer registration replaces the
                                                    // shared one, and its entitlements start as an empty
                                                    // list.
                                                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                                                    if (productRegistration != null) {
                                                        productRegistration.setEntitlements(new LinkedList<>());
                                                    }
                                                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                                                }
                                            }
                                        }
                                    } else {
                                        handleFailureData(gson.toJson(mizeResponse.getMeta()));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The launch pass runs whether the transfer retrieve succeeded,
                                // failed or threw.
                                startNewRegistrationActivity(true, true);
                            }
                        }
                    };
                    registrationHelper.doRegistrationPolicyRetrieveServiceCall(_activityInsatnce, transferPolicyListener);
                } else {
                    startNewRegistrationActivity(true, true);
                }
            } else {
                // On the meta path, the draft is completed with defaults off the main thread and
                // the template activity is opened. Otherwise RegistrationNewActivity is started,
                // and it reads the shared registration itself.
                if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                    try {
                        new AsyncTask<Void, Void, Void>() {
                            ProgressDialog tempProgressDialog;

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                                // The dialog cannot be cancelled and is shown only while the
                                // activity is not finishing. A finishing activity cannot display
                                // it.
                                tempProgressDialog = new ProgressDialog(_activityInsatnce);
                                if (loadingmessage == null) {
                                    tempProgressDialog.setMessage("Loading Please wait...");
                                } else {
                                    tempProgressDialog.setMessage(loadingmessage);
                                }
                                tempProgressDialog.setIndeterminate(false);
                                tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                tempProgressDialog.setCancelable(false);
                                if (tempProgressDialog != null && !_activityInsatnce.isFinishing()) {
                                    tempProgressDialog.show();
                                }
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // Today's date in the locale format, used as the default
                                // registration date and installed date.
                                String dateString = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(new Date());

                                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();

                                if (productRegistration != null) {
                                    UserBrand userBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);

                                    if (productRegistration.getProductSerial() == null) {
                                        productRegistration.setProductSerial(new ProductSerial());
                                    }
                                    // A missing brand code is filled from the user's default brand
                                    // when one exists.
                                    if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getBrandCode() == null) {
                                        if (userBrand != null && userBrand.getCode() != null) {
                                            productRegistration.getProductSerial().setBrandCode(userBrand.getCode());
                                        }

                                    }
                                    if (productRegistration.getProductSerial() != null) {
                                        // The serial id is cleared on every launch, including
                                        // after a transfer retrieve, and both serial extension
                                        // flags are reset to N.
                                        productRegistration.getProductSerial().setId(null);
                                        if (productRegistration.getProductSerial().getExtension() == null) {
                                            EntityExtension entityExtension = new EntityExtension();
                                            productRegistration.getProductSerial().setExtension(entityExtension);
                                        }
                                        productRegistration.getProductSerial().getExtension().setExtn01Code("N");
                                        productRegistration.getProductSerial().getExtension().setExtn02Code("N");
                                    }
                                    // Each block replaces a missing piece with an empty
                                    // placeholder, so the JSON sent to the template has
                                    // attachments, an invoice contact, a customer with one intl
                                    // entry, and one serial relation.
                                    if (productRegistration.getAttachments() == null) {
                                        List<EntityAttachment> entityAttachments = new LinkedList<>();
                                        productRegistration.setAttachments(entityAttachments);
                                    }

                                    if (productRegistration.getInvoiceBEContact() == null) {
                                        productRegistration.setInvoiceBEContact(new EntityContact());
                                    }
                                    if (productRegistration.getRegistrationDate() == null) {
                                        productRegistration.setRegistrationDate(dateString);
                                    }
                                    // The installed date defaults to today for all clients but
                                    // this one, which the click had set to null.
                                    if (!Utils.getInstance().isAClient("bluestar")) {
                                        if (productRegistration.getInstalledDate() == null) {
                                            productRegistration.setInstalledDate(dateString);
                                        }
                                    }
                                    if (productRegistration.getCustomer() == null) {
                                        BusinessEntity businessEntity = new BusinessEntity();

                                        List<BusinessEntityIntl> businessEntityIntls = new LinkedList<>();
                                        BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
                                        businessEntityIntls.add(businessEntityIntl);

                                        businessEntity.setIntl(businessEntityIntls);
                                        productRegistration.setCustomer(businessEntity);
                                    }

                                    if(productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductSerialRelations() == null){
                                        List<ProductSerialRelation> productSerialRelationList = new ArrayList<ProductSerialRelation>();
                                        productSerialRelationList.add(new ProductSerialRelation());
                                        productRegistration.getProductSerial().setProductSerialRelations(productSerialRelationList);
                                    }

                                    // Only for the tenant code compared here. The invoice type and
                                    // code come from the session. A blank serial also blanks the
                                    // brand code. The customer is typed "customer", and one empty
                                    // address is added when none exists.
                                    if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
                                            CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {

                                        if(CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getCompany() != null && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null){
                                            productRegistration.setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
                                        }
                                        if(CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null){
                                            productRegistration.setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
                                        }

                                        if(productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getSerialNumber() != null && productRegistration.getProductSerial().
                                                getSerialNumber().isEmpty()){
                                            productRegistration.getProductSerial().setBrandCode("");
                                        }

                                        productRegistration.getCustomer().setTypeCode("customer");
                                        if (productRegistration.getCustomer().getAddresses() == null) {
                                            BusinessEntityAddress businessEntityAddress = new BusinessEntityAddress();
                                            businessEntityAddress.setEntityAddress(new EntityAddress());
                                            List<BusinessEntityAddress> businessEntityAddresses = new ArrayList<>();
                                            businessEntityAddresses.add(businessEntityAddress);

                                            productRegistration.getCustomer().setAddresses(businessEntityAddresses);
                                        }
                                    }
                                }
                                // The completed draft is serialized and merged into the stored
                                // meta template. The key is the meta storage name plus
                                // "_META_JSON". MZDataController then holds both the domain JSON
                                // and the updated section groups for the template screen to read.
                                String jsonString = new Gson().toJson(productRegistration);
                                RegistrationMetaUtils registrationMetaUtils = new RegistrationMetaUtils();
                                String tempMeta = new OfflineDataHelper().getEntityFromDB(_activityInsatnce, (Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON"));
                                MZMetaSummary tempMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                                registrationMetaUtils.updateMetaTemplate(jsonString, tempMetaSummary);
                                MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(productRegistration));
                                MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(registrationMetaUtils.getUpdSGArr()));

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                Intent intent = new Intent(_activityInsatnce, RegistrationTemplateActivity.class);
                                String tempMeta = new OfflineDataHelper().getEntityFromDB(_activityInsatnce, (Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON"));
                                // tempMeta is already a JSON string. Passing it through toJson
                                // wraps it as a quoted, escaped JSON string literal, and that
                                // wrapped form is what goes into META_JSON.
                                intent.putExtra("META_JSON", new Gson().toJson(tempMeta));
                                intent.putExtra("BRANDING_JSON", new Gson().toJson(RegistrationSpecsMeta.getInstance().compStyle));
                                intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "product_registration_domain.json"));
                                // The dialog is dismissed before the new activity starts, and only
                                // while it is still attached to a live activity.
                                if (tempProgressDialog != null && tempProgressDialog.isShowing() && !_activityInsatnce.isFinishing()) {
                                    tempProgressDialog.dismiss();
                                }
                                intent.putExtra("IS_NEW", true);
                                // The status code comes from the productRegistration field built
                                // by the click. The transfer path replaces the shared object but
                                // not this field.
                                intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                                // For this client the template is opened for a result with request
                                // code 1212. onActivityResult handles an OK result by pressing
                                // back on the registration activity.
                                if (Utils.getInstance().isAClient("bluestar")) {
                                    _activityInsatnce.startActivityForResult(intent, 1212);
                                } else {
                                    _activityInsatnce.startActivity(intent);
                                }
                            }
                        }.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent_goto_NewRegSummery = new Intent(_mainActivityInsatnce, RegistrationNewActivity.class);
                    startActivity(intent_goto_NewRegSummery);
                }


            }
        } finally {
            if (isFromOtherSB) {
                _activityInsatnce.finish();
            }
        }

    }

    /**
     * Runs after the view restores its saved state, so any restored serial text is dropped.
     * onResume then refills the field from the shared registration when it has a serial.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        productSerialValue.setText("");
    }

    /**
     * Builds the search request for the serial lookup. With the criteria feature, the serial
     * attribute is joined by "or" with an empty parent-serial attribute. Otherwise, free-text
     * search is combined with empty brand and model filters. The result comes back to
     * onActivityResult under request code 1001.
     */
    private void getProductSerialNumber(int pageIndex) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> attributes = new ArrayList<>();

        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            // The serial condition is "EQ" or "CONTAINS" depending on REGISTRATION_SERIAL_REFINE_EQ.
            SearchRequestAttribute nameAttribute = new SearchRequestAttribute();

            // Admin privilege plus the client feature switches the serial attribute to free-text
            // "search_text". Otherwise the search matches the product serial field.
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null) && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT")) {
                nameAttribute.setName("search_text");
            } else {
                nameAttribute.setName("master_ProductSerialNumber");
            }

            nameAttribute.setValue(String.valueOf(productSerialValue.getText().toString()));
            // For example, with the typed text "AB12" and the refine privilege, the search is
            // master_ProductSerialNumber EQ "AB12". Without the privilege it is CONTAINS "AB12",
            // which also matches longer serials.
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_SERIAL_REFINE_EQ", null, null)) {
                nameAttribute.setCondition("EQ");
            } else {
                nameAttribute.setCondition("CONTAINS");
            }
            nameAttribute.setCriteriaCondition("or");
            attributes.add(nameAttribute);

            nameAttribute = new SearchRequestAttribute();
            nameAttribute.setName("master_ParentSerialNumber");
            nameAttribute.setValue(String.valueOf(""));
            nameAttribute.setCondition("CONTAINS");
            nameAttribute.setCriteriaCondition("or");
            attributes.add(nameAttribute);
        } else {
            SearchRequestAttribute nameAttribute = new SearchRequestAttribute();

            nameAttribute.setName("search_text");
            nameAttribute.setValue(String.valueOf(productSerialValue.getText().toString()));
            nameAttribute.setCondition("CONTAINS");
            attributes.add(nameAttribute);

            nameAttribute = new SearchRequestAttribute();
            nameAttribute.setName("master_BrandCode");
            nameAttribute.setValue(String.valueOf(""));
            nameAttribute.setCondition("IN");
            attributes.add(nameAttribute);

            nameAttribute = new SearchRequestAttribute();
            nameAttribute.setName("master_Model");
            nameAttribute.setValue(String.valueOf(""));
            nameAttribute.setCondition("IN");
            attributes.add(nameAttribute);

        }

        searchRequest.setAttributes(attributes);

        // The customer serial entity is used only when both the client feature and the customer
        // lookup privilege are present. Both name keys come from the registration entity
        // properties of the active specs singleton.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT") && AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
                searchRequest.setEntityName(RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
            }
        } else {
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
                searchRequest.setEntityName(RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty("product_serial"));
            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial"));
            }
        }

        Intent intent = new Intent(_activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // Extras the lookup screen reads: search type, the request as JSON, the database name, the
        // result layout JSON from assets, the icon glyph, the block name and the help text.
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");

        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        mBundle.putString("sb_name", "REGISTRATION");
        mBundle.putString("help_text", getResources().getString(R.string.label_product_help_text));
        intent.putExtras(mBundle);

        startActivityForResult(intent, 1001);

    }


    /**
     * Every result first restores the main container id in the active specs singleton, before any
     * request code is checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        } else {
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        }

        // Lookup results are read only on RESULT_OK, and data is assumed non-null there.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen row comes back as JSON under "item_selected". It is parsed into a
                // HomeList, whose attributes supply the serial.
                HomeList homeListItem = new
                        Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
        }

        // An OK result from the template, opened with request code 1212, backs out of the
        // registration activity.
        if (requestCode == 1212) {
            if (resultCode == Activity.RESULT_OK) {
                RegistrationSpecsMeta.getInstance().getActivityInstance().onBackPressed();
            }
        }

        // A null intent is ignored, so a scan closed with no data changes nothing.
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                if (hasMultiScanItems) {
                    // First 10 characters are the model, the rest is the serial number
                    if (barcodeString.length() > 10) {
                        // For example, a 15-character scan "ABCDEFGHIJ12345" gives the model
                        // "ABCDEFGHIJ" and puts "12345" in the field. A scan of exactly 10
                        // characters goes whole into the field and leaves barCodes unchanged.
                        barCodes = new String[2];
                        barCodes[0] = barcodeString.substring(0, 10);
                        barCodes[1] = barcodeString.substring(10);
                        productSerialValue.setText(barCodes[1]);
                    } else {
                        productSerialValue.setText(barcodeString);
                    }
                } else {
                    productSerialValue.setText(barcodeString);
                }

                // The shared registration receives the full scanned text, not the split serial.
                // This happens only when a draft already exists.
                ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                if (productRegistration != null && productRegistration.getProductSerial() != null) {
                    productRegistration.getProductSerial().setSerialNumber(barcodeString);
                }
            } else if (resultCode == 0) {
                String msg = data.getStringExtra("failure");
                Toast.makeText(_activityInsatnce, msg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Takes the last master_ProductSerialNumber among the selected row's attributes. If none is
     * found, the field is cleared to "". The serial is also copied into an existing shared draft.
     * Any exception is printed and leaves the field unchanged.
     */
    public void setSerialSelectionUpdate(HomeList homeListItem) {
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            String productSerialNumber = "";

            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();

                switch (name) {
                    case "master_ProductSerialNumber":
                        productSerialNumber = value;
                        break;

                    case "master_BrandCode":
                    case "master_Model":
                    default:
                        break;
                }
            }
            productSerialValue.setText(productSerialNumber);

            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistration != null && productRegistration.getProductSerial() != null) {
                productRegistration.getProductSerial().setSerialNumber(productSerialNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Points the specs singleton at the calling activity that MZDataController tracks. It then
     * shows the shared draft's serial in the field, except for the client whose field stays blank.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        } else {
            RegistrationSpecs.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        }
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null && !Utils.getInstance().isAClient("KEA")) {
            productSerialValue.setText(ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber());
        }
        // Coming back from global search with a serial in the draft replaces the draft with an
        // empty registration and clears the field. The flag is cleared only in that case, so it
        // stays set while no draft serial exists.
        if(RegistrationConstants.IS_FROM_GLOBAL_SEARCH) {
            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null) {
                ProductRegistrationDetails.getInstance().setProductRegistration(new ProductRegistration());
                productSerialValue.setText("");
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH=false;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Restores the main container before the fragment leaves the screen, and hides the
        // keyboard opened from the serial field.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        } else {
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        }
        CommonUtilities.getInstance().hideSoftKeyboard(_activityInsatnce, R.id.productSerialEditText);
    }


    /**
     * Clears the menu before inflating, so entries from the host are not shown twice. The search
     * glyph uses the icon font and the action bar arrow colour.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.registration_new_fragment_menu, menu);
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(_activityInsatnce, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the shared global search feature, the static smartBlockToSearch is set
                // before starting, so the search is limited to registration. Otherwise the
                // registration module's own search activity opens.
                if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(_activityInsatnce, GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(_activityInsatnce, com.selvimex.registration.activity.GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }

            }
        });

    }


    /**
     * Parses the first returned registration and makes it the shared draft, replacing the one
     * built by the click. Later blocks set tenant flags for parent and original serials, copy
     * entitlements, and copy extension codes. Parse errors are printed and leave the previous
     * draft unchanged.
     */
    private void setProductRegistrationObj(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);

                    // Requires a first serial relation with a non-empty parent serial number.
                    // Without one, the parent flag stays unchanged and no entitlements are copied.
                    if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size() > 0
                            && productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {

                        if(CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){

                            RegistrationActionHandler.getInstance().isParentSerialExist = true;
                        }

                        if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getEntitlements() != null) {

                            // The serial's entitlements go through JSON into
                            // ProductRegistrationEntitlement objects, which converts them to the
                            // registration's entitlement type. They are then added to the
                            // registration's list.
                            String warrantyDeatils = new Gson().toJson(productRegistration.getProductSerial().getEntitlements());

                            ProductRegistrationEntitlement[] waranty = new Gson().fromJson(warrantyDeatils, ProductRegistrationEntitlement[].class);

                            productRegistration.getEntitlements().addAll(Arrays.asList(waranty));
                        }

                    }
                    // A non-empty extension value 08 on the serial sets the handler's
                    // original-serial flag, again only for the tenant code checked here.
                    if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getExtension() != null && productRegistration.getProductSerial().getExtension().getExtn08Value() != null
                            && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()) {

                        if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            RegistrationActionHandler.getInstance().isOriginalSerialExist = true;
                        }

                    }

                    if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getExtension() != null) {
                        // For this client, non-empty extension codes 01 and 02 from the serial
                        // overwrite the registration's codes. A registration extension is created
                        // when it is missing.
                        if (Utils.getInstance().isAClient("bluestar")) {
                            EntityExtension extension = productRegistration.getExtension();
                            if(extension == null){
                                extension = new EntityExtension();
                            }
                            if (productRegistration.getProductSerial().getExtension().getExtn01Code() != null && !productRegistration.getProductSerial().getExtension().getExtn01Code().isEmpty()) {
                                extension.setExtn01Code(productRegistration.getProductSerial().getExtension().getExtn01Code());
                            }
                            if (productRegistration.getProductSerial().getExtension().getExtn02Code() != null && !productRegistration.getProductSerial().getExtension().getExtn02Code().isEmpty()) {
                                extension.setExtn02Code(productRegistration.getProductSerial().getExtension().getExtn02Code());
                            }
                            productRegistration.setExtension(extension);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins every short description, each followed by a newline. For example, messages "A" and "B"
     * give "A\nB\n". The dialog appears only when at least one message exists. Only JSON syntax
     * errors are caught here, so other exceptions reach the calling listener's catch.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.REGISTRATION_INFO), metaStr, _activityInsatnce.getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the registration branding properties by class name from the active specs singleton's
     * brand manager. A null result falls back to an empty default, so applyBranding always gets an
     * object.
     */
    private void initBrandPropertiesObject() {
        if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }else{
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each property is applied only when it is non-null and non-empty. Colours go through
     * Color.parseColor and sizes through Float.parseFloat, in scaled pixels. For example, "16"
     * gives 16sp. A malformed value throws here during onCreateView, because no catch surrounds
     * these calls.
     */
    public void applyBranding(View v) {
        if (mzRegistrationBrandProps != null) {
            ImageView view = ((ImageView) v.findViewById(R.id.registration_img_polygon));
            // Icon glyphs change through RegistrationBrandingHelper, which gets both the main
            // activity and the registration activity.
            if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());
            }

            TextView newHeaderText = ((TextView) v.findViewById(R.id.txt_new_registration));
            if (mzRegistrationBrandProps.getNewHeaderTextColor() != null && !mzRegistrationBrandProps.getNewHeaderTextColor().equals("")) {
                newHeaderText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHeaderTextColor()));
            }
            if (mzRegistrationBrandProps.getNewHeaderTextSize() != null && !mzRegistrationBrandProps.getNewHeaderTextSize().equals("")) {
                newHeaderText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHeaderTextSize()));
            }

            TextView newStatusText = ((TextView) v.findViewById(R.id.text_status_new_registration_tab));
            if (mzRegistrationBrandProps.getNewStatusTextColor() != null && !mzRegistrationBrandProps.getNewStatusTextColor().equals("")) {
                newStatusText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewStatusTextColor()));
            }
            if (mzRegistrationBrandProps.getNewStatusTextSize() != null && !mzRegistrationBrandProps.getNewStatusTextSize().equals("")) {
                newStatusText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewStatusTextSize()));
            }

            TextView getStartedTextView = ((TextView) v.findViewById(R.id.registration_txt_get_started));
            if (mzRegistrationBrandProps.getNewGetStartedTextColor() != null && !mzRegistrationBrandProps.getNewGetStartedTextColor().equals("")) {
                getStartedTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewGetStartedTextColor()));
            }
            if (mzRegistrationBrandProps.getNewGetStartedTextSize() != null && !mzRegistrationBrandProps.getNewGetStartedTextSize().equals("")) {
                getStartedTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewGetStartedTextSize()));
            }

            TextView productSerialLabel = ((TextView) v.findViewById(R.id.registration_txt_product_serial_no));
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals("")) {
                productSerialLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));
            }
            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals("")) {
                productSerialLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));
            }

            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals("")) {
                productSerialValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));
            }

            if (mzRegistrationBrandProps.getSearchFontImgName() != null && !mzRegistrationBrandProps.getSearchFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_search_img, mzRegistrationBrandProps.getSearchFontImgName());
            }
            if (mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals("")) {
                text_search_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));
            }

            if (mzRegistrationBrandProps.getNewScanImgName() != null && !mzRegistrationBrandProps.getNewScanImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_scan_img, mzRegistrationBrandProps.getNewScanImgName());
            }
            if (mzRegistrationBrandProps.getNewScanImgColor() != null && !mzRegistrationBrandProps.getNewScanImgColor().equals("")) {
                text_scan_img.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewScanImgColor()));
            }
            if (mzRegistrationBrandProps.getNewScanImgSize() != null && !mzRegistrationBrandProps.getNewScanImgSize().equals("")) {
                text_scan_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewScanImgSize()));
            }

            if (mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                apply.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                apply.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }
            // The scan button takes the same text colour and size as the registration button.
            if (mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals("")) {
                scanBarCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
            }
            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals("")) {
                scanBarCode.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
            }

            if (mzRegistrationBrandProps.getNewHelpFontImgName() != null && !mzRegistrationBrandProps.getNewHelpFontImgName().equals("")) {
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_help_img, mzRegistrationBrandProps.getNewHelpFontImgName());
            }
            if (mzRegistrationBrandProps.getNewHelpFontImgColor() != null && !mzRegistrationBrandProps.getNewHelpFontImgColor().equals("")) {
                text_help_img.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHelpFontImgColor()));
            }
            if (mzRegistrationBrandProps.getNewHelpFontImgSize() != null && !mzRegistrationBrandProps.getNewHelpFontImgSize().equals("")) {
                text_help_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHelpFontImgSize()));
            }
            TextView helpText = ((TextView) v.findViewById(R.id.text_how_do_find_barcode_new_registration));
            if (mzRegistrationBrandProps.getNewHelpTextColor() != null && !mzRegistrationBrandProps.getNewHelpTextColor().equals("")) {
                helpText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHelpTextColor()));
            }
            if (mzRegistrationBrandProps.getNewHelpTextSize() != null && !mzRegistrationBrandProps.getNewHelpTextSize().equals("")) {
                helpText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHelpTextSize()));
            }
        }

        // Applies the brand button colour
        CXBranding.getInstance().setButtonColor(_activityInsatnce, apply);
        CXBranding.getInstance().setButtonColor(_activityInsatnce, btn_expndble_listview);
    }

    /**
     * Each resource string is used as a lookup key. The localized value replaces the layout text
     * only when the lookup returns non-null. Otherwise the text inflated from the layout stays.
     */
    public void displayLocaleLabels(View v) {

        TextView newRegistrationHeaderTxt = ((TextView) v.findViewById(R.id.txt_new_registration));
        TextView draftText = ((TextView) v.findViewById(R.id.text_status_new_registration_tab));
        TextView view = ((TextView) v.findViewById(R.id.registration_txt_get_started));
        TextView productSerialNoText = ((TextView) v.findViewById(R.id.registration_txt_product_serial_no));


        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION)) != null) {
            newRegistrationHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
            draftText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)) != null) {
            productSerialNoText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)));
        }

    }

    /**
     * Posts the "postString" argument to "/businessEntity/reference" on the shared thread pool. On
     * SUCCESS, the first returned item becomes the customer on the productRegistration field. The
     * finally block always opens the editor. Without a postString argument, or when IS_FROM is not
     * CUST_360, nothing is posted and the editor is not opened from here.
     */
    public void setValuesFromCustomer360() {
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Executes when the async task starts for execution.
            }

            @Override
            public void OnTaskInProgress(int progress) {
                // Executes when the background process is in
                // progress.
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Executes when the background process is finished.
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // Only the first returned item is used as the customer.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                if (jsonString != null) {
                                    BusinessEntity businessEntity = gson.fromJson(jsonString, BusinessEntity.class);
                                    productRegistration.setCustomer(businessEntity);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    startNewRegistrationActivity();
                }
            }
        };

        if (getArguments().containsKey("postString") && getArguments().getString("postString") != null) {
            String postString = getArguments().getString("postString");
            Bundle bundle = new Bundle();
            bundle.putString("postString", postString);
            bundle.putString("URL", "/businessEntity/reference");

            // The post is sent only when IS_FROM still equals CUST_360, the same value the click
            // checked when it set isFromCUST_360.
            if (bundle != null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")) {
                new GenericPostDataAsyncTaskPost(getActivity(), bundle, asyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
            }

        }

    }
}
