/*
 * Builds a training-location search screen. The user enters an address and optionally brand,
 * entity type, category, model and a product serial; the get-locations button geocodes the
 * address, then requests location pages one after another and opens the results activity once the
 * last page arrives. Lookup icons start LookupSearchResultDisplayActivity or the barcode scanner
 * under request codes 1001, 1002, 1003 and 1006, and onActivityResult writes the chosen values
 * back into the form fields and brand spinner. Server calls run as async tasks on
 * AsyncTaskManager.THREAD_POOL and report through AsyncTaskListener callbacks, with failures
 * funnelled into handleFailureData. When the locator-without-login feature is included, brand,
 * entity type and service area are fixed strings and the category comes from a catalog spinner
 * instead of free text.
 */
package com.selvimex.locator.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most UI work, Intents and dialogs go through the activity held by the LocatorSpecs singleton
 * rather than getActivity(), so that singleton must already hold an activity instance before
 * onCreateView runs; getActivity() is still used for adapters, login checks and container calls.
 */
public class TrainingLocatorFragment extends Fragment {

    /**
     * Static, so the value is shared by every instance of the fragment; setSerialSelectionUpdate
     * puts it back to -1 after a picked serial has been applied to the form.
     */
    public static int mSelectedSerialIndex = -1;

    public Button btn_get_locations;

    /**
     * The ttf-prefixed views are icon-font glyphs used as clickable buttons; initializeView gives
     * them the LocatorSpecs typeface, and applyBrading may swap their glyph, size and colour.
     */
    public TextView tv_entity_type, tv_category, tv_model, textViewRadius,txtEnterAddress, tv_seek_value,
    tv_ttf_category_type, tv_ttf_brandtype, tv_ttf_entity_type, tv_ttf_model_type, tv_ttf_TL_category_spnr_type,
            tv_ttf_scan_serial_number, tv_ttf_search_list_serial, tv_ttf_registered_products_only,
            ttf_clear_et_loc, tv_brand, ttf_compassSearch, txt_TL_EnterSerial;

    private EditText et_category, et_model, locationEditText, et_serialnumber;

    public final String tagText = "TrainingLocatorFragment";


    /**
     * Asset file names; getJsonFromLoaddedAssets reads the named file and its content, not the
     * name, is put in the lookup Intent under "json_name".
     */
    public final String LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON = "locator_lookup_search_model.json";
    public final String LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON = "locator_lookup_search_product_serial.json";
    private final String LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON = "locator_lookup_search_categories.json";
    /**
     * Parallel arrays: index i of brandNames is shown in brandSpinner and index i of brandCodes is
     * its code. When loaded from the server, index 0 holds a blank entry, which is why every brand
     * match loop in this class starts at index 1.
     */
    protected String[] brandNames, brandCodes;

    public Spinner brandSpinner, entityTypeSpinner, category_TL_Spinner;
    private LinearLayout ll_TL_EnterSerial, category_TL, model_TL, ll_TL_brand;
    private LinearLayout ll_TL_entity_type;
    private View view_brand_below, viewtlCat, viewtlentity, viewtlmodel, viewtlps;

    /**
     * The first entry is a blank placeholder; onCreateView selects position 1 so "Dealer" is the
     * default, and getLocations sends the trimmed selected text.
     */
    public String[] entityTypes = new String[] { " ", "Dealer", "Store", "Service Center" };

    public String[] radiusValues;
    public SeekBar seekBar;

    //Local Mize branding properties object
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    /**
     * Filled from the "master_ProductSerialId" attribute of a serial picked in the lookup screen;
     * stays empty until such a pick happens.
     */
    public String masterProductSerialId="";

    private HomeList serialSelectionUpdate;
    /**
     * mSearchType records which lookup was last opened ("Serial" or "category"). The two
     * coordinate strings are written by the GPS listeners and by getLocations, and the stored
     * values are what later page requests and the results bundle reuse.
     */
    private String mSearchType = "", entered_lattitude = "", entered_longitude = "";
    /**
     * Page number sent for the first location request of a new search; later pages come from the
     * response meta.
     */
    private String defaultPageIndex = "1";
    /**
     * Holds the GPS-settings dialog texts; checkAndGetGpsLocation rebuilds it on each call and the
     * compass button passes the same bundle to ConnectionManager and MZLocaionManager.
     */
    private Bundle loc_bundle;
    /**
     * False until the first onPause, so the automatic location request runs on the first onResume
     * only; resumes after any pause skip it.
     */
    private boolean isGpsServiceDone;
    /**
     * Filled by getRadiusValues; the seek bar's progress is used directly as an index into this
     * list, so its order must match the seek bar positions.
     */
    public List<CatalogEntryCaches> radiusCatalog = new ArrayList<CatalogEntryCaches>();
    /**
     * Filled by LocatorHandler.getLocatorCatalogs in the without-login case; getLocations indexes
     * it with the category spinner's selected position, so the list order has to match the spinner
     * entries.
     */
    public List<CatalogEntryCaches> categorySpnrCatalog = new ArrayList<CatalogEntryCaches>();
    protected int mPdiPageIndex = 1;
    /**
     * Seek bar position used when no active radius entry is flagged as default; getRadiusValues
     * overwrites it with the index of such an entry.
     */
    int defaultRadiusCatalogPos = 2;
    private int prevVisibleItem = 0;

    InputMethodManager inputMethodManager;
    private boolean is_guest_user = false, is_trimble_user = false,is_trimble_guest_user=false;

