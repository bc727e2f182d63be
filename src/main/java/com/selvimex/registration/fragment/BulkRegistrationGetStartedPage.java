/*
 * Runs the start page of bulk product registration. The user types or scans a serial number, can
 * look it up, and then launches the bulk registration flow. onCreateView picks the host activities
 * and container ids from RegistrationSpecsMeta or RegistrationSpecs, depending on the
 * REGISTARTION_WITH_META feature, then wires the views and applies branding and localized labels.
 * Results from the scanner, the help screen and the lookup search all return through
 * onActivityResult, keyed by the request codes given to startActivityForResult. The registration
 * being built lives in the ProductRegistrationDetails singleton. This fragment clears it on
 * creation and fills it from scans, lookups, session and customer data before
 * startNewRegistrationActivity opens either the template screen or RegistrationNewActivity.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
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
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.common.ChildBEFilter;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductRegistrationEntitlement;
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
import com.selvimex.registration.meta.common.RegistrationNavigationHelper;
import com.selvimex.registration.meta.common.RegistrationSpecsMeta;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View fields are bound once in onCreateView, and every listener and lifecycle method after that
 * assumes they are non-null. The activity and container fields are copied from one of two spec
 * singletons, chosen by the same feature check that later methods repeat. The branches in all
 * these places must agree, or ids get restored into the wrong singleton.
 */
public class BulkRegistrationGetStartedPage extends Fragment {
    private TextView text_scan_img;
    private TextView text_clear_serial;
    private TextView text_search_img;
    private TextView squareText;
    private TextView text_help_img;
    private LinearLayout layout_how_do_find_barcode;

    /**
     * apply and btn_expndble_listview are both found by the id blk_button_expndble_lstvw, so they
     * refer to one Button. Its click listener is the bulk launch set on apply, and applyBranding
     * colours it twice through the two fields.
     */
    Button apply, scanBarCode;
    Button btn_expndble_listview;
    /**
     * Reset to 0 together with the page index each time the search icon starts a new serial
     * lookup.
     */
    private int prevVisibleItem;
    Typeface typeFace;
    EditText productSerialValue;

    /**
     * Fragment-level registration reference. It is assigned in the background step of
     * startNewRegistrationActivity and in setValuesFromCustomer360, and onPostExecute reads its
     * status code. onActivityResult, setSerialSelectionUpdate and setProductRegistrationObj
     * declare locals of the same name, which hide this field inside those methods.
     */
    ProductRegistration productRegistration;
    /**
     * Holds the same asset name that getProductSerialNumber passes as a literal when it loads the
     * lookup layout JSON.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial.json";
    /**
     * Starts as a default instance. initBrandPropertiesObject replaces it with the configured
     * properties and restores a default if the brand manager returns null, so applyBranding never
     * sees null.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
    /**
     * Page number for serial lookups. The search icon resets it to 1 before each new search and
     * passes it to getProductSerialNumber.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Set to "Serial" whenever the search icon starts a lookup.
     */
    private String mSearchType = "";
    /**
     * Both ids stay 0 until onCreateView reads them from the spec singleton. _containerId is
     * registered as the sub container just before a lookup. _mainContainerId is written back as
     * the container id on every activity result and on every pause.
     */
    private int _containerId = 0, _mainContainerId = 0;
    /**
     * _activityInsatnce serves as the Context for intents, dialogs and feature checks.
     * _mainActivityInsatnce receives the bulk launch and container restores.
     */
    private Activity _activityInsatnce;
    private Activity _mainActivityInsatnce;
    RegistrationHelper registrationHelper;
    /**
     * Stays null until a multi-scan barcode longer than the split position arrives. After that,
     * index 0 holds the model part and index 1 the serial part. A later, shorter scan does not
     * reset it, so the apply button keeps sending the last model it received.
     */
    String[] barCodes = null;
    /**
     * Read from the HAS_MULTI_SCAN_ITEMS feature in onCreateView. When true, onActivityResult
     * splits scanned codes into model and serial.
     */
    boolean hasMultiScanItems = false;
    /**
     * When true and the child BE type-code set is empty or null, onCreateView fills that set from
     * the host activity.
     */
    boolean isChildBEEnabled = false;
    /**
     * When true, the invoice callbacks take the customer route through setValuesFromCustomer360
     * instead of opening the registration screen directly.
     */
    boolean isFromCUST_360 = false;

