/*
 * Shows a form for creating or editing one customer address and hands the result back to the
 * calling activity as JSON in the result Intent. onCreate reads the position, the address and any
 * server messages from the Intent extras, fills the form through setAddressTypeSpinnerValues,
 * getCountry and setData, and wires the buttons. The country and state lists arrive through
 * asynchronous callbacks, and choosing a country loads its states. Both spinners are matched by
 * name to values fetched from the device location or a Places details lookup, then by code to the
 * stored address. Saving runs checkForClientSideValidation only when checkBlueStar is true, copies
 * the widgets into businessEntityAddress through assignValueToObj and finishes; deleting returns
 * only the position.
 */
package com.selvimex.components.customer;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.cache.CacheHandler;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.components.phone.PhoneLayout;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.State;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;

import org.json.JSONObject;

/**
 * All form state lives in instance fields that the asynchronous callbacks below read and write.
 * onCreate calls getActionBar() and uses the result with no null check, so the activity needs a
 * theme that provides an action bar.
 */
public class CustomerNewAddressActivity extends Activity{

    /**
     * Icon font loaded from assets in onCreate before initializeView, which applies it to the
     * spinner icons, clear buttons and add phone icon. It is null until then, so no view lookup
     * that sets a typeface may run earlier.
     */
    public Typeface typeFace;
    TextView deleteIcon;
    TextView txtTitle;
    Button btnClose;
    Button btnAddAddress;
    /**
     * The address being edited. It comes from the BUSINESS_ENTITY_ADDRESS extra. For a new address
     * it stays null until updateBusinessEntityAddress or assignValueToObj creates it, and it is
     * the object serialized back to the caller on save.
     */
    BusinessEntityAddress businessEntityAddress = null;
    /**
     * Backing list of the address type spinner. A spinner position is used directly as an index
     * into it, so list and adapter must stay in step; setAddressTypeSpinnerValues rebuilds both
     * together.
     */
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses;
    /**
     * Backing list of every phone type spinner. setPhoneTypeSpinnerValues replaces it each time a
     * row is added, so all rows are read through the list built for the most recent row.
     */
    ArrayList<CatalogEntryCaches> phoneTypeCatalogEntryCacheses;
    private Spinner addressTypeSpinner,countrySpinner,addressStateSpinner;
    private TextView addressTypeSpinnerIcon,countrySpinnerIcon,
            addressStateSpinnerIcon;
    /**
     * Phone rows now on screen, in the order added. assignValueToObj and
     * checkForClientSideValidation walk it, and the remove handler finds rows in it by tag.
     */
    ArrayList<LinearLayout> phoneViewList = new ArrayList<LinearLayout>();
    /**
     * Next tag value for a phone row. It only grows, so a tag is never reused within one activity
     * instance. Example: rows tagged 0, 1 and 2, row 1 removed, the next row gets tag 3.
     */
    private int nextPhoneRowTag = 0;
    private LinearLayout mainLayout;
    private CheckBox isPrimaryAddress;
    private TextView txtAddPhoneIcon, txtAddPhone;
    //Address Line1
    private EditText addressLine1Val;
    //CITY
    private EditText addressCityVal;
    /**
     * Parallel arrays built by updateCountry: index 0 is a blank entry and index i+1 holds the
     * i-th country from the service, so one spinner position indexes both. They stay null until
     * the country list loads.
     */
    private String[] countryNames;
    private String[] countryCodes;
    /**
     * Built the same way by handleStateList for the selected country. Set to null when the blank
     * country is chosen or the state lookup fails, which leaves the state spinner with only a
     * blank entry.
     */
    private String[] stateNames;
    private String[] stateCodes;
    /**
     * Index of the address in the caller's list, from the POSITION extra; -1 means a new address.
     * It is returned unchanged with a saved or deleted address. A value of 0 or more shows the
     * delete icon, labels the button Save and turns on server message display.
     */
    private int position = -1;
    private boolean isNewPosition = false;
    //Address Line 1
    private AutoCompleteTextView autoCompleteAddressLine1;
    //Address Line 2
    private EditText addressLine2Val;
    //Address Line 3
    private EditText addressLine3Val;
    //ZIP CODE
    private AutoCompleteTextView addressZIPCodeVal;
    //E-MAIL
    private EditText addressEmailVal;
    private EditText addressEmail2Val;
    //CLOSE BUTTONS
    private TextView addressLine1CloseBtn,addressLine2CloseBtn,addressLine3CloseBtn,addressCityCloseBtn,
            addressZIPCodeCloseBtn,addressEmailCloseBtn, addressEmail2CloseBtn;

    //HEADERS
    TextView txtAddressType;
    TextView txtAddressLine1;
    TextView txtAddressLine2;
    TextView txtAddressLine3;
    TextView txtAddressCity;
    TextView txtAddressZIPCode;
    TextView txtCountry;
    TextView txtAddressState;
    TextView txtAddressEMAIL;
    private TextView txtAddressEMAIL2;
    //error views
    private TextView errorAddressType,errorAddressLine1,errorCity,errorZipCode, errorCountry, errorState;
    /**
     * Maps a server message code to the error view under the matching field; filled in onCreate
     * and read by displayServerSideValidation.
     */
    HashMap<String, TextView> validateMap;
    /**
     * Server messages from the APP_MESSAGES_LIST extra; null when the extra is missing or empty.
     */
    List<AppMessage> appMessagesList;
    TextView mandatoryStarMark,txtAddressLine1Req;
    LinearLayout ll_email2;
    LinearLayout ll_txtAddressLine2;
    LinearLayout ll_txtAddressLine3;

    private ImageView iconMyLocation;
    private PlacesAutocompleteAdapter placesAutocompleteAdapter;
    List<Address> newLocationAddresses;
    /**
     * Country and state names taken from the device location or a Places result. The spinner
     * adapters compare them, ignoring case, against countryNames and stateNames, so they hold
     * display names, not codes.
     */
    private String countryNameFetched;
    private String stateNameNameFetched;
    private boolean isFromAddressAutoPopulate;

    /**
     * Extras of the starting Intent, kept after onCreate reads them; null when the Intent has
     * none.
     */
    Bundle data;

    /**
     * Static reference set in onCreate. getInstance returns it, and many calls in this class use
     * it as their Context, so they run against the newest instance.
     */
    public static CustomerNewAddressActivity activity;

