package com.selvimex.productinformation.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.UserBrandsAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.product.ProductSerialRelation;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationFindBarcode;
import com.selvimex.productinformation.activity.ProductInformationSearchActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.asynctask.ProdInfoCategoryAsyncTask;
import com.selvimex.productinformation.asynctask.ProductDetailsAsyncTaskPost;
import com.selvimex.productinformation.asynctask.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most framework calls go through ProductInformationSearchActivity.getInstance() instead of
 * getActivity(), so that instance must be live while this fragment is shown. The view fields are
 * filled once by initializeView, and the selection fields further down keep their values across
 * callbacks.
 */
public class ProductInformationSearchFragment extends Fragment {

    private TextView text_scan_img;
    private TextView serial_search_img;
    private TextView model_search_img;
    private TextView category_search_img;
    private Spinner brand;
    private TextView brand_spinner_img;
    private TextView squareText;
    private TextView ttf_clear_edt_model;
    private TextView ttf_clear_edt_category;
    private TextView ttf_clear_edt_serial;
    /**
     * The second serial field holds the value searched and stored as master_ParentSerialNumber,
     * which becomes a ProductSerialRelation's parent serial. The third holds the value stored as
     * the extension's Extn08 value.
     */
    EditText prod_info_productSerial2EditText;
    EditText prod_info_productSerial3EditText;

    TextView ttf_clear_edt_serial2;
    TextView ttf_clear_edt_serial3;
    LinearLayout serial2_layout;
    LinearLayout serial3_layout;

    /**
     * Every press of the search button hides all three labels first, then shows only those whose
     * field fails its check, so stale messages from an earlier press never remain.
     */
    TextView modelValidation;
    TextView brandValidation;
    TextView serialValidation;

    TextView prod_info_productSerial2Search;
    TextView prod_info_productSerial3Search;

    TextView prod_info_productSerial2Scan;
    TextView prod_info_productSerial3Scan;

    Button searchBtn;
    Button scanBarCode;
    EditText productSerialValue;
    EditText categoryValue;
    EditText modelValue;

    TextView prod_info_productSerialScan;


    TextView prod_info_txt_product_serial2_no;
    TextView prod_info_txt_product_serial3_no;


    private TextView text_help_img;

    /**
     * Parallel arrays indexed by spinner position: brandNames[i] is displayed and brandCodes[i] is
     * sent. Index 0 is always an empty placeholder, so a spinner position of 0 means no brand has
     * been chosen.
     */
    private String[] brandNames;
    private String[] brandCodes;

    LinearLayout layout_how_do_find_barcode;
    LinearLayout scanbarcode_layout;
    LinearLayout model_layout;
    LinearLayout brand_layout;
    LinearLayout category_layout;

    LinearLayout model_edit_layout;
    LinearLayout category_edit_layout;
    LinearLayout brandSpinnerLayout;
    private ImageView img_polygon;
    TextView txtCategoryHeading;
    TextView txtBrandHeading;
    TextView txtModelHeading;
    /**
     * An icon font loaded from the app's assets. The icon TextViews show their text as glyphs only
     * after initializeView applies this typeface, so it has to be created first.
     */
    Typeface typeFace;
    boolean isTrimbleClient;
    /**
     * Asset file names. CommonUtilities loads their contents, and that content is passed to the
     * lookup screen under the json_name key.
     */
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "lookup_search_product_serial_prod_info.json";
    public final String LABEL_LOOKUP_SEARCH_CATEGORY_JSON = "lookup_search_categories_prod_info.json";

    public final String LABEL_LOOKUP_SEARCH_MODEL_JSON = "lookup_search_model_prod_info.json";
    /**
     * Reset to 1 before every serial lookup and passed to the request builders.
     */
    protected int mPdiPageIndex = 1;
    /**
     * Filled by setSerialSelectionUpdate from the chosen lookup item. Being fields, they keep
     * their old values when a later item lacks the matching attribute. productSerialNumber is
     * returned to the caller on request 1234, and productId is sent as productNumber to the view
     * screen.
     */
    String brandCode = "";
    String productSerialNumber = "";
    String master_Model = "";
    String productId="";
    private int prevVisibleItem=0;

