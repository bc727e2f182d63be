/*
 * Lets the user type a software product serial, or pick one from a lookup screen, and then fetches
 * that serial's registration details from the server. Those details become a draft
 * ProductRegistration with invoice and purchase data filled in. The draft is then posted to the
 * service-policy request. The productRegistration field carries the draft from step to step and is
 * also handed to the ProductRegistrationDetails singleton. The order is getProductSerialInfo, then
 * setProductRegistrationObj, then getServicePolicyRegistrationObj. On success the registration
 * JSON goes back to the calling activity and this screen finishes.
 */
package com.selvimex.registration.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.asynctaskpost.RegSoftwareGetSerialInfoAsyncPost;
import com.selvimex.registration.asynctaskpost.RegistrationServicePolicyAsyncTaskPost;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareRegistartionActivity extends Activity implements RegConstants {

    private ImageView img_polygon;
    private TextView text_registration_cross2_Image, txt_sb_img, txt_sb_name, txt_no_of_records;
    private Typeface typeFace;
    private TextView registration_txt_product_serial_no, ttf_clear_edt_serial, productSerialSearch, txt_serial_error;
    private EditText productSerialEditText;
    private Button btn_apply;
    LinearLayout ll_soft_reg_title;
    /**
     * Set back to 1 before each new serial lookup and passed into getProductSerialNumber as its
     * page argument.
     */
    private int mPageIndex = 1;
    private int prevVisibleItem = 0;
    /**
     * Set to "Serial" whenever a lookup is started from the search icon.
     */
    private String mSearchType = "";
    /**
     * Current draft, shared by the lookup selection, the serial-info response and the
     * service-policy post. It is replaced on each successful parse and set to null when parsing
     * throws, and a null value stops the chain before the service-policy call.
     */
    private ProductRegistration productRegistration = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_registartion);
        intializeViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feature check runs against the activity instance kept by RegistrationSpecs, not
        // against this activity, and it runs on every resume so portrait is enforced again after
        // returning from another screen.
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),"FEATURE_FORCE_ENABLE_PORTRAIT"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void intializeViews(){

        // The asset font supplies the icon glyphs shown by the text views that receive this
        // typeface (image, back arrow, clear and search icons).
        typeFace = Typeface.createFromAsset(getAssets(),"fonts/ccmize.ttf");
        img_polygon = (ImageView)findViewById(R.id.img_polygon);
        txt_sb_img =(TextView) findViewById(R.id.txt_sb_img);
        txt_sb_img.setTypeface(typeFace);
        txt_sb_name = (TextView) findViewById(R.id.txt_sb_name);
        txt_no_of_records = (TextView) findViewById(R.id.txt_no_of_records);
        text_registration_cross2_Image =(TextView) findViewById(R.id.text_registration_cross2_Image);
        text_registration_cross2_Image.setTypeface(typeFace);
        registration_txt_product_serial_no = (TextView) findViewById(R.id.registration_txt_product_serial_no);
        productSerialEditText = (EditText) findViewById(R.id.productSerialEditText);
        ttf_clear_edt_serial = (TextView) findViewById(R.id.ttf_clear_edt_serial);
        ttf_clear_edt_serial.setTypeface(typeFace);
        txt_serial_error = (TextView) findViewById(R.id.txt_serial_error);
        productSerialSearch = (TextView) findViewById(R.id.productSerialSearch);
        productSerialSearch.setTypeface(typeFace);
        btn_apply = (Button) findViewById(R.id.btn_apply);

        ll_soft_reg_title = (LinearLayout) findViewById(R.id.ll_soft_reg_title);
        // Branding colours are applied to the title bar and the back arrow before their click
        // listeners are attached.
        CXBranding.getInstance().setActionBarColor(this,ll_soft_reg_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,text_registration_cross2_Image);

        // Back arrow closes the screen without setting a result.
        text_registration_cross2_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ttf_clear_edt_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher below with an empty sequence, which hides
                // this clear icon again.
                productSerialEditText.setText("");
            }
        });

        productSerialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds at least one character.
                if(s.length() > 0){
                    ttf_clear_edt_serial.setVisibility(View.VISIBLE);
                }else{
                    ttf_clear_edt_serial.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows an error instead of calling the server. The localized label
                // for the serial field is used when LocalizationHelper returns one, otherwise a
                // fixed English message is shown.
                if(productSerialEditText.getText().toString() == null || productSerialEditText.getText().toString().isEmpty() ){
                    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL))!=null){
                        txt_serial_error.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_FIELD_PROD_SERIAL)));
                    }
                    else
                        txt_serial_error.setText("Valid product serial required");
                    txt_serial_error.setVisibility(View.VISIBLE);
                }
                else{
                    // A non-empty serial hides any earlier error before the fetch, so a stale
                    // server message does not stay on screen.
                    txt_serial_error.setVisibility(View.GONE);
                    getProductSerialInfo();
                }
            }
        });

        productSerialSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging state is reset so every tap starts a fresh search rather than continuing
                // an earlier one.
                mPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPageIndex);
            }
        });
    }

    /* Opens the lookup search for software product serial numbers */
    private void getProductSerialNumber(int pageIndex) {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute= new SearchRequestAttribute();
        List<SearchRequestAttribute> attributes =   new ArrayList<SearchRequestAttribute>();
        SearchRequestAttribute attribute1  =   new SearchRequestAttribute();
        // The typed text is matched with CONTAINS, so a partial serial such as "12" matches any
        // serial holding "12".
        attribute1.setName("search_text");
        attribute1.setValue(productSerialEditText.getText().toString());
        attribute1.setCondition("CONTAINS");
        attributes.add(attribute1);

        SearchRequestAttribute searchRequestAttribute2= new SearchRequestAttribute();
        searchRequestAttribute2.setName("master_ProductType");
        // A second attribute limits results to the Software product type through an IN condition.
        searchRequestAttribute2.setValue("Software");
        searchRequestAttribute2.setCondition("IN");

        attributes.add(searchRequestAttribute2);
        searchRequest.setAttributes(attributes);
        // The customer serial entity is used only when the client feature is included and the
        // customer serial lookup privilege is allowed; in every other case the default product
        // serial lookup entity from the same properties is used.
        if(AccessControlManager.getInstance().isFeatureIncluded(this,"FEATURE_TRIMBLE_CLIENT")
                &&(AccessControlManager.getInstance().isAccessAllowed(this,"REGISTRATION_CUST_PROD_SERIAL_LOOKUP",null,null)))
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_customer"));
        else
            searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial_lookup"));

        Intent intent = new Intent(this,LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        // The request goes into the bundle as a Gson JSON string, together with the database name,
        // the label JSON loaded from assets and the branding values for the lookup header.
        String gsonString = new Gson().toJson(searchRequest);
        mBundle.putString("search_request", gsonString);
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(this,RegistrationConstants.LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("sb_img_font", getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
        mBundle.putString("sb_name", "REGISTRATION");
        intent.putExtras(mBundle);
        // Request code 1004 is the only code that onActivityResult acts on.
        startActivityForResult(intent, 1004);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored; the chosen row arrives as JSON
        // under "item_selected" and is rebuilt as a HomeList.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1004) {
                HomeList mSelectedObject = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(mSelectedObject);

            }
        }
    }

    /**
     * Scans the selected row's attributes and keeps the master_ProductSerialNumber value, the last
     * one if it appears more than once, or an empty string if it is absent. Brand and model
     * attributes are matched but ignored. The serial is written into the field and attached to a
     * registration object, but no server call is made here.
     */
    public void setSerialSelectionUpdate(HomeList homeListItem) {
        Attributes[] attributes = homeListItem.getAttributes();
        String productSerialCode = "";

        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "master_ProductSerialNumber":
                    productSerialCode = value;
                    break;
                case "master_BrandName":
                    break;
                case "master_Model":
                    break;
            }

        }
        productSerialEditText.setText(productSerialCode);
        // An existing registration from the singleton is reused so data already on it is kept.
        // Otherwise a new one is created, and that new object is held only in this activity's
        // field.
        if(ProductRegistrationDetails.getInstance().getProductRegistration()==null)
        {
            productRegistration=new ProductRegistration();
        }
        else{
            productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
        }

        com.selvimex.domain.product.ProductSerial pserial=new ProductSerial();
        // The serial is read back from the field just set, so it equals productSerialCode.
        pserial.setSerialNumber(productSerialEditText.getText().toString());
        productRegistration.setProductSerial(pserial);

    }

    /* Fetches the registration details for the entered software serial number */
    private void getProductSerialInfo() {

        AsyncTaskListener serialInfoListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Responses without meta are dropped silently. A SUCCESS status with items parses
                // the first item and moves on to the service-policy call.
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductRegistrationObj(jsonString);
                            // A null productRegistration means the parse threw, so the chain
                            // stops. An empty items array leaves the previous object in place, and
                            // the service-policy call still runs with it.
                            if (productRegistration != null)
                                getServicePolicyRegistrationObj();
                        }

                    } else {
                        // On any non-success status, each app message's short description is
                        // joined with a trailing newline; for messages "A" and "B" the error text
                        // becomes "A\nB\n". With no messages it is empty but still made visible.
                        String metaStr = "";
                        for (int i = 0; mizeResponse.getMeta().getAppMessages() != null && i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                            metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                        }
                        txt_serial_error.setText(metaStr);
                        txt_serial_error.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // The empty check is repeated because this method depends on it to avoid sending an empty
        // serial.
        if(productSerialEditText.getText().toString() != null && !productSerialEditText.getText().toString().isEmpty() ){
            Bundle bundle = new Bundle();
            // The dotted keys name nested serial fields for the request, and the product type is
            // always sent as Software.
            bundle.putString("productSerial.serialNumber",productSerialEditText.getText().toString());
            bundle.putString("productSerial.productType","Software");
            if ((ConnectionManager.getInstance().isInternetAvailable(this))) {
                // The request runs on the shared AsyncTaskManager pool; the listener receives the
                // response afterwards.
                new RegSoftwareGetSerialInfoAsyncPost(this,bundle,serialInfoListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            }
            else{
                // When offline, only an information dialog is shown and no request is queued.
                CommonUtilities.getInstance().showDialog(this, null, getString(R.string.REGISTRATION_INFO), getString(R.string.Label_netWorkMsg), getString(R.string.REGISTRATION_OK));
            }
        }
    }

    private void getServicePolicyRegistrationObj()
    {
        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    // A successful response is parsed again into productRegistration. Its JSON is
                    // returned to the caller under "ProductRegistration" with "SUCCESS" set to
                    // "OK", and the activity finishes.
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductRegistrationObj(jsonString);
                            Intent i = new Intent();
                            i.putExtra("SUCCESS", "OK");
                            i.putExtra("ProductRegistration", jsonString);
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    }
                    // App messages are forwarded for display whatever the status, including after
                    // finish() on a successful response.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
                        RegistrationActionHandler.getInstance().setAppMessages(mizeResponse.getMeta().getAppMessages());
                        RegistrationActionHandler.getInstance().displayServerSideValidations_legacy();
                    }
                }
            }
        };

        // The whole current draft, including the invoice and purchase fields set during parsing,
        // is sent as one JSON string under "registrationObj".
        String registrationObj = new Gson().toJson(productRegistration) ;
        Bundle bundle = new Bundle();
        bundle.putString("registrationObj",registrationObj);
        if(( ConnectionManager.getInstance().isInternetAvailable(this))) {
            new RegistrationServicePolicyAsyncTaskPost(this,bundle,servicePolicyAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
        } else {
            CommonUtilities.getInstance().showDialog(this, null, this.getResources().getString(R.string.REGISTRATION_INFO), this.getResources().getString(R.string.Label_netWorkMsg), this.getResources().getString(R.string.REGISTRATION_OK));
        }
    }

    /**
     * Only the first element of the items array is used. It is mapped by Gson onto
     * ProductRegistration, marked Draft, and its serial is typed as Software before it is handed
     * to ProductRegistrationDetails. The invoice business entity code, type and name then come
     * from the logged-in user's session, and the purchase date is today in the locale's date
     * format. An empty array changes nothing.
     */
    private void setProductRegistrationObj(String jsonString)
    {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {

                    productRegistration = new Gson().fromJson(regObj.toString(), ProductRegistration.class);
                    productRegistration.setStatusCode("Draft");
                    // A response item without a product serial throws here, and the generic catch
                    // below sets productRegistration to null.
                    productRegistration.getProductSerial().setProductType("Software");

                    ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);


                    productRegistration.setInvoiceBECode(CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getBusinessEntity().getCode());
                    productRegistration.setInvoiceBETypeCode(CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getBusinessEntity().getTypeCode());
                    productRegistration.setInvoiceBEName(CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().getActivityInstance()).getBusinessEntity().getName());
                    productRegistration.setPurchaseDate(DateFormatManager.getDateFormatForLocale(RegistrationSpecs.getInstance().getActivityInstance()).format(new Date()));
                }

            }
        } catch (JSONException jsonException) {
            // Any failure while parsing or enriching sets the field to null, so
            // getProductSerialInfo skips the service-policy step.
            jsonException.printStackTrace();
            productRegistration = null;
        } catch (Exception e) {
            e.printStackTrace();
            productRegistration = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