    /**
     * Order matters here: initializeView must run before any listener wiring because every view
     * field is null until then, the brand and radius setup depend on the access-control features,
     * and branding and localized labels are applied last so they override layout defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.training_locator_layout, container, false);
        // Used by the lookup icons to hide the soft keyboard before another activity is started.
        inputMethodManager = (InputMethodManager) LocatorSpecs.getInstance().getActivityInstance().getSystemService(Activity.INPUT_METHOD_SERVICE);
        LocatorSpecs.getInstance().resetServiceFragment();
        initializeView(view);

      // True only when no user is logged in and the without-login locator feature is included;
      // getProductSerialNumber uses it to pick the brand filter, the searched entity and the extra
      // without-login service paths.
      is_trimble_guest_user=(!CommonUtilities.getInstance().isLogeedin(getActivity())) &&
       AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),
        "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN");

        // Starts the barcode scanner under request code 1006; onActivityResult puts the scanned
        // string in the serial field and looks up the product registration for it.
        tv_ttf_scan_serial_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                        CameraTestActivity.class);
                startActivityForResult(intent, 1006);
                LocatorSpecs.getInstance().setSubContainerID(getActivity(), LocatorSpecs.getInstance().getContainerID());

            }
        });

        // Starts a fresh serial lookup from page 1 over all serials (isMyProducts false), hiding
        // the keyboard first so it does not cover the next screen.
        tv_ttf_search_list_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocatorSpecs.getInstance().setSubContainerID(getActivity(), LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_search_list_serial.
                  getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, false);
            }
        });


        // Same as the serial lookup but with isMyProducts true, which adds the configured status
        // filters and searches registrations instead of serials unless the guest flag is set.
        tv_ttf_registered_products_only.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocatorSpecs.getInstance().setSubContainerID(getActivity(), LocatorSpecs.getInstance().getContainerID());
                inputMethodManager.hideSoftInputFromWindow(tv_ttf_registered_products_only.
                  getWindowToken(), 0);
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "Serial";
                getProductSerialNumber(mPdiPageIndex, true);
            }
        });


        // The location request only starts when isGpsEnableDialog returns true; the listener
        // writes the resolved address text into the address field and the coordinates as strings,
        // and ignores the address-list callback.
        ttf_compassSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConnectionManager.getInstance().isGpsEnableDialog(
                        LocatorSpecs.getInstance().getActivityInstance(), loc_bundle)) {
                    MZLocationListener locationListener = new MZLocationListener() {
                        @Override
                        public void onRecieveCurrentLocation(String cuurentLocation, Location location) {
                            locationEditText.setText(cuurentLocation);
                            // getLocations later overwrites these with the geocoded coordinates of
                            // the typed address, so the results screen receives the geocoded
                            // values, not these.
                            entered_lattitude = location.getLatitude() + "";
                            entered_longitude = location.getLongitude() + "";
                        }
                        @Override
                        public void onRecieveCurrentAdrdressLocation(List<Address> addresses,
                             Location location, boolean isForceFullCancel) {
                        }
                    };
                    MZLocaionManager mzLocaionManager=new MZLocaionManager(LocatorSpecs.getInstance().getActivityInstance(),
                      loc_bundle, locationListener);
                    mzLocaionManager.onRequestCurrentLocation();
                }
            }
        });

        // Tapping the icon opens the brand spinner's dropdown as if the spinner itself were
        // tapped.
        tv_ttf_brandtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brandSpinner.performClick();
            }
        });

        // In the without-login case the brand row is hidden and disabled, and the adapter falls
        // back to the fixed single brand, while the serial row stays visible. Otherwise the serial
        // row is hidden and brands are fetched from the server; until that task completes the
        // spinner has no adapter and getSelectedItem() returns null, which getModels checks for.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),
          "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            setAdapterForBrandSpinner();
            brandSpinner.setEnabled(false);
            tv_ttf_brandtype.setVisibility(View.GONE);
            ll_TL_brand.setVisibility(View.GONE);
            view_brand_below.setVisibility(View.GONE);
        } else {
            ll_TL_EnterSerial.setVisibility(View.GONE);
            viewtlps.setVisibility(View.GONE);
            getBrands();
        }

        tv_ttf_entity_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entityTypeSpinner.performClick();
            }
        });

        // Resets paging and opens the category lookup, seeded with whatever is typed in the
        // category field.
        tv_ttf_category_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getCatogories();
            }
        });

        // Opens the model lookup, which is filtered by the current brand selection and category
        // text; mSearchType is set to "category" here as well.
        tv_ttf_model_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPdiPageIndex = 1;
                prevVisibleItem = 0;
                mSearchType = "category";
                getModels();
            }
        });


        //Entity Type
        ArrayAdapter<String> entityAdapter;
        // Entity types use the same medium spinner item layout as the brand spinner.
        entityAdapter = new ArrayAdapter<>(getActivity(), R.layout.
          locator_simple_spinner_item_medium, entityTypes);
        entityTypeSpinner.setAdapter(entityAdapter);
        entityTypeSpinner.setSelection(1);

        //Radius
        String[] radiusValues = getRadiusValues();
        if (radiusValues != null && radiusValues.length > 0) {
            setDefaultRadisuValues();
        }

        // The listener is attached only when radius entries exist. Progress 0 clears the label;
        // any other progress shows that entry's name, e.g. progress 3 shows
        // radiusCatalog.get(3).getEntryName().
        if (radiusCatalog!=null && radiusCatalog.size()>0) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

                    if (progresValue == 0) {
                        tv_seek_value.setText("");
                    } else {
                        tv_seek_value.setText(radiusCatalog.get(progresValue).getEntryName());
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }

        // Only the typed address is passed on; the other filters are read from the views later,
        // inside getLocations, when the geocode call has succeeded.
        btn_get_locations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLatitudeLongitude(locationEditText.getText().toString());
            }
        });

        ttf_clear_et_loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locationEditText.setText("");
            }
        });

        // Shows the clear icon only while the address field holds text, including text set by the
        // GPS listeners.
        locationEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, int start, int before,
                    int count) {
                if (s.length() > 0) {
                    ttf_clear_et_loc.setVisibility(View.VISIBLE);
                } else {
                    ttf_clear_et_loc.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Branding
        initBrandPropertiesObject();
        applyBrading(view);
        displayLocaleLabels(view);

        // These two features only apply to logged-out users. Disabling lookup search hides the
        // lookup icons and changes the hints so serial, model and category are typed directly;
        // disabling my products hides the registered-products icon and aligns the lookup icon to
        // the parent's right edge in its place.
        if (!CommonUtilities.getInstance().isLogeedin(getActivity())) {
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
              "FTR_LOCATOR_DISABLE_LOOKUP_SEARCH_WITH_OUT_LOGIN")) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);
                tv_ttf_search_list_serial.setVisibility(View.GONE);
                et_serialnumber.setHint(getString(R.string.Serial_No_Hint_withOutSearch));
                tv_ttf_model_type.setVisibility(View.GONE);
                et_model.setHint(getString(R.string.Hint_enter));
                tv_ttf_category_type.setVisibility(View.GONE);
                et_category.setHint(getString(R.string.Hint_enter));
            }
            if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),
              "FTR_LOCATOR_DISABLE_MY_PRODUCTS_WITH_OUT_LOGIN")) {
                tv_ttf_registered_products_only.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp_lookupsearch =
                      (RelativeLayout.LayoutParams)tv_ttf_search_list_serial.getLayoutParams();
                lp_lookupsearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
        }

        // In the without-login case the model cannot be entered, the category icon opens the
        // category spinner, and the spinner is filled from a locator catalog; the returned list
        // replaces categorySpnrCatalog so getLocations can index it by spinner position.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(),
          "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
            et_model.setEnabled(false);
            tv_ttf_model_type.setEnabled(false);

            tv_ttf_TL_category_spnr_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category_TL_Spinner.performClick();
                }
            });
            categorySpnrCatalog = LocatorHandler.getInstance().getLocatorCatalogs("TrimbleTrainingLocatorIndustry",
                    categorySpnrCatalog,category_TL_Spinner, LocatorSpecs.getInstance().getActivityInstance(),0,false,true);
        }
        return view;
    }


    /**
     * Binds every view field from the inflated layout. Each icon view gets the LocatorSpecs icon
     * typeface and is moved to the front of its parent so it draws above and receives taps before
     * the overlapping field it decorates.
     */
    private void initializeView(View view){

        txt_TL_EnterSerial = (TextView)view.findViewById(R.id.txt_TL_EnterSerial);
        et_serialnumber = (EditText)view.findViewById(R.id.et_TL_serialnumber);
        tv_ttf_scan_serial_number = (TextView)view.findViewById(R.id.tv_ttf_TL_scan_serial_number);
        tv_ttf_scan_serial_number.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_scan_serial_number.bringToFront();

        tv_ttf_search_list_serial = (TextView)view.findViewById(R.id.tv_ttf_TL_search_list_serial);
        tv_ttf_search_list_serial.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_search_list_serial.bringToFront();

        tv_ttf_registered_products_only = (TextView)view.findViewById(R.id.tv_ttf_TL_registered_products_only);
        tv_ttf_registered_products_only.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_registered_products_only.bringToFront();

        tv_brand = (TextView)view.findViewById(R.id.tv_TL_brand);
        brandSpinner = (Spinner)view.findViewById(R.id.brand_TL_Spinner);
        tv_ttf_brandtype = (TextView)view.findViewById(R.id.tv_ttf_TL_brandtype);
        tv_ttf_brandtype.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_brandtype.bringToFront();

        txtEnterAddress = (TextView)view.findViewById(R.id.txt_TL_EnterAddress);
        locationEditText = (EditText)view.findViewById(R.id.location_TL_EditText);
        ttf_compassSearch = (TextView)view.findViewById(R.id.ttf_TL_compassSearch);
        ttf_compassSearch.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_compassSearch.bringToFront();
        ttf_clear_et_loc = (TextView)view.findViewById(R.id.ttf_TL_clear_et_loc);
        ttf_clear_et_loc.setTypeface(LocatorSpecs.getInstance().typeFace);
        ttf_clear_et_loc.bringToFront();

        tv_model = (TextView)view.findViewById(R.id.tv_TL_model);
        et_model = (EditText)view.findViewById(R.id.et_TL_model);
        tv_ttf_model_type = (TextView)view.findViewById(R.id.tv_ttf_TL_model_type);
        tv_ttf_model_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_model_type.bringToFront();

        tv_category = (TextView)view.findViewById(R.id.tv_TL_category);
        et_category = (EditText)view.findViewById(R.id.et_TL_category);
        category_TL_Spinner = (Spinner)view.findViewById(R.id.category_TL_Spinner);
        tv_ttf_TL_category_spnr_type = (TextView)view.findViewById(R.id.tv_ttf_TL_category_spnr_type);
        tv_ttf_TL_category_spnr_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_TL_category_spnr_type.bringToFront();
        tv_ttf_category_type = (TextView)view.findViewById(R.id.tv_ttf_TL_category_type);
        tv_ttf_category_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_category_type.bringToFront();

        tv_entity_type = (TextView)view.findViewById(R.id.tv_TL_entity_type);
        entityTypeSpinner = (Spinner)view.findViewById(R.id.entityType_TL_Spinner);
        tv_ttf_entity_type = (TextView)view.findViewById(R.id.tv_ttf_TL_entity_type);
        tv_ttf_entity_type.setTypeface(LocatorSpecs.getInstance().typeFace);
        tv_ttf_entity_type.bringToFront();

        textViewRadius = (TextView)view.findViewById(R.id.textView_TL_Radius);
        seekBar = (SeekBar)view.findViewById(R.id.seekBar_TL);
        tv_seek_value = (TextView)view.findViewById(R.id.tv_seek_TL_value);

        btn_get_locations = (Button)view.findViewById(R.id.btn_TL_get_locations);

        ll_TL_EnterSerial=(LinearLayout)view.findViewById(R.id.ll_TL_EnterSerial);
        category_TL=(LinearLayout)view.findViewById(R.id.category_TL);
        model_TL=(LinearLayout)view.findViewById(R.id.model_TL);
        ll_TL_entity_type=(LinearLayout)view.findViewById(R.id.ll_TL_entity_type);

        viewtlentity=view.findViewById(R.id.viewtlentity);
        viewtlCat=view.findViewById(R.id.viewtlCat);
        viewtlmodel=view.findViewById(R.id.viewtlmodel);
        viewtlps=view.findViewById(R.id.viewtlps);
        view_brand_below=view.findViewById(R.id.view_brand_below);
        ll_TL_brand=(LinearLayout)view.findViewById(R.id.ll_TL_brand);
    }