    /**
     * Set to "Serial" by every serial search trigger before its lookup starts.
     */
    private String mSearchType="";
    /**
     * Order matters here. The typeface is created before initializeView applies it, and
     * initializeView binds the layouts before the feature checks hide them. Listeners are attached
     * next, and getBrands starts the asynchronous brand load. Until that load completes,
     * brandCodes stays null and the lookups skip the brand value.
     */
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_information_search_fragment, container, false);
        isTrimbleClient = AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(),
                        "FEATURE_TRIMBLE_CLIENT");

        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        initializeView(view);

        // Each of these flags removes a whole section with GONE, so the hidden section takes no
        // space. The request builders check the same flags and then send empty values or leave the
        // attribute out.
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH"))
            model_layout.setVisibility(View.GONE);

        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH"))
            category_layout.setVisibility(View.GONE);

        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER"))
            brand_layout.setVisibility(View.GONE);

        // The image is looked up by its resource name in the host package at runtime, not through
        // a generated R id.
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
            img_polygon.setImageDrawable(ProductInformationSearchActivity.getInstance().getResources().getDrawable(ProductInformationSearchActivity.getInstance().getResources().getIdentifier(
                    "ployon_gray", "drawable", ProductInformationSearchActivity.getInstance().getPackageName())));
        }

        // Each text field is paired with its clear icon and the icon typeface. Two of them,
        // ttf_clear_edt_serial2 and ttf_clear_edt_serial3, get that typeface only through this
        // call and initializeView.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(productSerialValue,ttf_clear_edt_serial,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(prod_info_productSerial2EditText,ttf_clear_edt_serial2,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(prod_info_productSerial3EditText,ttf_clear_edt_serial3,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(modelValue,ttf_clear_edt_model,typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(categoryValue,ttf_clear_edt_category,typeFace);
        // For the client matched by Utils.isAClient here, clearing the serial also clears model
        // and category. setOnClickListener keeps only one listener, so this replaces any click
        // listener the clear-watcher call above placed on that icon.
        if (Utils.getInstance().isAClient("HP")) {
            ttf_clear_edt_serial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    productSerialValue.setText("");
                    modelValue.setText("");
                    categoryValue.setText("");

                }
            });
        }

        // Three triggers (this button, the scan icon and the serial scan icon) all open the camera
        // scanner with request 1006. The result is handled as a scan for the main serial field.
        scanBarCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductInformationSearchActivity.getInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        text_scan_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductInformationSearchActivity.getInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        prod_info_productSerialScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductInformationSearchActivity.getInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1006);
            }
        });

        // Request 1066 sends the scanned text to the second serial field and its parent-serial
        // relation, not to the main serial field.
        prod_info_productSerial2Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductInformationSearchActivity.getInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1066);
            }
        });


        // Request 1966 sends the scanned text to the third serial field and its Extn08 extension
        // value.
        prod_info_productSerial3Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductInformationSearchActivity.getInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1966);
            }
        });



        // The brand request runs in the background. displayLocaleLabels runs at once and does not
        // wait for it, and the spinner only gets an adapter when the response arrives in
        // updateBrandsList.
        getBrands();
        displayLocaleLabels(view);



        // The keyboard is hidden through the serial search icon's window token. Any view attached
        // to the same window gives a usable token, so this works even though the category icon was
        // clicked.
        category_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);

                getCategoryValues();

            }
        });


        // Opens the model lookup. The selected brand and the category text narrow the model
        // lookup, unless the flags disable them (see getModelValues).
        model_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);

                getModelValues();

            }
        });


        // The brand icon opens the spinner's dropdown as if the spinner itself had been tapped.
        brand_spinner_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brand.performClick();
            }
        });



        // A fresh serial lookup: paging and the remembered scroll position reset before
        // getProductSerialNumber builds the request from the current form values.
        serial_search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);

            }
        });

        // Searches the second serial field, closing the keyboard through this icon's own window
        // token. The result returns under request 1020.
        prod_info_productSerial2Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(prod_info_productSerial2Search.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getParentSerialNumber(mPdiPageIndex);

            }
        });


        // Searches the third serial field, and the result returns under request 9087.
        prod_info_productSerial3Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(prod_info_productSerial3Search.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getOriginalSerialNumber(mPdiPageIndex);
            }
        });

        // The barcode help screen is started with request 1006, so a barcodeString it returns is
        // handled exactly like a camera scan into the main serial field.
        layout_how_do_find_barcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_how_do_find_bar_code = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationFindBarcode.class);
                startActivityForResult(intent_how_do_find_bar_code, 1006);

            }
        });

        // Submits the form. With the client feature flag it only opens the serial lookup.
        // Otherwise it checks that serial, model and brand are all present, stores a ProductSerial
        // on the host activity and asks for its service policy.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                serialValidation.setVisibility(View.GONE);
                modelValidation.setVisibility(View.GONE);
                brandValidation.setVisibility(View.GONE);

                // With this flag no client-side checks run. The lookup screen is opened instead,
                // and a pick there continues through setSerialSelectionUpdate.
                if (AccessControlManager.getInstance().
                        isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                    getProductSerialNumber(mPdiPageIndex);
                }else{
                    // Despite its name, this flag is set true when any check fails. The request
                    // only goes out while it is still false after all three checks.
                    boolean isclienSideValidationSuccess = false;

                    // A field counts as missing only when its text is null or empty.
                    // Whitespace-only text passes. All three checks run, so several messages can
                    // show at once.
                    if ((productSerialValue.getText() == null) || (productSerialValue.getText() != null && productSerialValue.getText().toString() == null) ||
                            (productSerialValue.getText() != null && productSerialValue.getText().toString() != null && productSerialValue.getText().toString().isEmpty())) {
                        serialValidation.setText(LocalizationHelper.getInstance().
                                getLocaleMessage(ProductInformationSearchActivity.getInstance().getResources().
                                        getString(R.string.local_label_productSerial_serialNumber_required),ProductInformationSearchActivity.getInstance().getResources().getString(R.string.product_serial_required)));
                        serialValidation.setVisibility(View.VISIBLE);
                        isclienSideValidationSuccess = true;
                    }
                    if ((modelValue.getText() == null) || (modelValue.getText() != null && modelValue.getText().toString() == null) ||
                            (modelValue.getText() != null && modelValue.getText().toString() != null && modelValue.getText().toString().isEmpty())) {
                        modelValidation.setText(LocalizationHelper.getInstance().
                                getLocaleMessage(ProductInformationSearchActivity.getInstance().getResources().
                                        getString(R.string.local_label_model_required),ProductInformationSearchActivity.getInstance().getResources().getString(R.string.model_required)));
                        modelValidation.setVisibility(View.VISIBLE);
                        isclienSideValidationSuccess = true;
                    }
                    // Position 0 is the empty placeholder, and a negative position means nothing
                    // is selected. Both fail the check. Category is not required.
                    if (brand.getSelectedItemPosition() <= 0) {
                        brandValidation.setVisibility(View.VISIBLE);
                        isclienSideValidationSuccess = true;
                    }
                    if (!isclienSideValidationSuccess) {

                        if (AccessControlManager.getInstance().
                                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                            ProductRegistration productRegistration = new ProductRegistration();
                            productRegistration.setProductSerial(new ProductSerial());
                            productRegistration.getProductSerial().setSerialNumber(productSerialValue.getText().toString());
                            productRegistration.getProductSerial().setCategoryCode(categoryValue.getText().toString());
                            productRegistration.getProductSerial().setModel(modelValue.getText().toString());
                            productRegistration.getProductSerial().setBrandCode(brandCodes[brand.getSelectedItemPosition()]);
                            ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productRegistration);
                        }else{
                            // The typed values are copied into a new ProductSerial with the brand
                            // code at the selected spinner index. Because the brand check above
                            // passed, that index is at least 1 and maps to a real code.
                            ProductSerial productSerial = new ProductSerial();
                            productSerial.setSerialNumber(productSerialValue.getText().toString());
                            productSerial.setCategoryCode(categoryValue.getText().toString());
                            productSerial.setModel(modelValue.getText().toString());
                            productSerial.setBrandCode(brandCodes[brand.getSelectedItemPosition()]);
                            ProductInformationSearchActivity.getInstance().setProductSerialObject(productSerial);
                        }
                        // Reads back the object just stored on the host activity and posts it, so
                        // the store must happen before this call.
                        getProductInformationForSerial();
                    }
                }

            }
        });

        // Any editor action (Enter or an IME action such as Search or Done) starts a serial
        // lookup, because actionId is not checked. Returning true consumes the event so the
        // default action does not also run.
        productSerialValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) ProductInformationSearchActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(serial_search_img.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex);

                return true;
            }
        });

        // Only for the tenant code compared here (case-insensitive): the serial scan icon and the
        // second and third serial rows are shown, and the barcode help and scan rows are hidden.
        // With no cloud config or tenant code, the layout defaults stay.
        if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
                CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null){
                    if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")){
                        prod_info_productSerialScan.setVisibility(View.VISIBLE);
                        serial2_layout.setVisibility(View.VISIBLE);
                        serial3_layout.setVisibility(View.VISIBLE);
                        layout_how_do_find_barcode.setVisibility(View.GONE);
                        scanbarcode_layout.setVisibility(View.GONE);
                    }
        }

        // The search button's color is applied from branding after all visibility changes.
        CXBranding.getInstance().setButtonColor(ProductInformationSearchActivity.getInstance(), searchBtn);
        return view;
    }
    /**
     * Binds every view by id and applies the icon typeface to the icon TextViews. typeFace must
     * already be set, and this must run before any field is used.
     */
    private void initializeView(View view) {
        text_scan_img = (TextView) view.findViewById(R.id.prod_info_ScanImage);
        text_scan_img.setTypeface(typeFace);
        serial_search_img = (TextView) view.findViewById(R.id.prod_info_productSerialSearch);
        serial_search_img.setTypeface(typeFace);
        category_search_img = (TextView) view.findViewById(R.id.prod_info_categorySearch);
        category_search_img.setTypeface(typeFace);
        model_search_img = (TextView) view.findViewById(R.id.prod_info_modelSearch);
        model_search_img.setTypeface(typeFace);
        brand = (Spinner) view.findViewById(R.id.prod_info_brandSpinner);
        brand_spinner_img = (TextView) view.findViewById(R.id.prod_info_brandSpinner_icon);
        brand_spinner_img.setTypeface(typeFace);
        categoryValue = (EditText) view.findViewById(R.id.prod_info_categoryEditText);
        modelValue = (EditText) view.findViewById(R.id.prod_info_modelEditText);
        productSerialValue = (EditText) view.findViewById(R.id.prod_info_productSerialEditText);

        ttf_clear_edt_serial=(TextView)view.findViewById(R.id.ttf_clear_edt_serial);
        ttf_clear_edt_serial.setTypeface(typeFace);
        ttf_clear_edt_category=(TextView)view.findViewById(R.id.ttf_clear_edt_category);
        ttf_clear_edt_category.setTypeface(typeFace);
        ttf_clear_edt_model=(TextView)view.findViewById(R.id.ttf_clear_edt_model);
        ttf_clear_edt_model.setTypeface(typeFace);
        layout_how_do_find_barcode = (LinearLayout) view.findViewById(R.id.layout_how_do_find_barcode);
        scanbarcode_layout = (LinearLayout) view.findViewById(R.id.scanbarcode_layout);
        model_layout=(LinearLayout)view.findViewById(R.id.model_layout);
        model_edit_layout=(LinearLayout)view.findViewById(R.id.model_edit_layout);
        brandSpinnerLayout=(LinearLayout)view.findViewById(R.id.brand_spinner_layout);
        brand_layout=(LinearLayout)view.findViewById(R.id.brand_layout);
        category_layout=(LinearLayout)view.findViewById(R.id.category_layout);
        category_edit_layout=(LinearLayout)view.findViewById(R.id.category_edit_layout);
        txtCategoryHeading=(TextView)view.findViewById(R.id.prod_info_txt_category);
        txtBrandHeading=(TextView)view.findViewById(R.id.prod_info_txt_brand);
        txtModelHeading=(TextView)view.findViewById(R.id.prod_info_txt_model);
        img_polygon=(ImageView)view.findViewById(R.id.prod_info_img_polygon);



        text_help_img = (TextView) view.findViewById(R.id.text_prod_info_HelpImage);
        text_help_img.setTypeface(typeFace);

        squareText = (TextView) view.findViewById(R.id.prod_info_text_square);
        squareText.setTypeface(typeFace);

        scanBarCode = (Button) view.findViewById(R.id.text_scan_barcode_prod_info);
        searchBtn = (Button) view.findViewById(R.id.button_expndble_lstvw);
        modelValidation = (TextView) view.findViewById(R.id.modelValidation);
        brandValidation = (TextView) view.findViewById(R.id.brandValidation);
        serialValidation = (TextView) view.findViewById(R.id.serialValidation);

        prod_info_productSerialScan = (TextView) view.findViewById(R.id.prod_info_productSerialScan);


        prod_info_txt_product_serial2_no = (TextView) view.findViewById(R.id.prod_info_txt_product_serial2_no);
        ttf_clear_edt_serial2 = (TextView) view.findViewById(R.id.ttf_clear_edt_serial2);
        prod_info_productSerial2Search = (TextView) view.findViewById(R.id.prod_info_productSerial2Search);
        prod_info_productSerial2Scan = (TextView) view.findViewById(R.id.prod_info_productSerial2Scan);

        prod_info_txt_product_serial3_no = (TextView) view.findViewById(R.id.prod_info_txt_product_serial3_no);
        ttf_clear_edt_serial3 = (TextView) view.findViewById(R.id.ttf_clear_edt_serial3);
        prod_info_productSerial3Search = (TextView) view.findViewById(R.id.prod_info_productSerial3Search);
        prod_info_productSerial3Scan = (TextView) view.findViewById(R.id.prod_info_productSerial3Scan);

        serial2_layout=(LinearLayout)view.findViewById(R.id.serial2_layout);
        serial3_layout=(LinearLayout)view.findViewById(R.id.serial3_layout);

        prod_info_productSerial2EditText =(EditText) view.findViewById(R.id.prod_info_productSerial2EditText);
        prod_info_productSerial3EditText =(EditText) view.findViewById(R.id.prod_info_productSerial3EditText);

        prod_info_productSerialScan.setTypeface(typeFace);

        ttf_clear_edt_serial2.setTypeface(typeFace);
        prod_info_productSerial2Search.setTypeface(typeFace);
        prod_info_productSerial2Scan.setTypeface(typeFace);

        ttf_clear_edt_serial3.setTypeface(typeFace);
        prod_info_productSerial3Search.setTypeface(typeFace);
        prod_info_productSerial3Scan.setTypeface(typeFace);

    }

    /**
     * Builds a ProductCatalogLookup request from the model text (CONTAINS), the selected brand
     * code (IN) and, unless category search is disabled, the category text (IN). It then opens the
     * lookup screen, whose pick returns under request 1063.
     */
    private void getModelValues() {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchAttributeList = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute strSearchRequestAttribute = new SearchRequestAttribute();
        strSearchRequestAttribute.setName("search_text");
        strSearchRequestAttribute.setValue(modelValue.getText().toString());
        strSearchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttributes.add(strSearchRequestAttribute);
        SearchRequestAttribute scanBarcodeSearchRequestAttribute = new SearchRequestAttribute();
        // With the brand spinner disabled the brand value is sent empty. When no brand list has
        // loaded yet, the value is left unset.
        scanBarcodeSearchRequestAttribute.setName("master_BrandCode");
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER"))
            scanBarcodeSearchRequestAttribute.setValue("");
        else if (brandCodes != null && brandCodes.length > 0)
            scanBarcodeSearchRequestAttribute.setValue(brandCodes[brand.getSelectedItemPosition()]);
        scanBarcodeSearchRequestAttribute.setCondition("IN");
        searchRequestAttributes.add(scanBarcodeSearchRequestAttribute);


        // With category search disabled, this attribute is left out entirely rather than sent
        // empty.
        if (!AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
            SearchRequestAttribute searchRequestAttribute_serial = new SearchRequestAttribute();
            searchRequestAttribute_serial.setName("master_CategoryCode");
            searchRequestAttribute_serial.setValue(categoryValue.getText().toString());
            searchRequestAttribute_serial.setCondition("IN");
            searchRequestAttributes.add(searchRequestAttribute_serial);
        }
        searchRequest.setAttributes(searchRequestAttributes);
        searchRequest.setEntityName("ProductCatalogLookup");

        Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);

        // The lookup screen receives the request as a JSON string, the local database name, the
        // column layout read from the asset file, and a header glyph and title. The same keys are
        // used by every lookup in this class.
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_MODEL_JSON));
        mBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
        mBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1063);

    }

    /**
     * The category lookup sends only the typed text as a CONTAINS filter against ProductCategory.
     * Brand and model do not narrow it, and the pick returns under request 1062.
     */
    private void getCategoryValues() {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchAttributeList = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute strSearchRequestAttribute = new SearchRequestAttribute();
        strSearchRequestAttribute.setName("search_text");
        strSearchRequestAttribute.setValue(categoryValue.getText().toString());
        strSearchRequestAttribute.setCondition("CONTAINS");
        searchRequestAttributes.add(strSearchRequestAttribute);

        searchRequest.setAttributes(searchRequestAttributes);
        searchRequest.setEntityName("ProductCategory");

        Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_CATEGORY_JSON));
        mBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
        mBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1062);

    }


    /**
     * This runs after onCreateView. Any serial text Android restored into the field is discarded,
     * while the other fields keep the text that was restored into them.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        /**
         * Clears the product serial field once the view state has been restored
         */
        super.onViewStateRestored(savedInstanceState);
        productSerialValue.setText("");
    }

    /**
     * Builds the main serial lookup request and opens the lookup screen with request 1001. The
     * chosen item comes back to setSerialSelectionUpdate, which also overwrites the serial field.
     */
    private void getProductSerialNumber(int pageIndex) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchAttributeList = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        // With this flag the request has just two attributes, both marked "or": the typed serial,
        // with no condition set, and an empty parent serial with CONTAINS. Brand, model and
        // category are ignored.
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute searchRequestAttribute_serial = new SearchRequestAttribute();
            searchRequestAttribute_serial.setName("master_ProductSerialNumber");
            searchRequestAttribute_serial.setValue(productSerialValue.getText().toString());
            searchRequestAttribute_serial.setCriteriaCondition("or");
            searchRequestAttributes.add(searchRequestAttribute_serial);

            SearchRequestAttribute searchRequestAttribute_serial1 = new SearchRequestAttribute();
            searchRequestAttribute_serial1.setName("master_ParentSerialNumber");
            searchRequestAttribute_serial1.setValue("");
            searchRequestAttribute_serial1.setCondition("CONTAINS");
            searchRequestAttribute_serial1.setCriteriaCondition("or");
            searchRequestAttributes.add(searchRequestAttribute_serial1);

        } else {
            // Without the flag every attribute is sent. The serial text uses CONTAINS, and brand,
            // model and category use IN; brand or model is sent empty when its flag disables it.
            // Example: serial "AB12" with model "X1" gives search_text CONTAINS "AB12" and
            // master_Model IN "X1".
            SearchRequestAttribute strSearchRequestAttribute = new SearchRequestAttribute();
            strSearchRequestAttribute.setName("search_text");
            strSearchRequestAttribute.setValue(productSerialValue.getText().toString());
            strSearchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(strSearchRequestAttribute);
            SearchRequestAttribute scanBarcodeSearchRequestAttribute = new SearchRequestAttribute();
            scanBarcodeSearchRequestAttribute.setName("master_BrandCode");
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER"))
                scanBarcodeSearchRequestAttribute.setValue("");
            else if (brandCodes != null && brandCodes.length > 0)
                scanBarcodeSearchRequestAttribute.setValue(brandCodes[brand.getSelectedItemPosition()]);
            scanBarcodeSearchRequestAttribute.setCondition("IN");
            searchRequestAttributes.add(scanBarcodeSearchRequestAttribute);

            SearchRequestAttribute strSearchRequestAttribute1 = new SearchRequestAttribute();
            strSearchRequestAttribute1.setName("master_Model");
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH"))
                strSearchRequestAttribute1.setValue("");
            else
                strSearchRequestAttribute1.setValue(modelValue.getText().toString());
            strSearchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(strSearchRequestAttribute1);

            if (!AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                SearchRequestAttribute searchRequestAttribute_serial1 = new SearchRequestAttribute();
                searchRequestAttribute_serial1.setName("master_CategoryCode");
                searchRequestAttribute_serial1.setValue(categoryValue.getText().toString());
                searchRequestAttribute_serial1.setCondition("IN");
                searchRequestAttributes.add(searchRequestAttribute_serial1);
            }
        }
        searchRequest.setAttributes(searchRequestAttributes);
        // The same attributes are searched against ProductSerial under the client feature flag and
        // against ProductSerialLookup otherwise. getParentSerialNumber and getOriginalSerialNumber
        // make the same choice.
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
            searchRequest.setEntityName("ProductSerial");
        }else{
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
        mBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));
        // Only the main serial lookup passes this flag to the lookup screen.
        mBundle.putBoolean("isUTFFormat", true);
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1001);

    }

    /**
     * Builds the parent-serial lookup, opened with request 1020. Without the criteria flag, it
     * searches the second field's text while restricting results to the main serial field's value.
     */
    private void getParentSerialNumber(int pageIndex) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchAttributeList = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute searchRequestAttribute_serial = new SearchRequestAttribute();
            searchRequestAttribute_serial.setName("master_ProductSerialNumber");
            searchRequestAttribute_serial.setValue(productSerialValue.getText().toString());
            searchRequestAttribute_serial.setCriteriaCondition("or");
            searchRequestAttributes.add(searchRequestAttribute_serial);

            SearchRequestAttribute searchRequestAttribute_serial1 = new SearchRequestAttribute();
            searchRequestAttribute_serial1.setName("master_ParentSerialNumber");
            searchRequestAttribute_serial1.setValue("");
            searchRequestAttribute_serial1.setCondition("CONTAINS");
            searchRequestAttribute_serial1.setCriteriaCondition("or");
            searchRequestAttributes.add(searchRequestAttribute_serial1);

        } else {
            // The free text comes from the second serial field, but master_ProductSerialNumber
            // below is fixed to the main serial field. So an empty main serial is sent as an empty
            // IN value.
            SearchRequestAttribute strSearchRequestAttribute = new SearchRequestAttribute();
            strSearchRequestAttribute.setName("search_text");
            strSearchRequestAttribute.setValue(prod_info_productSerial2EditText.getText().toString());
            strSearchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(strSearchRequestAttribute);

            SearchRequestAttribute scanBarcodeSearchRequestAttribute = new SearchRequestAttribute();
            scanBarcodeSearchRequestAttribute.setName("master_ProductSerialNumber");
            scanBarcodeSearchRequestAttribute.setValue(productSerialValue.getText().toString());
            scanBarcodeSearchRequestAttribute.setCondition("IN");
            searchRequestAttributes.add(scanBarcodeSearchRequestAttribute);

            SearchRequestAttribute scanBarcodeSearchRequestAttribute1 = new SearchRequestAttribute();
            scanBarcodeSearchRequestAttribute1.setName("master_BrandCode");
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER"))
                scanBarcodeSearchRequestAttribute1.setValue("");
            else if (brandCodes != null && brandCodes.length > 0)
                scanBarcodeSearchRequestAttribute1.setValue(brandCodes[brand.getSelectedItemPosition()]);
            scanBarcodeSearchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(scanBarcodeSearchRequestAttribute1);

            SearchRequestAttribute strSearchRequestAttribute1 = new SearchRequestAttribute();
            strSearchRequestAttribute1.setName("master_Model");
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH"))
                strSearchRequestAttribute1.setValue("");
            else
                strSearchRequestAttribute1.setValue(modelValue.getText().toString());
            strSearchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(strSearchRequestAttribute1);

            if (!AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                SearchRequestAttribute searchRequestAttribute_serial1 = new SearchRequestAttribute();
                searchRequestAttribute_serial1.setName("master_CategoryCode");
                searchRequestAttribute_serial1.setValue(categoryValue.getText().toString());
                searchRequestAttribute_serial1.setCondition("IN");
                searchRequestAttributes.add(searchRequestAttribute_serial1);
            }
        }
        searchRequest.setAttributes(searchRequestAttributes);
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
            searchRequest.setEntityName("ProductSerial");
        }else{
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
        mBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1020);

    }

    /**
     * Builds the original-serial lookup, opened with request 9087. Without the criteria flag, it
     * matches the third field's text in the Extn08 extension and narrows by the second field as
     * the parent serial and by the main serial.
     */
    private void getOriginalSerialNumber(int pageIndex) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchAttributeList = new SearchRequestAttribute();
        List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute searchRequestAttribute_serial = new SearchRequestAttribute();
            searchRequestAttribute_serial.setName("master_ProductSerialNumber");
            searchRequestAttribute_serial.setValue(productSerialValue.getText().toString());
            searchRequestAttribute_serial.setCriteriaCondition("or");
            searchRequestAttributes.add(searchRequestAttribute_serial);

            SearchRequestAttribute searchRequestAttribute_serial1 = new SearchRequestAttribute();
            searchRequestAttribute_serial1.setName("master_ParentSerialNumber");
            searchRequestAttribute_serial1.setValue("");
            searchRequestAttribute_serial1.setCondition("CONTAINS");
            searchRequestAttribute_serial1.setCriteriaCondition("or");
            searchRequestAttributes.add(searchRequestAttribute_serial1);

        } else {
            // The third field is matched by CONTAINS against the extension value. The parent and
            // product serials below must match with IN.
            SearchRequestAttribute strSearchRequestAttribute = new SearchRequestAttribute();
            strSearchRequestAttribute.setName("master_Serial_Extn08Value");
            strSearchRequestAttribute.setValue(prod_info_productSerial3EditText.getText().toString());
            strSearchRequestAttribute.setCondition("CONTAINS");
            searchRequestAttributes.add(strSearchRequestAttribute);

            SearchRequestAttribute scanBarcodeSearchRequestAttribute = new SearchRequestAttribute();
            scanBarcodeSearchRequestAttribute.setName("master_ParentSerialNumber");
            scanBarcodeSearchRequestAttribute.setValue(prod_info_productSerial2EditText.getText().toString());
            scanBarcodeSearchRequestAttribute.setCondition("IN");
            searchRequestAttributes.add(scanBarcodeSearchRequestAttribute);

            SearchRequestAttribute scanBarcodeSearchRequestAttribute2 = new SearchRequestAttribute();
            scanBarcodeSearchRequestAttribute2.setName("master_ProductSerialNumber");
            scanBarcodeSearchRequestAttribute2.setValue(productSerialValue.getText().toString());
            scanBarcodeSearchRequestAttribute2.setCondition("IN");
            searchRequestAttributes.add(scanBarcodeSearchRequestAttribute2);

            SearchRequestAttribute scanBarcodeSearchRequestAttribute1 = new SearchRequestAttribute();
            scanBarcodeSearchRequestAttribute1.setName("master_BrandCode");
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER"))
                scanBarcodeSearchRequestAttribute1.setValue("");
            else if (brandCodes != null && brandCodes.length > 0)
                scanBarcodeSearchRequestAttribute1.setValue(brandCodes[brand.getSelectedItemPosition()]);
            scanBarcodeSearchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(scanBarcodeSearchRequestAttribute1);

            SearchRequestAttribute strSearchRequestAttribute1 = new SearchRequestAttribute();
            strSearchRequestAttribute1.setName("master_Model");
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH"))
                strSearchRequestAttribute1.setValue("");
            else
                strSearchRequestAttribute1.setValue(modelValue.getText().toString());
            strSearchRequestAttribute1.setCondition("IN");
            searchRequestAttributes.add(strSearchRequestAttribute1);

            if (!AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                SearchRequestAttribute searchRequestAttribute_serial1 = new SearchRequestAttribute();
                searchRequestAttribute_serial1.setName("master_CategoryCode");
                searchRequestAttribute_serial1.setValue(categoryValue.getText().toString());
                searchRequestAttribute_serial1.setCondition("IN");
                searchRequestAttributes.add(searchRequestAttribute_serial1);
            }
        }
        searchRequest.setAttributes(searchRequestAttributes);
        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
            searchRequest.setEntityName("ProductSerial");
        }else{
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(ProductInformationSearchActivity.getInstance(), LookupSearchResultDisplayActivity.class);

        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(ProductInformationSearchActivity.getInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("sb_img_font", ProductInformationSearchActivity.getInstance().getResources().getString(R.string.sb_product_information));
        mBundle.putString("sb_name", ProductInformationSearchActivity.getInstance().getString(R.string.prod_info));
        intent.putExtras(mBundle);
        startActivityForResult(intent, 9087);

    }



    /**
     * Results are routed by request code. 1001, 1020 and 9087 are serial lookups that refill the
     * whole form. 1062 and 1063 are category and model lookups that leave the serial field alone.
     * 1006, 1066 and 1966 are barcode scans for the three serial fields, and 1234 is the view
     * screen's return. Because each block is a separate if, only the matching code's block runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picked serial item is deserialized from the item_selected extra and fills every form
        // field, including the serial field.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Category and model picks pass false, so the serial field keeps its typed text while
        // model, category, brand and the other serials are overwritten.
        if (requestCode == 1062) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem, false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 1063) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem, false);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        // The parent and original serial lookups refill the form the same way as the main serial
        // lookup, including the main serial field.
        if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 9087) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        // Scan results are handled only when data is non-null. A result with no data is ignored,
        // and the parent handler is not called either.
        if (requestCode == 1006) {
            if(data!=null){
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    // For the client matched here, a barcode longer than 10 characters holds the
                    // model and then the serial. Example: "MODEL12345SN987" puts "MODEL12345" in
                    // the model field and "SN987" in the serial field. A barcode of 10 characters
                    // or fewer goes wholly into the serial field.
                    if (Utils.getInstance().isAClient("KEA")) {
                        int splitPos = 10;
                        if (barcodeString != null && barcodeString.length() > splitPos) {
                            String keaSplitModel = barcodeString.substring(0, splitPos);
                            barcodeString = barcodeString.substring(splitPos);
                            modelValue.setText(keaSplitModel);
                        } else {
                            barcodeString = data.getStringExtra("barcodeString");
                        }
                    }
                    productSerialValue.setText(barcodeString);

                    // The registration comes from the view activity's instance when one can be
                    // read. Any exception, such as no instance, is swallowed and leaves it null.
                    ProductRegistration productRegistration = null;
                    try{
                        productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
                    } catch (Exception e){
                    }

                    // When the fragment arguments hold PROD_REG_OBJ, a copy parsed from that JSON
                    // replaces the instance above. Null arguments throw inside the try and are
                    // ignored.
                    try{
                        if(getArguments().containsKey("PROD_REG_OBJ"))
                            productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
                    } catch (Exception e){
                    }

                    // Only an existing product serial gets the scanned number. Unlike the 1066 and
                    // 1966 cases, none is created when it is missing.
                    if(productRegistration!=null && productRegistration.getProductSerial()!=null){
                        productRegistration.getProductSerial().setSerialNumber(barcodeString);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled scan shows the scanner's failure extra as a short toast.
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(ProductInformationSearchActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
        // A scan for the second serial field: the text goes into that field and becomes the
        // registration's parent-serial relation.
        if (requestCode == 1066) {
            if(data!=null){
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    prod_info_productSerial2EditText.setText(barcodeString);


                    ProductRegistration productRegistration = null;
                    try{
                        productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
                    } catch (Exception e){
                    }

                    try{
                        if(getArguments().containsKey("PROD_REG_OBJ"))
                            productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
                    } catch (Exception e){
                    }

                    // A registration with no product serial gets an empty one first, so the
                    // relation below can always be attached.
                    if(productRegistration!=null && productRegistration.getProductSerial()==null){
                        productRegistration.setProductSerial(new ProductSerial());
                    }



                    // The whole relation list is replaced by a single relation, so any relations
                    // already on the serial are dropped.
                    if(productRegistration!=null && productRegistration.getProductSerial()!=null){
                        List<ProductSerialRelation> productSerialRelationList = new ArrayList<>();
                        ProductSerialRelation productSerialRelation = new ProductSerialRelation();
                        productSerialRelation.setParentSerialNumber(prod_info_productSerial2EditText.getText().toString());
                        productSerialRelationList.add(productSerialRelation);
                        productRegistration.getProductSerial().setProductSerialRelations(productSerialRelationList);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(ProductInformationSearchActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // A scan for the third serial field: the text goes into that field and into the
        // registration's Extn08 extension value.
        if (requestCode == 1966) {
            if(data!=null){
                if (resultCode == Activity.RESULT_OK) {
                    String barcodeString = data.getStringExtra("barcodeString");
                    prod_info_productSerial3EditText.setText(barcodeString);

                    ProductRegistration productRegistration = null;
                    try{
                        productRegistration = ProductInformationViewActivity.getInstance().getProdRegObj();
                    } catch (Exception e){
                    }

                    try{
                        if(getArguments().containsKey("PROD_REG_OBJ"))
                            productRegistration = new Gson().fromJson(getArguments().getString("PROD_REG_OBJ"), ProductRegistration.class);
                    } catch (Exception e){
                    }

                    if(productRegistration!=null && productRegistration.getProductSerial()==null){
                        productRegistration.setProductSerial(new ProductSerial());
                    }

                    // A new EntityExtension replaces the existing one, so only Extn08 is set on
                    // the serial's extension afterwards.
                    if(productRegistration!=null && productRegistration.getProductSerial()!=null){
                        EntityExtension entityExtension = new EntityExtension();
                        entityExtension.setExtn08Value(prod_info_productSerial3EditText.getText().toString());
                        productRegistration.getProductSerial().setExtension(entityExtension);
                    }

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    String msg = data.getStringExtra("failure");
                    Toast.makeText(ProductInformationSearchActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // The view screen's result is forwarded only when all three extras are present. The inbox
        // name is replaced with "INBOX", source and option are trimmed, and the serial from the
        // last lookup selection is added before the host activity finishes.
        if (requestCode == 1234) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.hasExtra("SELECTED_INBOX_NAME") &&
                        data.hasExtra("SELECTED_INBOX_SRC") && data.hasExtra("SELECTED_SB_OPT")) {
                    Intent intent = new Intent();
                    intent.putExtra("SELECTED_INBOX_SRC", data.getStringExtra("SELECTED_INBOX_SRC").trim());
                    intent.putExtra("SELECTED_INBOX_NAME", "INBOX");
                    intent.putExtra("SELECTED_SB_OPT", data.getStringExtra("SELECTED_SB_OPT").trim());
                    intent.putExtra("SELECTED_SERIAL_NUM", productSerialNumber);
                    ProductInformationSearchActivity.getInstance().setResult(Activity.RESULT_OK, intent);
                    ProductInformationSearchActivity.getInstance().finish();
                }
            }
        }
    }

    /**
     * This Method is used to update selection of serial number
     */
    public void setSerialSelectionUpdate(HomeList homeListItem) {

        // Used for serial lookups, so the chosen item's serial number is also written into the
        // serial field.
        setSerialSelectionUpdate(homeListItem, true);
    }

    /**
     * This Method is used to update selection of serial number
     */
    public void setSerialSelectionUpdate(HomeList homeListItem, boolean isProductLookupSearchSelected) {
        // Copies the item's attributes into the form, builds a ProductRegistration from the
        // resulting field values and stores it on the host activity. It may then fetch the
        // category and, under the client feature flag, post the registration. Any exception,
        // including a null attribute name reaching the switch, stops the rest of the update and is
        // only printed.
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            String brandName = "";
            String category = "";
            String serial2 = "";
            String serial3="";

            // Unknown attribute names are ignored. When a name repeats, its last value wins.
            for (int i = 0; i < attributes.length; i++) {

                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "master_BrandName":
                        brandName = value;
                        break;

                    case "master_BrandCode":
                        brandCode = value;
                        break;

                    case "master_Id":
                        productId = value;
                        break;

                    case "master_ProductSerialNumber":
                        productSerialNumber = value;
                        break;

                    case "master_ParentSerialNumber":
                        serial2 = value;
                        break;

                    case "master_Serial_Extn08Value":
                        serial3 = value;
                        break;

                    case "master_Model":
                        master_Model = value;
                        break;

                    // Both master_CategoryCode and master_Code fill the category, so a category
                    // lookup item's code lands in the category field.
                    case "master_CategoryCode":
                    case "master_Code":
                        category = value;
                        break;
                }
            }

            // When false (category and model picks), the serial field keeps its text. The
            // registration built below still reads the serial from that field.
            if(isProductLookupSearchSelected){
                productSerialValue.setText(productSerialNumber);
            }

            // Brand name is matched first and brand code only when the name is empty. Both loops
            // start at 1 to skip the empty placeholder. A non-empty name with no match leaves the
            // spinner unchanged, and code matching may use a brandCode kept from an earlier
            // selection.
            if (!brandName.isEmpty() && brandNames != null && brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {

                        brand.setSelection(i);
                        break;
                    }
                }
            } else if (!brandCode.isEmpty() && brandCodes != null && brandCodes.length > 0) {
                for (int i = 1; i < brandCodes.length; i++) {
                    if (brandCode.equals(brandCodes[i])) {
                        brand.setSelection(i);
                        break;
                    }
                }
            }

            // These overwrite the fields with the item's values. An attribute missing from the
            // item clears category and both extra serials to "", while model keeps its previous
            // field value.
            modelValue.setText(master_Model);

            categoryValue.setText(category);
            prod_info_productSerial2EditText.setText(serial2);
            prod_info_productSerial3EditText.setText(serial3);

            // The registration is built from the field text after the setText calls above, so it
            // matches what is shown. Brand, model and category come from the parsed values
            // instead.
            ProductRegistration productRegistration = new ProductRegistration();
            ProductSerial productSerial = new ProductSerial();
            productSerial.setSerialNumber(productSerialValue.getText().toString());
            EntityExtension entityExtension = new EntityExtension();
            entityExtension.setExtn08Value(prod_info_productSerial3EditText.getText().toString());
            productSerial.setExtension(entityExtension);

            List<ProductSerialRelation> productSerialRelationList = new ArrayList<>();
            ProductSerialRelation productSerialRelation = new ProductSerialRelation();
            productSerialRelation.setParentSerialNumber(prod_info_productSerial2EditText.getText().toString());
            productSerialRelationList.add(productSerialRelation);
            productSerial.setProductSerialRelations(productSerialRelationList);

            productSerial.setBrandCode(brandCode);
            productSerial.setModel(master_Model);
            productSerial.setCategoryCode(category);

            productRegistration.setProductSerial(productSerial);

            // Replaces any registration stored earlier. With the client feature flag,
            // getProductInformationForSerial posts this object.
            ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productRegistration);

            // Handles the category task's result. On SUCCESS with items, the first item's category
            // code goes into the category field. A failure shows its messages except for the
            // client matched below. Exceptions are printed and otherwise ignored.
            AsyncTaskListener categoryListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }


                @Override
                public void OnTaskInProgress(int percentage) {

                }


                @Override
                public void OnTaskCompleted(MizeResponse mMizeResponse) {
                    try {
                        if (mMizeResponse != null && mMizeResponse.getMeta()!= null) {

                            Gson gson = new Gson();
                            if (mMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mMizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mMizeResponse.getItems());
                                    setProductDetails(jsonString);
                                }
                            } else {
                                if(!Utils.getInstance().isAClient("KEA")){
                                    handleFailureData(gson.toJson(mMizeResponse.getMeta()));
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The category task gets the model and brand code unless their flags disable them. The
            // brand name is always sent empty.
            final Bundle prodInfoBundle = new Bundle();
            if (!AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_MODEL_SEARCH")) {
                prodInfoBundle.putString("model", modelValue.getText().toString());
            }

            if (!AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_BRAND_SPINNER")) {
                prodInfoBundle.putString("brandCode", brandCode);
                prodInfoBundle.putString("brand.name", "");
            }


            // The category is fetched only when category search is enabled and the serial field
            // has non-blank text. After a model pick with no serial typed, no request is made.
            if (!AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "PRDCT_360_DISABLE_CATEGORY_SEARCH")) {
                if (productSerialValue.getText() != null && !productSerialValue.getText().toString().trim().isEmpty())
                    new ProdInfoCategoryAsyncTask(ProductInformationSearchActivity.getInstance(), prodInfoBundle, categoryListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }


            // Under this flag a selection immediately requests the service policy for the
            // registration stored above, with no press of the search button.
            if (AccessControlManager.getInstance().
                    isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){
                getProductInformationForSerial();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads the first item's productCategory.categoryCode into the category field. An empty array
     * changes nothing. A missing key throws JSONException, which is printed and leaves the field
     * unchanged.
     */
    private void setProductDetails(String jsonString) {

        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    JSONObject category = regObj.getJSONObject("productCategory");
                    if (category != null && category.getString("categoryCode") != null) {
                        categoryValue.setText(category.getString("categoryCode"));
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Requests the service policy details for the entered product
     */
    private void getProductInformationForSerial() {

        // Posts the object stored on the host activity to the service-policy task: the
        // ProductRegistration under the client feature flag, otherwise the ProductSerial. If
        // nothing is stored, no request is made and nothing is shown.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mMizeResponse) {
                try {
                    if (mMizeResponse != null && mMizeResponse.getMeta()!= null) {

                        Gson gson = new Gson();
                        // The same feature check picks which parser reads the items, so it matches
                        // the type of object that was posted. A non-SUCCESS status shows the
                        // meta's messages.
                        if (mMizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mMizeResponse.getItems() != null) {
                                String jsonString = gson.toJson(mMizeResponse.getItems());

                                if (AccessControlManager.getInstance().
                                        isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){

                                    setProductRegistrationObj(jsonString);

                                }else{
                                    setProductSerialObj(jsonString);
                                }
                            }
                        } else {
                            handleFailureData(gson.toJson(mMizeResponse.getMeta()));
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        if (AccessControlManager.getInstance().
                isFeatureIncluded(ProductInformationSearchActivity.getInstance(), "FEATURE_TRIMBLE_CLIENT")){

            if (ProductInformationSearchActivity.getInstance().getProductRegistrationObj() != null) {
                ProductRegistration registration = ProductInformationSearchActivity.getInstance().getProductRegistrationObj();
                if (registration != null) {

                    String registrationObj = new Gson().toJson(registration);
                    Bundle bundle = new Bundle();
                    bundle.putString("registrationObj",registrationObj);
                    new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationSearchActivity.getInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                }
            }

        }else{

            if (ProductInformationSearchActivity.getInstance().getProductSerialObject() != null) {
                ProductSerial productSerial = ProductInformationSearchActivity.getInstance().getProductSerialObject();
                if (productSerial != null) {

                    String registrationObj = new Gson().toJson(productSerial);
                    Bundle bundle = new Bundle();
                    bundle.putString("registrationObj",registrationObj);

                    new ProductInformationServiccePolicyAsyncTaskPost(ProductInformationSearchActivity.getInstance(), bundle, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                }
            }

        }
    }


    /**
     * This method is used to get output of service policy API
     * @param jsonString service policy items as JSON
     */
    private void setProductRegistrationObj(String jsonString){
        // Parses the first policy item as a ProductRegistration. If its product serial has an id
        // above 0, it opens the view screen with request 1234; otherwise it shows the no-results
        // dialog. An empty array does neither.
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                    // An id of null, 0 or less counts as no match. A registration with no product
                    // serial counts as no match too.
                    if (productRegistration!= null && productRegistration.getProductSerial()!=null &&
                            productRegistration.getProductSerial().getId()!= null &&
                            productRegistration.getProductSerial().getId() > 0) {

                        // An already existing view activity instance gets the registration before
                        // a new view screen is started.
                        if(ProductInformationViewActivity.getInstance()!=null){
                            ProductInformationViewActivity.getInstance().setProdRegObj(productRegistration);
                        }

                        Bundle bundle = new Bundle();
                        // productNumber is the master_Id from the last lookup selection, not the
                        // registration's own id.
                        bundle.putString("productNumber", productId);
                        bundle.putString("recordStatus", productRegistration.getStatusCode());
                        bundle.putInt("tabIndex", 1);
                        bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
                        bundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
                        Intent regViewInt = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
                        regViewInt.putExtra("regViewBundle", bundle);
                        // Started for result so that onActivityResult case 1234 can forward the
                        // view screen's choice back to the host activity.
                        startActivityForResult(regViewInt, 1234);
                    } else {
                        CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationSearchActivity.getInstance().getString(R.string.MSG_NO_RESULTS_FOUND),
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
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
     * This method is used to get output of service policy API
     * @param jsonString service policy items as JSON
     */
    private void setProductSerialObj(String jsonString){
        // The ProductSerial path: the first policy item opens the view screen only when it has a
        // serial number and an id above 0. Otherwise the no-results dialog is shown.
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductSerial productSerial = new Gson().fromJson(regObj.toString(), ProductSerial.class);
                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                    if (productSerial!= null &&
                            productSerial.getSerialNumber()!= null &&
                            productSerial.getId() != null &&
                            productSerial.getId() > 0) {

                        Bundle bundle = new Bundle();
                        // This path sends an empty productNumber and passes the serial as
                        // PROD_SERIAL_OBJ instead of PROD_REG_OBJ.
                        bundle.putString("productNumber","");
                        bundle.putString("recordStatus", productSerial.getStatusCode());
                        bundle.putInt("tabIndex", 1);
                        bundle.putString("Serial", productSerial.getSerialNumber());
                        bundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
                        Intent regViewInt = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
                        regViewInt.putExtra("regViewBundle", bundle);
                        startActivityForResult(regViewInt, 1234);
                    } else {
                        CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationSearchActivity.getInstance().getString(R.string.MSG_NO_RESULTS_FOUND),
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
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
     * Shows every application message from a failure meta in one dialog, each short description
     * followed by a newline. Example: messages "Invalid serial" and "Try again" become "Invalid
     * serial\nTry again\n". A meta with no messages shows nothing.
     */
    private void handleFailureData(String jsonString) {
        try {
            Meta meta = new Gson().fromJson(jsonString, Meta.class);
            String metaStr = "";
            for (int i = 0; i < meta.getAppMessages().size(); i++) {
                metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
            }
            if (meta != null && meta.getAppMessages().size() > 0) {
                CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
                        ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), metaStr,
                        ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }




    /**
     * Sets the localized header text, falling back to the bundled label. The draft and serial
     * labels change only when localization returns a value; otherwise they keep their layout text.
     */
    public void displayLocaleLabels(View v) {

        TextView newRegistrationHeaderTxt = (TextView) v.findViewById(R.id.txt_prod_info);
        newRegistrationHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(ProductInformationSearchActivity.getInstance().getResources().getString(R.string.product_360_loc_label), ProductInformationSearchActivity.getInstance().getResources().getString(R.string.product_360_label)));

        TextView draftText = (TextView) v.findViewById(R.id.text_status_prod_info_tab);
        TextView productSerialNoText = (TextView) v.findViewById(R.id.prod_info_txt_product_serial_no);

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEW_REGISTRATION)) != null) {
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null) {
            draftText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)) != null) {
            productSerialNoText.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SERIAL_NO)));
        }

    }

    private void getProductDetails(String serialLookupEnteredValue) {

        new ProductDetailsAsyncTaskPost(ProductInformationViewActivity.getInstance(), serialLookupEnteredValue).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * This method is used to handle product details based on selected service
     *
     * @param mSuccess whether the request succeeded
     * @param jsonString product items on success, meta otherwise
     */
    public void handleProductDetails(boolean mSuccess, String jsonString) {

        // On success, the first item is stored as the host's registration and the view screen
        // opens without waiting for a result. On failure, the first meta message is shown. A JSON
        // parse error, such as an empty array, shows the no-results dialog instead.
        try {
            if (mSuccess) {
                JSONArray prodObj = new JSONArray(jsonString);
                String json = prodObj.getJSONObject(0).toString();
                ProductRegistration productRegistration = new Gson().fromJson(json, ProductRegistration.class);

                ProductInformationSearchActivity.getInstance().setProductRegistrationObj(productRegistration);

                Bundle bundle = new Bundle();
                // String concatenation turns a null id into the text "null", not an empty string.
                bundle.putString("productNumber", productRegistration.getId() + "");
                bundle.putString("recordStatus", productRegistration.getStatusCode());
                bundle.putInt("tabIndex", 1);
                bundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
                Intent regViewInt = new Intent(ProductInformationSearchActivity.getInstance(), ProductInformationViewActivity.class);
                regViewInt.putExtra("regViewBundle", bundle);

                startActivity(regViewInt);
            } else {

                try {
                    Meta meta = new Gson().fromJson(jsonString, Meta.class);
                    if (meta != null && meta.getAppMessages().size() > 0) {
                        CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), meta.getAppMessages().get(0).getShortDesc(),
                                ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null,
                    ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationSearchActivity.getInstance().getString(R.string.no_res_found),
                    ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }
    }


    /**
     * This method is used to get brand list from service
     */
    private void getBrands() {
        // Loads the user's brands when a network is available, otherwise shows the network
        // message. A response whose items are null is ignored. SUCCESS fills the spinner through
        // updateBrandsList, and any other status shows the meta's messages.
        AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeresponse) {

                Gson gson = new Gson();
                if (mizeresponse != null && mizeresponse.getItems() != null) {
                    String jsonString = gson.toJson(mizeresponse.getItems());
                    if (mizeresponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateBrandsList(jsonString);
                    } else {
                        try {
                            String jsonMetaString = gson.toJson(mizeresponse.getMeta());
                            handleFailureData(jsonMetaString);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        if (ConnectionManager.getInstance().isInternetAvailable(ProductInformationSearchActivity.getInstance())) {
            new UserBrandsAsyncTaskPost(ProductInformationSearchActivity.getInstance(), null, asyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            CommonUtilities.getInstance().showDialog(ProductInformationSearchActivity.getInstance(), null, ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_INFO), ProductInformationSearchActivity.getInstance().getString(R.string.Label_netWorkMsg), ProductInformationSearchActivity.getInstance().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Rebuilds the parallel brand arrays from the response, sets the spinner adapter, then selects
     * the brand saved under the BRAND_CODE preference. Any exception, such as a response that
     * fails to parse, leaves the arrays as they were at that point and is swallowed.
     */
    private void updateBrandsList(String jsonString) {
        try {
            BrandItem[] brandsList = new Gson().fromJson(jsonString, BrandItem[].class);


            // Both arrays are one longer than the list so that index 0 stays the empty
            // placeholder. Example: brands (A, "Alpha") and (B, "Beta") give names ["", "Alpha",
            // "Beta"] and codes ["", "A", "B"].
            brandNames = new String[brandsList.length + 1];
            brandCodes = new String[brandsList.length + 1];
            brandNames[0] = "";
            brandCodes[0] = "";
            int i = 0;
            for (i = 0; i < brandsList.length; i++) {
                // A brand with no localized names gets an empty name, but its code is still
                // stored at the same index so the two arrays stay aligned.
                if (brandsList[i].getIntls() != null && brandsList[i].getIntls().length != 0) {
                    brandNames[i + 1] = brandsList[i].getIntls()[0].getName();
                } else {
                    brandNames[i + 1] = "";
                }
                brandCodes[i + 1] = brandsList[i].getCode();
            }

            // The adapter must be set before setSelection calls below, or the spinner would have
            // no positions to select.
            setAdapterForBrandSpinner();
            if (brandsList.length > 0) {
                // This local brandCode hides the field of the same name, so the saved preference
                // never changes the lookup selection's brand code.
                String brandCode = CommonUtilities.getInstance().getPreference(getActivity(), "BRAND_CODE");
                if (brandCode != null && brandCodes != null && brandCodes.length > 0) {
                    // Each miss selects index 1, and a case-insensitive match selects its index
                    // and stops. Example: codes ["", "A", "B"] with preference "b" select 1 and
                    // then 2. With preference "Z", selection stays at 1. When the config asks to
                    // remove the default selection, both cases end at 0.
                    for (i = 1; i < brandCodes.length; i++) {
                        if (brandCode.equalsIgnoreCase(brandCodes[i])) {
                            brand.setSelection(i);
                            if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
                                    CXBranding.getInstance().getCxCloudConfigSource().isRemoveDefaultBrandSelection()){
                                brand.setSelection(0);
                            }
                            break;
                        } else {
                            brand.setSelection(1);
                            if(CXBranding.getInstance().getCxCloudConfigSource()!=null &&
                                    CXBranding.getInstance().getCxCloudConfigSource().isRemoveDefaultBrandSelection()){
                                brand.setSelection(0);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Makes sure both arrays have at least the empty placeholder before building the adapter. The
     * spinner then always has position 0, and brandCodes[0] can be read even before any brands
     * load.
     */
    protected void setAdapterForBrandSpinner() {
        try {
            if (brandNames == null || brandNames.length == 0) {
                brandNames = new String[1];
                brandNames[0] = "";
            }
            if (brandCodes == null || brandCodes.length == 0) {
                brandCodes = new String[1];
                brandCodes[0] = "";
            }

            // The spinner shows brandNames as plain text rows. Selection index i therefore pairs
            // with brandCodes[i].
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, brandNames);
            brand.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

}
