/*
 * Collects a customer's contact details and sends a quote or test-drive support request for one
 * product model. On create, the screen reads the model, product name and image from intent extras
 * and starts two network calls. One loads the country list into the spinner. The other posts a
 * draft support entity built from the current model and keeps the server's returned entity in
 * serviceEntityObj. Tapping the image opens a product lookup whose result reloads the product
 * image and posts a fresh draft. Submit first validates the required fields, then writes the form
 * values into serviceEntityObj and posts it as a Pending request.
 */
package com.selvimex.channelconnect.products;

import android.net.Uri;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.channelconnect.R;
import com.selvimex.common.CustomerSupportRequestSaveAsyncTaskPost;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GetProductFromIdAsyncTaskPost;
import com.selvimex.common.ProductSupportRequestAsyncTaskPost;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.Product;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.domain.serviceentity.ServiceEntityRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The screen has two modes, quote and test drive, chosen once from the IS_FROM_TEST_DRIVE extra.
 * The mode changes the heading, the collapsed toolbar title, the entity sub-category and the
 * success message.
 */
public class ProductQuoteTestDriveActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private EditText modelNoVal, firstNameVal, lastNameVal, emailAddressVal, mobileVal, zipCodeVal, commentVal;
    private ImageView imageView;
    private Button btnSubmit;
    private TextView txtModelName, editModelIcon, modelNoSearchIcon, countrySpinnerIcon, firstNameCloseIcon, lastNameCloseIcon, emailAddCloseIcon, mobileCloseIcon, zipCodeCloseIcon, commentCloseIcon;
    private Spinner countrySpinner;
    private TextInputLayout modelInputLayout, firstNameInputLayout, lastNameInputLayout, emailInputLayout, mobileInputLayout;
    CollapsingToolbarLayout collapsingToolbarLayout;
    private Typeface typeFace;
    /**
     * The model name is what the draft entity carries as its product model, and the product name
     * is shown in the collapsed toolbar title. Both start empty and are replaced by intent extras
     * or by a lookup selection.
     */
    String stringProductName = "", stringModelName = "";
    /**
     * Filled when a product is fetched by id after a lookup selection, and read only by setData to
     * pick the image.
     */
    Product productObj = null;
    /**
     * True only when the launching intent carries IS_FROM_TEST_DRIVE set to true; otherwise the
     * screen stays in quote mode.
     */
    private boolean IS_FROM_TEST_DRIVE = false;
    /**
     * Holds the entity returned by the draft support-request call. It stays null until that call
     * succeeds and is reset to null when a new model is picked. submitRequest sends nothing while
     * it is null.
     */
    private ServiceEntity serviceEntityObj = null;
    /**
     * Parallel lists indexed by spinner position: index i of the code list is the country code for
     * the name shown at spinner row i. Both get a blank first entry in updateCountry.
     */
    private List<String> countryCodeList = new ArrayList<>(),
            countryNameList = new ArrayList<>();
    private TextView modelNoCloseIcon, txtCreateQuoteOrDrive, noteMsg;
    private final String LABEL_LOOKUP_SEARCH_PRODUCT_CATALOG_JSON = "lookup_search_product_catalog.json";
    Bundle bundle;
    /**
     * Set in onCreate, so getInstance returns null if it is called before this activity is
     * created.
     */
    private ProductQuoteTestDriveActivity instance;

    public ProductQuoteTestDriveActivity getInstance() {
        return instance;
    }

    /**
     * Order matters here: the layout is set and initView runs before the extras are read, because
     * reading the extras writes to views that initView looks up. getSupportRequest runs after the
     * extras are read, so the first draft carries the model name from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slide-in animation paired with the reverse slide used in onBackPressed and the home
        // button handler.
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        setContentView(R.layout.activity_product_quote_testdrive);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        instance = this;

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbarLayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar1);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.backarrow_circle);
        CXBranding.getInstance().setOverFlowMenuIcon(this, toolbar);
        CXBranding.getInstance().setActionBarColor(this, toolbar);

        // Each link of the branding chain is checked for null, so the title colour is changed only
        // when a font colour is actually configured.
        if (CXBranding.getInstance().getBrandingObj() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges() != null && CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle() != null &&
                CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor() != null) {
            toolbar.setTitleTextColor(Color.parseColor(CXBranding.getInstance().getBrandingObj().getActionBarChanges().getActionBarTitle().getFontColor()));
        }

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbarLayout.setTitleEnabled(false);

        initView();

        bundle = getIntent().getExtras();

        if (bundle != null) {
            // Name and image are applied only when all three keys are present and the URL is
            // non-null. Otherwise the fields stay empty and the image keeps its layout default
            // until a lookup selection.
            if (bundle.containsKey("LOAD_URL") && bundle.getString("LOAD_URL") != null && bundle.containsKey("MODEL_NAME") && bundle.containsKey("PRODUCT_NAME")) {
                stringProductName = bundle.getString("PRODUCT_NAME", "");
                stringModelName = bundle.getString("MODEL_NAME", "");
                txtModelName.setText(stringModelName);
                Glide.with(this).load(bundle.getString("LOAD_URL")).placeholder(R.drawable.cc_placeholder_img).error(R.drawable.cc_placeholder_img).into(imageView);

            }
            // Test-drive mode also reveals the note message, which stays hidden in quote mode.
            if (bundle.containsKey("IS_FROM_TEST_DRIVE") && bundle.getBoolean("IS_FROM_TEST_DRIVE")) {
                IS_FROM_TEST_DRIVE = true;
                noteMsg.setVisibility(View.VISIBLE);
                txtCreateQuoteOrDrive.setText("Request a Test Drive");
            }
        }

        getCountry();

        getSupportRequest();

        // Shows the mode-prefixed product title only when the app bar is fully collapsed. Example:
        // with a total scroll range of 300, an offset of -300 gives 300 + -300 = 0, so the title
        // becomes "Quote | " plus the product name. Any other offset clears it once, and the
        // isVisible flag stops it being cleared again on every scroll event.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isVisible = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is measured on the first callback, not at creation, because the
                // layout may not be measured yet when the listener is added.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    toolbar.setTitle(setActionBarTitle(stringProductName));
                    isVisible = true;
                } else if (isVisible) {
                    toolbar.setTitle("");
                    isVisible = false;
                }
            }
        });

        // checkForValidation returns true when errors exist, so the request is sent only when it
        // returns false.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkForValidation()) {
                    submitRequest();
                }

            }
        });

        // An empty search text opens the product lookup with no filter; the choice comes back
        // through onActivityResult under request code 1003.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getModels("");
            }
        });

    }

    /**
     * The toolbar back arrow closes the screen with the same reverse slide as the system back
     * button. Other menu items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Handles only the product lookup started by getModels. The chosen row comes back as JSON
     * under "item_selected" and is parsed into a HomeList before the product is reloaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {

                String itemSelectedString = data.getStringExtra("item_selected");
                HomeList homeListTile = new Gson().fromJson(itemSelectedString, HomeList.class);

                if (homeListTile != null) {
                    getProductDetails(homeListTile);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    /**
     * Binds the form views and applies the icon font to every icon TextView. Each text field is
     * paired with its close icon through EditTextClearWatcher. Must run before anything reads or
     * writes these fields.
     */
    public void initView() {

        imageView = (ImageView) findViewById(R.id.imageView);
        editModelIcon = (TextView) findViewById(R.id.editModelIcon);
        editModelIcon.setTypeface(typeFace);
        txtModelName = (TextView) findViewById(R.id.txtModelNameValue);

        firstNameVal = (EditText) findViewById(R.id.firstNameVal);
        lastNameVal = (EditText) findViewById(R.id.lastNameVal);
        emailAddressVal = (EditText) findViewById(R.id.emailAddressVal);
        mobileVal = (EditText) findViewById(R.id.mobileVal);
        zipCodeVal = (EditText) findViewById(R.id.zipCodeVal);
        commentVal = (EditText) findViewById(R.id.commentVal);

        countrySpinner = (Spinner) findViewById(R.id.countrySpinner);
        modelNoSearchIcon = (TextView) findViewById(R.id.modelNoSearchIcon);
        modelNoSearchIcon.setTypeface(typeFace);
        countrySpinnerIcon = (TextView) findViewById(R.id.countrySpinnerIcon);
        countrySpinnerIcon.setTypeface(typeFace);

        modelNoCloseIcon = (TextView) findViewById(R.id.modelNoCloseIcon);
        modelNoCloseIcon.setTypeface(typeFace);
        firstNameCloseIcon = (TextView) findViewById(R.id.firstNameCloseIcon);
        firstNameCloseIcon.setTypeface(typeFace);
        lastNameCloseIcon = (TextView) findViewById(R.id.lastNameCloseIcon);
        lastNameCloseIcon.setTypeface(typeFace);
        emailAddCloseIcon = (TextView) findViewById(R.id.emailAddCloseIcon);
        emailAddCloseIcon.setTypeface(typeFace);
        mobileCloseIcon = (TextView) findViewById(R.id.mobileCloseIcon);
        mobileCloseIcon.setTypeface(typeFace);
        zipCodeCloseIcon = (TextView) findViewById(R.id.zipCodeCloseIcon);
        zipCodeCloseIcon.setTypeface(typeFace);
        commentCloseIcon = (TextView) findViewById(R.id.commentCloseIcon);
        commentCloseIcon.setTypeface(typeFace);

        EditTextClearWatcher.getInstance().clearEditTextWithButton(firstNameVal, firstNameCloseIcon, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(lastNameVal, lastNameCloseIcon, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(emailAddressVal, emailAddCloseIcon, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(mobileVal, mobileCloseIcon, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(zipCodeVal, zipCodeCloseIcon, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(commentVal, commentCloseIcon, typeFace);

        modelInputLayout = (TextInputLayout) findViewById(R.id.modelInputLayout);
        firstNameInputLayout = (TextInputLayout) findViewById(R.id.firstNameInputLayout);
        lastNameInputLayout = (TextInputLayout) findViewById(R.id.lastNameInputLayout);
        emailInputLayout = (TextInputLayout) findViewById(R.id.emailInputLayout);
        mobileInputLayout = (TextInputLayout) findViewById(R.id.mobileInputLayout);

        txtCreateQuoteOrDrive = (TextView) findViewById(R.id.txtCreateQuoteOrDrive);
        noteMsg = (TextView) findViewById(R.id.noteMsg);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        CXBranding.getInstance().setButtonColor(this, btnSubmit);
    }

    /**
     * Returns true when any required field is missing, which is the reverse of a usual "is valid"
     * check. First name, last name, email and phone must hold non-blank text after trimming; zip,
     * comment and country are not checked. Every field is checked, not just the first that fails,
     * so all errors show at once, and passing fields have their error cleared. If an exception
     * occurs, it returns true, so the form is treated as invalid and nothing is submitted.
     */
    public boolean checkForValidation() {

        try {

            boolean hasFieldErrors = false;

            if (firstNameVal.getText() == null
                    || firstNameVal.getText().toString().trim().isEmpty()) {
                hasFieldErrors = true;
                firstNameInputLayout.setError("Valid First Name is required");
            } else {
                firstNameInputLayout.setErrorEnabled(false);
            }

            if (lastNameVal.getText() == null || lastNameVal.getText().toString().trim().isEmpty()) {
                hasFieldErrors = true;
                lastNameInputLayout.setError("Valid Last Name is required");
            } else {
                lastNameInputLayout.setErrorEnabled(false);
            }

            if (emailAddressVal.getText() == null || emailAddressVal.getText().toString().trim().isEmpty()) {
                hasFieldErrors = true;
                emailInputLayout.setError("Valid Email is required");
            } else {
                emailInputLayout.setErrorEnabled(false);
            }

            if (mobileVal.getText() == null || mobileVal.getText().toString().trim().isEmpty()) {
                hasFieldErrors = true;
                mobileInputLayout.setError("Valid Phone is required");
            } else {
                mobileInputLayout.setErrorEnabled(false);
            }

            return hasFieldErrors;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Builds a ProductCatalogLookup search with three attributes: a CONTAINS match on the search
     * text, plus brand and category IN filters with empty values. It serialises the search as JSON
     * for the lookup activity together with the field definition loaded from the assets file. The
     * with_out_login flags and the two generic endpoints let the lookup run its search on its own.
     */
    private void getModels(String searchText) {

        List<SearchRequestAttribute> attributes = null;
        SearchRequest searchRequest = new SearchRequest();

        attributes = new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();

        attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(searchText);
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_BrandCode");
        attribute.setValue("");
        attribute.setCondition("IN");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_CategoryCode");
        attribute.setValue("");
        attribute.setCondition("IN");
        attributes.add(attribute);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductCatalogLookup");
        // The tenant code is resolved through ProductDetailsActivity's instance, not this
        // activity.
        String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance());
        searchRequest.setTenantCode(tenantCode);

        Intent intent = new Intent(this, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,
                LABEL_LOOKUP_SEARCH_PRODUCT_CATALOG_JSON));
        mBundle.putString("dbName", "registration.db");

        mBundle.putBoolean("with_out_login", true);
        mBundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
        mBundle.putString("with_out_login_service_url", "/generic/searchEntityResults");

        intent.putExtras(mBundle);
        startActivityForResult(intent, 1003);
    }

    /**
     * Scans the selected row's attributes for the id, model and product name, ignoring any other
     * names. If a name repeats, the last value wins. The three locals start as empty strings, so
     * they become null only when an attribute value is null.
     */
    public void getProductDetails(HomeList homeListTile) {

        Attributes[] attributes = homeListTile.getAttributes();
        String masterId = "";
        String masterModel = "";
        String masterProduct = "";

        for (int i = 0; i < attributes.length; i++) {
            String attrName = attributes[i].getName();
            String attrVal = attributes[i].getValue();

            switch (attrName) {
                case "master_Id":
                    masterId = attrVal;
                    break;
                case "master_Model":
                    masterModel = attrVal;
                    break;
                case "intl_Name":
                    masterProduct = attrVal;
                    break;

            }
        }

        // An attribute that is absent leaves its value as an empty string, which passes this check
        // and blanks the shown model name.
        if (masterModel != null && masterProduct != null) {
            stringModelName = masterModel;
            stringProductName = masterProduct;

            txtModelName.setText(masterModel);
        }

        // Without an id, only the displayed model changes and no new product or draft is
        // requested. With an id, the old draft is dropped first, so a submit before the new draft
        // arrives sends nothing rather than the old model. The draft is then re-posted so it
        // carries the new stringModelName.
        if (masterId == null || masterId.trim().isEmpty()) {
            return;
        } else {
            serviceEntityObj = null;
            getProductDetails(masterId);
            getSupportRequest();
        }
    }

    /**
     * Fetches one product by id and, on success, takes the first item as the product and refreshes
     * the image. The items are round-tripped through Gson and JSONArray only to pull out element 0
     * as a Product. An empty item list leaves productObj and the image unchanged. A non-success
     * status shows the server's messages.
     */
    private void getProductDetails(String id) {
        AsyncTaskListener productDetailListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {

                    if (mizeResponse.getMeta() != null) {
                        String statusCode = mizeResponse.getMeta().getStatus();
                        // statusCode is used without a null check, so a meta with no status throws
                        // here inside the callback.
                        if (statusCode.equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                try {
                                    String strJson = new Gson().toJson(mizeResponse.getItems());

                                    if (strJson != null) {
                                        JSONArray jsonArray = new JSONArray(strJson);
                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            if (jsonObject != null && jsonObject.toString() != null) {
                                                productObj = new Gson().fromJson(jsonObject.toString(), Product.class);
                                                setData();
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }

                }
            }
        };

        // With no connection, the product is not fetched and only a short toast is shown; the
        // model name set above is kept.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {

            Bundle bundle = new Bundle();
            bundle.putString("PRODUCT_ID", id);

            GetProductFromIdAsyncTaskPost getProductFromIdAsyncTaskPost = new GetProductFromIdAsyncTaskPost(this, bundle, productDetailListener);
            getProductFromIdAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * The message comes from LocalizationHelper, which is passed two string resources.
     */
    public void showNoInternetConnectionDialog() {
        Toast.makeText(this, LocalizationHelper.getInstance().getLocaleString(this,
                R.string.Msg_NoInternetConn, R.string.internetconnection_info), Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins each message's short description with a trailing newline into one dialog body.
     * Example: messages "A" and "B" give "A\nB\n". A null or empty message list shows no dialog,
     * so such a failure passes silently.
     */
    private void handleFailureData(ResponseMeta meta) {

        try {
            if (meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
                String metaStr = "";
                for (int i = 0; i < meta.getAppMessages().size(); i++) {
                    metaStr = metaStr + meta.getAppMessages().get(i).getShortDesc() + "\n";
                }

                CommonUtilities.getInstance().showDialog(this, null,
                        getResources().getString(R.string.info),
                        metaStr, getResources().getString(R.string.ok));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the first attachment's image when that attachment has both a name and a URL. Otherwise
     * it loads the placeholder itself, so an image from the previous product does not stay on
     * screen.
     */
    public void setData() {

        try {
            if (productObj != null) {
                if (productObj.getAttachments() != null && productObj.getAttachments().size() > 0 &&
                        productObj.getAttachments().get(0).getName() != null && productObj.getAttachments().get(0).getUrl() != null) {
                    String loadURL = "";

                    String baseURL = CommonUtilities.getInstance().getBaseURL(this);
                    // Only the first attachment is used; e.g. name "a.png" and url "x1" give
                    // baseURL + "/attachment/file?fileName=a.png&generatedFileName=x1". Values are
                    // URL-encoded.
                    loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(productObj.getAttachments().get(0).getName()) + "&generatedFileName=" + Uri.encode(productObj.getAttachments().get(0).getUrl());

                    Glide.with(this).load(loadURL).placeholder(R.drawable.cc_placeholder_img).error(R.drawable.cc_placeholder_img).into(imageView);

                } else {
                    Glide.with(this).load(R.drawable.cc_placeholder_img).placeholder(R.drawable.cc_placeholder_img).error(R.drawable.cc_placeholder_img).into(imageView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the draft payload sent by getSupportRequest: a Draft SupportRequest in the
     * ProductSupport category with sub-category TestDrive or Quote, holding one request with one
     * product whose model is stringModelName. The get-or-create steps reuse the first request and
     * first product if the new entity already has them and create them otherwise, so each list
     * ends with exactly one element at index 0. On an exception, the partly filled entity is still
     * returned and posted.
     */
    private ServiceEntity getServiceEntity() {
        ServiceEntity serviceEntity = new ServiceEntity();

        try {
            serviceEntity.setEntityType("SupportRequest");
            serviceEntity.setEntityStatus("Draft");
            serviceEntity.setEntityCategory("ProductSupport");

            if (IS_FROM_TEST_DRIVE) {
                serviceEntity.setEntitySubCategory("TestDrive");
            } else {
                serviceEntity.setEntitySubCategory("Quote");
            }

            String tenantCode = CommonUtilities.getInstance().getTenantCode(ProductDetailsActivity.getInstance());
            serviceEntity.setTenantCode(tenantCode);

            List<ServiceEntityRequest> serviceRequests = null;
            ServiceEntityRequest serviceEntityRequest = null;

            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                serviceRequests = serviceEntity.getServiceRequests();
            } else {
                serviceRequests = new ArrayList<ServiceEntityRequest>();
            }

            if (serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {
                serviceEntityRequest = serviceEntity.getServiceRequests().get(0);
            } else {
                serviceEntityRequest = new ServiceEntityRequest();
            }

            List<ServiceEntityRequestProduct> productList = null;
            ServiceEntityRequestProduct product = null;
            if (serviceEntityRequest.getProduct() != null) {
                productList = serviceEntityRequest.getProduct();
            } else {
                productList = new ArrayList<ServiceEntityRequestProduct>();
            }

            if (productList != null && productList.size() > 0) {
                product = productList.get(0);
            } else {
                product = new ServiceEntityRequestProduct();
            }
            // Only the model is set on the product; the product name and fetched product are not
            // put in the payload.
            product.setModel(stringModelName);

            if (productList.size() > 0) {
                productList.set(0, product);
            } else {
                productList.add(0, product);
            }

            serviceEntityRequest.setProduct(productList);

            if (serviceRequests.size() > 0) {
                serviceRequests.set(0, serviceEntityRequest);
            } else {
                serviceRequests.add(serviceEntityRequest);
            }

            serviceEntity.setServiceRequests(serviceRequests);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serviceEntity;
    }

    /**
     * Posts the draft entity and, on success, replaces serviceEntityObj with the server's first
     * returned item. An empty item list leaves serviceEntityObj as it was, which is null after a
     * model change. Called from onCreate and again after each lookup selection that has an id.
     */
    private void getSupportRequest() {
        AsyncTaskListener supportRequestTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {

                    if (mizeResponse.getMeta() != null) {
                        String statusCode = mizeResponse.getMeta().getStatus();
                        // As in the product callback, a null status throws here instead of
                        // reaching the failure branch.
                        if (statusCode.equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                try {
                                    String strJson = new Gson().toJson(mizeResponse.getItems());
                                    if (strJson != null) {
                                        JSONArray jsonArray = new JSONArray(strJson);
                                        if (jsonArray.length() > 0) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                                            if (jsonObject != null && jsonObject.toString() != null) {
                                                serviceEntityObj = new Gson().fromJson(jsonObject.toString(), ServiceEntity.class);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            }
        };

        // Offline, no draft is created, so serviceEntityObj stays null and a later submit sends
        // nothing.
        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            Bundle bundle = new Bundle();
            bundle.putString("JSON_POST_DATA", new Gson().toJson(getServiceEntity()));

            ProductSupportRequestAsyncTaskPost supportRequestAsyncTaskPost = new ProductSupportRequestAsyncTaskPost(this, bundle, supportRequestTaskListener);
            supportRequestAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Prefixes the title with the mode. Example: product "X" in test-drive mode gives "Test Drive
     * | X".
     */
    private String setActionBarTitle(String title) {
        String titleName = "";

        if (IS_FROM_TEST_DRIVE) {
            titleName = "Test Drive | " + title;
        } else {
            titleName = "Quote | " + title;
        }

        return titleName;
    }

    /**
     * Writes the form into the server-returned draft, in place. It marks the entity Pending, flags
     * the requester as a non-customer, and fills the requester's address (zip and country) and
     * contact (names, email, phone). It appends the comment text as an External comment. Existing
     * requester, address and contact objects are reused and their fields overwritten. It does
     * nothing when no draft has arrived.
     */
    private void assignValueToObj() {
        try {
            if (serviceEntityObj != null) {
                serviceEntityObj.setEntityStatus("Pending");

                ServiceEntityRequester requester;
                if (serviceEntityObj.getRequester() != null) {
                    requester = serviceEntityObj.getRequester();
                } else {
                    requester = new ServiceEntityRequester();
                }

                requester.setIsCustomer("N");

                EntityAddress entityAddress;
                if (requester.getAddress() != null) {
                    entityAddress = serviceEntityObj.getRequester().getAddress();
                } else {
                    entityAddress = new EntityAddress();
                }

                entityAddress.setZip(zipCodeVal.getText() != null ? zipCodeVal.getText().toString() : "");

                // A new Country is always attached. It gets a code only when the spinner has a
                // selection and the code list is filled. Choosing the blank first row sets the
                // code to the empty string, not leaving it unset.
                Country country = new Country();
                if (countrySpinner.getSelectedItemPosition() >= 0 && countryCodeList != null && countryCodeList.size() > 0 && countryCodeList.size() >= countrySpinner.getSelectedItemPosition()) {
                    country.setCode3(countryCodeList.get(countrySpinner.getSelectedItemPosition()));
                    country.setIsActive("Y");
                }
                entityAddress.setCountry(country);

                requester.setAddress(entityAddress);

                EntityContact entityContact;
                if (requester.getContact() != null) {
                    entityContact = requester.getContact();
                } else {
                    entityContact = new EntityContact();
                }

                // Contact flags and type are fixed values here, whatever the server draft held.
                entityContact.setIsPrimary("N");
                entityContact.setIsActive("N");
                entityContact.setContactType("");
                entityContact.setFirstName(firstNameVal.getText() != null ? firstNameVal.getText().toString() : "");
                entityContact.setLastName(lastNameVal.getText() != null ? lastNameVal.getText().toString() : "");
                entityContact.setEmail(emailAddressVal.getText() != null ? emailAddressVal.getText().toString() : "");
                entityContact.setPhone(mobileVal.getText() != null ? mobileVal.getText().toString() : "");

                requester.setContact(entityContact);

                serviceEntityObj.setRequester(requester);

                // The comment is appended to any existing comments, including an empty comment
                // text, so each submit adds one comment to the same object.
                List<EntityComment> comments = serviceEntityObj.getComments();

                EntityComment entityComment = new EntityComment();
                entityComment.setComments(commentVal.getText() != null ? commentVal.getText().toString() : "");
                entityComment.setCommentType("External");

                if (comments != null) {
                    comments.add(entityComment);
                } else {
                    comments = new ArrayList<EntityComment>();
                    comments.add(entityComment);
                }

                serviceEntityObj.setComments(comments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the draft, then posts it. On success, it shows a mode-specific message in a dialog
     * that closes the screen. Any non-success status shows the server's messages and keeps the
     * form open for another try.
     */
    private void submitRequest() {
        AsyncTaskListener submitRequestListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int percentage) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                if (mizeResponse != null) {

                    if (mizeResponse.getMeta() != null) {
                        ResponseMeta meta = mizeResponse.getMeta();
                        if (meta != null && meta.getStatus() != null) {
                            String statusCode = mizeResponse.getMeta().getStatus();

                            String metaStr = "";
                            if (statusCode.equalsIgnoreCase("SUCCESS")) {

                                if (IS_FROM_TEST_DRIVE) {
                                    metaStr = "Your Test Drive request has been submitted successfully.";
                                } else {
                                    metaStr = "Your Quote request has been submitted successfully.";
                                }

                                showSuccessDialog(getResources().getString(R.string.info),
                                        metaStr, getResources().getString(R.string.ok));
                            } else {
                                handleFailureData(mizeResponse.getMeta());
                            }
                        }
                    }
                }
            }
        };

        // Runs before the connectivity check, so the form values are copied into the draft even
        // when offline.
        assignValueToObj();

        if (ConnectionManager.getInstance().isInternetAvailable(this)) {
            // Without a draft from getSupportRequest, the tap does nothing visible.
            if (serviceEntityObj != null) {
                Bundle bundle = new Bundle();
                bundle.putString("JSON_POST_DATA", new Gson().toJson(serviceEntityObj));

                CustomerSupportRequestSaveAsyncTaskPost customerSupportRequestSaveAsyncTaskPost = new CustomerSupportRequestSaveAsyncTaskPost(this, bundle, submitRequestListener);
                customerSupportRequestSaveAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        } else {
            showNoInternetConnectionDialog();
        }
    }

    /**
     * Requests the country list for the user's stored locale. Example: stored preferences "en" and
     * "US" give {"intls":[{"locale":{"languageCode":"en","countryCode":"US"}}]}. The preference
     * values go directly into the string. On success, the items are passed to updateCountry as
     * JSON.
     */
    private void getCountry() {

        RetrieveCountryListListener retrieveCountryList = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {

                        if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String strJson = new Gson().toJson(mizeResponse.getItems());
                            updateCountry(strJson);
                        } else {
                            handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            }
        };

        String json = "{\"intls\":[{\"locale\":{\"languageCode\":\""
                + CommonUtilities.getInstance().getPreference(getInstance(), "LANG_CODE") + "\",\"countryCode\":\""
                + CommonUtilities.getInstance().getPreference(getInstance(), "COUNTRY_CODE") + "\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", json);

        RetrieveCountries retCountries = new RetrieveCountries(retrieveCountryList);
        retCountries.getListOfCountries(getInstance(), bundle);

    }

    /**
     * Keeps only countries whose active flag is "Y" after trimming, ignoring case. Each list gets
     * a leading blank so spinner row 0 is an empty choice and indexes stay aligned. Example: three
     * countries with one inactive give two-plus-one, three entries per list. Entries are appended
     * without clearing, so a second call would duplicate the lists.
     */
    private void updateCountry(String strJson) {
        Country[] country = null;
        try {

            country = new Gson().fromJson(strJson, Country[].class);

            countryCodeList.add("");
            countryNameList.add("");

            for (int i = 0; i < country.length; i++) {
                if (country[i].getIsActive() != null && country[i].getIsActive().trim().equalsIgnoreCase("Y")) {
                    countryCodeList.add(country[i].getCode3());
                    countryNameList.add(country[i].getName());
                }
            }

            setAdapterForCountrySpinner();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter shows the names list. Selection is reset to row 0, the blank entry, so no
     * country is chosen by default.
     */
    protected void setAdapterForCountrySpinner() {

        try {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getInstance(),
                    R.layout.custom_spinner_layout, countryNameList);

            countrySpinner.setAdapter(adapter);
            countrySpinner.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Neither back nor an outside touch can close this dialog. The only way out is the button,
     * which dismisses it and finishes the activity, ending the flow after a successful submit.
     */
    public void showSuccessDialog(String title, String stringMsg, String button_ok) {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        alertDialog.setTitle(title);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        if (stringMsg != null) {
            alertDialog.setMessage(stringMsg);
        }

        String strOk = button_ok;

        alertDialog.setButton(strOk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                finish();
            }
        });

        alertDialog.show();
    }
}