    /**
     * Inflates the page and resolves the host activities and containers before anything else,
     * because the listeners and later lifecycle methods use them. It then reads feature flags,
     * clears the shared registration, attaches handlers, and applies branding and labels. It reads
     * the fragment arguments last, and those arguments can start the bulk launch immediately.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bulk_registration_get_started_page, container, false);
        // The same feature check decides, in several methods, which spec singleton owns containers
        // and entity properties. Every branch must pick the same singleton that was read here.
        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
            _activityInsatnce = RegistrationSpecsMeta.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecsMeta.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecsMeta.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecsMeta.getInstance().getMainContainer();
        } else {
            _activityInsatnce = RegistrationSpecs.getInstance().getActivityInstance();
            _mainActivityInsatnce = RegistrationSpecs.getInstance().getMainActivityInstance();
            _containerId = RegistrationSpecs.getInstance().getContainerID();
            _mainContainerId = RegistrationSpecs.getInstance().getMainContainer();
        }
        // The icon TextViews draw their glyphs from this bundled font, so each one gets the
        // typeface right after it is found. onCreateOptionsMenu reuses the typeface for the menu
        // icon.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        text_scan_img = (TextView) view.findViewById(R.id.blk_registrationScanImage);
        text_scan_img.setTypeface(typeFace);
        text_clear_serial = (TextView) view.findViewById(R.id.blk_ttf_clear_edt_serial);
        text_clear_serial.setTypeface(typeFace);
        text_search_img = (TextView) view.findViewById(R.id.blk_productSerialSearch);
        text_search_img.setTypeface(typeFace);
        productSerialValue = (EditText) view.findViewById(R.id.blk_productSerialEditText);
        text_help_img = (TextView) view.findViewById(R.id.blk_text_registrationHelpImage);
        text_help_img.setTypeface(typeFace);
        layout_how_do_find_barcode = (LinearLayout) view.findViewById(R.id.blk_layout_how_do_find_barcode);
        squareText = (TextView) view.findViewById(R.id.blk_registration_text_square);
        squareText.setTypeface(typeFace);
        // Cached once per view creation. A change to the feature only takes effect the next time
        // the view is created.
        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded( _activityInsatnce, "HAS_MULTI_SCAN_ITEMS");
        btn_expndble_listview = (Button) view.findViewById(R.id.blk_button_expndble_lstvw);
        scanBarCode = (Button) view.findViewById(R.id.blk_text_scan_barcode_new_registration);
        apply = (Button) view.findViewById(R.id.blk_button_expndble_lstvw);

        isChildBEEnabled = AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_CHILD_BE_FUNCTIONALITY");

        // Discards any registration left from an earlier screen. Because of this, onResume finds
        // no serial to copy into the field until a scan or lookup sets one.
        ProductRegistrationDetails.getInstance().setProductRegistration(null);
        registrationHelper = new RegistrationHelper();
        // Only the scan button resets the edit-mode flag before opening the camera. The scan icon
        // below opens the same camera without touching it.
        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationConstants.IS_IN_EDIT_MODE = false;
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                // Request code 1006 is shared by the camera and the help screen. onActivityResult
                // reads any RESULT_OK result with this code as a barcode string.
                startActivityForResult(intent, 1006);
            }
        });

        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(_activityInsatnce, CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        // Loads the child BE type codes only when the feature is on and the cached set is null or
        // empty. A set that is already filled is kept.
        if (isChildBEEnabled && (ChildBEFilter.getInstance().getChildBETypeCodeSet() == null ||(ChildBEFilter.getInstance().getChildBETypeCodeSet()!=null && ChildBEFilter.getInstance().getChildBETypeCodeSet().isEmpty())) )
            ChildBEFilter.getInstance().setChildBETypeCodeSet(_activityInsatnce);

        // Launches bulk registration with the typed serial and, when a multi-scan split happened,
        // the model part of the last scan. Otherwise the model is null. For example, after
        // scanning "ABCDEFGHIJ123", this passes serial "123" and model "ABCDEFGHIJ".
        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegistrationNavigationHelper registrationNavigationHelper = new RegistrationNavigationHelper();
                String model = null;
                if(barCodes != null && barCodes.length > 0){
                    model = barCodes[0];
                }
                registrationNavigationHelper.launchBulkRegistration(_mainActivityInsatnce, productSerialValue.getText().toString(), model);

            }
        });
        // Without this call, the framework never calls onCreateOptionsMenu, and the global search
        // icon would not appear.
        setHasOptionsMenu(true);
        // Must run before applyBranding, which reads mzRegistrationBrandProps. Both must run after
        // the views above are found, because applyBranding styles them directly.
        initBrandPropertiesObject();
        applyBranding(view);
        displayLocaleLabels(view);

        // Starts a fresh serial lookup. It registers this fragment's container as the sub
        // container, hides the keyboard, resets paging, and then builds and launches the search.
        text_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META"))
                {
                    RegistrationSpecsMeta.getInstance().setSubContainerID(getActivity(), _containerId);
                }else{
                    RegistrationSpecs.getInstance().setSubContainerID(getActivity(), _containerId);
                }
                // Hides the soft keyboard so it does not stay over the lookup screen that opens
                // next.
                InputMethodManager imm = (InputMethodManager) _activityInsatnce.getSystemService(_activityInsatnce.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_search_img.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);
            }
        });

        // Opens the barcode help screen under request code 1006. A RESULT_OK result from it that
        // carries data is handled like a scan result.
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent_how_do_find_bar_code = new Intent(_activityInsatnce, RegistrationNewFindBarcode.class);
                startActivityForResult(intent_how_do_find_bar_code, 1006);

            }

        });

        // Emptying the field also fires the TextWatcher, which then hides this clear icon.
        text_clear_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productSerialValue.setText("");
            }
        });
        productSerialValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The clear icon is shown only while the field has at least one character. Typing
                // "A" shows it; deleting back to "" hides it.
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

        // Arguments are read only after every listener is attached. This order matters because
        // performClick below needs the apply listener in place.
        if(getArguments() != null){
            if(getArguments().containsKey("isFromOtherSB")){
                // Later, in the finally block of startNewRegistrationActivity, this flag makes the
                // host activity finish.
                isFromOtherSB = getArguments().getBoolean("isFromOtherSB");
            }
            if(getArguments().getString("SELECTED_SB_OPT") != null){
                // Comparison is case-insensitive, so "new" also triggers the bulk launch while the
                // view is still being created.
                if(getArguments().getString("SELECTED_SB_OPT").equalsIgnoreCase("NEW")){
                    apply.performClick();
                }
            }
        }
        // For this one client, the lookup icon is hidden, so serials can only be typed or scanned.
        if(Utils.getInstance().isAClient("bluestar")) {
            text_search_img.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Defaults to false when the arguments do not carry the key.
     */
    private boolean isFromOtherSB;