    /**
     * Description :here we will set the max value of the seekbar,actual values of radius value
     * and set the initial values of the seekbar
     */
    private void setDefaultRadisuValues() {
        // Progress runs from 0 to size - 1 so each position is an index into radiusCatalog; with 5
        // entries the max is 4. defaultRadiusCatalogPos must be a valid index here, because the
        // label is read with get() before the progress is set.
        seekBar.setMax(radiusCatalog.size() - 1);
        tv_seek_value.setText(radiusCatalog.get(defaultRadiusCatalogPos).getEntryName());
        seekBar.setProgress(defaultRadiusCatalogPos);
    }


    /**
     * get the string array of the saved radius values
     *
     * @return
     */
    private String[] getRadiusValues() {
        // Reads the first catalog named "ServiceLocatorRadius" from the localization datasource,
        // copies all its entries into radiusCatalog, and returns their names. Inactive entries
        // keep their slot but leave it null, so array index, catalog index and seek bar progress
        // line up. Any exception is printed and whatever array was built so far, possibly null, is
        // returned.
        String[] radiusValuesTemp = null;
        try {
            List<CatalogEntryCaches> catalogEntryCaches = null;
            List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.
                    getCatalogs(LocatorSpecs.getInstance().getActivityInstance(), "ServiceLocatorRadius");

            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
            }

            // The array length equals the number of catalog entries, or 0 when no catalog was
            // found.
            radiusValuesTemp = new String[catalogEntryCaches != null && catalogEntryCaches.size()>=0?
                  catalogEntryCaches.size():0];

            // Cleared first so repeated calls replace the radius list instead of appending to it.
            radiusCatalog.clear();
            for (CatalogEntryCaches temCatalogEntry : catalogEntryCaches) {
                radiusCatalog.add(temCatalogEntry);
            }

            String[] radiusCodeArray = new String[radiusCatalog.size()];

            if (radiusCatalog!=null && radiusCatalog.size()>0) {
                Iterator<CatalogEntryCaches> iterator = radiusCatalog.iterator();
                if (iterator!=null) {
                    int pos = 0;
                    while (iterator.hasNext()) {
                        CatalogEntryCaches temp = iterator.next();
                        if (temp!=null) {
                            // Only entries flagged "Y" contribute a name and may become the
                            // default; if several active entries are flagged default, the last one
                            // wins.
                            if (temp.getIsActive().equalsIgnoreCase("Y")) {
                                radiusValuesTemp[pos]  = temp.getEntryName();
                                radiusCodeArray[pos] = temp.getEntryCode();
                                if (temp.getIsDefault().equalsIgnoreCase("Y")) {
                                    defaultRadiusCatalogPos = pos;
                                }
                            }
                        }
                        // The position advances for every entry, null and inactive ones included.
                        // Example: entries A active, B inactive, C active and default give names
                        // [A, null, C] and a default position of 2.
                        pos = pos + 1;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return radiusValuesTemp;
    }


    /**
     * Builds a lookup request for product serials and opens the lookup screen under request code
     * 1001. The request holds a CONTAINS match on the typed serial plus IN filters for brand,
     * model and category, where only the brand filter can carry a value (the fixed brand for the
     * guest flag, otherwise empty).
     */
    private void getProductSerialNumber(int mPdiPageIndex, boolean isMyProducts) {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();

        attribute.setName("search_text");
        attribute.setValue(et_serialnumber.getText().toString());
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_BrandCode");
        if(is_trimble_guest_user){
            attribute.setValue("Trimble");
        }
        else {
            attribute.setValue("");
        }
        attribute.setCondition("IN");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_Model");
        attribute.setValue("");
        attribute.setCondition("IN");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_CategoryCode");
        attribute.setValue("");
        attribute.setCondition("IN");
        attributes.add(attribute);

        if (isMyProducts) { //If clicked on your products the search status are included
            // The status codes come from access control under "MY_PRODUCTS_SEARCH_STATUS"; each
            // becomes its own master_StatusCode attribute joined with "or", and an empty list adds
            // no status filter.
            List<String> status_list = AccessControlManager.getInstance().getListOfSearchStatus(
                    LocatorSpecs.getInstance().getActivityInstance(), "MY_PRODUCTS_SEARCH_STATUS");
            for (int i = 0; i < status_list.size(); i++) {
                attribute = new SearchRequestAttribute();
                attribute.setName("master_StatusCode");
                attribute.setValue(status_list.get(i));
                attribute.setCriteriaCondition("or");
                attributes.add(attribute);
            }
        }

        searchRequest.setAttributes(attributes);

        // The guest check comes first, so a guest who taps the registered-products icon still
        // searches the guest serial entity, while the "isMyProducts" extra below is still passed
        // as tapped.
        if (is_trimble_guest_user) {
            searchRequest.setEntityName("TrimbleProductSerialServiceLocator");
        } else if (isMyProducts) {
            searchRequest.setEntityName("ProductRegistration");
        } else {
            searchRequest.setEntityName("ProductSerial");
        }

        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        // The request is serialized to JSON with Gson and passed as a string extra, together with
        // the lookup screen layout JSON loaded from assets and the local lookup database name.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_PRODUCT_SERIAL_JSON));
        mBundle.putString("dbName", "locator_lookup.db");
        mBundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().
                getResources().getString(R.string.icon_location2));
        mBundle.putString("sb_name", "LOCATOR");
        mBundle.putBoolean("isMyProducts", isMyProducts);
        // Guest searches also carry a without-login flag and the two relative service paths used
        // for that mode.
        if (is_trimble_guest_user) {
            mBundle.putBoolean("with_out_login", true);
            mBundle.putString("with_out_login_entity_url","/generic/entityDefinition");
            mBundle.putString("with_out_login_service_url","/generic/searchEntityResults");
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1001);
    }




    /**
     *  This is method which fetches the lat & long from given address.
     * @param location
     */
    public void getLatitudeLongitude(final String location) {

        AsyncTaskListener latLongListener=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse manageItemsDataVO) {
                try {
                    if (manageItemsDataVO != null && manageItemsDataVO.getItems() != null) {
                        // Items are turned back into JSON so the success handler can parse them as
                        // LatLongItem[] with Gson.
                        String jsonString=new Gson().toJson(manageItemsDataVO.getItems());
                        if(manageItemsDataVO.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                           handleSuceessgetLatitudeLongitude(jsonString,location);
                        }
                        else {
                            handleFailuregetLatitudeLongitude(manageItemsDataVO);
                        }

                    }
                    else {
                        //if code comes here then some error occrred.
                        if (manageItemsDataVO == null) {
                            handleFailureData(manageItemsDataVO);
                        }
                        else if (manageItemsDataVO.getItems() == null) {
                            if (manageItemsDataVO.getMeta().
                              getStatus().equalsIgnoreCase("FAILURE")) {
                                if(AccessControlManager.getInstance().
                                  isFeatureIncluded(LocatorSpecs.getInstance().
                                  getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
                                    // The error fragment replaces whatever is in the LocatorSpecs
                                    // container and is added to the back stack, so the back button
                                    // returns to this form.
                                    TrimbleTrainingLocatorErrorFragment errorLocatorFragment =
                                        new TrimbleTrainingLocatorErrorFragment();
                                    LocatorSpecs.getInstance().activityInstance.getFragmentManager()
                                      .beginTransaction()
                                      .replace(LocatorSpecs.getInstance().getContainerID(),
                                      errorLocatorFragment, null)
                                      .addToBackStack(null)
                                      .commit();
                                }
                                else{
                                    handleFailureData(manageItemsDataVO);
                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Bundle input_bundle=new Bundle();
        // The geocode task reads the address from the "location" key of this bundle.
        input_bundle.putString("location",location);
        GetLatLongAsyncTastPost getLatLongAsyncTastPost =new GetLatLongAsyncTastPost
                 (LocatorSpecs.getInstance().getActivityInstance(),input_bundle,latLongListener);
        // THREAD_POOL lets this task run alongside other pending tasks.
        getLatLongAsyncTastPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**This is hadler method for worse cases where error comes while fetching the latitude
     * and  longitude value from given address. The error is shown through handleFailureData.
     * @param manageItemsDataVO
     */
    public void handleFailuregetLatitudeLongitude(MizeResponse manageItemsDataVO) {
            try {
                handleFailureData(manageItemsDataVO);
            }catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**This is handler method , when latitude and  longitude values are fetched succesfully
     * @param jsonString
     * @param location
     */
    public void handleSuceessgetLatitudeLongitude(String jsonString,String location) {
        // Only the first geocoded match is used.
        LatLongItem[] latLongItem = new Gson().fromJson(jsonString, LatLongItem[].class);
        // An empty or unparsable-to-null array is treated like a failed response and shows the
        // generic failure dialog.
        if (latLongItem == null || latLongItem.length == 0) {
            handleFailureData(null);
            return;
        }
        getLocations(location, latLongItem[0].getLatitude(), latLongItem[0].getLongitude(), defaultPageIndex);
        // Empties the shared result list for the new search, so its pages do not add to an earlier
        // search's results.
        LocatorHandler.getInstance().setResultLocationItem(new ArrayList<LocationItem>());
    }




    /**This is method which will call the backend service and saves the location related data
     * which will be displayed in while displayung the locations from the selected geo fences.
     * @param location
     * @param latitude
     * @param longitude
     * @param pageIndex
     */
    public void getLocations(String location,String latitude,
                             String longitude,String pageIndex) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("pageIndex", pageIndex);
            if (AccessControlManager.getInstance().isFeatureIncluded(
              LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                bundle.putString("brand", "Trimble");
                bundle.putString("category",categorySpnrCatalog.get(category_TL_Spinner.getSelectedItemPosition()).getEntryName());
                bundle.putString("entityType", "Training Center");
            } else {
                bundle.putString("brand", brandSpinner.getSelectedItem().toString().trim());
                bundle.putString("category", et_category.getText().toString().trim());
                bundle.putString("entityType", entityTypeSpinner.getSelectedItem().toString().trim());
            }

            bundle.putString("model", et_model.getText().toString().trim());
            bundle.putString("address", location);
            bundle.putString("radius", null);
            bundle.putString("latitude", latitude.trim());
            bundle.putString("longitude", longitude.trim());
            bundle.putString("territory","Y");
            bundle.putString("serviceArea","Training");

            // Stored so handleGetLocatonSuccessData can request the next page with the same
            // coordinates and pass them to the results screen.
            entered_lattitude = latitude.trim();
            entered_longitude = longitude.trim();

            AsyncTaskListener locationsListener=new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }
                @Override
                public void OnTaskInProgress(int progress) {
                }
                @Override
                public void OnTaskCompleted(MizeResponse manageItemsDataVO) {
                    // A page counts as a success only when the response, its items and a SUCCESS
                    // status are all present; every other case, including a null response, goes to
                    // the failure handler.
                    if (manageItemsDataVO != null && manageItemsDataVO.getItems()!=null
                    && manageItemsDataVO.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                         handleGetLocatonSuccessData(manageItemsDataVO);
                    }
                    else {
                        handleGetLocatonFailureData(manageItemsDataVO);
                    }
                }
            };
            GetLocationsAsyncTastPost getLocationsAsyncTastPost =new GetLocationsAsyncTastPost
                    (LocatorSpecs.getInstance().getActivityInstance(),bundle,locationsListener);
            getLocationsAsyncTastPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**This handler method is calles for a success case in which backend returns response .
     * This method saves the results received, requests the next page while more pages
     * remain, and then handles the displayation of the list of locations
     * @param manageItemsDataVO
     */
    public void handleGetLocatonSuccessData(MizeResponse manageItemsDataVO) {
        // Parses one page of locations, adds it to the list held by LocatorHandler, and either
        // requests the next page or, on the last page, opens LocationsResultActivity with all
        // accumulated locations. Pages are requested strictly one after another: with 3 total
        // pages, page 2 is requested when page 1 arrives, page 3 when page 2 arrives, and the
        // results activity opens once after page 3. Parsing errors are printed and stop the chain.
        try {
            String jsonString=new Gson().toJson(manageItemsDataVO.getItems());
            LocationItem[] locationItem = new Gson().fromJson(jsonString,LocationItem[].class);
            ArrayList<LocationItem> locationItemArrayList=null;
            for (LocationItem locItem : locationItem) {
                // Results accumulate across pages in the LocatorHandler list; a new list is
                // created and stored when none is held yet.
                if (LocatorHandler.getInstance().getResultLocationItem() != null) {
                    // The held list is cast to ArrayList, so whatever was stored there must be an
                    // ArrayList or the cast throws and the exception is printed.
                    locationItemArrayList = (ArrayList<LocationItem>) LocatorHandler.getInstance().getResultLocationItem();
                }
                else{
                    locationItemArrayList=new ArrayList<LocationItem>();
                    locationItemArrayList.add(locItem);
                    LocatorHandler.getInstance().setResultLocationItem(locationItemArrayList);
                }
                locationItemArrayList.add(locItem);
            }
            if(locationItemArrayList!=null) {
                LocatorHandler.getInstance().setResultLocationItem(locationItemArrayList);
            }
            int metaPageNumber=manageItemsDataVO.getMeta().getPageNumber();
            int metaPageSize=manageItemsDataVO.getMeta().getPageSize();
            int metaResultSize=manageItemsDataVO.getMeta().getResultSize();
            Long metaTotalPages=manageItemsDataVO.getMeta().getTotalPages();
            Long metaTotalRecords=manageItemsDataVO.getMeta().getTotalRecords();

            // Example: meta page 1 of 3 requests page "2"; page 3 of 3 fails the test and opens
            // the results screen.
            if(metaTotalPages > metaPageNumber) {
                metaPageNumber = metaPageNumber+1;
                // The next page reuses the current address text and the coordinates stored by
                // getLocations, so the filters read from the form are re-read for every page.
                getLocations(locationEditText.getText().toString(),
                        entered_lattitude.trim(),
                        entered_longitude.trim(),(Integer.toString(metaPageNumber)));
            }
            else {
                LocatorSpecs.getInstance().setSubContainerID(getActivity(),
                LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                        LocationsResultActivity.class);
                Bundle bundle = new Bundle();
                // The whole accumulated list is serialized to JSON for the results activity; the
                // meta values are those of the last page received, so metaPageNumber equals the
                // last page number.
                String tempJsonString = new Gson().toJson(LocatorHandler.getInstance().
                        getResultLocationItem());
                bundle.putString("srcFragment", "TrainingLocatorFragment");
                bundle.putString("typeOfLocator", getResources().getString (R.string.training_locations));
                bundle.putString("resultLocations", tempJsonString);
                bundle.putString("searched_location", locationEditText.getText().toString());
                bundle.putString("searched_lattitude", entered_lattitude.trim());
                bundle.putString("searched_longitude", entered_longitude.trim());
                // The typed category text is passed even in the without-login case, where the
                // category actually sent came from the spinner.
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

    /**This method displays the error message if some errors occred while fecthing list of locatins
     * from the entered address.
     * @param manageItemsDataVO
     */
    public void handleGetLocatonFailureData(MizeResponse manageItemsDataVO) {
        handleFailureData(manageItemsDataVO);
    }


    /**
     * Description :method used to get the selected radius value
     *
     * @return- int value of the selected radius entry code, 0 if it can not be read
     */
    public int getRadius() {
        int radius = 0;
        try {
            radius=Integer.parseInt(radiusCatalog.get(seekBar.getProgress()).getEntryCode());
        }
        catch (Exception e) {
            radius=0;
            e.printStackTrace();
        }
        return radius;
    }


    /**
     * Fetches the brands list from server by invoking the asynctask LocatorBrandAsyncTaskPost
     */
    private void getBrands() {
        AsyncTaskListener brandsListener=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            public void OnTaskInProgress(int progress) {
            }

            @Override
            public void OnTaskCompleted(MizeResponse manageItemsDataVO) {
                if (manageItemsDataVO != null && manageItemsDataVO.getItems()!=null) {
                    String jsonString=new Gson().toJson(manageItemsDataVO.getItems());
                    if(manageItemsDataVO.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                       updateBrandsList(jsonString);
                    }
                    else {
                        handleBrandFailureData(manageItemsDataVO);
                    }
                }
            }
        };
       // The brand task takes no input bundle.
       LocatorBrandAsyncTaskPost locatorBrandAsyncTaskPost=new LocatorBrandAsyncTaskPost(LocatorSpecs.getInstance().getActivityInstance(),null,brandsListener);
       locatorBrandAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    /**This method displays the error message if some errors occred while fecthing list of brands
     * through handleFailureData.
     * @param manageItemsDataVO
     */
    public void handleBrandFailureData(MizeResponse manageItemsDataVO) {
        handleFailureData(manageItemsDataVO);
    }

    /**
     * Method which handler the UI part for updating the brand names after receiving the above
     * api(in handler method for successfull response for the api response)
     *
     * @param jsonString
     */
    private void updateBrandsList(String jsonString) {
        try {
            BrandItem[] brandsList = new Gson().fromJson(jsonString, BrandItem[].class);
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
            brandSpinner.setSelection(1);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Description: This is used to set the brand Names in the brandSpinner Adapter, with a default
     * entry when no brand names are available
     */
    protected void setAdapterForBrandSpinner() {
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(
              LocatorSpecs.getInstance().getActivityInstance(),
              "FEATURE_SHOW_KC_LOCATOR_WITHOUT_LOGIN")) {
                if ((brandNames == null) || (brandNames.length == 0)) {
                    brandNames = new String[1];
                    brandNames[0] = "Trimble";
                }
                if ((brandCodes == null) || (brandCodes.length == 0)) {
                    brandCodes = new String[1];
                    brandCodes[0] = "Trimble";
                }
            } else {
                if ((brandNames == null) || (brandNames.length == 0)) {
                    brandNames = new String[1];
                    brandNames[0] = "";
                }
                if ((brandCodes == null) || (brandCodes.length == 0)) {
                    brandCodes = new String[1];
                    brandCodes[0] = "";
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.
              locator_simple_spinner_item_medium, brandNames);

            brandSpinner.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Common error Handler for all the service call failures . For the trimble client a help
     * center dialog is shown. Otherwise, if the AppMessage array has length grearter than 0
     * that message is displayed, else a generic message "No Results Found"
     *
     * @param manageItemsDataVO
     */
    private void handleFailureData(MizeResponse manageItemsDataVO) {

        if(AccessControlManager.getInstance().isFeatureIncluded(
          LocatorSpecs.getInstance().getActivityInstance(),"FEATURE_TRIMBLE_CLIENT")) {
            showHelpScreenDialog(LocatorSpecs.getInstance().getActivityInstance(), "",
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                    "No Results Found \nContact Help Center ?",
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK),
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_CANCEL),"TrainingLocatorFragment");
            return;
        }

        if (manageItemsDataVO != null && manageItemsDataVO.getMeta()!=null) {
            Meta meta;
            try {
                if (manageItemsDataVO.getMeta() != null && manageItemsDataVO.getMeta().
                getAppMessages() != null && manageItemsDataVO.getMeta().getAppMessages().size() > 0) {
                    meta=manageItemsDataVO.getMeta();
                    CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().
                      getActivityInstance(), null,
                      LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                      meta.getAppMessages().get(0).getShortDesc(),
                      LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                } else {
                    CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                            LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                            "No Results Found",
                            LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                }
            }catch(Exception e){
                CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                        LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                        "No Results Found",
                        LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
                e.printStackTrace();
            }
        } else {
            CommonUtilities.getInstance().showDialog(LocatorSpecs.getInstance().getActivityInstance(), null,
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_INFO),
                    "No Results Found",
                    LocatorSpecs.getInstance().getActivityInstance().getString(R.string.LOCATOR_OK));
        }
    }

    /**
     * Opens LookupsearchActivity with details of models of the service call
     */
    private void getModels() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(et_model.getText().toString());
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_BrandCode");
        Object selectedBrand = brandSpinner.getSelectedItem();
        attribute.setValue(selectedBrand != null ? selectedBrand.toString().trim() : "");
        attribute.setCondition("IN");
        attributes.add(attribute);

        attribute = new SearchRequestAttribute();
        attribute.setName("master_CategoryCode");
        attribute.setValue(et_category.getText().toString().trim());
        attribute.setCondition("IN");
        attributes.add(attribute);

        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductCatalog");

        LocatorSpecs.getInstance().setSubContainerID(getActivity(), LocatorSpecs.getInstance().getContainerID());

        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_MODEL_SERIAL_JSON));
        mBundle.putString("dbName", "locator_lookup.db");
        mBundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.icon_location2));
        mBundle.putString("sb_name", "LOCATOR");
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1003);
    }

    /**
     * Opens the category lookup under request code 1002, filtered only by a CONTAINS match on the
     * typed category; setEditCategoryUpdate applies the pick.
     */
    public void getCatogories() {
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName("search_text");
        attribute.setValue(et_category.getText().toString());
        attribute.setCondition("CONTAINS");
        attributes.add(attribute);
        searchRequest.setAttributes(attributes);
        searchRequest.setEntityName("ProductCategory");

        LocatorSpecs.getInstance().setSubContainerID(getActivity(), LocatorSpecs.getInstance().getContainerID());

        Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(
                LocatorSpecs.getInstance().getActivityInstance(), LABEL_LOOKUP_SEARCH_CATEGORY_SERIAL_JSON));
        mBundle.putString("dbName", "locator_lookup.db");
        mBundle.putString("sb_img_font", LocatorSpecs.getInstance().getActivityInstance().getResources().
                getString(R.string.icon_location2));
        mBundle.putString("sb_name", "LOCATOR");
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1002);
    }


    /**
     * The container id is set back to the main container for every result before the request code
     * is checked, undoing the sub-container set before each lookup was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LocatorSpecs.getInstance().setContainerID(LocatorSpecs.getInstance().getMainActivityInstance(),
                LocatorSpecs.getInstance().getMainContainer());
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEditCategoryUpdate(homeListItem);
        }
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
            setEditModelUpdate(homeListItem);
        }

        // Scanner results need a data Intent: on RESULT_OK the barcode fills the serial field and
        // triggers the registration lookup, on RESULT_CANCELED the scanner's "failure" message is
        // shown as a toast.
        if (requestCode == 1006 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                et_serialnumber.setText(barcodeString);
                getCategoryByUsingProductNumber(barcodeString);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                String msg = data.getStringExtra("failure");
                Toast.makeText(LocatorSpecs.getInstance().getActivityInstance(),
                        msg, Toast.LENGTH_SHORT).show();
            }
        }

        // A picked serial arrives as JSON of a HomeList in "item_selected" and is applied by
        // setSerialSelectionUpdate.
        if (requestCode == 1001 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                setSerialSelectionUpdate(homeListItem);
            }
        }
    }

    /**
     * Copies a picked serial into the form. Attributes are name and value pairs; unknown names are
     * ignored and a repeated name keeps its last value. The brand is matched by display name from
     * index 1, so a blank or unknown name leaves the selection unchanged. The registration lookup
     * is started before the fields are set, and its async result may later replace the model,
     * category and brand set here. Exceptions are printed.
     */
    public void setSerialSelectionUpdate(HomeList homeListItem) {
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            String brandName = "", productSerialNumber = "", master_Model = "";
            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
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
                }
            }

            if (brandNames != null && brandNames.length > 0) {
                for (int i = 1; i < brandNames.length; i++) {
                    if (brandName.equals(brandNames[i])) {
                        brandSpinner.setSelection(i);
                        break;
                    }
                }
            }

            // Does nothing when the serial is empty, for example when the picked item had no
            // "master_ProductSerialNumber" attribute.
            getCategoryByUsingProductNumber(productSerialNumber);

            et_serialnumber.setText(productSerialNumber);
            et_model.setText(master_Model);

            // Clears the shared serial index now that the pick has been applied.
            mSelectedSerialIndex = -1;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the registration for a serial to fill category, model and brand. Null or empty
     * serials return without a request. Only a SUCCESS response with items reaches
     * setProductRegistrationObj; another status goes to handleRegisteredProductFailureData, and a
     * null response or meta is ignored.
     */
    private void getCategoryByUsingProductNumber(final String productSerialNumber) {
        if (productSerialNumber == null || productSerialNumber.equals("")) {
            return;
        }

        ProductRegistration productRegistration = new ProductRegistration();
        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(productSerialNumber);
        productRegistration.setProductSerial(productSerial);

        AsyncTaskListener registeredProductInfoListener=new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
            }
            @Override
            public void OnTaskInProgress(int progress) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse manageItemsDataVO) {
                try {
                    if(manageItemsDataVO!=null && manageItemsDataVO.getMeta()!=null) {
                        if(manageItemsDataVO.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (manageItemsDataVO.getItems()!=null) {
                                String jsonString = new Gson().toJson(manageItemsDataVO.getItems());
                                setProductRegistrationObj(jsonString);
                            }
                        }
                        else {
                            handleRegisteredProductFailureData(manageItemsDataVO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (productRegistration != null) {
            // The task receives the registration, holding only the serial number, as JSON under
            // "registrationObj".
            String registrationObj = new Gson().toJson(productRegistration);
            Bundle bundle = new Bundle();
            bundle.putString("registrationObj", registrationObj);
            RegistredProductInfoAsyncTaskPost registredProductInfoAsyncTaskPost=new
            RegistredProductInfoAsyncTaskPost(LocatorSpecs.getInstance().
                    getActivityInstance(),bundle,registeredProductInfoListener);
            registredProductInfoAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);
        }
    }

    /**
     * Registration lookup failures end here with no UI change.
     */
    private void handleRegisteredProductFailureData(MizeResponse manageItemsDataVO) {

    }

    /**
     * Uses only the first registration in the returned array: its category code and model fill the
     * text fields and its brand name is matched from index 1 of brandNames. A missing product
     * serial or brand name throws and is printed, and any field already set before that stays set.
     */
    private void setProductRegistrationObj(String registeredObj) {
        try {
            JSONArray jsonArray = new JSONArray(registeredObj);
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {
                    ProductRegistration productRegistration = new Gson().fromJson(regObj.
                            toString(), ProductRegistration.class);
                    if (productRegistration != null) {
                        et_category.setText(productRegistration.getProductSerial().getCategoryCode());
                        et_model.setText(productRegistration.getProductSerial().getModel());

                        if (brandNames != null && brandNames.length > 0) {
                            for (int i = 1; i < brandNames.length; i++) {
                                if (productRegistration.getProductSerial().getBrandName().
                                        equals(brandNames[i])) {
                                    brandSpinner.setSelection(i);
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


    /**
     * Applies a picked model: the brand is matched by code against brandCodes, unlike the name
     * matching used for serial picks, and category and model are written even when absent, in
     * which case they become empty and clear the fields.
     */
    public void setEditModelUpdate(HomeList homeListItem) {
        Attributes[] attributes = homeListItem.getAttributes();

        String resBrandCode = "";
        String resCategoryCode = "";
        String resModelCode = "";

        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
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
            for (int i = 1; i < brandCodes.length; i++) {
                if (resBrandCode.equals(brandCodes[i])) {
                    brandSpinner.setSelection(i);
                    break;
                }
            }
        }

        et_category.setText(resCategoryCode);
        et_model.setText(resModelCode);
    }

    /**
     * Only the "master_Code" attribute is read; when it is missing the category field is cleared.
     */
    public void setEditCategoryUpdate(HomeList homeListItem) {
        Attributes[] attributes = homeListItem.getAttributes();

        String resCategoryCode = "";

        for (int i = 0; i < attributes.length; i++) {
            String name = attributes[i].getName();
            String value = attributes[i].getValue();
            switch (name) {
                case "master_Code":
                    resCategoryCode = value;
                    break;
            }
        }
        et_category.setText(resCategoryCode);
    }


    /**
     * Description: get branding properties from the brand manager
     */
    private void initBrandPropertiesObject() {
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().
              brandManager.getBrandingProperties(MZLocatorBrandProperties.class.getName());
        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * This is method which sets the brading for various components of the training locator ui
     * Components include textview color , background colors, font sizes e.t.c
     */
    private void applyBrading(View view) {
        if (mzLocatorBrandProperties != null) {
            LinearLayout ll_tl_main = (LinearLayout) view.findViewById(R.id.ll_tl_main);

            if (mzLocatorBrandProperties.getTl_BackgroundColor() != null
              && !mzLocatorBrandProperties.getTl_BackgroundColor().equals("")) {
                ll_tl_main.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_BackgroundColor()));
            }

            if (mzLocatorBrandProperties.getTl_txtEnterAddressSize() != null
              && !mzLocatorBrandProperties.getTl_txtEnterAddressSize().equals("")) {
                txtEnterAddress.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_txtEnterAddressSize()));
            }
            if (mzLocatorBrandProperties.getTl_txtEnterAddressColor() != null
              && !mzLocatorBrandProperties.getTl_txtEnterAddressColor().equals("")) {
                txtEnterAddress.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_txtEnterAddressColor()));
            }

            if (mzLocatorBrandProperties.getTl_locationEditTextSize() != null
              && !mzLocatorBrandProperties.getTl_locationEditTextSize().equals("")) {
                locationEditText.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_locationEditTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_locationEditTextColor() != null
              && !mzLocatorBrandProperties.getTl_locationEditTextColor().equals("")) {
                locationEditText.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_locationEditTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_compassSearchFontName() != null
              && !mzLocatorBrandProperties.getTl_compassSearchFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(ttf_compassSearch, mzLocatorBrandProperties.
                  getTl_compassSearchFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_compassSearchFontSize() != null
              && !mzLocatorBrandProperties.getTl_compassSearchFontSize().equals("")) {
                ttf_compassSearch.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_compassSearchFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_compassSearchFontColor() != null
              && !mzLocatorBrandProperties.getTl_compassSearchFontColor().equals("")) {
                ttf_compassSearch.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_compassSearchFontColor()));
            }


            if (mzLocatorBrandProperties.getTl_brandTextSize() != null
              && !mzLocatorBrandProperties.getTl_brandTextSize().equals("")) {
                tv_brand.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getTl_brandTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_brandTextColor() != null
              && !mzLocatorBrandProperties.getTl_brandTextColor().equals("")) {
                tv_brand.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_brandTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_brandTypeFontName() != null
              && !mzLocatorBrandProperties.getTl_brandTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_brandtype,
                        mzLocatorBrandProperties.getTl_brandTypeFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_brandTypeFontSize() != null
              && !mzLocatorBrandProperties.getTl_brandTypeFontSize().equals("")) {
                tv_ttf_brandtype.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_brandTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_brandTypeFontColor() != null
              && !mzLocatorBrandProperties.getTl_brandTypeFontColor().equals("")) {
                tv_ttf_brandtype.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_brandTypeFontColor()));
            }

            if (mzLocatorBrandProperties.getTl_entityTypeTextSize() != null
              && !mzLocatorBrandProperties.getTl_entityTypeTextSize().equals("")) {
                tv_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_entityTypeTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_entityTypeTextColor() != null
              && !mzLocatorBrandProperties.getTl_entityTypeTextColor().equals("")) {
                tv_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_entityTypeTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_entityTypeFontName() != null
              && !mzLocatorBrandProperties.getTl_entityTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_entity_type, mzLocatorBrandProperties.
                  getTl_entityTypeFontName(), LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_entityTypeFontSize() != null
              && !mzLocatorBrandProperties.getTl_entityTypeFontSize().equals("")) {
                tv_ttf_entity_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_entityTypeFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_entityTypeFontColor() != null
              && !mzLocatorBrandProperties.getTl_entityTypeFontColor().equals("")) {
                tv_ttf_entity_type.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_entityTypeFontColor()));
            }

            if (mzLocatorBrandProperties.getTl_categoryTextSize() != null
              && !mzLocatorBrandProperties.getTl_categoryTextSize().equals("")) {
                tv_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_categoryTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_categoryTextColor() != null
              && !mzLocatorBrandProperties.getTl_categoryTextColor().equals("")) {
                tv_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_categoryTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_categoryEditTextSize() != null
              && !mzLocatorBrandProperties.getTl_categoryEditTextSize().equals("")) {
                et_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_categoryEditTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_categoryEditTextColor() != null
              && !mzLocatorBrandProperties.getTl_categoryEditTextColor().equals("")) {
                et_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_categoryEditTextColor()));
            }


            if (mzLocatorBrandProperties.getTl_categoryTypeFontName() != null
              && !mzLocatorBrandProperties.getTl_categoryTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_category_type,
                        mzLocatorBrandProperties.getTl_categoryTypeFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_categoryTypeFontSize() != null
              && !mzLocatorBrandProperties.getTl_categoryTypeFontSize().equals("")) {
                tv_ttf_category_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_categoryTypeFontSize()));
            }


            if (mzLocatorBrandProperties.getTl_modelTextSize() != null
              && !mzLocatorBrandProperties.getTl_modelTextSize().equals("")) {
                tv_model.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_modelTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_modelTextColor() != null
              && !mzLocatorBrandProperties.getTl_modelTextColor().equals("")) {
                tv_model.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_modelTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_modelEditTextSize() != null
              && !mzLocatorBrandProperties.getTl_modelEditTextSize().equals("")) {
                et_model.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_modelEditTextSize()));
            }
            if (mzLocatorBrandProperties.getTl_modelEditTextColor() != null
              && !mzLocatorBrandProperties.getTl_modelEditTextColor().equals("")) {
                et_model.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_modelEditTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_modelTypeFontName() != null
              && !mzLocatorBrandProperties.getTl_modelTypeFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_model_type,
                        mzLocatorBrandProperties.getTl_modelTypeFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_modelTypeFontSize() != null
              && !mzLocatorBrandProperties.getTl_modelTypeFontSize().equals("")) {
                tv_ttf_model_type.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_modelTypeFontSize()));
            }


            if (mzLocatorBrandProperties.getTl_radiusTextSize()!=null
              && !mzLocatorBrandProperties.getTl_radiusTextSize().equals("")) {
                textViewRadius.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_radiusTextSize()));
            }

            if (mzLocatorBrandProperties.getTl_radiusTextColor() != null
                    && !mzLocatorBrandProperties.getTl_radiusTextColor().equals("")) {
                textViewRadius.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_radiusTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_seekValueTextSize() != null
              && !mzLocatorBrandProperties.getTl_seekValueTextSize().equals("")) {
                tv_seek_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_seekValueTextSize()));
            }

            if (mzLocatorBrandProperties.getTl_seekValueTextColor() != null
                    && !mzLocatorBrandProperties.getTl_seekValueTextColor().equals("")) {
                tv_seek_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_seekValueTextColor()));
            }

            if (mzLocatorBrandProperties.getTl_getLocationsTextSize() != null
              && !mzLocatorBrandProperties.getTl_getLocationsTextSize().equals("")) {
                btn_get_locations.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_getLocationsTextSize()));
            }

            if (mzLocatorBrandProperties.getTl_getLocationsTextColor() != null
                    && !mzLocatorBrandProperties.getTl_getLocationsTextColor().equals("")) {
                btn_get_locations.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_getLocationsTextColor()));
            }

            if(mzLocatorBrandProperties.getTl_txtEnterSerialSize() != null
                    && !mzLocatorBrandProperties.getTl_txtEnterSerialSize().equals("")) {
                txt_TL_EnterSerial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                  getTl_txtEnterSerialSize()));
            }

            if(mzLocatorBrandProperties.getTl_txtEnterSerialColor() != null
                    && !mzLocatorBrandProperties.getTl_txtEnterSerialColor().equals("")) {
                txt_TL_EnterSerial.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                  getTl_txtEnterSerialColor()));
            }

            if(mzLocatorBrandProperties.getTl_etSerialnumberSize() != null
                    && !mzLocatorBrandProperties.getTl_etSerialnumberSize().equals("")) {
                et_serialnumber.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                  getTl_etSerialnumberSize()));
            }

            if(mzLocatorBrandProperties.getTl_etSerialnumberColor() != null
                    && !mzLocatorBrandProperties.getTl_etSerialnumberColor().equals("")) {
                et_serialnumber.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                  getTl_etSerialnumberColor()));
            }

            if (mzLocatorBrandProperties.getTl_scanSerialNumberFontName() != null
              && !mzLocatorBrandProperties.getTl_scanSerialNumberFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_scan_serial_number,
                        mzLocatorBrandProperties.getTl_scanSerialNumberFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_scanSerialNumberFontSize() != null
              && !mzLocatorBrandProperties.getTl_scanSerialNumberFontSize().equals("")) {
                tv_ttf_scan_serial_number.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_scanSerialNumberFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_scanSerialNumberFontColor() != null
              && !mzLocatorBrandProperties.getTl_scanSerialNumberFontColor().equals("")) {
                tv_ttf_scan_serial_number.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_scanSerialNumberFontColor()));
            }



            if (mzLocatorBrandProperties.getTl_searchListSerialFontName() != null
              && !mzLocatorBrandProperties.getTl_searchListSerialFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_search_list_serial,
                        mzLocatorBrandProperties.getTl_searchListSerialFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_searchListSerialFontSize() != null
              && !mzLocatorBrandProperties.getTl_searchListSerialFontSize().equals("")) {
                tv_ttf_search_list_serial.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_searchListSerialFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_searchListSerialFontColor() != null
              && !mzLocatorBrandProperties.getTl_searchListSerialFontColor().equals("")) {
                tv_ttf_search_list_serial.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_searchListSerialFontColor()));
            }



            if (mzLocatorBrandProperties.getTl_iconUserCheckFontName() != null
              && !mzLocatorBrandProperties.getTl_iconUserCheckFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(tv_ttf_registered_products_only,
                        mzLocatorBrandProperties.getTl_iconUserCheckFontName(),
                        LocatorSpecs.getInstance().activityInstance);
            }
            if (mzLocatorBrandProperties.getTl_iconUserCheckFontSize() != null
              && !mzLocatorBrandProperties.getTl_iconUserCheckFontSize().equals("")) {
                tv_ttf_registered_products_only.setTextSize(Float.parseFloat(mzLocatorBrandProperties.
                        getTl_iconUserCheckFontSize()));
            }
            if (mzLocatorBrandProperties.getTl_iconUserCheckFontColor() != null
              && !mzLocatorBrandProperties.getTl_iconUserCheckFontColor().equals("")) {
                tv_ttf_registered_products_only.setTextColor(Color.parseColor(mzLocatorBrandProperties.
                        getTl_iconUserCheckFontColor()));
            }

        }
        // Runs regardless of the properties object, so the button colour is always applied.
        CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance,
          btn_get_locations);
    }

    /**
     * Description:this is used to apply labels from Dyanamic Property table
     */
    public void displayLocaleLabels(View view) {

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_BRAND)) != null) {
            tv_brand.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.LABEL_BRAND)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_ENTITY_TYPE)) != null) {
            tv_entity_type.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.LABEL_ENTITY_TYPE)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_CATEGORY)) != null) {
            tv_category.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_MODEL)) != null) {
            tv_model.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.LABEL_MODEL)));
        }

        if (LocalizationHelper.getInstance().getLabelDisplayValue(
                getResources().getString(R.string.LABEL_GET_LOCATIONS)) != null) {
            btn_get_locations.setText(LocalizationHelper.getInstance().
                    getLabelDisplayValue(getResources().getString(R.string.LABEL_GET_LOCATIONS)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marking the GPS step done here is what limits the automatic location request to the
        // first resume.
        isGpsServiceDone = true;
        // Hides the keyboard so it does not stay open over the next screen.
        CommonUtilities.getInstance().hideSoftKeyboard(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the current location automatically only before the first pause.
        if (!isGpsServiceDone) {
            checkAndGetGpsLocation();
        }
    }

    /**
     * Rebuilds the GPS-settings dialog texts and, when isGpsEnableDialog returns true, requests
     * the current location with a listener that fills the address field and coordinate strings and
     * ignores the address-list callback. The bundle is kept in loc_bundle, so the compass button
     * reuses the same texts.
     */
    private void checkAndGetGpsLocation() {
        loc_bundle=new Bundle();
        loc_bundle.putString("title","GPS settings");
        loc_bundle.putString("message", "GPS is not enabled. "+
          "Do you want to go to settings menu?");
        loc_bundle.putString("button_one", "Settings");
        loc_bundle.putString("button_two", "Cancel");

        if(ConnectionManager.getInstance().isGpsEnableDialog(
                LocatorSpecs.getInstance().getActivityInstance(),loc_bundle)){
            MZLocationListener locationListener =new MZLocationListener() {
                @Override
                public void onRecieveCurrentLocation(String cuurentLocation, Location location) {
                    locationEditText.setText(cuurentLocation);
                    entered_lattitude=location.getLatitude()+"";
                    entered_longitude=location.getLongitude()+"";
                }
                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> addresses,
                       Location location, boolean isForceFullCancel) {

                }

            };
            MZLocaionManager mzLocaionManager=new MZLocaionManager(LocatorSpecs.getInstance().
              getActivityInstance(),loc_bundle,locationListener);
            mzLocaionManager.onRequestCurrentLocation();
        }
    }

    /**
     * Shows a dialog whose message is stringMsg, or alternateMsg when stringMsg is null. The
     * positive button opens LocatorHelpActivity with the training locator title after setting the
     * sub-container id; the negative button only cancels the dialog.
     */
    public void showHelpScreenDialog(Activity activity,String alternateMsg,String title, String stringMsg,String button_ok,String button_cancel,String srcFragment) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(title);
        if(stringMsg!=null){
            alertDialog.setMessage(stringMsg);
        }
        else{
            alertDialog.setMessage(alternateMsg);
        }
        final String strCancel = button_cancel;
        final String strOk=button_ok;
        alertDialog.setPositiveButton(strOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                LocatorSpecs.getInstance().setSubContainerID(getActivity(),
                LocatorSpecs.getInstance().getContainerID());
                Intent intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(),
                LocatorHelpActivity.class);

                Bundle helpBundle = new Bundle();
                helpBundle.putString("headerTitle", getResources().getString (R.string.training_locator));
                intent.putExtras(helpBundle);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton(strCancel,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

}