    /**
     * Returns the most recently created instance, set in onCreate. It is null before the first
     * onCreate and after that instance is destroyed.
     */
    public static CustomerNewAddressActivity getInstance(){
        return activity;
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated layout and the action
        // bar pick it up.
        setAppTheme();
        setContentView(R.layout.activity_customer_new_address);
        // Must be set before the getInstance() calls below, which would otherwise return null or
        // an earlier instance.
        activity = this;
        validateMap = new HashMap<String, TextView>();
        // The font must exist before initializeView, which applies it to the views it looks up.
        typeFace= Typeface.createFromAsset (getInstance ().getAssets(),"fonts/ccmize.ttf");
        newLocationAddresses = null;
        final ActionBar actionBar = getInstance().getActionBar();
        actionBar.setCustomView(R.layout.customer_actionbar_layout);
        // initializeView must run before the branding calls and listeners below, because they use
        // btnAddAddress, the spinners and the phone controls that it looks up.
        initializeView();

        btnClose = (Button)actionBar.getCustomView().findViewById(R.id.btnCloseIcon);
        btnClose.setTypeface(typeFace);



        txtTitle = (TextView)actionBar.getCustomView().findViewById(R.id.TitleTxt);
        txtTitle.setText("");

        // The action bar view with id addIcon serves as the delete control here; it shows the bin
        // glyph drawn in the icon font.
        deleteIcon = (TextView)actionBar.getCustomView().findViewById(R.id.addIcon);
        deleteIcon.setText(getInstance().getResources().getString(R.string.icon_delete_bin));
        deleteIcon.setTypeface(typeFace);

        //Color Config
        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarBackArrowColor(this, deleteIcon);
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarColor(this,actionBar.getCustomView());
        CXBranding.getInstance().setButtonColor(this,btnAddAddress);

        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the other flags, so just the
        // custom view with its close button, title and delete icon is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // Extras read here: POSITION as an int, BUSINESS_ENTITY_ADDRESS as address JSON and
        // APP_MESSAGES_LIST as a JSON array of AppMessage. Each may be absent, and a missing or
        // null string leaves the matching field null.
        data = getIntent().getExtras();
        if(data != null){
            if(data.containsKey("POSITION")){
                position = data.getInt("POSITION");
                // Only an existing address, at position 0 or above, can be deleted; a new one
                // keeps the layout's default for the icon.
                if(position >= 0){
                    deleteIcon.setVisibility(View.VISIBLE);
                    btnAddAddress.setText(getInstance().getResources().getString(R.string.STRING_SAVE));
                }
            }

            if(data.containsKey("BUSINESS_ENTITY_ADDRESS")){
                if(data.getString("BUSINESS_ENTITY_ADDRESS") != null){
                    // Edits change only this parsed object; the caller sees them solely through
                    // the JSON returned on save.
                    businessEntityAddress = new Gson().fromJson(data.getString("BUSINESS_ENTITY_ADDRESS"), BusinessEntityAddress.class);
                }
            }
            if(data.containsKey("APP_MESSAGES_LIST")){
                if(data.getString("APP_MESSAGES_LIST") != null){
                    AppMessage[] appMessagesArray = new Gson().fromJson(data.getString("APP_MESSAGES_LIST"), AppMessage[].class);
                    if(appMessagesArray != null){
                        // Arrays.asList gives a fixed-size list backed by the parsed array; it is
                        // only read, never changed.
                        appMessagesList  = Arrays.asList(appMessagesArray);
                    }
                }
            }
        }

        // Closing finishes without calling setResult, so the caller receives RESULT_CANCELED and
        // no extras.
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // Position 0 is the blank country entry: it clears the state lists and leaves the state
        // spinner with one blank item. Any other position starts an asynchronous state lookup for
        // that country. The listener also fires when code changes the selection, as
        // setAdapterForCountrySpinner does.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    stateCodes = null;
                    stateNames = null;
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // When checkBlueStar returns true, the address is returned only if
        // checkForClientSideValidation passes; otherwise the error views stay visible and the
        // screen stays open. When it returns false, the form is copied and returned with no
        // client-side checks.
        btnAddAddress.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if(checkBlueStar()) {
                        if (checkForClientSideValidation()) {
                            assignValueToObj();
                            Intent returnIntent = new Intent();
                            Bundle bundle = new Bundle();
                            // The result carries the address JSON and the unchanged position, so
                            // the caller can tell an edit at that index from a new address at -1.
                            bundle.putString("BUSINESS_ENTITY_ADDRESS", new Gson().toJson(businessEntityAddress));
                            bundle.putInt("POSITION", position);
                            returnIntent.putExtras(bundle);
                            CustomerNewAddressActivity.getInstance().setResult(Activity.RESULT_OK, returnIntent);

                            finish();
                        }
                    }else {
                        assignValueToObj();
                        Intent returnIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("BUSINESS_ENTITY_ADDRESS", new Gson().toJson(businessEntityAddress));
                        bundle.putInt("POSITION", position);
                        returnIntent.putExtras(bundle);
                        CustomerNewAddressActivity.getInstance().setResult(Activity.RESULT_OK, returnIntent);

                    finish();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Delete only opens a confirmation; the result is sent from the dialog's OK button.
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDeleteDialog();
            }
        });

        // Both the text and the icon add an empty phone row. They are hidden once any row exists
        // and shown again when the last row is removed.
        txtAddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });

        txtAddPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });

        // The icon beside each spinner opens that spinner's dropdown.
        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addressTypeSpinner.performClick();
            }
        });
        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                countrySpinner.performClick();
            }
        });
        addressStateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addressStateSpinner.performClick();
            }
        });

        //server side validations
        validateMap.put("INVALID_ADDRESS_TYPE",errorAddressType);
        validateMap.put("INVALID_ADDRESS1",errorAddressLine1);
        validateMap.put("INVALID_COUNTRY",errorCountry);
        validateMap.put("INVALID_STATE",errorState);
        validateMap.put("INVALID_CITY",errorCity);
        validateMap.put("INVALID_ZIP",errorZipCode);


        // Order matters here. businessEntityAddress is already parsed, so
        // setAddressTypeSpinnerValues can preselect its type and setData can fill fields and phone
        // rows. getCountry only starts a request; its callback picks the country, and later the
        // state.
        setAddressTypeSpinnerValues();
        getCountry();
        setData();
        // Server messages are shown only when editing an existing address.
        if(position >= 0) {
            displayServerSideValidation();
        }
        displayLocaleLabels();

        // The new UI style is applied only when this feature is included; each field gets its
        // title and value styling and a left padding of 5.
        if(AccessControlManager.getInstance().isFeatureIncluded(this,"CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(addressLine1Val, txtAddressLine1, typeFace, txtAddressLine1Req);
            addressLine1Val.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(autoCompleteAddressLine1, txtAddressLine1, typeFace, txtAddressLine1Req);
            autoCompleteAddressLine1.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(addressLine2Val, txtAddressLine2, typeFace, null);
            addressLine2Val.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(addressLine3Val, txtAddressLine3, typeFace, null);
            addressLine3Val.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(addressCityVal, txtAddressCity, typeFace, null);
            addressCityVal.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(addressZIPCodeVal, txtAddressZIPCode, typeFace, null);
            addressZIPCodeVal.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(addressEmailVal, txtAddressEMAIL, typeFace, null);
            addressEmailVal.setPadding(5,0,0,0);

            MZStyleUtils.loadCatalogStyle(mandatoryStarMark, txtAddressType, addressTypeSpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtCountry, countrySpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtAddressState, addressStateSpinnerIcon, typeFace);
            MZStyleUtils.loadCheckBoxStyle(isPrimaryAddress);

        }
        // Runs last, so its enabled state and visibility changes override the setup above.
        enableFiledsBasedOnfeature();
    }

    private void enableFiledsBasedOnfeature() {
        if(Utils.getInstance().isAClient("KEA")) {
            boolean isAdminRole = false;
            if(CacheHandler.getInstance().getGroupName(this, "ProductSupport")!=null&&CacheHandler.getInstance().getGroupName(this, "ProductSupport").equalsIgnoreCase("company")){
                isAdminRole = true;
            }
            if(!isAdminRole){
                nonEditableaddressSpinner();
            }
            disableAddressLine2();
            disableAddressLine3();
        }
    }

    /**
     * Hides both the heading and the row that holds the field.
     */
    private void disableAddressLine2() {
        txtAddressLine2.setVisibility(View.GONE);
        ll_txtAddressLine2.setVisibility(View.GONE);
    }
    private void disableAddressLine3() {
        txtAddressLine3.setVisibility(View.GONE);
        ll_txtAddressLine3.setVisibility(View.GONE);
    }

    /**
     * Disables the spinner and hides its icon. The type chosen by setAddressTypeSpinnerValues is
     * then fixed for the user but is still saved.
     */
    private void nonEditableaddressSpinner() {
        addressTypeSpinner.setEnabled(false);
        addressTypeSpinnerIcon.setVisibility(View.GONE);
    }

    /**
     * The theme choice is left to CXBranding, with BlueActionBarTheme2 passed in.
     */
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clear the static reference only while it still points to this instance, so that
        // destroying an older instance after a newer onCreate does not null out the newer one.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Checked on every resume. Portrait is requested only when the feature is included, and
        // nothing here undoes it otherwise.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    private void initializeView(){

        addressTypeSpinner = (Spinner)findViewById(R.id.addressTypeSpinner);
        countrySpinner = (Spinner)findViewById(R.id.countrySpinner);
        addressStateSpinner = (Spinner)findViewById(R.id.addressStateSpinner);
        addressTypeSpinnerIcon = (TextView)findViewById(R.id.addressTypeSpinnerIcon);
        addressTypeSpinnerIcon.setTypeface(typeFace);
        countrySpinnerIcon = (TextView)findViewById(R.id.countrySpinnerIcon);
        countrySpinnerIcon.setTypeface(typeFace);
        addressStateSpinnerIcon = (TextView)findViewById(R.id.addressStateSpinnerIcon);
        addressStateSpinnerIcon.setTypeface(typeFace);
        isPrimaryAddress = (CheckBox)findViewById(R.id.isPrimaryAddress);

        addressLine1Val = (EditText)findViewById(R.id.addressLine1Val);
        autoCompleteAddressLine1 = (AutoCompleteTextView) findViewById(R.id.autoCompleteAddressLine1);
        addressLine2Val = (EditText)findViewById(R.id.addressLine2Val);
        addressLine3Val = (EditText)findViewById(R.id.addressLine3Val);
        addressCityVal = (EditText)findViewById(R.id.addressCityVal);
        addressZIPCodeVal = (AutoCompleteTextView)findViewById(R.id.addressZIPCodeVal);
        addressEmailVal = (EditText)findViewById(R.id.addressEmailVal);
        addressLine1CloseBtn = (TextView)findViewById(R.id.addressLine1CloseBtn);
        addressLine1CloseBtn.setTypeface(typeFace);
        addressLine2CloseBtn = (TextView)findViewById(R.id.addressLine2CloseBtn);
        addressLine2CloseBtn.setTypeface(typeFace);
        addressLine3CloseBtn = (TextView)findViewById(R.id.addressLine3CloseBtn);
        addressLine3CloseBtn.setTypeface(typeFace);
        addressCityCloseBtn = (TextView)findViewById(R.id.addressCityCloseBtn);
        addressCityCloseBtn.setTypeface(typeFace);
        addressZIPCodeCloseBtn = (TextView)findViewById(R.id.addressZIPCodeCloseBtn);
        addressZIPCodeCloseBtn.setTypeface(typeFace);
        addressEmailCloseBtn = (TextView)findViewById(R.id.addressEmailCloseBtn);
        addressEmailCloseBtn.setTypeface(typeFace);
        btnAddAddress = (Button)findViewById(R.id.btnAddAddress);
        txtAddPhoneIcon = (TextView)findViewById(R.id.txtAddPhoneIcon);
        txtAddPhoneIcon.setTypeface(typeFace);
        txtAddPhone = (TextView)findViewById(R.id.txtAddPhone);
        mainLayout = (LinearLayout)findViewById(R.id.layout_views);
        //Error Views
        errorAddressType = (TextView)findViewById(R.id.errorAddressType);
        errorAddressLine1 = (TextView)findViewById(R.id.errorAddressLine1);
        errorCity = (TextView)findViewById(R.id.errorCity);
        errorZipCode = (TextView)findViewById(R.id.errorZipCode);
        errorCountry = (TextView)findViewById(R.id.errorCountry);
        errorState = (TextView)findViewById(R.id.errorState);

        // Each call ties a text field to the button that clears it.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine2Val, addressLine2CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine3Val, addressLine3CloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressCityVal, addressCityCloseBtn, typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressEmailVal, addressEmailCloseBtn, typeFace);

        //Headings
        txtAddressType = (TextView)findViewById(R.id.txtAddressType);
        txtAddressLine1 = (TextView)findViewById(R.id.txtAddressLine1);
        txtAddressLine2 = (TextView)findViewById(R.id.txtAddressLine2);
        txtAddressLine3 = (TextView)findViewById(R.id.txtAddressLine3);
        txtAddressCity = (TextView)findViewById(R.id.txtAddressCity);
        txtAddressZIPCode = (TextView)findViewById(R.id.txtAddressZIPCode);
        txtCountry = (TextView)findViewById(R.id.txtCountry);
        txtAddressState = (TextView)findViewById(R.id.txtAddressState);
        txtAddressEMAIL = (TextView)findViewById(R.id.txtAddressEMAIL);
        mandatoryStarMark = (TextView)findViewById(R.id.mandatoryStarMark);
        txtAddressLine1Req = (TextView)findViewById(R.id.txtAddressLine1Req);
        txtAddressEMAIL2 =  (TextView)findViewById(R.id.txtAddressEMAIL2);
        addressEmail2CloseBtn = (TextView)findViewById(R.id.addressEmail2CloseBtn);
        addressEmail2CloseBtn.setTypeface(this.typeFace);
        addressEmail2Val = (EditText)findViewById(R.id.addressEmail2Val);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressEmail2Val, addressEmail2CloseBtn, typeFace);
        ll_email2 =  (LinearLayout)findViewById(R.id.ll_email2);
        ll_txtAddressLine2 =  (LinearLayout)findViewById(R.id.ll_txtAddressLine2);
        ll_txtAddressLine3 =  (LinearLayout)findViewById(R.id.ll_txtAddressLine3);


        // The second email row is shown only for the client code tested here; assignValueToObj
        // reads the field either way.
        if((Utils.getInstance().isAClient("csmd"))) {
            txtAddressEMAIL2.setVisibility(View.VISIBLE);
            ll_email2.setVisibility(View.VISIBLE);
        }

        iconMyLocation = (ImageView) findViewById(R.id.iconMyLocation);

        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(this, android.R.layout.simple_list_item_1);

        autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        autoCompleteAddressLine1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = (String) adapterView.getItemAtPosition(i);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(str));
                isFromAddressAutoPopulate=true;
            }
        });

        addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        addressZIPCodeVal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String str = (String) adapterView.getItemAtPosition(i);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(str));
                isFromAddressAutoPopulate=false;
            }
        });

        iconMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentLocation();
            }
        });
    }


    private void setCurrentLocation() {
        Bundle loc_bundle = new Bundle();
        loc_bundle.putString("title", "GPS settings");
        loc_bundle.putString("message","GPS is not enabled. Do you want to go to settings menu?");
        loc_bundle.putString("button_one", "Settings");
        loc_bundle.putString("button_two", "Cancel");
        MZLocationListener locationListener = new MZLocationListener()
        {
            @Override
            public void onRecieveCurrentLocation(String cuurentLocation, Location location)
            {
            }

            @Override
            public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isForceFullCancel)
            {
                try {
                    // Nothing changes when the request was cancelled or no address list came back.
                    if (!isForceFullCancel && addresses != null && addresses.get(0) != null) {

                        if(addresses.get(0).getAddressLine(0)!=null&&!addresses.get(0).getAddressLine(0).trim().isEmpty()){

                            String line_one = addresses.get(0).getAddressLine(0).trim();

                            StringBuilder adrBuilder = new StringBuilder();
                            StringTokenizer adrLineTokenizer = new StringTokenizer(line_one,",");

                            if(adrLineTokenizer!=null&&adrLineTokenizer.countTokens()>1){

                                for(int i=0; adrLineTokenizer.hasMoreElements()&&i<=1; i++){
                                    String temp = adrLineTokenizer.nextToken();
                                    adrBuilder.append(temp!=null ? temp+"," : "");
                                }
                            }

                            if(adrBuilder!=null&&adrBuilder.toString()!=null&&!adrBuilder.toString().trim().isEmpty()){
                                // Cutting at the last comma drops the comma appended after the
                                // final kept token, leaving "12 Main St, Park View" in the example
                                // above.
                                line_one =  adrBuilder.toString().substring(0, adrBuilder.toString().lastIndexOf(","));
                            }
                            addressLine1Val.setText(line_one!=null ? line_one : "");
                            autoCompleteAddressLine1.setText(line_one!=null ? line_one : "");
                        }

                        // The names are replaced only when the address supplies non-blank ones;
                        // otherwise values from an earlier lookup stay.
                        if (addresses.get(0) != null){
                            if (addresses.get(0).getCountryName()!=null && !addresses.get(0).getCountryName().trim().isEmpty())
                                countryNameFetched = addresses.get(0).getCountryName();
                            if(addresses.get(0).getAdminArea() != null&&!addresses.get(0).getAdminArea().trim().isEmpty())
                                stateNameNameFetched = addresses.get(0).getAdminArea();
                        }

                        // A missing part blanks its field instead of keeping the old text.
                        addressLine2Val.setText(addresses.get(0).getSubLocality()!=null ? addresses.get(0).getSubLocality() : "");
                        addressLine3Val.setText(addresses.get(0).getSubAdminArea()!=null ? addresses.get(0).getSubAdminArea() : "");
                        addressCityVal.setText(addresses.get(0).getLocality()!=null ? addresses.get(0).getLocality() : "");
                        addressZIPCodeVal.setText(addresses.get(0).getPostalCode()!=null ? addresses.get(0).getPostalCode() : "");

                        // updateBusinessEntityAddress must run first, because
                        // setAdapterForCountrySpinner reads the country and state stored on
                        // businessEntityAddress when it picks the selection.
                        updateBusinessEntityAddress();
                        setAdapterForCountrySpinner();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        MZLocaionManager mzLocaionManager = new MZLocaionManager(CustomerNewAddressActivity.this, loc_bundle, locationListener);
        mzLocaionManager.onRequestCurrentLocation(true);
    }

    /**
     * Builds a Google Places details request from google_api_services.properties: base URL,
     * details type, /json, the API key, the place ID and the fields name and address_component.
     * Nothing is sent when the properties cannot be read. A response with status ok, ignoring
     * case, has its result object parsed into AutoPopulateAddresses and passed to populateAddress.
     */
    private void fetchAddress(String placeID) {

        try{

            StringBuilder uri = new StringBuilder();
            Properties googleAPIProperties = CommonUtilities.getInstance().getServiceProperties(this,"google_api_services.properties");
            if(googleAPIProperties != null) {

                // place details with type
                uri.append(googleAPIProperties.getProperty("PLACES_API_BASE"));
                uri.append(googleAPIProperties.getProperty("PLACES_API_TYPE_DETAILS"));
                uri.append("/json");
                //key
                uri.append("?key="+ googleAPIProperties.getProperty("API_KEY"));
                uri.append("&placeid=" + placeID);
                uri.append("&fields=name,address_component");

                new FetchAddressAsyncTask(CustomerNewAddressActivity.this, uri.toString(), new FetchAddressListener() {
                    @Override
                    public void onAddressFetched(String response) {

                        if(response!=null){
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if(jsonObject!=null){

                                    // optString returns an empty string, not null, for a missing
                                    // key, so in practice the status comparison alone decides
                                    // whether the result is used.
                                    if(jsonObject.optString("status")!=null && jsonObject.optString("status").equalsIgnoreCase("ok") && jsonObject.optString("result")!=null){
                                        AutoPopulateAddresses addresses = new Gson().fromJson(jsonObject.getString("result"), AutoPopulateAddresses.class);
                                        populateAddress(addresses);
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }).execute();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void populateAddress(AutoPopulateAddresses addresses) {

        StringBuilder lineValue2 = new StringBuilder();
        StringBuilder lineValue3 = new StringBuilder();
        StringBuilder cityValue = new StringBuilder();
        StringBuilder zipcodeValue = new StringBuilder();
        // Both names are reset first, so a place without a state or country leaves them empty
        // instead of carrying over an earlier lookup.
        stateNameNameFetched="";
        countryNameFetched="";

        if(isFromAddressAutoPopulate){
            // The adapter is detached while the text is set so that setting it does not start a
            // new suggestion lookup, then reattached for later typing.
            autoCompleteAddressLine1.setAdapter(null);
            autoCompleteAddressLine1.setText(addresses.getName());
            autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        }

        for(AddressComponents addressComponent : addresses.getAddress_components())
        {
            if(addressComponent.getTypes().contains("sublocality_level_2")){
                lineValue2.append(addressComponent.getLong_name());
            }
            if(addressComponent.getTypes().contains("sublocality_level_1")){

                if(!lineValue2.toString().trim().isEmpty()){
                    lineValue2.append(", ");
                }
                lineValue2.append(addressComponent.getLong_name());
            }
            if(addressComponent.getTypes().contains("administrative_area_level_2")){
                lineValue3.append(addressComponent.getLong_name());
            }
            if(addressComponent.getTypes().contains("administrative_area_level_1")){
                stateNameNameFetched=addressComponent.getLong_name();
            }
            if(addressComponent.getTypes().contains("locality")){
                cityValue.append(addressComponent.getLong_name());
            }
            if(addressComponent.getTypes().contains("postal_code")){
                zipcodeValue.append(addressComponent.getLong_name());
            }
            if(addressComponent.getTypes().contains("country")){
                countryNameFetched=addressComponent.getLong_name();
            }
        }

        addressLine2Val.setText(lineValue2!=null ? lineValue2 : "");
        addressLine3Val.setText(lineValue3!=null ? lineValue3 : "");
        addressCityVal.setText(cityValue!=null ? cityValue : "");
        addressZIPCodeVal.setAdapter(null);
        addressZIPCodeVal.setText(zipcodeValue!=null ? zipcodeValue : "");
        addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);

        // As in the location callback, the fetched names go onto businessEntityAddress before the
        // country spinner is rebuilt and matched.
        updateBusinessEntityAddress();
        setAdapterForCountrySpinner();
    }


    /**
     * Inflates one phone row from PhoneLayout, labels and styles it and fills its type spinner.
     * When an existing phone is given, it also selects its type and fills the number and
     * extension. The row is added to phoneViewList and mainLayout with a fresh tag. Its add button
     * appends another empty row, and its remove button deletes this row by tag.
     */
    private void addPhoneLayout(EntityAddressPhone entityAddressPhone){
        final LinearLayout linearLayout = (LinearLayout)PhoneLayout.getInstance().getPhoneView(getInstance());
        TextView txtPhoneType = (TextView)linearLayout.findViewById(R.id.txtPhoneType);
        TextView mandatoryField = (TextView)linearLayout.findViewById(R.id.mandatoryField);
        txtPhoneType.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_PHONE, R.string.STRING_PHONE));
        final TextView spinnerIcon = (TextView)linearLayout.findViewById(R.id.phoneTypeSpinnerIcon);
        spinnerIcon.setTypeface(typeFace);
        final Spinner phoneTypeSpinner = (Spinner)linearLayout.findViewById(R.id.phoneTypeSpinner);
        // This replaces the shared phoneTypeCatalogEntryCacheses list; the type search below runs
        // over the list just built.
        setPhoneTypeSpinnerValues(phoneTypeSpinner);
        EditText phoneNoValue = (EditText)linearLayout.findViewById(R.id.phoneNoValue);
        EditText phoneExtValue = (EditText)linearLayout.findViewById(R.id.phoneExtValue);

        phoneNoValue.setHint(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_PHONE_NO, R.string.STRING_PHONE_NO));
        phoneExtValue.setHint(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_PHONE_EXT, R.string.STRING_PHONE_EXT));

        if(AccessControlManager.getInstance().isFeatureIncluded(this,"CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(phoneNoValue, txtPhoneType, typeFace, mandatoryField);
            phoneNoValue.setPadding(5,0,0,0);

            MZStyleUtils.loadTitleValueStyle(phoneExtValue, txtPhoneType, typeFace, null);
            phoneExtValue.setPadding(5,0,0,0);
            MZStyleUtils.loadCatalogStyle(null, null, spinnerIcon, typeFace);
        }

        Button addPhoneBtn = (Button)linearLayout.findViewById(R.id.addPhoneBtn);
        addPhoneBtn.setTypeface(typeFace);
        // The add and remove buttons get rounded backgrounds with corner radius 8 in their
        // configured colours.
        GradientDrawable addBtnShape = new GradientDrawable();
        addBtnShape.setColor(Utils.getInstance().getColor(getInstance(),R.color.addBtnColor));
        addBtnShape.setCornerRadius(8);
        addPhoneBtn.setBackground(addBtnShape);

        Button removePhoneBtn = (Button)linearLayout.findViewById(R.id.removePhoneBtn);
        removePhoneBtn.setTypeface(typeFace);
        GradientDrawable removeBtnShape = new GradientDrawable();
        removeBtnShape.setColor(Utils.getInstance().getColor(getInstance(),R.color.removeBtnColor));
        removeBtnShape.setCornerRadius(8);
        removePhoneBtn.setBackground(removeBtnShape);

        spinnerIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                phoneTypeSpinner.performClick();
            }
        });

        if(entityAddressPhone != null){

            if(entityAddressPhone.getPhoneType() != null){

                if(phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0){

                    // The search starts at index 1, so index 0 is never matched. A type not found
                    // in the catalog keeps the default selection from setPhoneTypeSpinnerValues.
                    for(int i = 1;i < phoneTypeCatalogEntryCacheses.size();i++) {
                        if(phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null
                                && entityAddressPhone.getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())){
                            phoneTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if(entityAddressPhone.getPhoneValue() != null){
                phoneNoValue.setText(entityAddressPhone.getPhoneValue());
            }
            if(entityAddressPhone.getPhoneExt() != null){
                phoneExtValue.setText(entityAddressPhone.getPhoneExt());
            }
        }

        // The tag records a number unique to the row, assigned when it is added. The remove handler later
        // finds the row by this tag value, not by its current position in the list.
        phoneViewList.add(linearLayout);
        linearLayout.setTag(nextPhoneRowTag);
        removePhoneBtn.setTag(nextPhoneRowTag++);

        mainLayout.addView(linearLayout);
        // The standalone add controls are hidden as soon as any row exists; each row's own add
        // button takes over.
        txtAddPhone.setVisibility(View.GONE);
        txtAddPhoneIcon.setVisibility(View.GONE);

        addPhoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addPhoneLayout(null);
            }
        });

        removePhoneBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tag holds the number stored when this row was created, not its current
                // position.
                int index = (int) v.getTag();

                View selViewToBeDel = getViewWithTag(index, phoneViewList);

                if(selViewToBeDel != null) {
                    // Removed from both the list and the layout, so later saves and validation no
                    // longer see the row.
                    phoneViewList.remove(selViewToBeDel);
                    mainLayout.removeView(selViewToBeDel);
                    mainLayout.invalidate();
                }
                // With the last row gone, the standalone add controls come back so that a phone
                // can still be added.
                if(phoneViewList.size() == 0){
                    txtAddPhone.setVisibility(View.VISIBLE);
                    txtAddPhoneIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Linear search by tag value; returns null when no row has that tag. Every row in the list
     * gets an Integer tag in addPhoneLayout, which the cast relies on.
     */
    private View getViewWithTag(int index, ArrayList<LinearLayout> phoneView){
        if(phoneView != null) {
            Iterator<LinearLayout> iterator = phoneView.iterator();
            while (iterator.hasNext()){
                View view = iterator.next();
                int curTag = (Integer) view.getTag();
                if(curTag == index){
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Loads the PhoneType catalog from the local database and takes the entries of its first
     * catalog item. The list goes through addEmptyValues and is bound to the spinner, selected at
     * getDefaultCatalogPosition. With no catalog in the database, the list holds only what
     * addEmptyValues returns. Errors are logged and leave the spinner without an adapter.
     */
    private void setPhoneTypeSpinnerValues(Spinner phoneTypeSpinner) {
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType",getInstance());
            if(catalogListFromDB != null && catalogListFromDB.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }

            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(getInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);
            phoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies every widget into businessEntityAddress, creating the address and its EntityAddress
     * when missing. Errors are logged and leave the object partly filled, and the save handler
     * still returns it.
     */
    private void assignValueToObj(){
        try{
            if(businessEntityAddress == null){
                businessEntityAddress = new BusinessEntityAddress();
            }
            if(businessEntityAddress.getEntityAddress() == null){
                businessEntityAddress.setEntityAddress(new EntityAddress());
            }
            // The phone list is cleared first and rebuilt from phoneViewList, so removed rows drop
            // out and the order follows the screen.
            businessEntityAddress.getEntityAddress().setAddressPhones(new ArrayList<EntityAddressPhone>());
            // The type comes from the spinner position, used as an index into
            // addTypeTypeCatalogEntryCacheses; a null entry leaves the type as it was.
            if(addressTypeSpinner.getSelectedItemPosition() >= 0){
                if(addTypeTypeCatalogEntryCacheses!= null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                    if (addTypeTypeCatalogEntryCacheses.size() >= addressTypeSpinner.getSelectedItemPosition()) {

                        if(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()) != null){
                            businessEntityAddress.getEntityAddress().setType(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }
                    }
                }
            }
            // isPreferred is always written, as Y or N, from the checkbox.
            if(isPrimaryAddress.isChecked()){
                businessEntityAddress.setIsPreferred("Y");
            }else{
                businessEntityAddress.setIsPreferred("N");
            }

            if(addressLine1Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress1(addressLine1Val.getText().toString());
            }
            if(autoCompleteAddressLine1.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress1(autoCompleteAddressLine1.getText().toString());
            }
            if(addressLine2Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress2(addressLine2Val.getText().toString());
            }
            if(addressLine3Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress3(addressLine3Val.getText().toString());
            }
            if(addressCityVal.getText() != null){
                businessEntityAddress.getEntityAddress().setCity(addressCityVal.getText().toString());
            }
            if(addressZIPCodeVal.getText() != null){
                businessEntityAddress.getEntityAddress().setZip(addressZIPCodeVal.getText().toString());
            }
            if(addressEmailVal.getText() != null){
                businessEntityAddress.getEntityAddress().setEmail(addressEmailVal.getText().toString());
            }
            if(addressEmail2Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAlternateEmail1(addressEmail2Val.getText().toString());
            }
            // Country and state are replaced with fresh objects on each save once their code lists
            // have loaded, so a code from the incoming address does not survive when the spinner
            // has changed. The blank entry at index 0 stores "" as the code.
            if(countryCodes != null && countryCodes.length > 0 || businessEntityAddress.getEntityAddress().getCountry() == null) {
                businessEntityAddress.getEntityAddress().setCountry(new Country());
            }
            // The code is read from countryCodes at the spinner position. Before the list loads,
            // the incoming country object and its code are left as they were.
            if(countrySpinner.getSelectedItemPosition() >= 0){
                if(countryCodes != null && countryCodes.length > 0) {
                    if (countryCodes.length >= countrySpinner.getSelectedItemPosition()) {
                        businessEntityAddress.getEntityAddress().getCountry().setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
                    }
                }
            }
            // State is also reset when the country list is loaded and the blank country is
            // selected. Example: country at position 0 with the state lists cleared gives an empty
            // State with no code.
            if(stateCodes != null && stateCodes.length > 0 || countryCodes != null && countrySpinner.getSelectedItemPosition() == 0 || businessEntityAddress.getEntityAddress().getState() == null) {
                businessEntityAddress.getEntityAddress().setState(new State());
            }
            if(addressStateSpinner.getSelectedItemPosition() >= 0){
                if(stateCodes != null && stateCodes.length > 0) {
                    if (stateCodes.length >= addressStateSpinner.getSelectedItemPosition()) {
                        businessEntityAddress.getEntityAddress().getState().setCode(stateCodes[addressStateSpinner.getSelectedItemPosition()]);
                    }
                }
            }
            // Each row gives one EntityAddressPhone with number, extension and the type code at
            // the row's spinner position; empty fields are saved as empty strings.
            if(phoneViewList.size() != 0){
                for(int i = 0;i < phoneViewList.size();i++){
                    View view = phoneViewList.get(i);

                    EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                    Spinner phoneTypeSpinner = (Spinner)view.findViewById(R.id.phoneTypeSpinner);
                    EditText phoneNoValue = (EditText)view.findViewById(R.id.phoneNoValue);
                    EditText phoneExtValue = (EditText)view.findViewById(R.id.phoneExtValue);
                    if(phoneNoValue.getText() != null){
                        entityAddressPhone.setPhoneValue(phoneNoValue.getText().toString());
                    }
                    if(phoneExtValue.getText() != null){
                        entityAddressPhone.setPhoneExt(phoneExtValue.getText().toString());
                    }
                    if(phoneTypeSpinner.getSelectedItemPosition() >= 0){
                        if(phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                            if (phoneTypeCatalogEntryCacheses.size() >= phoneTypeSpinner.getSelectedItemPosition()) {

                                if(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()) != null){
                                    entityAddressPhone.setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
                                }
                            }
                        }
                    }
                    businessEntityAddress.getEntityAddress().getAddressPhones().add(entityAddressPhone);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the text fields into businessEntityAddress after a location or Places fill, creating
     * objects as needed. Unlike assignValueToObj, it skips the type, the primary flag, the second
     * email and the phones. Country and state become new objects whose code fields hold the
     * fetched names. The spinner adapters then compare those values with countryCodes and
     * stateCodes.
     */
    private void updateBusinessEntityAddress(){
        try{
            if(businessEntityAddress == null){
                businessEntityAddress = new BusinessEntityAddress();
            }
            if(businessEntityAddress.getEntityAddress() == null){
                businessEntityAddress.setEntityAddress(new EntityAddress());
            }

            if(addressLine1Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress1(addressLine1Val.getText().toString());
            }
            if(autoCompleteAddressLine1.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress1(autoCompleteAddressLine1.getText().toString());
            }
            if(addressLine2Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress2(addressLine2Val.getText().toString());
            }
            if(addressLine3Val.getText() != null){
                businessEntityAddress.getEntityAddress().setAddress3(addressLine3Val.getText().toString());
            }
            if(addressCityVal.getText() != null){
                businessEntityAddress.getEntityAddress().setCity(addressCityVal.getText().toString());
            }
            if(addressZIPCodeVal.getText() != null){
                businessEntityAddress.getEntityAddress().setZip(addressZIPCodeVal.getText().toString());
            }
            if(addressEmailVal.getText() != null){
                businessEntityAddress.getEntityAddress().setEmail(addressEmailVal.getText().toString());
            }

            businessEntityAddress.getEntityAddress().setCountry(new Country());
            businessEntityAddress.getEntityAddress().getCountry().setCode3(countryNameFetched);
            businessEntityAddress.getEntityAddress().setState(new State());
            businessEntityAddress.getEntityAddress().getState().setCode(stateNameNameFetched);
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    private boolean checkForClientSideValidation() {
        boolean isAddressTypeEmpty = false;;
        boolean isPhoneTypeEmpty = true;
        boolean isAddrLine1Empty = false;
        boolean isPincodeEmpty = true;

        try {
        if(addressTypeSpinner.getSelectedItemPosition() > 0 && addTypeTypeCatalogEntryCacheses!= null && addTypeTypeCatalogEntryCacheses.size() > 0 && addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode()!= null && !addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")){
            errorAddressType.setVisibility(View.GONE);
            isAddressTypeEmpty = true;
        }else{
            errorAddressType.setVisibility(View.VISIBLE);
        }
        // Every row is checked, so all invalid rows show their error at once.
        if(phoneViewList.size() != 0){
            for(int i = 0;i < phoneViewList.size();i++){
                View view = phoneViewList.get(i);

                Spinner phoneTypeSpinner = (Spinner)view.findViewById(R.id.phoneTypeSpinner);
                TextView errorPhoneType = (TextView)view.findViewById(R.id.errorPhoneType);
                // The phone type message is set on each check before the row's visibility is
                // decided.
                errorPhoneType.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_MSG_VALID_PHONE_TYPE, R.string.MSG_VALID_PHONE_TYPE_REQUIRED));
                if(phoneTypeSpinner.getSelectedItemPosition() > 0 && phoneTypeCatalogEntryCacheses!= null && phoneTypeCatalogEntryCacheses.size() > 0 && phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode()!= null && !phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")){
                    errorPhoneType.setVisibility(View.GONE);
                }else{
                    isPhoneTypeEmpty = false;
                    errorPhoneType.setVisibility(View.VISIBLE);
                }
            }
        }

        //adress line 1
            if(addressLine1Val.getText() != null && !addressLine1Val.getText().toString().isEmpty() && addressLine1Val.getText().toString().trim().length() >= 10){
                errorAddressLine1.setVisibility(View.GONE);
                isAddrLine1Empty = true;
            }else if(autoCompleteAddressLine1.getText() != null && !autoCompleteAddressLine1.getText().toString().isEmpty()){

                if(autoCompleteAddressLine1.getText().toString().trim().length() >= 10){
                    errorAddressLine1.setVisibility(View.GONE);
                    isAddrLine1Empty = true;
                }else{
                    isAddrLine1Empty = false;
                    errorAddressLine1.setVisibility(View.VISIBLE);
                    errorAddressLine1.setText("Address Line 1 required\nMin 10 characters required.");
                }


            }else{
                isAddrLine1Empty = false;
                errorAddressLine1.setVisibility(View.VISIBLE);
                errorAddressLine1.setText("Address Line 1 required");
            }

            //Pincode validation
            if(addressZIPCodeVal.getText() != null && !addressZIPCodeVal.getText().toString().isEmpty() && addressZIPCodeVal.getText().toString().trim().length() == 6){
                isPincodeEmpty = true;
                errorZipCode.setVisibility(View.GONE);
            }else{
                isPincodeEmpty = false;
                errorZipCode.setVisibility(View.VISIBLE);
                errorZipCode.setText("Valid Pincode is required");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return isAddressTypeEmpty && isPhoneTypeEmpty && isAddrLine1Empty && isPincodeEmpty;
    }

    private void setData(){

        try{
            if(businessEntityAddress != null){

                // A null isPreferred leaves the checkbox as the layout defines it.
                if(businessEntityAddress.getIsPreferred() != null){
                    if(businessEntityAddress.getIsPreferred().equalsIgnoreCase("Y")){
                        isPrimaryAddress.setChecked(true);
                    }else{
                        isPrimaryAddress.setChecked(false);
                    }
                }
                if(businessEntityAddress.getEntityAddress() != null){

                    if(businessEntityAddress.getEntityAddress().getAddress1() != null){
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }

                    if(businessEntityAddress.getEntityAddress().getAddress1() != null){
                        autoCompleteAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }
                    if(businessEntityAddress.getEntityAddress().getAddress2() != null){
                        addressLine2Val.setText(businessEntityAddress.getEntityAddress().getAddress2());
                    }
                    if(businessEntityAddress.getEntityAddress().getAddress3() != null){
                        addressLine3Val.setText(businessEntityAddress.getEntityAddress().getAddress3());
                    }
                    if(businessEntityAddress.getEntityAddress().getCity() != null){
                        addressCityVal.setText(businessEntityAddress.getEntityAddress().getCity());
                    }
                    if(businessEntityAddress.getEntityAddress().getZip() != null){
                        addressZIPCodeVal.setText(businessEntityAddress.getEntityAddress().getZip());
                    }
                    if(businessEntityAddress.getEntityAddress().getEmail() != null){
                        addressEmailVal.setText(businessEntityAddress.getEntityAddress().getEmail());
                    }
                    if(businessEntityAddress.getEntityAddress().getAlternateEmail1()!=null){
                        addressEmail2Val.setText(businessEntityAddress.getEntityAddress().getAlternateEmail1());
                    }

                    // Each addPhoneLayout call appends a row in stored order; the first one hides
                    // the standalone add controls.
                    if(businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() != 0){
                        List<EntityAddressPhone> entityAddressPhones = businessEntityAddress.getEntityAddress().getAddressPhones();
                        for(int i = 0;i < entityAddressPhones.size();i++){
                            addPhoneLayout(entityAddressPhones.get(i));
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds the AddressType list from the database in the same way as setPhoneTypeSpinnerValues
     * and selects the default position. When the incoming address has a type, it then selects the
     * first entry from index 1 onward whose code matches, ignoring case. An unmatched type keeps
     * the default, and assignValueToObj will then save the default's code.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("AddressType", getInstance());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                addTypeTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(getInstance(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(catalogAdapter);
            addressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses));

            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getType() != null) {
                if (addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                        if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null && businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            addressTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous request for all countries, with the saved LANG_CODE and COUNTRY_CODE
     * preferences as the locale. On a SUCCESS status with items, ignoring case, the items are
     * turned back into JSON for updateCountry. Any other response leaves the country spinner as it
     * is.
     */
    private void getCountry() {
        RetrieveCountryListListener countryListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {

                if(mizeResponse != null && mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null){

                    if(mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        String jsonString = new Gson().toJson(mizeResponse.getItems());
                        updateCountry(jsonString);
                    }
                }
            }
        };

        // The request body is a JSON object with a single intls entry that holds the locale.
        String json = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getInstance(),"LANG_CODE")+
                "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getInstance(), "COUNTRY_CODE") + "\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        RetrieveCountries retrieveCountries = new RetrieveCountries(countryListener);
        retrieveCountries.getListOfCountries(getInstance(), bundle);
    }

    /**
     * Turns the country JSON into the parallel countryNames and countryCodes arrays, blank entry
     * first, then rebuilds the spinner. Example: India with code IND and France with code FRA give
     * names ["", India, France] and codes ["", IND, FRA].
     */
    private void updateCountry(String jsonString) {
        try {
            com.selvimex.domain.common.Country[] country = new Gson().fromJson(jsonString, com.selvimex.domain.common.Country[].class);
            countryNames = new String[country.length + 1];
            countryCodes = new String[country.length + 1];
            countryNames[0] = "";
            countryCodes[0] = "";

            for (int i = 0; i < country.length; i++){
                countryNames[i + 1] = country[i].getName();
                countryCodes[i + 1] = country[i].getCode3();
            }
            setAdapterForCountrySpinner();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the country spinner from countryNames, creating a single blank entry when none are
     * loaded. The selection is set in steps, each later match winning: the fetched country name,
     * then the stored country code3, then, when checkBlueStar is true, the entry with code IND. In
     * that last case the spinner is then disabled. Called from updateCountry and from the location
     * and Places fills.
     */
    protected void setAdapterForCountrySpinner() {
        try {
            if(countryNames == null || countryNames.length == 0){
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getInstance(), R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(adapter);

            if(countryNameFetched != null){

                boolean isCountryExist = false;
                for (int i = 0; i < countryNames.length; i++) {
                    // equalsIgnoreCase returns false for a null name, so a country without a name
                    // is simply skipped.
                    if (countryNameFetched.equalsIgnoreCase(countryNames[i]) ) {
                        countrySpinner.setSelection(i);
                        isCountryExist = true;
                        break;
                    }
                }
                // The state spinner is rebuilt at once only when the fetched name was found. The
                // selection change also reaches the listener set in onCreate, which requests that
                // country's states.
                if(isCountryExist){
                    setAdapterForStateSpinner();
                }
            }else{
                // With no fetched name, the blank entry is selected before the stored code is
                // tried.
                countrySpinner.setSelection(0);
            }


            if(businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getCountry() != null && businessEntityAddress.getEntityAddress().getCountry().getCode3() != null) {
                if(countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (businessEntityAddress.getEntityAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
            if(checkBlueStar()){
                if(countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if ("IND".equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
                // Disabled after the selection is set, so the user cannot change it. The selection
                // listener still requests the states for the chosen country.
                countrySpinner.setEnabled(false);
                countrySpinner.setClickable(false);

            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Requests the states of the selected country, sending its code3 together with the locale
     * preferences. SUCCESS passes the items to handleStateList, and any other status clears the
     * state lists. A response without meta or status changes nothing.
     */
    private void getStates() {
        try {
            RetreiveStateListener stateListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            handleStateList(jsonString);
                        }else{
                            stateCodes = null;
                            stateNames = null;
                            setAdapterForStateSpinner();
                        }
                    }
                }
            };
            // Reached only from the selection listener at a position above 0, which exists only
            // after updateCountry has filled countryNames and countryCodes together.
            String country = countryCodes[countrySpinner.getSelectedItemPosition()];

            String json = "{\"code3\":\"" + country + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getInstance(), "LANG_CODE")+
                    "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getInstance(), "COUNTRY_CODE") + "\"}}]}";
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            RetrieveStates retrieveStates = new RetrieveStates(stateListener);
            retrieveStates.getListOfStates(getInstance(), bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds stateNames and stateCodes in the same way as updateCountry, blank entry first, then
     * rebuilds the state spinner.
     */
    private void handleStateList(String jsonString) {
        try {
            com.selvimex.domain.common.State[] state = new Gson().fromJson(jsonString, com.selvimex.domain.common.State[].class);
            stateNames = new String[state.length + 1];
            stateCodes = new String[state.length + 1];
            stateNames[0] = "";
            stateCodes[0] = "";

            for (int i = 0; i < state.length; i++){
                stateNames[i + 1] = state[i].getName();
                stateCodes[i + 1] = state[i].getCode();
                // When checkBlueStar is true, a state named Orissa, ignoring case, is listed as
                // Odisha with code OD, so both the name match and the saved code use the new
                // values.
                if(checkBlueStar() && state[i].getName().equalsIgnoreCase("Orissa")){
                    stateNames[i + 1] = "Odisha";
                    stateCodes[i + 1] = "OD";
                }
            }
            setAdapterForStateSpinner();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the state spinner from stateNames, using one blank entry when none are loaded. It
     * selects the entry matching the fetched state name, then the entry matching the stored state
     * code, the later match winning. A code that matches nothing keeps the name-based or default
     * selection.
     */
    protected void setAdapterForStateSpinner() {
        try {
            if(stateNames == null || stateNames.length == 0){
                stateNames = new String[1];
                stateNames[0] = "";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getInstance(), R.layout.custom_spinner_layout, stateNames);
            addressStateSpinner.setAdapter(adapter);

            if(stateNameNameFetched != null){

                for (int i = 0; i < stateNames.length; i++) {
                    if (stateNameNameFetched.equalsIgnoreCase(stateNames[i]) ) {
                        addressStateSpinner.setSelection(i);
                        break;
                    }
                }
            }else{
                addressStateSpinner.setSelection(0);
            }

            if(businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null) {
                if(stateCodes != null && stateCodes.length > 0) {
                    for (int i = 0; i < stateCodes.length; i++) {
                        if (businessEntityAddress.getEntityAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {
                            addressStateSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows a localized confirmation dialog. OK returns RESULT_OK with only
     * DELETED_ADDRESS_POSITION set to position, so the caller tells a delete from a save by which
     * extra is present. Cancel closes the dialog and leaves the screen open.
     */
    public void confirmDeleteDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder (getInstance ());
        String titleInfo = LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_INFO, R.string.MSG_INFO);
        String msgConfirmDelete = LocalizationHelper.getInstance().getLocaleString(getInstance() ,R.string.LOCALE_MSG_CONFIRM_DELETE, R.string.MSG_CONFIRM_DELETE);
        String msgOk = LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_OK, R.string.MSG_OK);
        String msgCancel = LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_CANCEL, R.string.STRING_CANCEL);

        alertDialog.setTitle (titleInfo);
        alertDialog.setMessage (msgConfirmDelete);
        alertDialog.setPositiveButton (msgOk, new DialogInterface.OnClickListener () {
            public void onClick(DialogInterface dialog, int which) {

                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("DELETED_ADDRESS_POSITION", position);
                returnIntent.putExtras(bundle);
                CustomerNewAddressActivity.getInstance().setResult(Activity.RESULT_OK,returnIntent);

                finish();
            }
        });
        alertDialog.setNegativeButton (msgCancel, new DialogInterface.OnClickListener () {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();

    }
    /**
     * For each server message whose code is in validateMap and that has a short description, shows
     * the description in that field's error view. Severity 2 and severity 5 each get their own
     * error colour, and other severities keep the view's current colour. A later message with the
     * same code overwrites an earlier one.
     */
    private void displayServerSideValidation() {
        try{
            if(appMessagesList != null && appMessagesList.size() > 0){
                if(validateMap != null && validateMap.size() > 0){

                    Iterator<AppMessage> iterator = appMessagesList.iterator();
                    while (iterator.hasNext()){

                        AppMessage appMessage = iterator.next();
                        if(appMessage !=null && validateMap.containsKey(appMessage.getCode())){
                            TextView textView = validateMap.get(appMessage.getCode());
                            if(textView != null && appMessage.getShortDesc() != null) {
                                textView.setVisibility(View.VISIBLE);
                                textView.setText(appMessage.getShortDesc());
                                if (appMessage.getSeverity() == 2) {
                                    textView.setTextColor(Utils.getInstance().getColor(getInstance(), R.color.cc_error_msg_color_severity_2));
                                } else if (appMessage.getSeverity() == 5) {
                                    textView.setTextColor(Utils.getInstance().getColor(getInstance(), R.color.cc_error_msg_color));
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets every heading, the checkbox, the add phone text and the address type error from
     * LocalizationHelper, each with a string resource fallback. The button reads Save for an
     * existing address and Add for a new one, replacing the label set in onCreate.
     */
    private void displayLocaleLabels() {

        txtAddressType.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_ADDRESS_TYPE,R.string.STRING_ADDRESS_TYPE));
        isPrimaryAddress.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_IS_PRIMARY_ADDRESS,R.string.STRING_IS_PRIMARY_ADDRESS));
        txtAddressLine1.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_ADDRESS_LINE_1,R.string.STRING_ADDRESS_LINE_1));
        txtAddressLine2.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_ADDRESS_LINE_2,R.string.STRING_ADDRESS_LINE_2));
        txtAddressLine3.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_ADDRESS_LINE_3,R.string.STRING_ADDRESS_LINE_3));
        txtAddressCity.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_CITY,R.string.STRING_CITY));
        txtAddressZIPCode.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_ZIP_CODE,R.string.STRING_ZIP_CODE));
        txtCountry.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_COUNTRY,R.string.STRING_COUNTRY));
        txtAddressState.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_STATE_PROVINCE,R.string.STRING_STATE_PROVINCE));
        txtAddressEMAIL.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_EMAIl,R.string.STRING_EMAIL));
        txtAddPhone.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_LABEL_ADD_PHONE,R.string.STRING_ADD_PHONE));
        if(position >= 0) {
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
        }else{
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(), R.string.LOCALE_LABEL_ADD, R.string.STRING_ADD));
        }
        errorAddressType.setText(LocalizationHelper.getInstance().getLocaleString(getInstance(),R.string.LOCALE_MSG_VALID_ADDRESS_TYPE,R.string.MSG_VALID_ADDRESS_TYPE_REQUIRED));
    }

    /**
     * True only when CXBranding has a cloud config source whose tenant code matches the one tested
     * here, ignoring case; a missing source or code gives false. It decides whether saving
     * validates the form, whether the country is locked, and whether the state is renamed.
     */
    private boolean checkBlueStar(){
        if(CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")){
            return true;
        }else{
            return false;
        }
    }

}