    /**
     * Copies the company type code and the business entity code from the session into the shared
     * registration. When both were found, it fetches that business entity, and the callback then
     * continues the chain toward contact assignment, the customer route or the registration
     * screen. The shared registration must already exist, because this method calls its setters
     * directly. If either session value is missing, no fetch is made and the chain stops here.
     */
    private void setInvoiceBeNameInitially() {
        String invoiceBeName = null, invoiceBeCode = null;

        // invoiceBeName holds the company's type code and is sent to the fetch under the key
        // "typeCode".
        if (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getCompany() != null && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
            invoiceBeName = CommonUtilities.userSessionInfo.getCompany().getTypeCode();
            ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
        }
        if (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
            invoiceBeCode = CommonUtilities.userSessionInfo.getCompany().getCode();
            ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
        }

        // Only the BusinessEntity callback does anything. The start callback and the MizeResponse
        // completion callback are left empty.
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

                    // The id is always copied. The name is copied only when the first intl entry
                    // exists and has a name.
                    ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEId(businessEntity.getId());
                    if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0 && businessEntity.getIntl().get(0).getName() != null) {
                        ProductRegistrationDetails.getInstance().getProductRegistration().setInvoiceBEName(businessEntity.getIntl().get(0).getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The contact feature takes priority over the customer route. The customer
                    // route is used only when that feature is off.
                    if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REG_SET_INVOICEBECONTACT_BY_DEFAULT")) {
                        assignInvoiceBEContactToRegistration();
                    } else if(isFromCUST_360) {
                        setValuesFromCustomer360();
                    } else {
                        startNewRegistrationActivity();
                    }
                }
            }
        };

        // Both values must be present, because the fetch looks the entity up by code and type code
        // together.
        if (invoiceBeCode != null && invoiceBeName != null) {
            Bundle businessBundle = new Bundle();
            businessBundle.putString("code", invoiceBeCode);
            businessBundle.putString("typeCode", invoiceBeName);
            RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
            retrieveBusinessEntity.getBusinessEntity(_activityInsatnce, businessBundle);
        }
    }

    /**
     * Asks RegistrationHelper to fetch the invoice contact from session info. The flow continues
     * in one of two ways: from the retrieved-contact callback, or from the status callback when
     * the status is present and not SUCCESS.
     */
    private void assignInvoiceBEContactToRegistration() {
        BEContactTaskListener beContactRetrieveListener = new BEContactTaskListener() {
            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(MizeResponse mizeResponse) {
                // A SUCCESS status does nothing here, because getBEContactAfterRetrieved continues
                // the flow. A null response, meta or status continues nothing.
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
                // Expects the shared registration to exist. It stores only the contact's
                // EntityContact, not the whole BusinessEntityContact.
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
     * With the meta feature, it fills defaults into the shared registration on a background
     * thread, merges it into the stored meta template, and opens RegistrationTemplateActivity.
     * Without the feature, it opens RegistrationNewActivity. The finally block runs as soon as the
     * task is queued, not when it completes, so an isFromOtherSB host starts finishing before
     * onPostExecute launches the next screen.
     */
    private void startNewRegistrationActivity() {
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "REGISTARTION_WITH_META")) {
                try {
                    new AsyncTask<Void, Void, Void>() {
                        ProgressDialog tempProgressDialog;

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
                            tempProgressDialog = new ProgressDialog(_activityInsatnce);
                            if (loadingmessage == null) {
                                tempProgressDialog.setMessage("Loading Please wait...");
                            } else {
                                tempProgressDialog.setMessage(loadingmessage);
                            }
                            tempProgressDialog.setIndeterminate(false);
                            tempProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            tempProgressDialog.setCancelable(false);
                            // Skips show() while the host activity is finishing.
                            if (tempProgressDialog != null && !_activityInsatnce.isFinishing()) {
                                tempProgressDialog.show();
                            }
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Today's date, formatted for the locale. It becomes the default
                            // registration date and, except for one client, the default installed
                            // date.
                            String dateString = DateFormatManager.getDateFormatForLocale(_activityInsatnce).format(new Date());
                            // Kept in the fragment's field, whose status code onPostExecute passes on.
                            productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                            // Every missing part gets an empty object, so the JSON given to the
                            // template always has the nested paths it binds to. If there is no
                            // shared registration, nothing is filled and the JSON becomes the
                            // literal null.
                            if (productRegistration != null) {
                                UserBrand userBrand = CommonUtilities.getInstance().getDefaultUserBrand(_activityInsatnce);
                                //Added to Set brand Code
                                if (productRegistration.getProductSerial() == null) {
                                    productRegistration.setProductSerial(new ProductSerial());
                                }
                                if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getBrandCode() == null) {
                                    if (userBrand != null && userBrand.getCode() != null)
                                        productRegistration.getProductSerial().setBrandCode(userBrand.getCode());
                                }
                                if (productRegistration.getProductSerial() != null) {
                                    // On every start, the serial's id is cleared and extension
                                    // codes 01 and 02 are overwritten with "N", whatever earlier
                                    // values they had.
                                    productRegistration.getProductSerial().setId(null);
                                    if (productRegistration.getProductSerial().getExtension() == null) {
                                        EntityExtension entityExtension = new EntityExtension();
                                        productRegistration.getProductSerial().setExtension(entityExtension);
                                    }
                                    productRegistration.getProductSerial().getExtension().setExtn01Code("N");
                                    productRegistration.getProductSerial().getExtension().setExtn02Code("N");
                                }
                                // Missing collections become empty lists, and a missing invoice
                                // contact becomes an empty EntityContact.
                                if (productRegistration.getAttachments() == null) {
                                    List<EntityAttachment> entityAttachments = new LinkedList<EntityAttachment>();
                                    productRegistration.setAttachments(entityAttachments);
                                }
                                if (productRegistration.getInvoiceBEContact() == null) {
                                    productRegistration.setInvoiceBEContact(new EntityContact());
                                }
                                // Dates are filled only when absent, so values set earlier, for
                                // example from a scan, are kept.
                                if (productRegistration.getRegistrationDate() == null) {
                                    productRegistration.setRegistrationDate(dateString);
                                }
                                // For this client, the installed date is left empty when it is
                                // missing.
                                if (!Utils.getInstance().isAClient("bluestar")) {
                                    if (productRegistration.getInstalledDate() == null) {
                                        productRegistration.setInstalledDate(dateString);
                                    }
                                }
                                // The placeholder customer has exactly one empty intl entry, so
                                // name fields have somewhere to go.
                                if (productRegistration.getCustomer() == null) {
                                    BusinessEntity businessEntity = new BusinessEntity();
                                    List<BusinessEntityIntl> businessEntityIntls = new LinkedList<BusinessEntityIntl>();
                                    BusinessEntityIntl businessEntityIntl = new BusinessEntityIntl();
                                    businessEntityIntls.add(businessEntityIntl);
                                    businessEntity.setIntl(businessEntityIntls);
                                    productRegistration.setCustomer(businessEntity);
                                }
                                // Adds a single empty serial relation when the list is missing. A
                                // list that already exists is left unchanged, even if empty.
                                if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductSerialRelations() == null) {
                                    List<ProductSerialRelation> productSerialRelationList = new ArrayList<>();
                                    productSerialRelationList.add(new ProductSerialRelation());
                                    productRegistration.getProductSerial().setProductSerialRelations(productSerialRelationList);
                                }
                                // Extra defaults for one tenant code: invoice type code and code
                                // from the session, a blank brand code for an empty serial number,
                                // customer type "customer", and one empty address.
                                if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                                    if (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getCompany() != null && CommonUtilities.userSessionInfo.getCompany().getTypeCode() != null) {
                                        productRegistration.setInvoiceBETypeCode(CommonUtilities.userSessionInfo.getCompany().getTypeCode());
                                    }
                                    if (CommonUtilities.userSessionInfo != null && CommonUtilities.userSessionInfo.getBusinessEntity() != null && CommonUtilities.userSessionInfo.getBusinessEntity().getCode() != null) {
                                        productRegistration.setInvoiceBECode(CommonUtilities.userSessionInfo.getBusinessEntity().getCode());
                                    }

                                    // The brand code is blanked only for an empty serial string. A
                                    // null serial number leaves the brand code unchanged.
                                    if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getSerialNumber() != null && productRegistration.getProductSerial().getSerialNumber().isEmpty()) {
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
                            // Serialized after all defaults are in place, so the merge step sees
                            // the completed object.
                            String jsonString = new Gson().toJson(productRegistration);

                            RegistrationMetaUtils registrationMetaUtils = new RegistrationMetaUtils();
                            // The stored meta JSON is read under the meta storage name plus
                            // "_META_JSON", parsed into a summary, and merged with the
                            // registration JSON. The updated section groups come from that merge.
                            String tempMeta = new OfflineDataHelper()
                                    .getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON");
                            MZMetaSummary tempMetaSummary = new Gson().fromJson(tempMeta, MZMetaSummary.class);
                            registrationMetaUtils.updateMetaTemplate(jsonString, tempMetaSummary);

                            // MZDataController carries the registration JSON and the section
                            // groups to the template activity, so both must be set before
                            // onPostExecute starts it.
                            MZDataController.getInstance().setDomObjJSonString(new Gson().toJson(productRegistration));
                            MZDataController.getInstance().setSectionGroupArr(new Gson().toJson(registrationMetaUtils.getUpdSGArr()));

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // Reads the meta JSON from storage again. Gson's toJson on a String
                            // yields a quoted, escaped JSON string, so {"a":1} is sent as
                            // "{\"a\":1}".
                            Intent intent = new Intent(_activityInsatnce, RegistrationTemplateActivity.class);
                            String tempMeta = new OfflineDataHelper()
                                    .getEntityFromDB(_activityInsatnce, Utils.getInstance().getMetaStorageName(_activityInsatnce, "SB_REGISTRATION") + "_META_JSON");
                            intent.putExtra("META_JSON", new Gson().toJson(tempMeta));
                            intent.putExtra("BRANDING_JSON", new Gson().toJson(RegistrationSpecsMeta.getInstance().compStyle));
                            intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "product_registration_domain.json"));
                            // The dialog is dismissed before the next activity starts, and only
                            // while it is showing and the host is alive.
                            if (tempProgressDialog != null && tempProgressDialog.isShowing() && !_activityInsatnce.isFinishing()) {
                                tempProgressDialog.dismiss();
                            }
                            intent.putExtra("IS_NEW", true);
                            // Reads the status code through the fragment field set in
                            // doInBackground, so that field must be non-null here.
                            intent.putExtra("STATUS_CODE", productRegistration.getStatusCode());
                            // For one client, the template opens for result 1212. onActivityResult
                            // then sends a back press to the meta activity instance on RESULT_OK.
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
                // The path without meta only opens the activity. Defaults and template preparation
                // happen only in the meta branch.
                Intent intent_goto_NewRegSummery = new Intent(_mainActivityInsatnce, RegistrationNewActivity.class);
                startActivity(intent_goto_NewRegSummery);
            }
        } finally {
            if(isFromOtherSB){
                _activityInsatnce.finish();
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        productSerialValue.setText("");
    }

    /**
     * Builds a SearchRequest from the field's text, using one of two attribute layouts chosen by a
     * feature flag. It picks the entity name from spec properties, then opens the lookup screen
     * under request code 1001. The chosen row comes back through onActivityResult into
     * setSerialSelectionUpdate. The pageIndex argument is not placed in the request.
     */
    private void getProductSerialNumber(int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute postAttri = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<>();
        // The feature layout has two "or" criteria: the serial text, and an empty parent serial
        // number with CONTAINS.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute postAttri2 = new SearchRequestAttribute();
            // The attribute name is search_text only when both the admin edit access and the
            // client feature apply. Otherwise, the serial number field is searched.
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_EDIT_REGISTERED_ADMIN", null, null) && AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT"))
                postAttri2.setName("search_text");
            else
                postAttri2.setName("master_ProductSerialNumber");
            postAttri2.setValue(productSerialValue.getText().toString());
            // Exact match when the refine access is granted. Otherwise, a substring match, so
            // "123" also finds "A1234".
            if (AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_SERIAL_REFINE_EQ", null, null))
                postAttri2.setCondition("EQ");
            else
                postAttri2.setCondition("CONTAINS");
            postAttri2.setCriteriaCondition("or");
            searchRequestAttributes.add(postAttri2);
            postAttri2 = new SearchRequestAttribute();
            postAttri2.setName("master_ParentSerialNumber");
            postAttri2.setValue("");
            postAttri2.setCondition("CONTAINS");
            postAttri2.setCriteriaCondition("or");
            searchRequestAttributes.add(postAttri2);
        } else {
            // The default layout searches search_text with CONTAINS, plus brand and model IN
            // filters whose values are empty.
            postAttri.setName("search_text");
            postAttri.setValue(productSerialValue.getText().toString());
            postAttri.setCondition("CONTAINS");
            searchRequestAttributes.add(postAttri);
            SearchRequestAttribute postAttri1 = new SearchRequestAttribute();
            postAttri1.setName("master_BrandCode");
            postAttri1.setValue("");
            postAttri1.setCondition("IN");
            searchRequestAttributes.add(postAttri1);
            SearchRequestAttribute postAttri2 = new SearchRequestAttribute();
            postAttri2.setName("master_Model");
            postAttri2.setValue("");
            postAttri2.setCondition("IN");
            searchRequestAttributes.add(postAttri2);
        }
        // The attribute list must be attached before the request is serialized into the bundle
        // below.
        searchRequest.setAttributes(searchRequestAttributes);
        // Without braces, the first else belongs to the inner REGISTARTION_WITH_META check, and
        // the final else-if chain belongs to the outer client-and-access check. The customer
        // serial entity is used only when both of those pass. Otherwise, the product serial entity
        // is used, each taken from the spec singleton that matches the meta feature.
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "FEATURE_TRIMBLE_CLIENT") && AccessControlManager.getInstance().isAccessAllowed(_activityInsatnce, "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null))
            if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META"))
                searchRequest.setEntityName(RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
            else
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
        else if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META"))
            searchRequest.setEntityName(RegistrationSpecsMeta.getInstance().registration_entities_properties.getProperty("product_serial"));
        else
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial"));

        // The bundle keys are what LookupSearchResultDisplayActivity reads. json_name carries the
        // loaded asset content, not a file name.
        Intent intent = new Intent(this._activityInsatnce, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(_activityInsatnce, "lookup_search_product_serial.json"));
        mBundle.putString("sb_img_font", _activityInsatnce.getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        mBundle.putString("sb_name", "REGISTRATION");
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1001);
    }

    /**
     * The main container id is written back first, for every result, undoing the sub container set
     * before a lookup. After that, each request code is handled on its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META"))
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        else
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);

        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // The picked row arrives as JSON under "item_selected" and is parsed into a HomeList.
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSerialSelectionUpdate(homeListItem);
        }
        // The result code that the template screen returns for one client.
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {
            RegistrationSpecsMeta.getInstance().getActivityInstance().onBackPressed();
        }
        if (requestCode == 1006) {
            // A scan or help result without data is ignored. RESULT_CANCELED shows the "failure"
            // text as a short toast.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");

                    if(hasMultiScanItems) {
                        // Combined code: the first part is the model, the rest the serial number
                        int splitPos = 10;
                        // Example: "ABCDEFGHIJKLMNO" is 15 characters, so the model is
                        // "ABCDEFGHIJ" and the field shows "KLMNO". A code of exactly 10
                        // characters is shown whole, and barCodes keeps any earlier split.
                        if (barcodeString.length() > splitPos){
                            barCodes =  new String[2];
                            barCodes[0] = barcodeString.substring(0, splitPos);
                            barCodes[1] = barcodeString.substring(splitPos);
                            productSerialValue.setText(barCodes[1]);
                        }else{
                            productSerialValue.setText(barcodeString);
                        }
                    }else{
                        productSerialValue.setText(barcodeString);
                    }

                    // The shared serial number gets the whole scanned string, not just the serial
                    // part shown in the field. The registration is cleared in onCreateView, so
                    // this usually finds null and skips.
                    ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
                    if (productRegistration != null && productRegistration.getProductSerial() != null)
                        productRegistration.getProductSerial().setSerialNumber(barcodeString);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(_activityInsatnce, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Copies the serial number from the chosen row's attributes into the field and, if it exists,
     * into the shared serial. If several attributes share that name, the last one wins. If none
     * matches, the field is cleared. A null attribute array or name throws inside the try and is
     * swallowed, which leaves the field unchanged.
     */
    public void setSerialSelectionUpdate(HomeList homeListItem) {
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            String serial_num = "";
            for (int i = 0; i < attributes.length; i++) {
                String key_name = attributes[i].getName();
                String key_value = attributes[i].getValue();
                // A switch on a String throws NullPointerException for a null name. Brand and
                // model names are matched but not used.
                switch (key_name) {
                    case "master_ProductSerialNumber":
                        serial_num = key_value;
                        break;
                    case "master_BrandCode":
                        break;
                    case "master_Model":
                        break;

                }
            }
            productSerialValue.setText(serial_num);
            ProductRegistration productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
            if (productRegistration != null && productRegistration.getProductSerial() != null)
                productRegistration.getProductSerial().setSerialNumber(serial_num);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META"))
            RegistrationSpecsMeta.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        else
            RegistrationSpecs.getInstance().mainActivityInstance = MZDataController.getInstance().getCallingActivity();
        if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null
                && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null) {
            if(!Utils.getInstance().isAClient("KEA"))
                productSerialValue.setText(ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber());
        }
        // The global search flag is cleared only when a serial was present, so it stays set across
        // resumes until one is.
        if (RegistrationConstants.IS_FROM_GLOBAL_SEARCH) {
            if (ProductRegistrationDetails.getInstance().getProductRegistration() != null
                    && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial() != null
                    && ProductRegistrationDetails.getInstance().getProductRegistration().getProductSerial().getSerialNumber() != null) {
                // The new registration has no serial, so on later resumes the refill step above
                // has nothing to show.
                ProductRegistrationDetails.getInstance().setProductRegistration(new ProductRegistration());
                productSerialValue.setText("");
                RegistrationConstants.IS_FROM_GLOBAL_SEARCH = false;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META"))
            RegistrationSpecsMeta.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        else
            RegistrationSpecs.getInstance().setContainerID(_mainActivityInsatnce, _mainContainerId);
        CommonUtilities.getInstance().hideSoftKeyboard(_activityInsatnce, R.id.productSerialEditText);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.registration_new_fragment_menu, menu);
        // The global_search item must have a LinearLayout action view containing text_search_icon.
        // If it does not, this cast or lookup fails.
        LinearLayout badgeLayout = (LinearLayout) menu.findItem(R.id.global_search).getActionView();
        TextView imageView = (TextView) badgeLayout.findViewById(R.id.text_search_icon);
        imageView.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarBackArrowColor(_activityInsatnce, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "ENABLE_GLOBAL_SEARCH_IN_SB")) {
                    Intent intent = new Intent(_activityInsatnce, GlobalSearchResultDisplayActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("selectedSmartBlock", "SB_REGISTRATION");
                    mBundle.putString("type_of_search", "global_search");
                    intent.putExtras(mBundle);
                    // The static field on GlobalSearchResultDisplayActivity is set as well as the
                    // bundle key.
                    GlobalSearchResultDisplayActivity.smartBlockToSearch = "SB_REGISTRATION";
                    startActivity(intent);

                } else {
                    // Without the feature, the registration module's own search screen opens, and
                    // no smart block is named.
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
     * Parses a JSON array and stores its first object as the shared registration. An empty array
     * stores nothing. It sets tenant flags on RegistrationActionHandler when a parent serial or an
     * original serial value exists, and copies serial data onto the registration. Parse and
     * runtime errors are printed, not thrown.
     */
    private void setProductRegistrationObj(String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
                    // This block runs only when the first serial relation has a non-empty parent
                    // serial number.
                    if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getProductSerialRelations() != null && productRegistration.getProductSerial().getProductSerialRelations().size() > 0 && productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()) {
                        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            RegistrationActionHandler.getInstance().isParentSerialExist = true;
                        }
                        if (productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getEntitlements() != null) {
                            // The serial's entitlements go through JSON and come back as
                            // ProductRegistrationEntitlement objects, which are then appended. The
                            // registration's own entitlement list must be non-null for addAll.
                            String warrantyDeatils = new Gson().toJson(productRegistration.getProductSerial().getEntitlements());
                            ProductRegistrationEntitlement[] waranty = new Gson().fromJson(warrantyDeatils, ProductRegistrationEntitlement[].class);
                            productRegistration.getEntitlements().addAll(Arrays.asList(waranty));
                        }
                    }

                    if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getExtension() != null &&
                            productRegistration.getProductSerial().getExtension().getExtn08Value() != null && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()) {
                        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                            RegistrationActionHandler.getInstance().isOriginalSerialExist = true;
                        }
                    }
                    // For one client, the serial's extension codes 01 and 02 are copied onto the
                    // registration's extension when they are non-empty. The extension is created
                    // if absent and keeps its other fields.
                    if (productRegistration != null && productRegistration.getProductSerial() != null && productRegistration.getProductSerial().getExtension() != null && Utils.getInstance().isAClient("bluestar")) {
                        EntityExtension extension = productRegistration.getExtension();
                        if (extension == null) {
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


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a Meta failure payload and joins the short descriptions, one per line. Two messages,
     * "A" and "B", give "A\nB\n". A dialog appears only if there is at least one message.
     * Malformed JSON is printed and ignored.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);

            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {

                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";

            }

            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(_activityInsatnce, null, _activityInsatnce.getString(R.string.REGISTRATION_INFO),
                        metaStr,
                        _activityInsatnce.getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the registration branding from whichever spec singleton the meta feature selects.
     */
    private void initBrandPropertiesObject() {
        if (AccessControlManager.getInstance().isFeatureIncluded(_activityInsatnce, "REGISTARTION_WITH_META")) {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecsMeta.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        } else {
            mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
        }
        if (mzRegistrationBrandProps == null) {
            mzRegistrationBrandProps = new MZRegistrationBrandProperties();
        }
    }

    /**
     * Each style is applied only when its value is non-null and non-empty. Colour strings go
     * through Color.parseColor and sizes through Float.parseFloat, and neither failure is caught.
     * A bad value such as "red1" or "12px" therefore throws out of onCreateView.
     */
    public void applyBranding(View v) {
        if (mzRegistrationBrandProps != null) {
            ImageView view = (ImageView) v.findViewById(R.id.blk_registration_img_polygon);

            // Brand icons are swapped through RegistrationBrandingHelper by icon name instead of
            // by colour or size.
            if (mzRegistrationBrandProps.getDashboardSquareImgFont() != null && !mzRegistrationBrandProps.getDashboardSquareImgFont().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, squareText, mzRegistrationBrandProps.getDashboardSquareImgFont());

            TextView newHeaderText = (TextView) v.findViewById(R.id.blk_txt_new_registration);
            if (mzRegistrationBrandProps.getNewHeaderTextColor() != null && !mzRegistrationBrandProps.getNewHeaderTextColor().equals(""))
                newHeaderText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHeaderTextColor()));

            if (mzRegistrationBrandProps.getNewHeaderTextSize() != null && !mzRegistrationBrandProps.getNewHeaderTextSize().equals(""))
                newHeaderText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHeaderTextSize()));

            TextView newStatusText = (TextView) v.findViewById(R.id.blk_text_status_new_registration_tab);
            if (mzRegistrationBrandProps.getNewStatusTextColor() != null && !mzRegistrationBrandProps.getNewStatusTextColor().equals(""))
                newStatusText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewStatusTextColor()));

            if (mzRegistrationBrandProps.getNewStatusTextSize() != null && !mzRegistrationBrandProps.getNewStatusTextSize().equals(""))
                newStatusText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewStatusTextSize()));

            TextView getStartedTextView = (TextView) v.findViewById(R.id.blk_registration_txt_get_started);
            if (mzRegistrationBrandProps.getNewGetStartedTextColor() != null && !mzRegistrationBrandProps.getNewGetStartedTextColor().equals(""))
                getStartedTextView.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewGetStartedTextColor()));

            if (mzRegistrationBrandProps.getNewGetStartedTextSize() != null && !mzRegistrationBrandProps.getNewGetStartedTextSize().equals(""))
                getStartedTextView.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewGetStartedTextSize()));

            TextView productSerialLabel = (TextView) v.findViewById(R.id.blk_registration_txt_product_serial_no);
            if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelTextColor().equals(""))
                productSerialLabel.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelTextColor()));

            if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null && !mzRegistrationBrandProps.getNewInfoLabelTextSize().equals(""))
                productSerialLabel.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewInfoLabelTextSize()));

            if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null && !mzRegistrationBrandProps.getNewInfoLabelValueTextColor().equals(""))
                productSerialValue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewInfoLabelValueTextColor()));

            if (mzRegistrationBrandProps.getSearchFontImgName() != null && !mzRegistrationBrandProps.getSearchFontImgName().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_search_img, mzRegistrationBrandProps.getSearchFontImgName());

            if (mzRegistrationBrandProps.getFontImgSize() != null && !mzRegistrationBrandProps.getFontImgSize().equals(""))
                text_search_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getFontImgSize()));

            if (mzRegistrationBrandProps.getNewScanImgName() != null && !mzRegistrationBrandProps.getNewScanImgName().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_scan_img, mzRegistrationBrandProps.getNewScanImgName());

            if (mzRegistrationBrandProps.getNewScanImgColor() != null && !mzRegistrationBrandProps.getNewScanImgColor().equals(""))
                text_scan_img.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewScanImgColor()));

            if (mzRegistrationBrandProps.getNewScanImgSize() != null && !mzRegistrationBrandProps.getNewScanImgSize().equals(""))
                text_scan_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewScanImgSize()));

            // The registration button's colour and size also style the scan button.
            if (mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
                apply.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));

            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
                apply.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));

            if (mzRegistrationBrandProps.getRegButtonTextColor() != null && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
                scanBarCode.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));

            if (mzRegistrationBrandProps.getRegButtonTextSize() != null && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
                scanBarCode.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));

            if (mzRegistrationBrandProps.getNewHelpFontImgName() != null && !mzRegistrationBrandProps.getNewHelpFontImgName().equals(""))
                RegistrationBrandingHelper.changeBrandIcon(_mainActivityInsatnce, _activityInsatnce, text_help_img, mzRegistrationBrandProps.getNewHelpFontImgName());

            if (mzRegistrationBrandProps.getNewHelpFontImgColor() != null && !mzRegistrationBrandProps.getNewHelpFontImgColor().equals(""))
                text_help_img.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHelpFontImgColor()));

            if (mzRegistrationBrandProps.getNewHelpFontImgSize() != null && !mzRegistrationBrandProps.getNewHelpFontImgSize().equals(""))
                text_help_img.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHelpFontImgSize()));

            TextView helpText = (TextView) v.findViewById(R.id.blk_text_how_do_find_barcode_new_registration);
            if (mzRegistrationBrandProps.getNewHelpTextColor() != null && !mzRegistrationBrandProps.getNewHelpTextColor().equals(""))
                helpText.setTextColor(Color.parseColor(mzRegistrationBrandProps.getNewHelpTextColor()));

            if (mzRegistrationBrandProps.getNewHelpTextSize() != null && !mzRegistrationBrandProps.getNewHelpTextSize().equals(""))
                helpText.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getNewHelpTextSize()));
        }
        // These calls run even when there are no brand properties. apply and btn_expndble_listview
        // are the same Button, so it is coloured twice.
        CXBranding.getInstance().setButtonColor(_activityInsatnce, apply);
        CXBranding.getInstance().setButtonColor(_activityInsatnce, btn_expndble_listview);
    }

    /**
     * Each label's resource string is used as a localization key. The localized value replaces the
     * layout text only when one exists.
     */
    public void displayLocaleLabels(View v) {
        TextView newRegistrationHeaderTxt = (TextView) v.findViewById(R.id.blk_txt_new_registration);
        TextView draftText = (TextView) v.findViewById(R.id.blk_text_status_new_registration_tab);
        TextView view = (TextView) v.findViewById(R.id.blk_registration_txt_get_started);
        TextView productSerialNoText = (TextView) v.findViewById(R.id.blk_registration_txt_product_serial_no);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION)) != null)
            newRegistrationHeaderTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null)
            draftText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)) != null)
            productSerialNoText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)));
    }

    /**
     * Sends the "postString" argument to /businessEntity/reference, but only when IS_FROM is
     * CUST_360. The first returned item becomes the registration's customer, and the callback
     * always ends in startNewRegistrationActivity. This method needs arguments with an IS_FROM
     * entry whenever postString is present. Without a postString, nothing further happens.
     */
    public void setValuesFromCustomer360(){
        // The customer is set on the shared registration, a new one when there is none, which the
        // template screen then opens.
        if (ProductRegistrationDetails.getInstance().getProductRegistration() == null) {
            ProductRegistrationDetails.getInstance().setProductRegistration(new ProductRegistration());
        }
        // The field is captured before the request starts, and the callback writes the customer
        // into this same object.
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null){
                        Gson gson = new Gson();
                        // A null status throws here. The catch prints it, and the finally block
                        // still opens the registration screen.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")){

                            if (mizeResponse.getItems() != null){
                                // Only the first item is used. It goes through JSON to become a
                                // BusinessEntity, and an empty list throws into the catch.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                if (jsonString != null){
                                    BusinessEntity businessEntity = gson.fromJson(jsonString, BusinessEntity.class);
                                    productRegistration.setCustomer(businessEntity);
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // Runs on success, on failure and on exceptions, so the registration screen
                    // always opens once the request completes.
                    startNewRegistrationActivity();
                }
            }
        };


        if (getArguments().containsKey("postString")) {
            if (getArguments().getString("postString") != null) {
                String postString = getArguments().getString("postString");
                Bundle bundle = new Bundle();
                bundle.putString("postString", postString);
                bundle.putString("URL", "/businessEntity/reference");
                // The IS_FROM argument is compared case-insensitively. The bundle null check
                // always passes, because the bundle was just created.
                if(bundle != null && getArguments().getString("IS_FROM").equalsIgnoreCase("CUST_360")){
                    new GenericPostDataAsyncTaskPost(getActivity(),bundle,asyncTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                }

            }
        }

    }
}
