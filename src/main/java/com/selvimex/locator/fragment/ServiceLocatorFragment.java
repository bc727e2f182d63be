/*
 * Presents a search form for finding service locations near an address and drives the whole lookup
 * from it. onCreateView inflates the layout, reads launch arguments and feature flags to hide or
 * show rows, wires click handlers, and loads brands, request types and radius choices, then
 * applies branding and localized labels. Pressing the locations button geocodes the typed address,
 * then requests location results page by page, collecting them in the list held by LocatorHandler
 * before opening LocationsResultActivity with the combined JSON. Lookup and scan icons start other
 * screens with distinct request codes, and onActivityResult writes the chosen serial, model or
 * category back into the form.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.barcodescanner.FindBarcodeActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericPostDataAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.brand.BrandItem;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.locator.LatLongItem;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.locator.asynctaskpost.GetLatLongAsyncTastPost;
import com.selvimex.locator.asynctaskpost.GetLocationsAsyncTastPost;
import com.selvimex.locator.asynctaskpost.LocatorBrandAsyncTaskPost;
import com.selvimex.locator.asynctaskpost.RegistredProductInfoAsyncTaskPost;
import com.selvimex.locator.common.LocatorHandler;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLocatorFragment extends Fragment {

    private final String tagText = ServiceLocatorFragment.class.getSimpleName();
    //Filename to load using asset manager
    private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "locator_lookup_search_categories.json";
    /**
     * Asset file names passed to CommonUtilities.getJsonFromLoaddedAssets. Each lookup launcher
     * sends the loaded JSON as "json_name": the category file from getCatogories, the model file
     * from getModels and the serial file from getProductSerialNumber.
     */
    private final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "locator_lookup_search_model.json";
    private final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "locator_lookup_search_product_serial.json";
    /**
     * Replaced in initBrandPropertiesObject by the brand manager's instance, or by a fresh default
     * when that lookup returns null, so applyBrading never works on null.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    /**
     * Taken from the "master_ProductSerialId" attribute of a serial picked in the lookup screen
     * (request 1001). It keeps the last picked id and is not reset by the clear button.
     */
    public String masterProductSerialId = "";
    /**
     * Radius entries loaded by getRadiusValues. When non-empty, the list drives the seek bar
     * range, the label text (entry name) and getRadius (entry code parsed as int), with the seek
     * bar progress used directly as the list index. When empty, radiusArray is used instead.
     */
    public List<CatalogEntryCaches> radiusCatalog = new ArrayList<CatalogEntryCaches>();
    /**
     * Parallel arrays: position i of brandNames is the label shown in brandSpinner, and position i
     * of brandCodes is the code sent to the server. After updateBrandsList, index 0 of both is a
     * blank entry, so the name and code matching loops start at index 1.
     */
    protected String[] brandNames;
    protected String[] brandCodes;
    protected int mPdiPageIndex = 1;
    /**
     * Static, so every instance of this fragment shares it. setSerialSelectionUpdate resets it to
     * -1 after applying a picked serial.
     */
    public static int mSelectedSerialIndex = -1;
    public String[] radiusValues;
    LinearLayout ll_sl_main;
    /**
     * Seek bar position chosen by setDefaultRadisuValues. It starts at 2 and is moved by
     * getRadiusValues to the position of an active catalog entry flagged as default. With the
     * fallback radiusArray, position 2 means 25 miles.
     */
    int defaultRadiusCatalogPos = 2;

    private Button btn_get_locations, btn_clear;
    private SeekBar seekBar;
    /**
     * Entity type choices. Index 0 is a blank entry and onCreateView preselects index 1. For
     * logged-in searches the selected text is trimmed and sent as entityType.
     */
    private String[] entityTypes = new String[]{" ", "Dealer", "Store", "Service Center"};
    private EditText et_category, et_model, locationEditText, et_serialnumber;
    /**
     * GPS prompt texts (title, message, two button labels) built in checkAndGetGpsLocation. The
     * compass button reuses them for the same GPS-enabled dialog and location manager.
     */
    private Bundle loc_bundle;
    private Spinner brandSpinner, entityTypeSpinner, requestTypeSpinner;
    private int prevVisibleItem = 0;
    private String mSearchType = "";
    /**
     * Coordinates of the current search, kept as strings. The device location callbacks fill them,
     * getLocations overwrites them with the geocoded values, and later page requests and the
     * result screen read them back.
     */
    private String entered_lattitude = "", entered_longitude = "";
    private LinearLayout ll_EnterSerial, category, model, ll_entity_type, ll_brand, layout_help;
    private RelativeLayout rl_edit_serial_number;
    private View viewBelowEntity, view_brand_below, viewEntitytype, viewModel, viewPs;
    private TextView tv_brand, tv_category, tv_model, textViewRadius, tv_seek_value,
            tv_entity_type, txt_EnterSerial, txt_help_img,
            txtEnterAddress, ttf_compass_Search, ttf_clear_et_loc, tv_ttf_brandtype, tv_ttf_entity_type,
            tv_ttf_category_type,
            txt_serial_InfoIcon,
            tv_ttf_model_type, ttf_clear_et_model;
    /**
     * Page index sent with the first location request. Later pages are computed from the response
     * meta in handleGetLocatonSuccessData.
     */
    private String defaultPageIndex = "1";
    InputMethodManager inputMethodManager;
    /**
     * Access flags set once in onCreateView and read later by the lookup launchers and
     * getLocations. Each one combines login state with feature flags from AccessControlManager.
     */
    private boolean is_guest_user = false;
    private boolean is_trimble_user = false;
    private boolean is_trimble_guest_user = false;
    /**
     * Fallback radius values in miles, used when the radius catalog is empty. The index equals the
     * seek bar progress, so setMax receives length - 1 = 6.
     */
    private String[] radiusArray = new String[]{"0", "10", "25", "50", "100", "500", "1000"};
    private TextView txtdisclaimer;
    /**
     * Request type entries behind requestTypeSpinner. The spinner position is used as the index
     * into this same list, so the adapter must always be built from the list stored here.
     */
    private ArrayList<CatalogEntryCaches> requestTypeCatalogEntryCacheses;
    private TextView txt_requestType, tv_ttf_requestType;

    /**
     * Filled from the launch arguments. HIDE_CATEGORY is read by getLocations, which sends an
     * empty category whenever it is set.
     */
    private boolean HIDE_SERIAL_NUMBER;
    private boolean HIDE_CATEGORY;
    private boolean HIDE_ENTITY_TYPE;
    /**
     * Optional title from the arguments. When non-empty, it is passed as typeOfLocator to the
     * result screen in place of the default service locator string.
     */
    private String ACTION_BAR_TITLE_FRM_BUNDLE = null;
    /**
     * True when the session's business entity type code equals "customer", ignoring case.
     */
    boolean isCustomerLogin = false;

    private TextView tv_ttf_scan_serial_number;
    private TextView tv_ttf_registered_products_only;

    private TextView tv_ttf_search_list_serial;
    /**
     * False by default and set to true on the first onPause. As a result, onResume fetches the
     * device location automatically only until the fragment is first paused.
     */
    private boolean isGpsServiceDone;
    /**
     * Feature flag that lets onActivityResult split long scanned barcodes. barCodes keeps both
     * parts of the last split.
     */
    boolean hasMultiScanItems = false;
    String barCodes[] = null;


    /**
     * The platform recreates fragments through a public no-argument constructor, so settings
     * arrive through getArguments rather than constructor parameters.
     */
    public ServiceLocatorFragment() {
    }

    /**
     * Runs the automatic GPS lookup on every resume until the first pause. Later resumes leave the
     * address field as the user left it.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isGpsServiceDone) {
            checkAndGetGpsLocation();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.service_locator_layout, container, false);

        // The keyboard service comes from the activity instance held by LocatorSpecs. Both serial
        // lookup handlers use it to hide the keyboard before starting the lookup screen.
        inputMethodManager = (InputMethodManager) LocatorSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        LocatorSpecs.getInstance().resetTrainingFragment();

        // Views must be bound first, because the argument handling, listeners and branding below
        // all dereference these fields.
        initializeView(v);


        // A session without a business entity or type code leaves isCustomerLogin false.
        UserSessionInfo userSession = CommonUtilities.getInstance().getUserSessionInfo(getActivity());

        if (userSession != null && userSession.getBusinessEntity() != null && userSession.getBusinessEntity().getTypeCode() != null && userSession.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
            isCustomerLogin = true;

        }


        hasMultiScanItems = AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "HAS_MULTI_SCAN_ITEMS");

        // Launch arguments can hide the serial, category, entity type and help rows. Each one
        // needs both the key and a true value. The brand branch below and
        // displayFieldsBasedOnConditions, which runs last, can still change these visibilities.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("HIDE_SERIAL_NUMBER") && b.getBoolean("HIDE_SERIAL_NUMBER")) {
                ll_EnterSerial.setVisibility(View.GONE);
                viewPs.setVisibility(View.GONE);
                HIDE_SERIAL_NUMBER = true;
            }
            if (b.containsKey("HIDE_CATEGORY") && b.getBoolean("HIDE_CATEGORY")) {
                category.setVisibility(View.GONE);
                viewModel.setVisibility(View.GONE);
                HIDE_CATEGORY = true;
            }

            if (b.containsKey("HIDE_ENTITY_TYPE") && b.getBoolean("HIDE_ENTITY_TYPE")) {
                ll_entity_type.setVisibility(View.GONE);
                viewBelowEntity.setVisibility(View.GONE);
                HIDE_ENTITY_TYPE = true;
            }
            if (b.containsKey("HIDE_HELP") && b.getBoolean("HIDE_HELP")) {
                layout_help.setVisibility(View.GONE);
            }
            // A preset model name fills the model field and shows its clear icon directly. The
            // text watcher that normally toggles that icon is attached later in this method, so it
            // does not fire for this setText.
            if (b.containsKey("MODEL_NAME")) {
                et_model.setText(b.getString("MODEL_NAME"));
                ttf_clear_et_model.setVisibility(View.VISIBLE);
            }
            if (b.containsKey("ACTION_BAR_TITLE")) {
                ACTION_BAR_TITLE_FRM_BUNDLE = b.getString("ACTION_BAR_TITLE");
            }
        }


        // Logged-in users get request types from the local catalog at once. Other users get them
        // from the server asynchronously, so their spinner stays empty until the response arrives.
        setRequestTyeSpinnerValues();


        // is_guest_user means not logged in with the locator-without-login feature on.
        // is_trimble_guest_user also requires FEATURE_TRIMBLE_CLIENT. is_trimble_user checks only
        // that client flag, whatever the login state.
        is_guest_user = !CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN");
        is_trimble_guest_user =
                !CommonUtilities.getInstance().isLogeedin(getActivity()) && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")
                        && AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

        is_trimble_user = AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");


        // Opens the camera scanner with request code 1006. In onActivityResult, the result fills
        // the serial field and triggers a registration lookup. The current container id is also
        // recorded as the sub container id, as the other launchers do.
        tv_ttf_scan_serial_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), CameraTestActivity.class);
                startActivityForResult(intent, 1006);
                LocatorSpecs.getInstance().setSubContainerID(getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
            }
        });

        // Serial lookup across all matching serials (isMyProducts false). The keyboard is hidden
        // first so it does not remain over the lookup screen.
        tv_ttf_search_list_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LocatorSpecs.getInstance().setSubContainerID(getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_search_list_serial.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, false);
            }
        });

        // The same lookup limited to the user's registered products. Passing isMyProducts true
        // switches the entity to ProductRegistrationCustomer and adds status filters.
        tv_ttf_registered_products_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocatorSpecs.getInstance().setSubContainerID(getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_registered_products_only.getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, true);


            }
        });


        // Fills the address field from the device location, but only when isGpsEnableDialog
        // reports GPS as usable. The prompt comes from loc_bundle, which checkAndGetGpsLocation
        // built on the first resume.
        ttf_compass_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ConnectionManager.getInstance().isGpsEnableDialog(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {

                    MZLocationListener locationListener = new MZLocationListener() {
                        @Override
                        public void onRecieveCurrentLocation(String location, Location mLocation) {
                            // The raw device coordinates are stored as strings. When a search
                            // runs, getLocations replaces them with the geocoded values.
                            locationEditText.setText(location);
                            entered_lattitude = "" + mLocation.getLatitude();
                            entered_longitude = "" + mLocation.getLongitude();

                        }

                        @Override
                        public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isForceFullCancel) {

                        }
                    };

                    MZLocaionManager mzLocaionManager = new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle, locationListener);
                    mzLocaionManager.onRequestCurrentLocation();
                }
            }
        });


        // The icon beside the brand spinner only opens the spinner's dropdown. The entity type and
        // request type icons below work the same way.
        tv_ttf_brandtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandSpinner.performClick();
            }
        });

        // With the locator-without-login feature on, brands are never fetched. The spinner gets a
        // single fixed entry from setAdapterForBrandSpinner and the whole brand row is hidden.
        // Otherwise the serial row is hidden and brands are loaded from the server.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            setAdapterForBrandSpinner();
            brandSpinner.setEnabled(false);
            tv_ttf_brandtype.setVisibility(View.GONE);
            ll_brand.setVisibility(View.GONE);
            view_brand_below.setVisibility(View.GONE);


        } else {
            ll_EnterSerial.setVisibility(View.GONE);
            viewPs.setVisibility(View.GONE);
            getBrands();
        }


        tv_ttf_entity_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entityTypeSpinner.performClick();
            }
        });
        // Both icons open the lookup screen, seeded with whatever text is already in their field.
        tv_ttf_category_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getCatogories();
            }
        });
        tv_ttf_model_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getModels();
            }
        });

        // Opens the help screen without extras. The failure dialog's help button, by contrast,
        // passes a header title.
        txt_help_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                        LocatorHelpActivity.class);
                startActivity(intent);

            }
        });


        // Clear empties the four text fields and puts the radius back to its default. Brand,
        // entity type and request type selections stay as they were.
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_serialnumber.setText("");
                et_model.setText("");
                et_category.setText("");
                locationEditText.setText("");
                setDefaultRadisuValues();

            }
        });

        tv_ttf_requestType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTypeSpinner.performClick();
            }
        });


        // For the client tested with isAClient, the serial row is shown only while the selected
        // request type's entry code is "serviceandparts". getLocations sends the serial only when
        // that row is visible, so this choice also controls whether the serial reaches the server.
        requestTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Utils.getInstance().isAClient("KEA")) {
                    if (requestTypeCatalogEntryCacheses != null && requestTypeCatalogEntryCacheses.get(position) != null && requestTypeCatalogEntryCacheses.get(position).getEntryCode() != null) {
                        if (requestTypeCatalogEntryCacheses.get(position).getEntryCode().equalsIgnoreCase("serviceandparts")) {
                            ll_EnterSerial.setVisibility(View.VISIBLE);
                            viewPs.setVisibility(View.VISIBLE);

                        } else {
                            ll_EnterSerial.setVisibility(View.GONE);
                            viewPs.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Index 1 is preselected, so the blank first entry is chosen only by the user.
        ArrayAdapter<String> entityAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.locator_simple_spinner_item_medium, entityTypes);
        entityTypeSpinner.setAdapter(entityAdapter);
        entityTypeSpinner.setSelection(1); //Dealer


        // Order matters. getRadiusValues fills radiusCatalog and may move defaultRadiusCatalogPos,
        // and only then does setDefaultRadisuValues set the range and position. The array returned
        // by getRadiusValues is not kept.
        getRadiusValues();
        setDefaultRadisuValues();

        // Progress 0 always shows "0 miles", whatever the first catalog entry is named. Other
        // positions show the catalog entry name, or the fallback value followed by " miles". For
        // example, with the fallback array, progress 4 shows "100 miles".
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progresValue, final boolean b) {

                if (progresValue == 0) {
                    tv_seek_value.setText("0 miles");
                } else {
                    if (radiusCatalog != null && radiusCatalog.size() > 0) {
                        tv_seek_value.setText(radiusCatalog.get(progresValue).getEntryName());
                    } else {
                        tv_seek_value.setText(radiusArray[progresValue] + " miles");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }
        });


        // Starts the two-step search: geocode the typed text, then fetch locations around the
        // first match.
        btn_get_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLatitudeLongitude(locationEditText.getText().toString());
            }
        });
        ttf_clear_et_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locationEditText.setText("");
            }
        });

        // Shows the clear icon only while the address field has text. The model field below uses
        // the same pattern.
        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ttf_clear_et_loc.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_loc.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        ttf_clear_et_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_model.setText("");
            }
        });

        et_model.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    ttf_clear_et_model.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_model.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the barcode help screen with request code 1062. If that screen returns a barcode,
        // onActivityResult fills the serial field without the registration lookup done for 1006.
        txt_serial_InfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent_how_do_find_bar_code = new Intent(getActivity(), FindBarcodeActivity.class);
                startActivityForResult(intent_how_do_find_bar_code, 1062);

            }
        });


        // Branding properties must be loaded before applyBrading reads them.
        // displayFieldsBasedOnConditions runs last, so its visibility rules override those set
        // earlier in this method.
        initBrandPropertiesObject();

        applyBrading(v);
        displayLocaleLabels(v);
        displayFieldsBasedOnConditions();

        return v;
    }


    /**
     * Applies visibility rules based on login state, feature flags and client. For users who are
     * not logged in, one feature turns the lookup icons into plain text entry with matching hints,
     * and another hides only the my-products icon. Whenever that icon is hidden, the serial search
     * icon is pinned to the parent's right edge to take the freed slot.
     */
    private void displayFieldsBasedOnConditions() {

        if (!CommonUtilities.getInstance().isLogeedin(LocatorSpecs.getInstance().getActivityInstance())) {
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FTR_LOCATOR_DISABLE_LOOKUP_SEARCH_WITH_OUT_LOGIN")) {

                tv_ttf_registered_products_only.setVisibility(View.GONE);
                tv_ttf_search_list_serial.setVisibility(View.GONE);
                et_serialnumber.setHint(getString(R.string.Serial_No_Hint_withOutSearch));
                tv_ttf_model_type.setVisibility(View.GONE);
                et_model.setHint(getString(R.string.Hint_enter));
                tv_ttf_category_type.setVisibility(View.GONE);
                et_category.setHint(getString(R.string.Hint_enter));


            }
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FTR_LOCATOR_DISABLE_MY_PRODUCTS_WITH_OUT_LOGIN")) {

                tv_ttf_registered_products_only.setVisibility(View.GONE);

                RelativeLayout.LayoutParams serialSearchlaLayoutParams = (RelativeLayout.LayoutParams) tv_ttf_search_list_serial.getLayoutParams();
                serialSearchlaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);


            }
        }

        // For clients other than the one tested here, the my-products icon additionally needs the
        // SB_MY_PRODUCTS access right.
        if (!Utils.getInstance().isAClient("KEA")) {
            if (!AccessControlManager.getInstance().isAccessAllowed(LocatorSpecs.getInstance().getActivityInstance(), "SB_MY_PRODUCTS", null, null)) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);
                RelativeLayout.LayoutParams serialSearchlaLayoutParams = (RelativeLayout.LayoutParams) tv_ttf_search_list_serial.getLayoutParams();
                serialSearchlaLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        // Help and disclaimer are shown only when the locator-without-login feature is on.
        if (!AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            layout_help.setVisibility(View.GONE);
            txtdisclaimer.setVisibility(View.GONE);
        }
        // For this client, the serial info icon replaces the serial search icon.
        if (Utils.getInstance().isAClient("KEA")) {

            txt_serial_InfoIcon.setVisibility(View.VISIBLE);
            tv_ttf_search_list_serial.setVisibility(View.GONE);


        }

    }

    /**
     * Binds every view field from the inflated layout. Icon views get the shared icon typeface
     * from LocatorSpecs and are brought to the front so they draw above the fields they sit on.
     */
    private void initializeView(View v) {


        ll_sl_main = (LinearLayout) v.findViewById(R.id.ll_sl_main);
        txt_EnterSerial = (TextView) v.findViewById(R.id.txt_EnterSerial);
        et_serialnumber = (EditText) v.findViewById(R.id.et_serialnumber);
        tv_ttf_scan_serial_number = (TextView) v.findViewById(R.id.tv_ttf_scan_serial_number);
        tv_ttf_scan_serial_number.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_scan_serial_number.bringToFront();

        tv_ttf_search_list_serial = (TextView) v.findViewById(R.id.tv_ttf_search_list_serial);
        tv_ttf_search_list_serial.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_search_list_serial.bringToFront();

        tv_ttf_registered_products_only = (TextView) v.findViewById(R.id.tv_ttf_registered_products_only);
        tv_ttf_registered_products_only.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_registered_products_only.bringToFront();

        txtEnterAddress = (TextView) v.findViewById(R.id.txtEnterAddress);
        locationEditText = (EditText) v.findViewById(R.id.locationEditText);

        ttf_compass_Search = (TextView) v.findViewById(R.id.ttf_compass_Search);
        ttf_compass_Search.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_compass_Search.bringToFront();
        tv_brand = (TextView) v.findViewById(R.id.tv_brand);

        brandSpinner = (Spinner) v.findViewById(R.id.brandSpinner);
        tv_ttf_brandtype = (TextView) v.findViewById(R.id.tv_ttf_brandtype);
        tv_ttf_brandtype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_brandtype.bringToFront();


        tv_category = (TextView) v.findViewById(R.id.tv_category);
        et_category = (EditText) v.findViewById(R.id.et_category);

        tv_ttf_category_type = (TextView) v.findViewById(R.id.tv_ttf_category_type);
        tv_ttf_category_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_category_type.bringToFront();

        tv_model = (TextView) v.findViewById(R.id.tv_model);
        et_model = (EditText) v.findViewById(R.id.et_model);
        txt_serial_InfoIcon = (TextView) v.findViewById(R.id.txt_serial_InfoIcon);
        txt_serial_InfoIcon.setTypeface(LocatorSpecs.getInstance().typeFace);
        txt_serial_InfoIcon.bringToFront();

        tv_ttf_model_type = (TextView) v.findViewById(R.id.tv_ttf_model_type);
        ttf_clear_et_model = (TextView) v.findViewById(R.id.ttf_clear_et_model);
        tv_ttf_model_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_model_type.bringToFront();
        ttf_clear_et_model.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_model.bringToFront();

        tv_entity_type = (TextView) v.findViewById(R.id.tv_entity_type);
        entityTypeSpinner = (Spinner) v.findViewById(R.id.entityTypeSpinner);
        tv_ttf_entity_type = (TextView) v.findViewById(R.id.tv_ttf_entity_type);
        tv_ttf_entity_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_entity_type.bringToFront();

        txt_requestType = (TextView) v.findViewById(R.id.txt_requestType);
        requestTypeSpinner = (Spinner) v.findViewById(R.id.requestTypeSpinner);


        tv_ttf_requestType = (TextView) v.findViewById(R.id.tv_ttf_requestType);
        tv_ttf_requestType.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_requestType.bringToFront();

        txt_help_img = (TextView) v.findViewById(R.id.txt_help_img);
        txt_help_img.setTypeface(LocatorSpecs.getInstance().typeFace);
        CXBranding.getInstance().setInfoIconTextColor(LocatorSpecs.getInstance().activityInstance, txt_help_img);


        textViewRadius = (TextView) v.findViewById(R.id.textViewRadius);
        seekBar = (SeekBar) v.findViewById(R.id.seekBar);
        tv_seek_value = (TextView) v.findViewById(R.id.tv_seek_value);
        btn_get_locations = (Button) v.findViewById(R.id.btn_get_locations);
        btn_clear = (Button) v.findViewById(R.id.btn_clear);
        ll_EnterSerial = (LinearLayout) v.findViewById(R.id.ll_EnterSerial);
        category = (LinearLayout) v.findViewById(R.id.category);
        model = (LinearLayout) v.findViewById(R.id.model);
        ll_entity_type = (LinearLayout) v.findViewById(R.id.ll_entity_type);
        rl_edit_serial_number = (RelativeLayout) v.findViewById(R.id.rl_edit_serial_number);

        viewBelowEntity = v.findViewById(R.id.viewBelowEntity);

        viewPs = v.findViewById(R.id.viewPs);


        view_brand_below = v.findViewById(R.id.view_brand_below);


        viewEntitytype = v.findViewById(R.id.viewEntitytype);
        viewModel = v.findViewById(R.id.viewModel);

        ttf_clear_et_loc = (TextView) v.findViewById(R.id.ttf_clear_et_loc);
        ttf_clear_et_loc.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_loc.bringToFront();
        ll_brand = (LinearLayout) v.findViewById(R.id.ll_brand);

        layout_help = (LinearLayout) v.findViewById(R.id.layout_help);

        txtdisclaimer = (TextView) v.findViewById(R.id.txtdisclaimer);

    }

    /*Set default values for radius range*/
    private void setDefaultRadisuValues() {
        // The seek bar max is the last valid index of whichever list is in use, so progress can
        // index that list directly. For example, a 6-entry catalog gives max 5.
        // defaultRadiusCatalogPos must be a valid index of the list in use.
        if (radiusCatalog != null && radiusCatalog.size() > 0) {
            seekBar.setMax(radiusCatalog.size() - 1);
            tv_seek_value.setText(radiusCatalog.get(defaultRadiusCatalogPos).getEntryName());
        } else {
            seekBar.setMax(radiusArray.length - 1);
            tv_seek_value.setText(radiusArray[defaultRadiusCatalogPos] + " miles");
        }
        // From the clear button, the change listener is already attached and rewrites the label.
        // On the first call from onCreateView it is not attached yet, which is why the label is
        // set explicitly above.
        seekBar.setProgress(defaultRadiusCatalogPos);
    }


    /**
     * Copies every entry of the first ServiceLocatorRadius catalog into radiusCatalog, inactive
     * ones included, so seek bar positions match catalog positions. Active entries fill the
     * returned name array at their own index. An active entry flagged as default sets
     * defaultRadiusCatalogPos, and the last such entry wins. Any exception, such as a null flag,
     * is printed and keeps whatever was filled so far.
     */
    private String[] getRadiusValues() {
        List<CatalogItem> serviceLocetorCategoryLookupList;
        String[] radiusValuesTemp = null;
        try {
            serviceLocetorCategoryLookupList = LocalizationHelper.getInstance().datasource.getCatalogs(LocatorSpecs.getInstance().getActivityInstance(), "ServiceLocatorRadius");
            if (serviceLocetorCategoryLookupList != null && serviceLocetorCategoryLookupList.size() != 0) {
                List<CatalogEntryCaches> catalogEntryCaches = serviceLocetorCategoryLookupList.get(0).getCatalogEntryCaches();
                radiusValuesTemp = new String[catalogEntryCaches.size()];
                // Cleared first so repeated calls do not add the entries twice.
                radiusCatalog.clear();
                for (CatalogEntryCaches temCatalogEmtry : catalogEntryCaches) {
                    radiusCatalog.add(temCatalogEmtry);
                }
                String[] radiusCodeArray = new String[radiusCatalog.size()];
                if (radiusCatalog != null && radiusCatalog.size() > 0) {
                    Iterator<CatalogEntryCaches> raduisIterator = radiusCatalog.iterator();
                    if (raduisIterator != null) {
                        CatalogEntryCaches temp;
                        int pos = 0;
                        while (raduisIterator.hasNext()) {
                            temp = raduisIterator.next();
                            // pos advances for every entry, active or not, so it always equals the
                            // entry's index in radiusCatalog.
                            if (temp != null && temp.getIsActive().equalsIgnoreCase("Y")) {
                                radiusValuesTemp[pos] = temp.getEntryName();
                                radiusCodeArray[pos] = temp.getEntryCode();
                                if (temp.getIsDefault().equalsIgnoreCase("Y")) {
                                    defaultRadiusCatalogPos = pos;
                                }
                            }
                            pos = pos + 1;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return radiusValuesTemp;

    }

    /**
     * Builds a serial search from the serial field and opens the lookup screen with request code
     * 1001. The pick comes back through setSerialSelectionUpdate. With
     * FEATURE_REG_SERIAL_SEACH_CRITERIA, it searches for an exact serial within a fixed brand
     * literal. Otherwise it runs a contains search on the text with empty brand, model and
     * category filters, and the brand filter takes the fixed literal only for
     * is_trimble_guest_user.
     */
    private void getProductSerialNumber(int mPdiPageIndex, boolean isMyProducts) {

        SearchRequest mSearchRequest = new SearchRequest();
        SearchRequestAttribute mSearchRequestAttribute;
        List<SearchRequestAttribute> list = new ArrayList<SearchRequestAttribute>();
        mSearchRequestAttribute = new SearchRequestAttribute();

        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_REG_SERIAL_SEACH_CRITERIA")) {
            SearchRequestAttribute entrySearchTextobj = new SearchRequestAttribute();
            entrySearchTextobj.setName("master_ProductSerialNumber");
            entrySearchTextobj.setValue(et_serialnumber.getText().toString().trim());
            entrySearchTextobj.setCondition("EQ");
            list.add(entrySearchTextobj);
            mSearchRequestAttribute = new SearchRequestAttribute();
            mSearchRequestAttribute.setName("master_BrandName");
            mSearchRequestAttribute.setValue("Trimble");
            mSearchRequestAttribute.setCondition("CONTAINS");
            mSearchRequestAttribute.setCriteriaCondition("IN");
            list.add(mSearchRequestAttribute);
        } else {
            mSearchRequestAttribute.setName("search_text");
            mSearchRequestAttribute.setValue(et_serialnumber.getText().toString().trim());
            mSearchRequestAttribute.setCondition("CONTAINS");
            // Only the my-products search sets a criteria condition on the text attribute.
            if (isMyProducts) {
                mSearchRequestAttribute.setCriteriaCondition(" and ");
            }
            list.add(mSearchRequestAttribute);
            mSearchRequestAttribute = new SearchRequestAttribute();
            mSearchRequestAttribute.setName("master_BrandCode");
            if (is_trimble_guest_user) {
                mSearchRequestAttribute.setValue("Trimble");
            } else {
                mSearchRequestAttribute.setValue("");
            }
            mSearchRequestAttribute.setCondition("IN");
            list.add(mSearchRequestAttribute);
            mSearchRequestAttribute = new SearchRequestAttribute();
            mSearchRequestAttribute.setName("master_Model");
            mSearchRequestAttribute.setValue("");
            mSearchRequestAttribute.setCondition("IN");
            list.add(mSearchRequestAttribute);
            mSearchRequestAttribute = new SearchRequestAttribute();
            mSearchRequestAttribute.setName("master_CategoryCode");
            mSearchRequestAttribute.setValue("");
            mSearchRequestAttribute.setCondition("IN");
            list.add(mSearchRequestAttribute);
            // Each status from MY_PRODUCTS_SEARCH_STATUS becomes its own master_StatusCode
            // attribute marked "or". An empty list adds no status attributes.
            if (isMyProducts) {
                List<String> status_list = AccessControlManager.getInstance().getListOfSearchStatus(LocatorSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");
                for (int iterator = 0; iterator < status_list.size(); iterator++) {
                    mSearchRequestAttribute = new SearchRequestAttribute();
                    mSearchRequestAttribute.setName("master_StatusCode");
                    mSearchRequestAttribute.setValue(status_list.get(iterator));
                    mSearchRequestAttribute.setCriteriaCondition("or");
                    list.add(mSearchRequestAttribute);
                }
            }
        }
        mSearchRequest.setAttributes(list);

        // Entity choice: my-products always uses ProductRegistrationCustomer. Otherwise the
        // isAClient check comes first, then the client and guest flags, and finally the default
        // ProductSerial.
        if (isMyProducts) {
            mSearchRequest.setEntityName("ProductRegistrationCustomer");
        } else {
            if (Utils.getInstance().isAClient("KEA")) {
                mSearchRequest.setEntityName("ProductSerialLookup");
            } else if (is_trimble_user || is_guest_user) {
                mSearchRequest.setEntityName("TrimbleProductSerialServiceLocator");
            } else {
                mSearchRequest.setEntityName("ProductSerial");
            }
        }

        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(mSearchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("dbName", "locator_lookup.db");
        mBundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        mBundle.putString("sb_name", "LOCATOR");
        mBundle.putBoolean("isMyProducts", isMyProducts);

        // Guest users also get the without-login flag and the two generic endpoint paths for the
        // lookup screen.
        if (is_trimble_guest_user || is_guest_user) {
            mBundle.putBoolean("with_out_login", true);
            mBundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            mBundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }

        intent.putExtras(mBundle);
        startActivityForResult(intent, 1001);

    }

    /**
     * Geocodes the address text on the shared thread pool. A SUCCESS status passes the items as
     * JSON to handleSuceessgetLatitudeLongitude. Any other status, or a null response, shows the
     * failure dialog. A response whose meta is null matches neither branch, so nothing is shown.
     */
    public void getLatitudeLongitude(final String location) {


        AsyncTaskListener latLongListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(final int progress) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse.getMeta() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            String jsonString = new Gson().toJson(mizeResponse.getItems());
                            handleSuceessgetLatitudeLongitude(jsonString, location);
                        } else {
                            handleFailuregetLatitudeLongitude(mizeResponse);
                        }
                    }
                } else {
                    handleFailureData(mizeResponse);
                }

            }

        };
        // The geocoding task receives the address only, under the "location" key.
        Bundle bundle = new Bundle();

        bundle.putString("location", location);
        GetLatLongAsyncTastPost getLatLongAsyncTastPost = new GetLatLongAsyncTastPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, latLongListener);
        getLatLongAsyncTastPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    public void handleFailuregetLatitudeLongitude(MizeResponse mizeResponse) {
        handleFailureData(mizeResponse);
    }

    /**
     * Uses only the first geocoded match, and an empty or null array is reported as no results.
     * The shared result list is reset to empty right after the first page request is queued, so
     * this search collects its pages from scratch.
     */
    public void handleSuceessgetLatitudeLongitude(String jsonString, String location) {

        Gson gson = new Gson();
        LatLongItem[] latLongItem = gson.fromJson(jsonString, LatLongItem[].class);
        if (latLongItem == null || latLongItem.length == 0) {
            handleFailureData(null);
            return;
        }
        getLocations(location, latLongItem[0].getLatitude(), latLongItem[0].getLongitude(), defaultPageIndex);
        LocatorHandler.getInstance().setResultLocationItem(new ArrayList<LocationItem>());


    }

    /**
     * Builds and posts one page request on the thread pool. In without-login mode, brand and
     * entity type are fixed values. Otherwise they come from the two spinners, with the brand code
     * read from brandCodes at the brand spinner position. A response with items and SUCCESS status
     * goes to handleGetLocatonSuccessData, which may call back here for the next page. Exceptions
     * while building are printed and no request is sent.
     */
    public void getLocations(String location, String latitude, String longitude, String pageIndex) {

        try {

            Bundle bundle = new Bundle();
            bundle.putString("pageIndex", pageIndex);
            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {

                if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    bundle.putString("brand", "Trimble");
                    bundle.putString("entityType", "Dealer,Service Provider,Support Provider");
                } else {
                    bundle.putString("brand", "");
                    bundle.putString("entityType", "");
                }

                // For the isAClient client, the selected request type decides the entity type:
                // generalinquiry means distributors only, and any other code means distributors
                // and dealers. The entry code itself is sent as serviceArea. Without a usable
                // selection, the earlier values stay.
                if (Utils.getInstance().isAClient("KEA")) {
                    if (requestTypeSpinner != null) {
                        if (requestTypeCatalogEntryCacheses != null && requestTypeCatalogEntryCacheses.size() > 0 && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()) != null && requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                            if (requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode().equalsIgnoreCase("generalinquiry")) {
                                bundle.putString("entityType", "distributor");

                            } else {
                                bundle.putString("entityType", "distributor,dealer");
                            }

                            bundle.putString("serviceArea", requestTypeCatalogEntryCacheses.get(requestTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }
                    }

                    // The serial is sent only when the serial row is visible.
                    if (ll_EnterSerial.getVisibility() == View.VISIBLE) {
                        bundle.putString("serialNumber", et_serialnumber.getText().toString());
                    }
                } else {
                    // Every other without-login client sends the fixed service area "Service".
                    bundle.putString("serviceArea", "Service");
                }
            } else {
                bundle.putString("brand", brandCodes[brandSpinner.getSelectedItemPosition()].toString());
                bundle.putString("entityType", entityTypeSpinner.getSelectedItem().toString().trim());

            }

            // A category hidden by the launch arguments is sent empty, even if the field holds
            // text filled in from a scan or lookup.
            if (HIDE_CATEGORY) {
                bundle.putString("category", "");
            } else {
                bundle.putString("category", et_category.getText().toString().trim());
            }
            bundle.putString("model", et_model.getText().toString().trim());


            bundle.putString("address", location);
            // The radius is the integer from getRadius, sent as a string. For example, the
            // fallback default position 2 sends "25".
            bundle.putString("radius", "" + getRadius());
            bundle.putString("latitude", latitude.trim());
            bundle.putString("longitude", longitude.trim());
            bundle.putString("territory", "N");
            // The trimmed coordinates are stored so the next page request and the result screen
            // reuse exactly what this request sent.
            entered_lattitude = latitude.trim();
            entered_longitude = longitude.trim();
            AsyncTaskListener locationsListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(final int progress) {

                }

                @Override
                public void OnTaskCompleted(final MizeResponse mizeResponse) {

                    // Success requires a response, items and a SUCCESS status. Every other outcome
                    // goes through the failure dialog.
                    if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        handleGetLocatonSuccessData(mizeResponse);
                    } else {
                        handleGetLocatonFailureData(mizeResponse);
                    }

                }

            };


            GetLocationsAsyncTastPost getLocationsAsyncTastPost = new GetLocationsAsyncTastPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, locationsListener);
            getLocationsAsyncTastPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds this page's locations to the list held by LocatorHandler, then either requests the next
     * page or opens the result screen. Paging continues while totalPages exceeds the page number.
     * With 3 total pages, page 1 requests page 2, page 2 requests page 3, and page 3 launches
     * LocationsResultActivity. The next request reuses the current address field text and the
     * stored coordinates instead of geocoding again.
     */
    public void handleGetLocatonSuccessData(MizeResponse mizeResponse) {
        try {

            String jsonString = new Gson().toJson(mizeResponse.getItems());

            Gson gson1 = new Gson();
            LocationItem[] locationItem = gson1.fromJson(jsonString, LocationItem[].class);
            ArrayList<LocationItem> lcoationItemArrayList = null;

            for (LocationItem locItem : locationItem) {
                if (LocatorHandler.getInstance().getResultLocationItem() != null) {
                    lcoationItemArrayList = (ArrayList<LocationItem>) LocatorHandler.getInstance().getResultLocationItem();
                } else {
                    lcoationItemArrayList = new ArrayList<LocationItem>();
                    lcoationItemArrayList.add(locItem);
                    LocatorHandler.getInstance().setResultLocationItem(lcoationItemArrayList);
                }
                lcoationItemArrayList.add(locItem);

            }
            if (lcoationItemArrayList != null) {
                LocatorHandler.getInstance().setResultLocationItem(lcoationItemArrayList);
            }

            // Meta values of the last page are forwarded to the result screen together with the
            // combined list.
            int metaPageNumber = mizeResponse.getMeta().getPageNumber();
            int metaPageSize = mizeResponse.getMeta().getPageSize();
            int metaResultSize = mizeResponse.getMeta().getResultSize();
            Long metaTotalPages = mizeResponse.getMeta().getTotalPages();
            Long metaTotalRecords = mizeResponse.getMeta().getTotalRecords();


            if (metaTotalPages > metaPageNumber) {
                int index = metaPageNumber + 1;
                getLocations(locationEditText.getText().toString(), entered_lattitude.trim(), entered_longitude.trim(), Integer.toString(index));
            } else {

                LocatorSpecs.getInstance().setSubContainerID(this.getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                        LocationsResultActivity.class);
                Bundle bundle = new Bundle();

                // The whole collected list is serialized to JSON as resultLocations, together with
                // the searched address, coordinates and category field text.
                String tempJsonString = new Gson().toJson(LocatorHandler.getInstance().getResultLocationItem());

                bundle.putString("srcFragment", "ServiceLocatorFragment");


                // A non-empty title from the launch arguments wins; otherwise the service locator
                // string is used.
                if (ACTION_BAR_TITLE_FRM_BUNDLE != null && !ACTION_BAR_TITLE_FRM_BUNDLE.isEmpty()) {
                    bundle.putString("typeOfLocator", ACTION_BAR_TITLE_FRM_BUNDLE);
                } else {
                    bundle.putString("typeOfLocator", getResources().getString(R.string.service_locator));
                }
                bundle.putString("resultLocations", tempJsonString);
                bundle.putString("searched_location", locationEditText.getText().toString());
                bundle.putString("searched_lattitude", entered_lattitude.trim());
                bundle.putString("searched_longitude", entered_longitude.trim());

                bundle.putString("selectedCategory", et_category.getText().toString().trim());
                bundle.putString("selected_res_location", "");

                bundle.putInt("metaPageNumber", metaPageNumber);
                bundle.putInt("metaPageSize", metaPageSize);
                bundle.putInt("metaResultSize", metaResultSize);
                bundle.putLong("metaTotalPages", metaTotalPages);
                bundle.putLong("metaTotalRecords", metaTotalRecords);

                intent.putExtras(bundle);
                startActivity(intent);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleGetLocatonFailureData(MizeResponse mizeResponse) {
        handleFailureData(mizeResponse);
    }

    /**
     * Maps the seek bar position to a radius: either the catalog entry code parsed as an int, or
     * the fallback array value. A non-numeric code or an index outside the list returns 0. For
     * example, fallback progress 6 gives 1000.
     */
    public int getRadius() {
        int radius = 0;
        try {
            if (radiusCatalog != null && radiusCatalog.size() > 0) {
                radius = Integer.parseInt(radiusCatalog.get(seekBar.getProgress()).getEntryCode());
            } else {
                radius = Integer.parseInt(radiusArray[seekBar.getProgress()]);
            }

        } catch (Exception e) {
            radius = 0;
            e.printStackTrace();
        }

        return radius;
    }

    /**
     * Fetches brands on the thread pool. Only a response with items is handled: SUCCESS fills the
     * spinner, and other statuses show the failure dialog. A null response or null items leaves
     * the spinner without an adapter.
     */
    private void getBrands() {

        AsyncTaskListener brandsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(final int progress) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    String jsonString = new Gson().toJson(mizeResponse.getItems());

                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateBrandsList(jsonString);
                    } else {
                        handleBrandFailureData(mizeResponse);
                    }
                }
            }

        };

        LocatorBrandAsyncTaskPost brandAsyncTaskPost = new LocatorBrandAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(), null, brandsListener);
        brandAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    public void handleBrandFailureData(MizeResponse mizeResponse) {
        handleFailureData(mizeResponse);
    }

    /**
     * Rebuilds both brand arrays with a blank entry at index 0 and server brand i at index i+1.
     * For example, two brands give arrays of length 3. Each label is the brand's first localized
     * name, and a brand without localized names keeps a null label.
     */
    private void updateBrandsList(String jsonString) {

        try {
            Gson gson = new Gson();
            BrandItem[] brandsList = gson.fromJson(jsonString, BrandItem[].class);
            brandNames = new String[brandsList.length + 1];
            brandCodes = new String[brandsList.length + 1];
            brandNames[0] = "";
            brandCodes[0] = "";
            for (int i = 0; i < brandsList.length; i++) {
                if (brandsList[i].getIntls() != null && brandsList[i].getIntls().length != 0) {
                    brandNames[i + 1] = brandsList[i].getIntls()[0].getName();
                }
                brandCodes[i + 1] = brandsList[i].getCode();
            }
            setAdapterForBrandSpinner();
            // Position 1 is the first server brand, so the blank entry is never the default
            // selection.
            brandSpinner.setSelection(1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Makes sure each brand array has at least one entry before building the adapter from
     * brandNames. Arrays that are already filled are kept. Otherwise a single entry is created: a
     * fixed brand literal when FEATURE_TRIMBLE_CLIENT is on in without-login mode, and blank in
     * every other case. With a single entry, getLocations reads brandCodes at position 0.
     */
    protected void setAdapterForBrandSpinner() {
        try {

            if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                    if (brandNames == null || brandNames.length == 0) {
                        brandNames = new String[1];
                        brandNames[0] = "Trimble";
                    }

                    if (brandCodes == null || brandCodes.length == 0) {
                        brandCodes = new String[1];
                        brandCodes[0] = "Trimble";
                    }

                } else {
                    if (brandNames == null || brandNames.length == 0) {
                        brandNames = new String[1];
                        brandNames[0] = "";
                    }

                    if (brandCodes == null || brandCodes.length == 0) {
                        brandCodes = new String[1];
                        brandCodes[0] = "";
                    }
                }
            } else {
                if (brandNames == null || brandNames.length == 0) {
                    brandNames = new String[1];
                    brandNames[0] = "";
                }
                if (brandCodes == null || brandCodes.length == 0) {
                    brandCodes = new String[1];
                    brandCodes[0] = "";
                }
            }

            ArrayAdapter<String> brandAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.locator_simple_spinner_item_medium, brandNames);
            brandSpinner.setAdapter(brandAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows the message for every failed call. When FEATURE_TRIMBLE_CLIENT is on, or for the
     * isAClient client, it shows the help dialog and ignores the response. Otherwise it shows the
     * first app message's short description when one exists, or "No Results Found". A null
     * response or meta, or an exception while reading the messages, also leads to the plain
     * message.
     */
    private void handleFailureData(MizeResponse mizeResponse) {

        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") || Utils.getInstance().isAClient("KEA")) {

            showHelpScreenDialog(LocatorSpecs.getInstance().getActivityInstance(), "", LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), "No Results Found \nContact Help Center ?", LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK), LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_CANCEL), "ServiceLocatorFragment");

        } else {

            if (mizeResponse != null && mizeResponse.getMeta() != null) {

                String jsonString = new Gson().toJson(mizeResponse.getItems());

                try {
                    if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null && mizeResponse.getMeta().getAppMessages().size() > 0) {
                        Meta meta = mizeResponse.getMeta();
                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), meta.getAppMessages().get(0).getShortDesc(), LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                    } else {

                        CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), "No Results Found", LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                    }
                } catch (Exception e) {
                    Log.d("CC#" + String.valueOf(ServiceLocatorFragment.class), " Exception in mizeResponse:" + mizeResponse);
                    CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), "No Results Found", LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                    e.printStackTrace();
                }
            } else {
                CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null, LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO), "No Results Found", LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
            }
        }
    }


    /**
     * Opens the model lookup with request code 1003; the pick returns through setEditModelUpdate.
     * With FEATURE_REG_PART_SEARCH_CRITERIA, it sends one trimmed contains filter on the model
     * field. Otherwise it searches the untrimmed model text within the selected brand and the
     * typed category, choosing the entity from the client and guest flags.
     */
    private void getModels() {

        SearchRequest mSearchRequest = new SearchRequest();
        List<SearchRequestAttribute> list = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute searchAttributeTemp = new SearchRequestAttribute();
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_REG_PART_SEARCH_CRITERIA")) {
            searchAttributeTemp = new SearchRequestAttribute();
            searchAttributeTemp.setName("master_Model");
            searchAttributeTemp.setValue(et_model.getText().toString().trim());
            searchAttributeTemp.setCondition("CONTAINS");
            list.add(searchAttributeTemp);
            mSearchRequest.setEntityName("ProductCatalogLookup");
        } else {

            SearchRequestAttribute enetrySearchTextObj = new SearchRequestAttribute();
            enetrySearchTextObj.setName("search_text");
            enetrySearchTextObj.setValue(et_model.getText().toString());
            enetrySearchTextObj.setCondition("CONTAINS");
            list.add(enetrySearchTextObj);

            searchAttributeTemp = new SearchRequestAttribute();
            searchAttributeTemp.setName("master_BrandCode");
            // The brand filter uses the spinner's selected label, which comes from brandNames. A
            // spinner with no selection sends an empty value.
            Object selectedBrand = brandSpinner.getSelectedItem();
            searchAttributeTemp.setValue(selectedBrand != null ? selectedBrand.toString().trim() : "");
            searchAttributeTemp.setCondition("IN");
            list.add(searchAttributeTemp);

            searchAttributeTemp = new SearchRequestAttribute();
            searchAttributeTemp.setName("master_CategoryCode");
            searchAttributeTemp.setValue(et_category.getText().toString().trim());
            searchAttributeTemp.setCondition("IN");
            list.add(searchAttributeTemp);

            if (is_trimble_user || is_guest_user) {
                mSearchRequest.setEntityName("ProductCatalogLookup");
            } else {
                mSearchRequest.setEntityName("ProductCatalog");
            }
        }
        mSearchRequest.setAttributes(list);


        LocatorSpecs.getInstance().setSubContainerID(this.getActivity(),
                LocatorSpecs.getInstance().getContainerID());

        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");

        mBundle.putString("search_request", new Gson().toJson(mSearchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));

        mBundle.putString("dbName", "locator_lookup.db");
        mBundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        mBundle.putString("sb_name", "LOCATOR");

        if (is_trimble_guest_user || is_guest_user) {
            mBundle.putBoolean("with_out_login", true);
            mBundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            mBundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }

        intent.putExtras(mBundle);
        startActivityForResult(intent, 1003);

    }

    /**
     * Opens the category lookup with request code 1002, using one contains filter on the untrimmed
     * category text. The pick returns through setEditCategoryUpdate.
     */
    public void getCatogories() {

        SearchRequest mSearchRequest = new SearchRequest();
        List<SearchRequestAttribute> list = new ArrayList<SearchRequestAttribute>();

        SearchRequestAttribute enetrySearchTextObj = new SearchRequestAttribute();
        enetrySearchTextObj.setName("search_text");
        enetrySearchTextObj.setValue(et_category.getText().toString());
        enetrySearchTextObj.setCondition("CONTAINS");
        list.add(enetrySearchTextObj);
        mSearchRequest.setAttributes(list);


        mSearchRequest.setEntityName("ProductCategory");

        LocatorSpecs.getInstance().setSubContainerID(this.getActivity(),
                LocatorSpecs.getInstance().getContainerID());
        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");

        mBundle.putString("search_request", new Gson().toJson(mSearchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
        mBundle.putString("dbName", "locator_lookup.db");
        mBundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().getString(R.string.icon_location2));
        mBundle.putString("sb_name", "LOCATOR");
        if (is_trimble_guest_user || is_guest_user) {
            mBundle.putBoolean("with_out_login", true);
            mBundle.putString("with_out_login_entity_url", "/generic/entityDefinition");
            mBundle.putString("with_out_login_service_url", "/generic/searchEntityResults");
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1002);

    }


    /**
     * Sets the main container id again before handling any result, whichever screen returned.
     * Results are matched by request code: 1002 category, 1003 model, 1001 serial pick, 1006
     * camera scan, 1062 barcode help.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LocatorSpecs.getInstance().setContainerID(LocatorSpecs.getInstance().getMainActivityInstance(),
                LocatorSpecs.getInstance().getMainContainer());
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEditCategoryUpdate(item);
        }
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEditModelUpdate(item);
        }

        // On RESULT_OK, the scan fills the serial field and looks up the registration. On a
        // cancel, the returned failure text is shown as a toast. With multi-scan on, a barcode
        // longer than 10 characters is split after the tenth character and only the rest is kept.
        // For example, "ABCDEFGHIJ12345" keeps "12345", while barCodes[0] holds "ABCDEFGHIJ".
        // Barcodes of 10 characters or fewer are used whole.
        if ((requestCode == 1006) && (data != null)) {

            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                if (hasMultiScanItems) {
                    int lenghofSR = 10;
                    if (barcodeString != null && barcodeString.length() > lenghofSR) {
                        barCodes = new String[2];
                        barCodes[0] = barcodeString.substring(0, lenghofSR);
                        barCodes[1] = barcodeString.substring(lenghofSR);
                        barcodeString = barCodes[1];

                    } else {
                        barcodeString = data.getStringExtra("barcodeString");
                    }
                }

                et_serialnumber.setText(barcodeString);
                getCategoryByUsingProductNumber(barcodeString);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String msg = data.getStringExtra("failure");
                Toast.makeText(LocatorSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
            }


        }

        if (requestCode == 1001 && data != null && resultCode == Activity.RESULT_OK) {
            HomeList item = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setSerialSelectionUpdate(item);
        }
        // Uses the same split as the scan path, but only fills the field; no registration lookup
        // follows.
        if ((requestCode == 1062) && (data != null)) {

            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                if (hasMultiScanItems) {
                    int lenghofSR = 10;
                    if (barcodeString.length() > lenghofSR) {
                        barCodes = new String[2];
                        barCodes[0] = barcodeString.substring(0, lenghofSR);
                        barCodes[1] = barcodeString.substring(lenghofSR);
                        et_serialnumber.setText(barCodes[1]);
                    } else {
                        et_serialnumber.setText(barcodeString);
                    }
                } else {
                    et_serialnumber.setText(barcodeString);
                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                String msg = data.getStringExtra("failure");
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }


        }


    }

    /**
     * Copies the picked serial's attributes into the form. Unknown attribute names are ignored,
     * and missing ones leave empty strings that clear their fields. The brand is matched by
     * display name from index 1, and no match keeps the current selection. Unless
     * FEATURE_TRIMBLE_CLIENT is on, the serial also goes to the registration lookup, whose answer
     * may overwrite category, model and brand. Any exception is printed and the remaining steps
     * are skipped.
     */
    public void setSerialSelectionUpdate(final HomeList homeListItem) {
        try {
            Attributes[] attributesTemp = homeListItem.getAttributes();
            String brandName = "";
            String productSerialNumber = "";
            String master_Model = "";
            String master_CategoryName = "";
            for (int i = 0; i < attributesTemp.length; i++) {

                String name = attributesTemp[i].getName();
                String value = attributesTemp[i].getValue();


                switch (name) {
                    case "master_BrandName":
                        brandName = value;
                        break;
                    case "master_ProductSerialNumber":
                        productSerialNumber = value;
                        break;
                    case "master_Model":
                        master_Model = value;
                        break;
                    case "master_ProductSerialId":
                        masterProductSerialId = value;
                        break;
                    case "master_CategoryName":
                        master_CategoryName = value;
                        break;
                }

            }
            if (brandNames != null && brandNames.length > 0) {
                for (int bIterator = 1; bIterator < brandNames.length; bIterator++) {
                    if (brandName.equals(brandNames[bIterator])) {
                        brandSpinner.setSelection(bIterator);
                        break;
                    }
                }
            }

            et_serialnumber.setText(productSerialNumber);
            et_model.setText(master_Model);
            et_category.setText(master_CategoryName);
            if (!AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                getCategoryByUsingProductNumber(productSerialNumber);
            }
            mSelectedSerialIndex = -1;


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks the server for the registration of a serial, and setProductRegistrationObj fills
     * category, model and brand from the answer. A null or empty serial sends nothing. Only a
     * SUCCESS response with items is used. Other statuses are passed to
     * handleRegisteredProductFailureData, and a null response or meta is ignored.
     */
    private void getCategoryByUsingProductNumber(String productSerialNumber) {
        if (productSerialNumber != null && !productSerialNumber.equals("")) {
            ProductRegistration productRegistration = new ProductRegistration();
            ProductSerial productSerial = new ProductSerial();
            productSerial.setSerialNumber(productSerialNumber);
            productRegistration.setProductSerial(productSerial);

            AsyncTaskListener registeredProductInfoListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(final int progress) {

                }

                @Override
                public void OnTaskCompleted(final MizeResponse mizeResponse) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                                    setProductRegistrationObj(jsonString);
                                }
                            } else {
                                handleRegisteredProductFailureData(mizeResponse);
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

            };


            if (productRegistration != null) {
                // The registration object, which wraps only the serial number, is sent as JSON
                // under the "registrationObj" key.
                String registrationObj = new Gson().toJson(productRegistration);
                Bundle bundle = new Bundle();
                bundle.putString("registrationObj", registrationObj);
                RegistredProductInfoAsyncTaskPost registredProductInfoAsyncTaskPost = new RegistredProductInfoAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(), bundle, registeredProductInfoListener);
                registredProductInfoAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            }
        }
    }

    /**
     * Uses only the first registration in the array. The category field gets the serial's category
     * code, and the model field gets its model. The brand is matched by display name from index 1.
     * JSON parse errors and null fields are caught and printed, and fields already set stay
     * filled.
     */
    private void setProductRegistrationObj(final String jsonString) {
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            if (jsonArray.length() > 0) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);

                if (jsonObject != null) {
                    ProductRegistration productRegistration = new Gson().fromJson(jsonObject.toString(), ProductRegistration.class);
                    if (productRegistration != null) {
                        et_category.setText(productRegistration.getProductSerial().getCategoryCode());
                        et_model.setText(productRegistration.getProductSerial().getModel());
                        if (brandNames != null && brandNames.length > 0) {
                            for (int bIterator = 1; bIterator < brandNames.length; bIterator++) {
                                if (productRegistration.getProductSerial().getBrandName().equals(brandNames[bIterator])) {
                                    brandSpinner.setSelection(bIterator);
                                    break;
                                }
                            }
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


    private void handleRegisteredProductFailureData(final MizeResponse mizeResponse) {


    }


    /**
     * Applies a picked model. The brand is matched by code against brandCodes from index 1,
     * skipping the blank entry, and then the category code and model are written to their fields.
     * Missing attributes write empty strings.
     */
    public void setEditModelUpdate(final HomeList homeListItem) {
        Attributes[] attributesTemp = homeListItem.getAttributes();
        String resBrandCode = "";
        String resCategoryCode = "";
        String resModelCode = "";
        for (int i = 0; i < attributesTemp.length; i++) {

            String name = attributesTemp[i].getName();
            String value = attributesTemp[i].getValue();


            switch (name) {
                case "master_BrandCode":
                    resBrandCode = value;
                    break;

                case "master_CategoryCode":
                    resCategoryCode = value;
                    break;

                case "master_Model":
                    resModelCode = value;
                    break;
            }
        }
        if (brandCodes != null && brandCodes.length > 0) {
            for (int bIterator = 1; bIterator < brandCodes.length; bIterator++) {
                if (resBrandCode.equals(brandCodes[bIterator])) {
                    brandSpinner.setSelection(bIterator);
                    break;
                }
            }
        }
        et_category.setText(resCategoryCode);
        et_model.setText(resModelCode);
    }


    /**
     * Reads only the master_Code attribute, so a pick without it clears the category field.
     */
    public void setEditCategoryUpdate(final HomeList homeListItem) {
        Attributes[] attributesTemp = homeListItem.getAttributes();
        String resCategoryCode = "";
        for (int i = 0; i < attributesTemp.length; i++) {

            String name = attributesTemp[i].getName();
            String value = attributesTemp[i].getValue();


            switch (name) {
                case "master_Code":
                    resCategoryCode = value;
                    break;

            }
        }
        et_category.setText(resCategoryCode);

    }

    /**
     * Looks up the properties by fully qualified class name and casts the result to that class.
     */
    private void initBrandPropertiesObject() {
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");

        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * Overrides sizes, colors and icon fonts only where a property is non-null and non-empty;
     * everywhere else the layout's values stay. Sizes go through Float.parseFloat and colors
     * through Color.parseColor, so each value must be a number or a color string such as
     * "#FF0000", because nothing here catches a bad value. The two button colors at the end are
     * applied in every case.
     */
    private void applyBrading(View v) {

        if (mzLocatorBrandProperties != null) {
            if (mzLocatorBrandProperties.getServiceLocatorBackgroundColor() != null && !mzLocatorBrandProperties.getServiceLocatorBackgroundColor().equals("")) {
                ll_sl_main.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getServiceLocatorBackgroundColor()));
            }


            if (mzLocatorBrandProperties.getTxtEnterAddressSize() != null && !mzLocatorBrandProperties.getTxtEnterAddressSize().equals("")) {
                txtEnterAddress.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTxtEnterAddressSize()));
            }

            if (mzLocatorBrandProperties.getTxtEnterAddressColor() != null && !mzLocatorBrandProperties.getTxtEnterAddressColor().equals("")) {
                txtEnterAddress.setTextColor(Color.parseColor(mzLocatorBrandProperties.getTxtEnterAddressColor()));
            }

            if (mzLocatorBrandProperties.getLocationEditTextSize() != null && !mzLocatorBrandProperties.getLocationEditTextSize().equals("")) {
                locationEditText.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getLocationEditTextSize()));
            }

            if (mzLocatorBrandProperties.getLocationEditTextColor() != null && !mzLocatorBrandProperties.getLocationEditTextColor().equals("")) {
                locationEditText.setTextColor(Color.parseColor(mzLocatorBrandProperties.getLocationEditTextColor()));
            }

            // Font name properties are handed to BrandingHelper.changeBrandIcon together with the
            // icon view and the activity.
            if (mzLocatorBrandProperties.getcompassSearchFontName() != null && !mzLocatorBrandProperties.getcompassSearchFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(ttf_compass_Search, mzLocatorBrandProperties.getcompassSearchFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getcompassSearchFontSize() != null && !mzLocatorBrandProperties.getcompassSearchFontSize().equals("")) {
                ttf_compass_Search.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getcompassSearchFontSize()));
            }
            if (mzLocatorBrandProperties.getcompassSearchFontColor() != null && !mzLocatorBrandProperties.getcompassSearchFontColor().equals("")) {
                ttf_compass_Search.setTextColor(Color.parseColor(mzLocatorBrandProperties.getcompassSearchFontColor()));
            }
            if (mzLocatorBrandProperties.getBrandTextSize() != null && !mzLocatorBrandProperties.getBrandTextSize().equals("")) {
                tv_brand.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getBrandTextSize()));
            }
            if (mzLocatorBrandProperties.getBrandTextColor() != null && !mzLocatorBrandProperties.getBrandTextColor().equals("")) {
                tv_brand.setTextColor(Color.parseColor(mzLocatorBrandProperties.getBrandTextColor()));
            }


            if (mzLocatorBrandProperties.getBrandTypeFontName() != null && !mzLocatorBrandProperties.getBrandTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_brandtype, mzLocatorBrandProperties.getBrandTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getBrandTypeFontSize() != null && !mzLocatorBrandProperties.getBrandTypeFontSize().equals("")) {
                tv_ttf_brandtype.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getBrandTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getBrandTypeFontColor() != null && !mzLocatorBrandProperties.getBrandTypeFontColor().equals("")) {
                tv_ttf_brandtype.setTextColor(Color.parseColor(mzLocatorBrandProperties.getBrandTypeFontColor()));
            }
            if (mzLocatorBrandProperties.getEntityTypeTextSize() != null && !mzLocatorBrandProperties.getEntityTypeTextSize().equals("")) {
                tv_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getEntityTypeTextSize()));
            }
            if (mzLocatorBrandProperties.getEntityTypeTextColor() != null && !mzLocatorBrandProperties.getEntityTypeTextColor().equals("")) {
                tv_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.getEntityTypeTextColor()));
            }

            if (mzLocatorBrandProperties.getEntityTypeFontName() != null && !mzLocatorBrandProperties.getEntityTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_entity_type, mzLocatorBrandProperties.getEntityTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getEntityTypeFontSize() != null && !mzLocatorBrandProperties.getEntityTypeFontSize().equals("")) {
                tv_ttf_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getEntityTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getEntityTypeFontColor() != null && !mzLocatorBrandProperties.getEntityTypeFontColor().equals("")) {
                tv_ttf_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.getEntityTypeFontColor()));
            }

            if (mzLocatorBrandProperties.getCategoryTextSize() != null && !mzLocatorBrandProperties.getCategoryTextSize().equals("")) {
                tv_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCategoryTextSize()));
            }
            if (mzLocatorBrandProperties.getCategoryTextColor() != null && !mzLocatorBrandProperties.getCategoryTextColor().equals("")) {
                tv_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCategoryTextColor()));
            }

            // The Sl_etSerialnumber size and color style the category, model and serial edit
            // fields alike.
            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }

            if (mzLocatorBrandProperties.getCategoryTypeFontName() != null && !mzLocatorBrandProperties.getCategoryTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_category_type, mzLocatorBrandProperties.getCategoryTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }


            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_model.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_model.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }


            if (mzLocatorBrandProperties.getCategoryTypeFontName() != null && !mzLocatorBrandProperties.getCategoryTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_category_type, mzLocatorBrandProperties.getCategoryTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }

            if (mzLocatorBrandProperties.getCategoryTypeFontSize() != null && !mzLocatorBrandProperties.getCategoryTypeFontSize().equals("")) {
                tv_ttf_category_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCategoryTypeFontSize()));
            }

            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_serialnumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }
            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_serialnumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }
            if (mzLocatorBrandProperties.getModelTypeFontName() != null && !mzLocatorBrandProperties.getModelTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_model_type, mzLocatorBrandProperties.getModelTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getModelTypeFontSize() != null && !mzLocatorBrandProperties.getModelTypeFontSize().equals("")) {
                tv_ttf_model_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getModelTypeFontSize()));
            }


            if (mzLocatorBrandProperties.getRadiusTextSize() != null && !mzLocatorBrandProperties.getRadiusTextSize().equals("")) {
                textViewRadius.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getRadiusTextSize()));
            }
            if (mzLocatorBrandProperties.getRadiusTextColor() != null && !mzLocatorBrandProperties.getRadiusTextColor().equals("")) {
                textViewRadius.setTextColor(Color.parseColor(mzLocatorBrandProperties.getRadiusTextColor()));
            }


            if (mzLocatorBrandProperties.getSeekValueTextSize() != null && !mzLocatorBrandProperties.getSeekValueTextSize().equals("")) {
                tv_seek_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSeekValueTextSize()));
            }

            if (mzLocatorBrandProperties.getSeekValueTextColor() != null && !mzLocatorBrandProperties.getSeekValueTextColor().equals("")) {
                tv_seek_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSeekValueTextColor()));
            }


            if (mzLocatorBrandProperties.getGetLocationsTextSize() != null && !mzLocatorBrandProperties.getGetLocationsTextSize().equals("")) {
                btn_get_locations.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getGetLocationsTextSize()));
            }

            if (mzLocatorBrandProperties.getGetLocationsTextColor() != null && !mzLocatorBrandProperties.getGetLocationsTextColor().equals("")) {
                btn_get_locations.setTextColor(Color.parseColor(mzLocatorBrandProperties.getGetLocationsTextColor()));
            }
            if (mzLocatorBrandProperties.getSl_txtEnterSerialSize() != null && !mzLocatorBrandProperties.getSl_txtEnterSerialSize().equals("")) {
                txt_EnterSerial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_txtEnterSerialSize()));
            }
            if (mzLocatorBrandProperties.getSl_txtEnterSerialColor() != null && !mzLocatorBrandProperties.getSl_txtEnterSerialColor().equals("")) {
                txt_EnterSerial.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_txtEnterSerialColor()));
            }

            if (mzLocatorBrandProperties.getSl_etSerialnumberSize() != null && !mzLocatorBrandProperties.getSl_etSerialnumberSize().equals("")) {
                et_serialnumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_etSerialnumberSize()));
            }

            if (mzLocatorBrandProperties.getSl_etSerialnumberColor() != null && !mzLocatorBrandProperties.getSl_etSerialnumberColor().equals("")) {
                et_serialnumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_etSerialnumberColor()));
            }

            if (mzLocatorBrandProperties.getSl_scanSerialNumberFontName() != null && !mzLocatorBrandProperties.getSl_scanSerialNumberFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_scan_serial_number, mzLocatorBrandProperties.getSl_scanSerialNumberFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_scanSerialNumberFontSize() != null && !mzLocatorBrandProperties.getSl_scanSerialNumberFontSize().equals("")) {
                tv_ttf_scan_serial_number.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_scanSerialNumberFontSize()));
            }
            if (mzLocatorBrandProperties.getSl_scanSerialNumberFontColor() != null && !mzLocatorBrandProperties.getSl_scanSerialNumberFontColor().equals("")) {
                tv_ttf_scan_serial_number.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_scanSerialNumberFontColor()));
            }

            if (mzLocatorBrandProperties.getSl_searchListSerialFontName() != null && !mzLocatorBrandProperties.getSl_searchListSerialFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_search_list_serial, mzLocatorBrandProperties.getSl_searchListSerialFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_searchListSerialFontSize() != null && !mzLocatorBrandProperties.getSl_searchListSerialFontSize().equals("")) {
                tv_ttf_search_list_serial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_searchListSerialFontSize()));
            }
            if (mzLocatorBrandProperties.getSl_searchListSerialFontColor() != null && !mzLocatorBrandProperties.getSl_searchListSerialFontColor().equals("")) {
                tv_ttf_search_list_serial.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_searchListSerialFontColor()));
            }

            if (mzLocatorBrandProperties.getSl_iconUserCheckFontName() != null && !mzLocatorBrandProperties.getSl_iconUserCheckFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_registered_products_only, mzLocatorBrandProperties.getSl_iconUserCheckFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getSl_iconUserCheckFontSize() != null && !mzLocatorBrandProperties.getSl_iconUserCheckFontSize().equals("")) {
                tv_ttf_registered_products_only.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSl_iconUserCheckFontSize()));
            }
            if (mzLocatorBrandProperties.getSl_iconUserCheckFontColor() != null && !mzLocatorBrandProperties.getSl_iconUserCheckFontColor().equals("")) {
                tv_ttf_registered_products_only.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSl_iconUserCheckFontColor()));
            }
        }
        // Button colors come from CXBranding rather than the locator properties, so they apply
        // even when no property is set.
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, btn_get_locations);
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, btn_clear);

    }

    /**
     * Replaces label texts with localized values looked up by resource string keys. A null lookup
     * keeps the layout text. Each label is looked up twice: once to test it and once to set it.
     */
    public void displayLocaleLabels(View v) {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_BRAND)) != null) {
            tv_brand.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_BRAND)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_ENTITY_TYPE)) != null) {
            tv_entity_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_ENTITY_TYPE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)) != null) {
            tv_category.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_MODEL)) != null) {
            tv_model.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_MODEL)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_GET_LOCATIONS)) != null) {
            btn_get_locations.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_GET_LOCATIONS)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVC_DISCLAIMER)) != null) {
            txtdisclaimer.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVC_DISCLAIMER)));
        }

    }


    /**
     * Marks the automatic GPS fetch as done, so later resumes keep the address field, and hides
     * the keyboard.
     */
    @Override
    public void onPause() {
        super.onPause();
        isGpsServiceDone = true;
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
    }

    /**
     * Check and get GPS location
     */

    private void checkAndGetGpsLocation() {

        // Builds the GPS prompt texts in loc_bundle, where the compass button also finds them. The
        // current location is requested only when the GPS check passes. The callback fills the
        // address field and stores the coordinates, and the address-list callback is left empty.
        loc_bundle = new Bundle();
        loc_bundle.putString("title", "GPS settings");
        loc_bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        loc_bundle.putString("button_one", "Settings");
        loc_bundle.putString("button_two", "Cancel");

        if (ConnectionManager.getInstance().isGpsEnableDialog(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {

            MZLocationListener locationListener = new MZLocationListener() {
                @Override
                public void onRecieveCurrentLocation(String location, Location mLocation) {
                    locationEditText.setText(location);
                    entered_lattitude = "" + mLocation.getLatitude();
                    entered_longitude = "" + mLocation.getLongitude();

                }

                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> addresses, Location location, boolean isForceFullCancel) {

                }
            };

            MZLocaionManager mzLocaionManager = new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(), loc_bundle, locationListener);
            mzLocaionManager.onRequestCurrentLocation();
        }
    }

    /**
     * Builds and shows a two-button dialog, falling back to alternateMsg when stringMsg is null.
     * OK records the sub container id and opens the help screen with the service locator title as
     * headerTitle; Cancel only dismisses the dialog.
     */
    public void showHelpScreenDialog(Activity activity, String alternateMsg, String title, String stringMsg, String button_ok,
                                     String button_cancel, String srcFragment) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

        // Setting Dialog Title
        alertDialog.setTitle(title);

        // Setting Dialog Message
        if (stringMsg != null) {
            alertDialog.setMessage(stringMsg);
        } else {
            alertDialog.setMessage(alternateMsg);
        }

        String strCancel = button_cancel;
        String strOk = button_ok;


        alertDialog.setPositiveButton(strOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                LocatorSpecs.getInstance().setSubContainerID(ServiceLocatorFragment.this.getActivity(),
                        LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                        LocatorHelpActivity.class);
                Bundle helpBundle = new Bundle();
                helpBundle.putString("headerTitle", ServiceLocatorFragment.this.getResources().getString(R.string.service_locator));
                intent.putExtras(helpBundle);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        // Showing Alert Message
        alertDialog.show();
    }


    /**
     * Fills requestTypeSpinner from the LocatorRequestType catalog. Logged-out users fetch it by
     * posting a catalog refresh request, handled when the response arrives. Logged-in users read
     * the locally stored catalog at once. Both paths pass the list through addEmptyValues, store
     * the result back in the field, build a CatalogAdapter from that same list and select its
     * default position.
     */
    public void setRequestTyeSpinnerValues() {
        try {
            requestTypeCatalogEntryCacheses = new ArrayList<>();


            if (!CommonUtilities.getInstance().isLogeedin(getActivity())) {
                AsyncTaskListener cataListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                if (mizeResponse.getItems() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getItems().get(0) != null) {
                                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                                    CatalogItem catalog_entries[] = new Gson().fromJson(jsonString, CatalogItem[].class);
                                    if (catalog_entries != null && catalog_entries.length > 0 && catalog_entries[0] != null) {
                                        // Only the first catalog in the response is used.
                                        List<CatalogItem> serviceLocetorCategoryLookupList = Arrays.asList(catalog_entries[0]);
                                        if (serviceLocetorCategoryLookupList != null && serviceLocetorCategoryLookupList.size() != 0) {
                                            requestTypeCatalogEntryCacheses.addAll(serviceLocetorCategoryLookupList.get(0).getCatalogEntryCaches());
                                        }

                                        // The adapter is set only when entries arrived. Otherwise
                                        // the spinner keeps no adapter, and getLocations skips the
                                        // request type fields because the list is empty.
                                        if (requestTypeCatalogEntryCacheses != null && requestTypeCatalogEntryCacheses.size() > 0) {
                                            requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);
                                            CatalogAdapter mAdapter = new CatalogAdapter(getActivity(), requestTypeCatalogEntryCacheses);
                                            requestTypeSpinner.setAdapter(mAdapter);
                                            requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));

                                        }
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                Bundle updateOrdersBundle = new Bundle();

                // The request body asks for the LocatorRequestType catalog entries in one fixed
                // locale.
                String postData = "{\"catalogNames\":[{\"catalogName\":\"LocatorRequestType\",\"catalogEntry\":[{\"catalogEntryIntl\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}]}]}";

                updateOrdersBundle.putString("URL", "/catalog/cache/refresh");
                updateOrdersBundle.putString("postString", postData);
                GenericPostDataAsyncTaskPost updateOrders = new GenericPostDataAsyncTaskPost(getActivity(), updateOrdersBundle, cataListener);
                // Runs with execute() instead of the shared thread pool used by the other requests
                // in this fragment.
                updateOrders.execute();

            } else {


                // The logged-in path runs synchronously, so the spinner is ready before
                // onCreateView returns. An empty catalog still goes through addEmptyValues before
                // the adapter is set.
                List<CatalogItem> serviceLocetorCategoryLookupList = CatalogUtils.getInstance().getCatalogsFromDB("LocatorRequestType", getActivity());
                if (serviceLocetorCategoryLookupList != null && serviceLocetorCategoryLookupList.size() != 0) {
                    requestTypeCatalogEntryCacheses.addAll(serviceLocetorCategoryLookupList.get(0).getCatalogEntryCaches());
                }
                requestTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(requestTypeCatalogEntryCacheses);
                CatalogAdapter mAdapter = new CatalogAdapter(getActivity(), requestTypeCatalogEntryCacheses);
                requestTypeSpinner.setAdapter(mAdapter);

                requestTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(requestTypeCatalogEntryCacheses));


            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

}
