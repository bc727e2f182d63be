/*
 * Edits the one address of the customer that CustomerNewActivity is building. It loads the address
 * type, country and state lists, fills the form from the activity's business entity, and writes
 * the form back into that entity. Address fields can be filled from a place picked in the
 * autocomplete, from the device location, or from a six-digit pincode lookup. A sector lookup
 * opens a search screen. assignValueToObj copies form to entity on arrow taps, pager changes,
 * pause and save, and setData copies entity to form on create, resume and save completion. The
 * country and state spinners are rebuilt whenever their lists arrive or a fetched address changes
 * countryNameFetched or stateNameNameFetched, so the final selection depends on which of these
 * runs last.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.androidutils.mzlocationhandler.MZLocaionManager;
import com.selvimex.androidutils.mzlocationhandler.MZLocationListener;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.placesAPI.FetchAddressAsyncTask;
import com.selvimex.androidutils.placesAPI.FetchAddressListener;
import com.selvimex.androidutils.placesAPI.PlacesAutocompleteAdapter;
import com.selvimex.common.EditTextClearWatcher;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.components.phone.PhoneLayout;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.clientproperties.AppProperties;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.State;
import com.selvimex.domain.geo.GeocodeResponse;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.statelistservice.RetreiveStateListener;
import com.selvimex.statelistservice.RetrieveStates;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import models.AddressComponents;
import models.AutoPopulateAddresses;

import org.json.JSONObject;

public class CustomerAddressFragment extends Fragment {

    /**
     * Request code passed to startActivityForResult by searchSectorValue; onActivityResult only
     * handles a result carrying this code.
     */
    private static final int SECTOR_SEARCH = 7651;
    TextView leftArrowIcon, rightArrowIcon, addressHeaderPageNo;
    private TextView addressTypeSpinnerIcon, countrySpinnerIcon, addressStateSpinnerIcon;
    public Typeface typeFace;
    private AutoCompleteTextView addressZIPCodeVal, autoCompleteAddressLine1;
    private EditText addressLine1Val, addressLine2Val, addressLine3Val, addressLine4Val, addressCityVal, addressEmailVal, addressSectorVal;
    private TextView addressLine1CloseBtn, addressLine2CloseBtn, addressLine3CloseBtn, addressLine4CloseBtn, addressCityCloseBtn, addressZIPCodeCloseBtn, addressEmailCloseBtn, addressSectorSearchIcon;
    private CheckBox isPrimaryAddress;
    private Spinner addressTypeSpinner, countrySpinner, addressStateSpinner;
    Button btnAddAddress;
    Button btnClose;
    TextView deleteIcon;
    Bundle data;
    private BusinessEntity businessEntity;
    List<BusinessEntityAddress> customerAddressList;
    BusinessEntityAddress businessEntityAddress = null;
    /**
     * One LinearLayout per phone row, in on-screen order. assignValueToObj turns the rows into
     * phones in this order, and checkForClientSideValidation checks each row. Each row is tagged
     * with a value from phoneTagCounter.
     */
    ArrayList<LinearLayout> phoneViewList = new ArrayList<LinearLayout>();
    private LinearLayout mainLayout;
    private TextView txtAddPhone, txtAddPhoneIcon;
    /**
     * When zero or more, creation shows server-side messages and the button label becomes Save.
     * The delete dialog returns this value as DELETED_ADDRESS_POSITION.
     */
    private int position = -1;
    /**
     * Spinner positions index straight into these lists. The loops that match a stored code start
     * at index 1, and validation rejects position 0, so position 0 serves as the blank choice.
     */
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses, phoneTypeCatalogEntryCacheses;
    /**
     * Parallel arrays where names[i] is shown in the spinner and codes[i] is stored. Index 0 is
     * always an empty placeholder added by updateCountry or handleStateList.
     */
    private String[] countryNames, stateNames, countryCodes, stateCodes;
    InputMethodManager imm;
    private TextView errorAddressLine1, errorAddressType, errorCity, errorZipCode, errorCountry, errorState;
    List<AppMessage> appMessagesList;
    /**
     * Maps server message codes to the error TextView that displayServerSideValidation writes for
     * each code.
     */
    HashMap<String, TextView> validateMap;
    private boolean isNewPosition = false;
    /**
     * Names taken from a located or fetched address. The spinner adapters select entries by
     * matching these names when no stored code picks one.
     */
    private String countryNameFetched, stateNameNameFetched;
    TextView txtAddressType, txtAddressLine1, txtAddressLine2, txtAddressLine3, txtAddressLine4, txtAddressCity, txtAddressZIPCode, txtCountry, txtAddressState, txtAddressEMAIL, mandatoryStarMark, txtAddressLine1Req,txtAddressSector;
    AppProperties appProperties = null;
    private PlacesAutocompleteAdapter placesAutocompleteAdapter;
    List<Address> newLocationAddresses;

    private boolean isFromAddressAutoPopulate;
    LinearLayout ll_google_api, ll_map_my_india;
    private EditText map_addressZIPCodeVal;
    private TextView map_addressZIPCodeCloseBtn;
    TextView txtTitle;
    private ImageView iconMyLocation;
    /**
     * Kept in a field so onDestroyView can remove exactly the listener this view added to the
     * activity's pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Grows by one for every phone row ever added and is never reset, so tags stay unique even
     * after rows are removed.
     */
    private int phoneTagCounter = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_new_address_fragment, null);
        validateMap = new HashMap<>();
        // The asset font supplies the glyphs shown on the arrow, spinner, clear and search icon
        // TextViews.
        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        newLocationAddresses = null;
        customerAddressList = new ArrayList<>();
        imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // This can be null. Most reads of appProperties below check it first.
        appProperties = CommonUtilities.getInstance().getAppPropertiesObject(getActivity());
        // Must run before anything below, because every listener and spinner set up afterwards
        // uses the views this call looks up.
        initializeView(view);

        // For the tenant matched by checkBlueStar, the user cannot change country or state. In
        // edit mode the header reads page 2 of 2 and the right arrow is hidden, so this is the
        // last page.
        if (checkBlueStar()) {
            addressStateSpinner.setEnabled(false);
            countrySpinner.setEnabled(false);
            if (CustomerNewActivity.getInstance().IS_IN_EDIT_MODE) {
                addressHeaderPageNo.setText(getActivity().getResources().getString(R.string.page_no_2_of_2));
                rightArrowIcon.setVisibility(View.GONE);
            }
        }
        // Picks which zip entry block is shown. The Google block follows its flag, but the
        // map-my-india block wins when its flag is set or checkBlueStar holds, and it hides the
        // Google block. For example, with both flags true only the map-my-india block is visible.
        if (appProperties != null && appProperties.getClientProperties() != null) {
            if (appProperties.getClientProperties().getEnableGoogleAutoSuggest()) {
                ll_google_api.setVisibility(View.VISIBLE);
            } else {
                ll_google_api.setVisibility(View.GONE);
            }

            if (appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest() || checkBlueStar()) {
                ll_map_my_india.setVisibility(View.VISIBLE);
                ll_google_api.setVisibility(View.GONE);
            } else {
                ll_map_my_india.setVisibility(View.GONE);
            }
        }
        // Pressing Done on the pincode keyboard hides the keyboard and runs the pincode lookup.
        // Returning false leaves the editor's default Done handling in place.
        map_addressZIPCodeVal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                   imm.hideSoftInputFromWindow(map_addressZIPCodeVal.getWindowToken(), 0);
                    performPinCodeSearch();
                }
                return false;
            }
        });

        // The form is written into the entity before navigating, so edits survive the page change.
        // With a pager it moves one page back; otherwise it replaces the fragment with the summary
        // screen.
        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValueToObj();
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() - 1);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerSummaryFragment());
                }
             }
        });

        // Same pattern as the left arrow, moving one page forward or, without a pager, to the
        // contact screen.
        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                assignValueToObj();
                if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >= 0) {
                    CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() + 1);
                } else {
                    NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), new CustomerContactFragment());
                }
            }
        });
        // Needed so onOptionsItemSelected receives the save menu item.
        setHasOptionsMenu(true);

        // A page selection or any scroll-state change writes the form into the entity, so another
        // page always reads current values. onPageScrolled stays empty because it fires repeatedly
        // while the pages move.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                assignValueToObj();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                assignValueToObj();
            }
        };
        // Added to the activity's pager rather than to this view, so onDestroyView has to remove
        // it.
        CustomerNewActivity.getInstance().customer_view_pager.addOnPageChangeListener(pageChangeListener);


        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        // Position 0 is the blank country. Choosing it drops the state lists and leaves the state
        // spinner with a single blank entry. Any other position starts an async request for that
        // country's states.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                if (position == 0) {
                    stateCodes = null;
                    stateNames = null;
                    setAdapterForStateSpinner();
                } else {
                    getStates();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The text link and its icon both add an empty phone row. addPhoneLayout then hides both,
        // because each row has its own add button.
        txtAddPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPhoneLayout(null);
            }
        });
        txtAddPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPhoneLayout(null);
            }
        });
        addressSectorSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchSectorValue();
            }
        });
        // The icon next to each spinner opens that spinner's dropdown, as if the spinner itself
        // were tapped.
        addressTypeSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressTypeSpinner.performClick();
            }
        });
        countrySpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });
        addressStateSpinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressStateSpinner.performClick();
            }
        });
        // The keys are message codes that displayServerSideValidation looks up for each server
        // message.
        validateMap.put("INVALID_ADDRESS_TYPE", errorAddressType);
        validateMap.put("INVALID_ADDRESS1", errorAddressLine1);
        validateMap.put("INVALID_COUNTRY", errorCountry);
        validateMap.put("INVALID_STATE", errorState);
        validateMap.put("INVALID_CITY", errorCity);
        validateMap.put("INVALID_ZIP", errorZipCode);

        // The address type catalog is loaded synchronously. getCountry only starts a request, and
        // its callback fills and selects the country spinner later, possibly after setData below
        // has run.
        setAddressTypeSpinnerValues();
        getCountry();
        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
        // Only the first address of the entity is edited on this page.
        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
            businessEntityAddress = businessEntity.getAddresses().get(0);
            setData();
        }

        // Server-side messages are shown only for an existing address position, not for a new one.
        if (position >= 0) displayServerSideValidation();
        displayLocaleLabels();

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(addressLine1Val, txtAddressLine1, typeFace, txtAddressLine1Req);
            addressLine1Val.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(autoCompleteAddressLine1, txtAddressLine1, typeFace, txtAddressLine1Req);
            autoCompleteAddressLine1.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressLine2Val, txtAddressLine2, typeFace, null);
            addressLine2Val.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressLine3Val, txtAddressLine3, typeFace, null);
            addressLine3Val.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressLine4Val, txtAddressLine4, typeFace, null);
            addressLine4Val.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressCityVal, txtAddressCity, typeFace, null);
            addressCityVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressZIPCodeVal, txtAddressZIPCode, typeFace, null);
            addressZIPCodeVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressEmailVal, txtAddressEMAIL, typeFace, null);
            addressEmailVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(addressSectorVal, txtAddressSector, typeFace, null);
            addressSectorVal.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadCatalogStyle(mandatoryStarMark, txtAddressType, addressTypeSpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtCountry , countrySpinnerIcon, typeFace);
            MZStyleUtils.loadCatalogStyle(null, txtAddressState, addressStateSpinnerIcon, typeFace);
            MZStyleUtils.loadCheckBoxStyle(isPrimaryAddress);
        }
        // For an existing customer of this tenant (one with an id), the Google zip box is locked.
        if (CustomerNewActivity.getInstance().isBlueStar && (businessEntity != null && businessEntity.getId() != null)) {
            setNonEditableZip();
        }
        return view;
    }

    /**
     * Checks that the map-my-india pincode box holds exactly six characters after trimming, then
     * sends GET /map/placeDetail with place_id set to that text and region IND. On success it
     * fills the city and records the state name; otherwise it shows the pincode error under the
     * zip.
     */
    private void performPinCodeSearch() {

        AsyncTaskListener pincodeListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int recordsProcessed) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // Success needs a response with meta, a status of SUCCESS (any case), and at least
                // one item; anything else shows the pincode error.
                if (mizeResponse != null && mizeResponse.getItems() != null && mizeResponse.getMeta() != null && mizeResponse.getItems().size() > 0 && mizeResponse.getMeta().getStatus() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                    try {
                        // Writing the first item back to JSON and reading it as GeocodeResponse
                        // maps the item, whatever its runtime type, onto the typed class.
                        GeocodeResponse geocodeResponse = new Gson().fromJson(new    Gson().toJson(mizeResponse.getItems().get(0)), GeocodeResponse.class);
                        String mmy_state = null, mmy_city = null;
                        if (geocodeResponse != null && geocodeResponse.getResults() != null && geocodeResponse.getResults().size() > 0 && geocodeResponse.getResults().get(0) != null) {


                            // A blank or missing city falls back to the district. For example,
                            // city "  " and district "North" give "North" in the city box.
                            if (geocodeResponse.getResults().get(0).getCity() != null && !geocodeResponse.getResults().get(0).getCity().trim().isEmpty()) {
                                mmy_city = geocodeResponse.getResults().get(0).getCity();
                            } else {
                                mmy_city = geocodeResponse.getResults().get(0).getDistrict();
                            }

                            mmy_state = geocodeResponse.getResults().get(0).getState();
                            // The state name is only remembered here. Rebuilding the country
                            // spinner leads to a state spinner rebuild, directly or through the
                            // country listener reloading states, and that rebuild selects the
                            // state by this name.
                            stateNameNameFetched = mmy_state;
                            addressCityVal.setText((mmy_city != null ? mmy_city : ""));
                            setAdapterForCountrySpinner();
                        } else {
                            errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
                            errorZipCode.setVisibility(View.VISIBLE);
                        }

                        System.out.print("mmy_state : " + mmy_state + " |mmy_city : " + mmy_city);

                    } catch (Exception e) {
                        // A parsing failure is only printed, and the form keeps its previous
                        // values.
                        e.printStackTrace();
                    }
                } else {
                    errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
                    errorZipCode.setVisibility(View.VISIBLE);
                }

            }
        };
        // Request description read by GenericAsyncTask: the relative URL and the HTTP method.
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/map/placeDetail");
        bundle.putString("REQUEST_TYPE", "GET");
        HashMap<String, String> queryParameters = new HashMap<>();
        queryParameters.put("place_id", map_addressZIPCodeVal.getText().toString());
        queryParameters.put("region", "IND");
        // Clears any earlier pincode error first, so only the result of this attempt is shown.
        errorZipCode.setVisibility(View.GONE);
        // For example, "560001" sends the request, while "56000" shows the error without any
        // network call.
        if (map_addressZIPCodeVal != null && map_addressZIPCodeVal.getText() != null && map_addressZIPCodeVal.getText().toString().trim().length() == 6) {
            new GenericAsyncTask(getActivity(), bundle, queryParameters, pincodeListener, false).execute();
        } else {
            errorZipCode.setText(getActivity().getResources().getString(R.string.pincode_validation));
            errorZipCode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the Google zip box is locked. The map-my-india pincode box stays editable.
     */
    private void setNonEditableZip() {

        addressZIPCodeVal.setEnabled(false);
        addressZIPCodeVal.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.grey_border_lightgrey_filled));
        addressZIPCodeCloseBtn.setVisibility(View.GONE);
    }

    private void initializeView(View view) {
        leftArrowIcon = (TextView) view.findViewById(R.id.addressLeftArrowIcon);
        leftArrowIcon.setTypeface(typeFace);

        rightArrowIcon = (TextView) view.findViewById(R.id.addressRightArrowIcon);
        rightArrowIcon.setTypeface(typeFace);

        addressHeaderPageNo = (TextView) view.findViewById(R.id.addressHeaderPageNo);
        addressTypeSpinner = (Spinner) view.findViewById(R.id.addressTypeSpinner);
        countrySpinner = (Spinner) view.findViewById(R.id.countrySpinner);
        addressStateSpinner = (Spinner) view.findViewById(R.id.addressStateSpinner);

        addressTypeSpinnerIcon = (TextView) view.findViewById(R.id.addressTypeSpinnerIcon);
        addressTypeSpinnerIcon.setTypeface(typeFace);
        countrySpinnerIcon = (TextView) view.findViewById(R.id.countrySpinnerIcon);
        countrySpinnerIcon.setTypeface(typeFace);
        addressStateSpinnerIcon = (TextView) view.findViewById(R.id.addressStateSpinnerIcon);
        addressStateSpinnerIcon.setTypeface(typeFace);

        isPrimaryAddress = (CheckBox) view.findViewById(R.id.isPrimaryAddress);
        addressLine1Val = (EditText) view.findViewById(R.id.addressLine1Val);
        autoCompleteAddressLine1 = (AutoCompleteTextView) view.findViewById(R.id.autoCompleteAddressLine1);
        addressLine2Val = (EditText) view.findViewById(R.id.addressLine2Val);
        addressLine3Val = (EditText) view.findViewById(R.id.addressLine3Val);
        addressLine4Val = (EditText) view.findViewById(R.id.addressLine4Val);
        addressCityVal = (EditText) view.findViewById(R.id.addressCityVal);
        addressSectorVal = (EditText) view.findViewById(R.id.et_sector);
        addressZIPCodeVal = (AutoCompleteTextView) view.findViewById(R.id.addressZIPCodeVal);
        addressEmailVal = (EditText) view.findViewById(R.id.addressEmailVal);
        addressLine1CloseBtn = (TextView) view.findViewById(R.id.addressLine1CloseBtn);
        addressLine1CloseBtn.setTypeface(typeFace);

        addressLine2CloseBtn = (TextView) view.findViewById(R.id.addressLine2CloseBtn);
        addressLine2CloseBtn.setTypeface(typeFace);
        addressLine3CloseBtn = (TextView) view.findViewById(R.id.addressLine3CloseBtn);
        addressLine3CloseBtn.setTypeface(typeFace);
        addressLine4CloseBtn = (TextView) view.findViewById(R.id.addressLine4CloseBtn);
        addressLine4CloseBtn.setTypeface(typeFace);
        addressCityCloseBtn = (TextView) view.findViewById(R.id.addressCityCloseBtn);
        addressCityCloseBtn.setTypeface(typeFace);
        addressZIPCodeCloseBtn = (TextView) view.findViewById(R.id.addressZIPCodeCloseBtn);
        addressZIPCodeCloseBtn.setTypeface(typeFace);
        addressEmailCloseBtn = (TextView) view.findViewById(R.id.addressEmailCloseBtn);
        addressEmailCloseBtn.setTypeface(typeFace);
        btnAddAddress = (Button) view.findViewById(R.id.btnAddAddress);

        txtAddPhoneIcon = (TextView) view.findViewById(R.id.txtAddPhoneIcon);
        txtAddPhoneIcon.setTypeface(typeFace);
        txtAddPhone = (TextView) view.findViewById(R.id.txtAddPhone);
        mainLayout = (LinearLayout) view.findViewById(R.id.layout_views);

        errorAddressType = (TextView) view.findViewById(R.id.errorAddressType);
        errorAddressLine1 = (TextView) view.findViewById(R.id.errorAddressLine1);
        errorCity = (TextView) view.findViewById(R.id.errorCity);
        errorZipCode = (TextView) view.findViewById(R.id.errorZipCode);
        errorCountry = (TextView) view.findViewById(R.id.errorCountry);
        errorState = (TextView) view.findViewById(R.id.errorState);

        ll_google_api = (LinearLayout) view.findViewById(R.id.ll_google_api);
        ll_map_my_india = (LinearLayout) view.findViewById(R.id.ll_map_my_india);

        map_addressZIPCodeVal = (EditText) view.findViewById(R.id.map_addressZIPCodeVal);
        map_addressZIPCodeCloseBtn = (TextView) view.findViewById(R.id.map_addressZIPCodeCloseBtn);
        map_addressZIPCodeCloseBtn.setTypeface(typeFace);
        // Each watcher links an EditText to its clear button, using the icon font for the button
        // glyph.
        EditTextClearWatcher.getInstance().clearEditTextWithButton(map_addressZIPCodeVal, map_addressZIPCodeCloseBtn, this.typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine2Val, addressLine2CloseBtn, this.typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine3Val, addressLine3CloseBtn, this.typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressLine4Val, addressLine4CloseBtn, this.typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressCityVal, addressCityCloseBtn, this.typeFace);
        EditTextClearWatcher.getInstance().clearEditTextWithButton(addressEmailVal, addressEmailCloseBtn, this.typeFace);
        txtAddressType = (TextView) view.findViewById(R.id.txtAddressType);
        txtAddressLine1 = (TextView) view.findViewById(R.id.txtAddressLine1);
        txtAddressLine2 = (TextView) view.findViewById(R.id.txtAddressLine2);
        txtAddressLine3 = (TextView) view.findViewById(R.id.txtAddressLine3);
        txtAddressLine4 = (TextView) view.findViewById(R.id.txtAddressLine4);
        txtAddressCity = (TextView) view.findViewById(R.id.txtAddressCity);
        txtAddressZIPCode = (TextView) view.findViewById(R.id.txtAddressZIPCode);
        txtCountry = (TextView) view.findViewById(R.id.txtCountry);
        txtAddressState = (TextView) view.findViewById(R.id.txtAddressState);
        txtAddressEMAIL = (TextView) view.findViewById(R.id.txtAddressEMAIL);
        mandatoryStarMark = (TextView) view.findViewById(R.id.mandatoryStarMark);
        txtAddressLine1Req = (TextView) view.findViewById(R.id.txtAddressLine1Req);

        txtAddressSector = (TextView) view.findViewById(R.id.txt_sector);
        addressSectorSearchIcon = (TextView) view.findViewById(R.id.txt_sector_search_icon);
        addressSectorSearchIcon.setTypeface(typeFace);
        iconMyLocation = (ImageView) view.findViewById(R.id.iconMyLocation);

        // One PlacesAutocompleteAdapter feeds both the line-1 and the zip autocomplete. A picked
        // suggestion string is mapped back to its place id through getPlaceID.
        placesAutocompleteAdapter = new PlacesAutocompleteAdapter(getActivity(), R.layout.spinner_item);
        autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        autoCompleteAddressLine1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String str = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(str));
                isFromAddressAutoPopulate = true;
            }
        });

        addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        addressZIPCodeVal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String str = (String) parent.getItemAtPosition(position);
                fetchAddress(placesAutocompleteAdapter.getPlaceID(str));
                isFromAddressAutoPopulate = false;
            }
        });

        iconMyLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentLocation();
            }
        });
    }


    /**
     * Leaving the fragment by any route keeps the entity in step with the form.
     */
    @Override
    public void onPause() {
        super.onPause();
        assignValueToObj();
    }

    /**
     * Without this removal, the activity's pager would keep calling a listener that writes from
     * this destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageChangeListener != null && CustomerNewActivity.getInstance().customer_view_pager != null) {
            CustomerNewActivity.getInstance().customer_view_pager.removeOnPageChangeListener(pageChangeListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            HashMap<String, AppMessage> errMap = CustomerNewActivity.getInstance().localErrorList;
            if (errMap != null && (errMap.containsKey("beAddress_0_entityAddress_zip") || errMap.containsKey("beAddress_0_entityAddress_addressLine1"))) {

                checkForClientSideValidation();
            }
            businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
            if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
                businessEntityAddress = businessEntity.getAddresses().get(0);
                setData();
            }
        }
    }


    /**
     * When the pager makes an already-resumed page current, no lifecycle onResume arrives, so it
     * is called here to run the same refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    private void setCurrentLocation() {
        Bundle loc_bundle = new Bundle();
        loc_bundle.putString("title", "GPS settings");
        loc_bundle.putString("message", "GPS is not enabled. Do you want to go to settings menu?");
        loc_bundle.putString("button_one", "Settings");
        loc_bundle.putString("button_two", "Cancel");

        if (ConnectionManager.getInstance().isGpsEnableDialog(getActivity(), loc_bundle)) {

            MZLocationListener locationListener = new MZLocationListener() {
                @Override
                public void onRecieveCurrentLocation(String cuurentLocation, Location location) {
                }

                @Override
                public void onRecieveCurrentAdrdressLocation(List<Address> addressList, Location location, boolean isForceFullCancel) {

                    try {
                        // A forced cancel ignores the result and leaves the form unchanged.
                        if (!isForceFullCancel) {
                            if (addressList != null && addressList.get(0) != null) {
                                if (addressList.get(0).getAddressLine(0) != null && !addressList.get(0).getAddressLine(0).trim().isEmpty()) {
                                    String line_one = addressList.get(0).getAddressLine(0).trim();
                                    StringBuilder adrBuilder = new StringBuilder();
                                    StringTokenizer adrLineTokenizer = new StringTokenizer(line_one, ",");

                                    // keep only the first two comma-separated parts of the address line
                                    if (adrLineTokenizer != null && adrLineTokenizer.countTokens() > 1) {
                                        for (int i = 0; adrLineTokenizer.hasMoreElements() && i <= 1; i++) {
                                            String temp = adrLineTokenizer.nextToken();
                                            adrBuilder.append(temp != null ? temp + "," : "");
                                        }
                                    }
                                    if (adrBuilder != null && adrBuilder.toString() != null && !adrBuilder.toString().trim().isEmpty()) {
                                        line_one=adrBuilder.toString().substring(0, adrBuilder.toString().lastIndexOf(","));
                                    }
                                    // Both line-1 widgets are set because the layout may show
                                    // either one. assignValueToObj reads the autocomplete box
                                    // last.
                                    addressLine1Val.setText(line_one != null ? line_one : "");
                                    autoCompleteAddressLine1.setText(line_one != null ? line_one : "");

                                }
                                if (addressList.get(0) != null) {
                                    addressLine2Val.setText(addressList.get(0).getSubLocality() != null ? addressList.get(0).getSubLocality() : "");
                                    addressLine3Val.setText(addressList.get(0).getSubAdminArea() != null ? addressList.get(0).getSubAdminArea() : "");
                                    addressCityVal.setText(addressList.get(0).getLocality() != null ? addressList.get(0).getLocality() : "");
                                    setAdapterForCountrySpinner();
                                    // The postal code goes to whichever zip box is active for the
                                    // map-my-india flag, the same box that assignValueToObj reads.
                                    if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
                                        map_addressZIPCodeVal.setText(addressList.get(0).getPostalCode() != null ? addressList.get(0).getPostalCode() : "");
                                    } else {
                                        addressZIPCodeVal.setText(addressList.get(0).getPostalCode() != null ? addressList.get(0).getPostalCode() : "");
                                    }

                                    if (addressList.get(0).getCountryName() != null && !addressList.get(0).getCountryName().trim().isEmpty()) {
                                        countryNameFetched = addressList.get(0).getCountryName();
                                    }
                                    if (addressList.get(0).getAdminArea() != null && !addressList.get(0).getAdminArea().trim().isEmpty()) {
                                        stateNameNameFetched = addressList.get(0).getAdminArea();
                                    }
                                }
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            new MZLocaionManager(getActivity(), loc_bundle, locationListener).onRequestCurrentLocation(true);
        }
    }

    /**
     * Builds a Places Details request from google_api_services.properties: base, details type,
     * "/json", the key, the place id, and fields limited to name and address components. If the
     * properties cannot be loaded, no request is made. The async callback parses the reply and
     * passes the result to populateAddress.
     */
    private void fetchAddress(String placeID) {

        try {
            StringBuilder uri = new StringBuilder();
            Properties googleAPIProperties = CommonUtilities.getInstance().getServiceProperties(getActivity(), "google_api_services.properties");
            if (googleAPIProperties != null) {
                uri.append(googleAPIProperties.getProperty("PLACES_API_BASE"));
                uri.append(googleAPIProperties.getProperty("PLACES_API_TYPE_DETAILS"));
                uri.append("/json");
                uri.append("?key=" + googleAPIProperties.getProperty("API_KEY"));
                uri.append("&placeid=" + placeID);
                uri.append("&fields=name,address_component");

                FetchAddressAsyncTask fetchAddressAsyncTask = new FetchAddressAsyncTask(getActivity(), uri.toString(), new FetchAddressListener() {
                    @Override
                    public void onAddressFetched(String response) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only a reply whose status equals "ok" (any case) is used.
                                // getString throws when "result" is absent, and the catch below
                                // absorbs that.
                                if (jsonObject.optString("status") != null && jsonObject.optString("status").equalsIgnoreCase("ok") && jsonObject.optString("result") != null) {
                                    AutoPopulateAddresses addresses = new Gson().fromJson(jsonObject.getString("result"), AutoPopulateAddresses.class);
                                    populateAddress(addresses);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                fetchAddressAsyncTask.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the Places address components onto the form by component type. Both fetched names start
     * as "" rather than null, so a place without a country or state component selects the blank
     * entry (index 0, whose name is ""), not an old match.
     */
    private void populateAddress(AutoPopulateAddresses addresses) {

        StringBuilder lineValue2 = new StringBuilder();
        StringBuilder lineValue3 = new StringBuilder();
        StringBuilder cityValue = new StringBuilder();
        StringBuilder zipcodeValue = new StringBuilder();
        stateNameNameFetched = "";
        countryNameFetched = "";

        // The adapter is detached while the text is set, so writing the place name does not start
        // a new suggestion filter. It is then reattached for later typing.
        if (isFromAddressAutoPopulate) {
            autoCompleteAddressLine1.setAdapter(null);
            autoCompleteAddressLine1.setText(addresses.getName());
            autoCompleteAddressLine1.setAdapter(placesAutocompleteAdapter);
        }
        for (AddressComponents addressComponent : addresses.getAddress_components()) {
            if (addressComponent.getTypes().contains("sublocality_level_2")) {
                lineValue2.append(addressComponent.getLong_name());
            }

            if (addressComponent.getTypes().contains("sublocality_level_1")) {
                if (!lineValue2.toString().trim().isEmpty()) {
                    lineValue2.append(", ");
                }
                lineValue2.append(addressComponent.getLong_name());
            }

            if (addressComponent.getTypes().contains("administrative_area_level_2")) {
                lineValue3.append(addressComponent.getLong_name());
            }
            if (addressComponent.getTypes().contains("administrative_area_level_1")) {
                stateNameNameFetched = addressComponent.getLong_name();
            }
            if (addressComponent.getTypes().contains("locality")) {
                cityValue.append(addressComponent.getLong_name());
            }
            if (addressComponent.getTypes().contains("postal_code")) {
                zipcodeValue.append(addressComponent.getLong_name());
            }
            if (addressComponent.getTypes().contains("country")) {
                countryNameFetched = addressComponent.getLong_name();
            }
        }

        addressLine2Val.setText((lineValue2 != null ? lineValue2 : ""));
        addressLine3Val.setText(lineValue3 != null ? lineValue3 : "");
        addressCityVal.setText((cityValue != null ? cityValue : ""));
        // The spinners are rebuilt after the loop, once both fetched names are known.
        setAdapterForCountrySpinner();
        addressZIPCodeVal.setAdapter(null);
        if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
            map_addressZIPCodeVal.setText((zipcodeValue != null ? zipcodeValue : ""));
        } else {
            addressZIPCodeVal.setText((zipcodeValue != null ? zipcodeValue : ""));
            addressZIPCodeVal.setAdapter(placesAutocompleteAdapter);
        }
    }

    /**
     * Builds one phone row from PhoneLayout, localizes its label and hints, and fills it from
     * entityAddressPhone, or leaves it blank when that is null. The row is appended to both
     * phoneViewList and mainLayout, which must stay in the same order for assignValueToObj.
     */
    private void addPhoneLayout(EntityAddressPhone entityAddressPhone) {

        LinearLayout linearLayout = (LinearLayout) PhoneLayout.getInstance().getPhoneView(getActivity());

        TextView txtPhoneType = (TextView) linearLayout.findViewById(R.id.txtPhoneType);
        TextView mandatoryField=(TextView) linearLayout.findViewById(R.id.mandatoryField);
        txtPhoneType.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), (R.string.LOCALE_LABEL_PHONE), R.string.STRING_PHONE));

        TextView spinnerIcon = (TextView) linearLayout.findViewById(R.id.phoneTypeSpinnerIcon);
        spinnerIcon.setTypeface(typeFace);

        Spinner phoneTypeSpinner = (Spinner) linearLayout.findViewById(R.id.phoneTypeSpinner);
        // This reloads the shared phoneTypeCatalogEntryCacheses from the database for every row.
        // Every row's spinner positions therefore index the same list content.
        setPhoneTypeSpinnerValues(phoneTypeSpinner);

        EditText phoneNoValue = (EditText) linearLayout.findViewById(R.id.phoneNoValue);
        EditText phoneExtValue = (EditText) linearLayout.findViewById(R.id.phoneExtValue);

        phoneNoValue.setHint(LocalizationHelper.getInstance().getLocaleString(getActivity(), (R.string.LOCALE_LABEL_PHONE_NO), R.string.STRING_PHONE_NO));
        phoneExtValue.setHint(LocalizationHelper.getInstance().getLocaleString(getActivity(), (R.string.LOCALE_LABEL_PHONE_EXT), R.string.STRING_PHONE_EXT));

        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(), "CUSTOMER_NEW_UI")) {
            MZStyleUtils.loadTitleValueStyle(phoneNoValue, txtPhoneType, typeFace,mandatoryField);
            phoneNoValue.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadTitleValueStyle(phoneExtValue, txtPhoneType, typeFace, null);
            phoneExtValue.setPadding(5, 0, 0, 0);

            MZStyleUtils.loadCatalogStyle(null, null, spinnerIcon, typeFace);
        }
        Button addPhoneBtn = (Button) linearLayout.findViewById(R.id.addPhoneBtn);
        addPhoneBtn.setTypeface(typeFace);
        // Both row buttons get a flat colored background with 8 px rounded corners.
        GradientDrawable addBtnShape = new GradientDrawable();
        addBtnShape.setColor(Utils.getInstance().getColor(getActivity(), R.color.addBtnColor));
        addBtnShape.setCornerRadius(8);
        addPhoneBtn.setBackground(addBtnShape);

        Button removePhoneBtn = (Button) linearLayout.findViewById(R.id.removePhoneBtn);
        removePhoneBtn.setTypeface(typeFace);
        GradientDrawable removeBtnShape = new GradientDrawable();
        removeBtnShape.setColor(Utils.getInstance().getColor(getActivity(), R.color.removeBtnColor));
        removeBtnShape.setCornerRadius(8);
        removePhoneBtn.setBackground(removeBtnShape);

        spinnerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneTypeSpinner.performClick();
            }
        });
        if (entityAddressPhone != null) {
            // A stored phone type selects the first catalog entry whose code matches, ignoring
            // case and skipping index 0. With no match the catalog default stays selected.
            if (entityAddressPhone.getPhoneType() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                    if (phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && entityAddressPhone.getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        phoneTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
            if (entityAddressPhone.getPhoneValue() != null) {
                phoneNoValue.setText(entityAddressPhone.getPhoneValue());
            }
            if (entityAddressPhone.getPhoneExt() != null) {
                phoneExtValue.setText(entityAddressPhone.getPhoneExt());
            }
        }
        // The list add comes before the tag, and the tag value is shared with the row's remove
        // button, so a click can find its own row.
        phoneViewList.add(linearLayout);
        // The tag is a number given once per row and never reused. Tags are not renumbered when
        // rows are removed, so removal looks a row up by its tag and not by its position.
        linearLayout.setTag(phoneTagCounter);
        removePhoneBtn.setTag(phoneTagCounter++);
        mainLayout.addView(linearLayout);

        // Once a row exists, new rows are added from each row's own add button, so the top-level
        // link is hidden.
        txtAddPhone.setVisibility(View.GONE);
        txtAddPhoneIcon.setVisibility(View.GONE);
        addPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPhoneLayout(null);
            }
        });
        // Example: rows tagged 0, 1 and 2; removing tag 1 leaves 0 and 2, and the next row added
        // gets tag 3. When the last row goes, the top-level add link returns.
        removePhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = (Integer) view.getTag();
                View selViewToBeDel = getViewWithTag(index, phoneViewList);
                if (selViewToBeDel != null) {
                    phoneViewList.remove(selViewToBeDel);
                    mainLayout.removeView(selViewToBeDel);
                    mainLayout.invalidate();
                }
                if (phoneViewList.size() == 0) {
                    txtAddPhone.setVisibility(View.VISIBLE);
                    txtAddPhoneIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only the save item is handled here and reported as consumed; every other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean result = false;
        if (item.getItemId() == R.id.customer_save) {
            saveData();
            result = true;
        }
        return result;
    }

    /**
     * Under checkBlueStar() the form is written to the entity and must pass the activity's checks
     * before saving. If it fails, the client-side errors are shown and nothing is sent. Other
     * tenants write the form to the entity and save it without those checks.
     */
    private void saveData() {
        if (checkBlueStar()) {
            assignValueToObj();
            if (CustomerNewActivity.getInstance().isDataValid()) {
                // After the activity's save finishes, the saved address returned in the entity
                // replaces the local entity address and the form is refilled. The isPreferred flag
                // stays as it was locally, since only the entity address is copied.
                CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                    @Override
                    public void onBusinessEntityTaskCompleted() {
                        businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                        if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0 && businessEntity.getAddresses().get(0) != null && businessEntity.getAddresses().get(0).getEntityAddress() != null) {
                            businessEntityAddress.setEntityAddress(businessEntity.getAddresses().get(0).getEntityAddress());
                            setData();
                        }
                    }
                };
                CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, customerChangeListener);
            } else {
                // A failed check only shows the client-side errors; the entity already holds the
                // form values from assignValueToObj.
                checkForClientSideValidation();
            }
        } else {
            assignValueToObj();
            CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
                @Override
                public void onBusinessEntityTaskCompleted() {
                    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
                    if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0 && businessEntity.getAddresses().get(0) != null && businessEntity.getAddresses().get(0).getEntityAddress() != null) {
                        businessEntityAddress.setEntityAddress(businessEntity.getAddresses().get(0).getEntityAddress());
                        setData();
                    }
                }
            };
            CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, customerChangeListener);
        }
    }

    /**
     * Linear search by tag over the rows. Returns null when no row carries that tag, and the
     * remove handler then leaves the layout as it is.
     */
    private View getViewWithTag(int index, ArrayList<LinearLayout> phoneView) {
        if (phoneView != null) {
            for (View view : phoneView) {
                int curTag = (Integer) view.getTag();
                if (curTag == index) {
                    return view;
                }
            }
        }
        return null;
    }


    /**
     * Loads the PhoneType catalog (first catalog item's entries), adds the blank values, attaches
     * it and selects the catalog default. If any step throws, the spinner keeps whatever adapter
     * it had.
     */
    private void setPhoneTypeSpinnerValues(Spinner phoneTypeSpinner) {
        try {

            phoneTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("PhoneType", getActivity());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                phoneTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);
            phoneTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every form field into businessEntityAddress, creating it and its EntityAddress on
     * first use, then publishes it as the entity's only address. An exception at any step stops
     * the rest of the copy, including the publish at the end, and is only printed.
     */
    private void assignValueToObj() {
        try {
            if (businessEntityAddress == null) {
                businessEntityAddress = new BusinessEntityAddress();
            }
            if (businessEntityAddress.getEntityAddress() == null) {
                businessEntityAddress.setEntityAddress(new EntityAddress());
                businessEntityAddress.getEntityAddress().setAddressPhones(new ArrayList<EntityAddressPhone>());

            }
            // Stores the code of the selected address type entry. Position 0 stores the blank
            // entry's code.
            if (addressTypeSpinner.getSelectedItemPosition() >= 0 && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0 && addTypeTypeCatalogEntryCacheses.size() >= addressTypeSpinner.getSelectedItemPosition()) {
                if (addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()) != null) {
                    businessEntityAddress.getEntityAddress().setType(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode());
                }
            }
            if (checkBlueStar()) {
                businessEntityAddress.getEntityAddress().setType(addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode());
            }

            // The checkbox maps to "Y" or "N"; the preferred flag is never left null.
            if (isPrimaryAddress.isChecked()) {
                businessEntityAddress.setIsPreferred("Y");
            } else {
                businessEntityAddress.setIsPreferred("N");
            }

            // Both line-1 widgets are written in turn, so the autocomplete box's text is what
            // remains in address1.
            if (addressLine1Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress1(addressLine1Val.getText().toString());
            }

            if (autoCompleteAddressLine1.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress1(autoCompleteAddressLine1.getText().toString());
            }

            if (addressLine2Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress2(addressLine2Val.getText().toString());
            }
            if (addressLine3Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress3(addressLine3Val.getText().toString());
            }
            if (addressLine4Val.getText() != null) {
                businessEntityAddress.getEntityAddress().setAddress4(addressLine4Val.getText().toString());
            }
            if (addressCityVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setCity(addressCityVal.getText().toString());
            }

            // The Google zip box is written first; with the map-my-india flag on, the pincode box
            // then replaces it.
            if (addressZIPCodeVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setZip(addressZIPCodeVal.getText().toString());
            }

            if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest() && map_addressZIPCodeVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setZip(map_addressZIPCodeVal.getText().toString());
            }
            if (addressEmailVal.getText() != null) {
                businessEntityAddress.getEntityAddress().setEmail(addressEmailVal.getText().toString());
            }
            // Country and state are replaced with new objects each time their code lists have
            // loaded, so a code from an earlier write never stays when the spinner no longer matches.
            if (countryCodes != null && countryCodes.length > 0 || businessEntityAddress.getEntityAddress().getCountry() == null) {
                businessEntityAddress.getEntityAddress().setCountry(new Country());
            }
            // Example: with countryCodes {"", "AAA", "BBB"} and position 2, code3 becomes "BBB";
            // position 0 gives "".
            if (countrySpinner.getSelectedItemPosition() >= 0 && countryCodes != null && countryCodes.length > 0 && countryCodes.length >= countrySpinner.getSelectedItemPosition()) {
                businessEntityAddress.getEntityAddress().getCountry().setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);

            }

            // The state is also reset when country codes are loaded and the blank country is
            // selected. In that case the country listener has already cleared stateCodes, so the
            // new State keeps no code.
            if (stateCodes != null && stateCodes.length > 0 || countryCodes != null && countrySpinner.getSelectedItemPosition() == 0 || businessEntityAddress.getEntityAddress().getState() == null) {
                businessEntityAddress.getEntityAddress().setState(new State());
            }
            if (addressStateSpinner.getSelectedItemPosition() >= 0 && stateCodes != null && stateCodes.length > 0 && stateCodes.length >= addressStateSpinner.getSelectedItemPosition()) {
                businessEntityAddress.getEntityAddress().getState().setCode(stateCodes[addressStateSpinner.getSelectedItemPosition()]);
            }

            // Phones are rebuilt from the rows every time, so removed rows disappear from the
            // entity and the row order becomes the phone order.
            businessEntityAddress.getEntityAddress().setAddressPhones(new ArrayList<EntityAddressPhone>());
            if (phoneViewList.size() != 0) {
                for (int i = 0; i < phoneViewList.size(); i++) {
                    View view = phoneViewList.get(i);
                    EntityAddressPhone entityAddressPhone = new EntityAddressPhone();
                    Spinner phoneTypeSpinner = (Spinner) view.findViewById(R.id.phoneTypeSpinner);
                    EditText phoneNoValue = (EditText) view.findViewById(R.id.phoneNoValue);
                    EditText phoneExtValue = (EditText) view.findViewById(R.id.phoneExtValue);

                    if (phoneNoValue.getText() != null) {
                        entityAddressPhone.setPhoneValue(phoneNoValue.getText().toString());
                    }
                    if (phoneExtValue.getText() != null) {
                        entityAddressPhone.setPhoneExt(phoneExtValue.getText().toString());
                    }
                    // The phone type code comes from the shared phone type list at the row
                    // spinner's position, the same list addPhoneLayout used to build that spinner.
                    if (phoneTypeSpinner.getSelectedItemPosition() >= 0 && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0 && phoneTypeCatalogEntryCacheses.size() >= phoneTypeSpinner.getSelectedItemPosition()) {
                        if (phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()) != null) {
                            entityAddressPhone.setPhoneType(phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode());
                        }

                    }
                    businessEntityAddress.getEntityAddress().getAddressPhones().add(entityAddressPhone);
                }
            }
            // The list is cleared and refilled, so the entity always carries exactly this one
            // address. The same list object is given to both entity references below.
            if (customerAddressList != null) {
                customerAddressList.clear();
                customerAddressList.add(businessEntityAddress);
            }
            businessEntity.setAddresses(customerAddressList);
            if (CustomerNewActivity.getInstance().businessEntity != null) {
                CustomerNewActivity.getInstance().businessEntity.setAddresses(customerAddressList);
            }
            CustomerNewActivity.getInstance().setBusinessEntity(businessEntity);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkForClientSideValidation() {
        boolean addressTypeValidation = false, addressLine1Validation = false, phoneTypeValidation = true, zipValidation = true;
        try {
            // Position 0 fails, as does any entry whose code is null or blank after trimming.
            if (addressTypeSpinner.getSelectedItemPosition() > 0 && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0 && addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode() != null && !addTypeTypeCatalogEntryCacheses.get(addressTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")) {
                errorAddressType.setVisibility(View.GONE);
                addressTypeValidation = true;
            } else {
                errorAddressType.setVisibility(View.VISIBLE);
            }
            if (phoneViewList.size() != 0) {
                for (int i = 0; i < phoneViewList.size(); i++) {
                    View view = phoneViewList.get(i);
                    Spinner phoneTypeSpinner = (Spinner) view.findViewById(R.id.phoneTypeSpinner);
                    TextView errorPhoneType = (TextView) view.findViewById(R.id.errorPhoneType);
                    errorPhoneType.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_MSG_VALID_PHONE_TYPE, R.string.MSG_VALID_PHONE_TYPE_REQUIRED));
                    if (phoneTypeSpinner.getSelectedItemPosition() > 0 && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0 && phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode() != null && !phoneTypeCatalogEntryCacheses.get(phoneTypeSpinner.getSelectedItemPosition()).getEntryCode().trim().equalsIgnoreCase("")) {
                        errorPhoneType.setVisibility(View.GONE);
                    } else {
                        phoneTypeValidation = false;
                        errorPhoneType.setVisibility(View.VISIBLE);
                    }
                }
            }

            if (addressLine1Val.getText() != null && !addressLine1Val.getText().toString().isEmpty()  && addressLine1Val.getText().toString().trim().length() >= 10) {
                errorAddressLine1.setVisibility(View.GONE);
                addressLine1Validation = true;
            }  else if (autoCompleteAddressLine1.getText() != null && !autoCompleteAddressLine1.getText().toString().isEmpty()) {
                if (autoCompleteAddressLine1.getText().toString().trim().length() >= 10) {
                    errorAddressLine1.setVisibility(View.GONE);
                    addressLine1Validation = true;
                } else {
                    addressLine1Validation = false;
                    errorAddressLine1.setVisibility(View.VISIBLE);
                    errorAddressLine1.setText("Address Line 1 required\nMin 10 characters required.");
                }
            } else {
                addressLine1Validation = false;
                errorAddressLine1.setVisibility(View.VISIBLE);
                errorAddressLine1.setText("Address Line 1 required");
            }


            // The zip must be exactly six characters after trimming, taken from the pincode box
            // when the map-my-india flag is on and from the Google zip box otherwise; the same box
            // assignValueToObj reads.
            if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
                if(map_addressZIPCodeVal.getText() != null  && !map_addressZIPCodeVal.getText().toString().isEmpty() && map_addressZIPCodeVal.getText().toString().trim().length()==6)
                {
                    zipValidation = true;
                    errorZipCode.setVisibility(View.GONE);
                } else {
                    zipValidation = false;
                    errorZipCode.setVisibility(View.VISIBLE);
                    errorZipCode.setText("Valid Pincode is required");
                }
            } else if (addressZIPCodeVal.getText() != null && !addressZIPCodeVal.getText().toString().isEmpty()  && addressZIPCodeVal.getText().toString().trim().length()==6) {
                zipValidation = true;
                errorZipCode.setVisibility(View.GONE);
            } else {
                zipValidation = false;
                errorZipCode.setVisibility(View.VISIBLE);
                errorZipCode.setText("Valid Pincode is required");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return (addressTypeValidation && phoneTypeValidation && addressLine1Validation && zipValidation);
    }

    /**
     * Fills the form from businessEntityAddress. Null values leave a field as it is. Stored
     * phones replace the existing phone rows, one row each.
     */
    private void setData() {
        try {
            if (businessEntityAddress != null) {
                if (businessEntityAddress.getIsPreferred() != null) {
                    if (businessEntityAddress.getIsPreferred().equalsIgnoreCase("Y")) {
                        isPrimaryAddress.setChecked(true);
                    } else {
                        isPrimaryAddress.setChecked(false);
                    }
                }
                if (businessEntityAddress.getEntityAddress() != null) {

                    // Spinners are not set in this method. setAddressTypeSpinnerValues,
                    // setAdapterForCountrySpinner and setAdapterForStateSpinner choose their
                    // entries from businessEntityAddress when they build their adapters.
                    if (businessEntityAddress.getEntityAddress().getAddress1() != null) {
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }

                    // Address1 is written to both line-1 widgets, matching assignValueToObj, which
                    // reads the autocomplete box last.
                    if (businessEntityAddress.getEntityAddress().getAddress1() != null) {
                        autoCompleteAddressLine1.setText(businessEntityAddress.getEntityAddress().getAddress1());
                        addressLine1Val.setText(businessEntityAddress.getEntityAddress().getAddress1());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress2() != null) {
                        addressLine2Val.setText(businessEntityAddress.getEntityAddress().getAddress2());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress3() != null) {
                        addressLine3Val.setText(businessEntityAddress.getEntityAddress().getAddress3());
                    }
                    if (businessEntityAddress.getEntityAddress().getAddress4() != null) {
                        addressLine4Val.setText(businessEntityAddress.getEntityAddress().getAddress4());
                    }
                    if (businessEntityAddress.getEntityAddress().getCity() != null) {
                        addressCityVal.setText(businessEntityAddress.getEntityAddress().getCity());
                    }
                    // This holds whenever the zip is non-null, even when it is empty, and the zip
                    // goes to the box that matches the map-my-india flag.
                    if (businessEntityAddress.getEntityAddress().getZip() != null || (businessEntityAddress.getEntityAddress().getZip() != null && !businessEntityAddress.getEntityAddress().getZip().isEmpty())) {
                        if (appProperties != null && appProperties.getClientProperties() != null && appProperties.getClientProperties().getEnableMapMyIndiaAutoSuggest()) {
                            map_addressZIPCodeVal.setText(businessEntityAddress.getEntityAddress().getZip());
                        } else {
                            addressZIPCodeVal.setText(businessEntityAddress.getEntityAddress().getZip());
                        }

                    }
                    if (businessEntityAddress.getEntityAddress().getEmail() != null) {
                        addressEmailVal.setText(businessEntityAddress.getEntityAddress().getEmail());
                    }
                    // Rows are replaced only when the entity has phones. With none stored, the
                    // rows on screen are kept. Because onResume calls this each time the page
                    // shows, the rows are rebuilt and get fresh tags.
                    if (businessEntityAddress.getEntityAddress().getAddressPhones() != null && businessEntityAddress.getEntityAddress().getAddressPhones().size() != 0) {
                        for (LinearLayout phoneView : phoneViewList) {
                            mainLayout.removeView(phoneView);
                        }
                        phoneViewList.clear();
                        List<EntityAddressPhone> entityAddressPhones = businessEntityAddress.getEntityAddress().getAddressPhones();
                        for (int i = 0; i < entityAddressPhones.size(); i++) {
                            addPhoneLayout(entityAddressPhones.get(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the AddressType catalog, adds the blank values and selects the catalog default. A
     * stored type then overrides the default when it matches an entry from index 1, ignoring case.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogListFromDB = CatalogUtils.getInstance().getCatalogsFromDB("AddressType", getActivity());
            if (catalogListFromDB != null && catalogListFromDB.size() != 0) {
                addTypeTypeCatalogEntryCacheses.addAll(catalogListFromDB.get(0).getCatalogEntryCaches());
            }
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(getActivity(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(catalogAdapter);
            addressTypeSpinner.setSelection(CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses));
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getType() != null && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                    if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null && businessEntityAddress.getEntityAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                        addressTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the country list for the locale stored in the LANG_CODE and COUNTRY_CODE
     * preferences. Only a SUCCESS response with items reaches updateCountry; any other response
     * leaves countryNames and countryCodes as they were.
     */
    private void getCountry() {
        RetrieveCountryListListener countryListener = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse == null || mizeResponse == null || mizeResponse.getMeta() == null || mizeResponse.getMeta().getStatus() == null || mizeResponse.getItems() == null || !mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
                    return;
                String jsonString = new Gson().toJson(mizeResponse.getItems());
                updateCountry(jsonString);
            }
        };

        // The body has the shape
        // {"intls":[{"locale":{"languageCode":<LANG_CODE>,"countryCode":<COUNTRY_CODE>}}]}, with
        // the preference values inserted unescaped.
        String json = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE") + "\"}}]}";
        Bundle bundle = new Bundle();
        bundle.putString("json", json);
        RetrieveCountries countries = new RetrieveCountries(countryListener);
        countries.getListOfCountries(getActivity(), bundle);
    }

    /**
     * Builds the country arrays with a blank entry at index 0, then rebuilds the spinner so the
     * stored or fetched country can be selected. For example, 3 countries give arrays of length 4,
     * and the second country sits at index 2.
     */
    private void updateCountry(String jsonString) {
        try {
            Country[] country = new Gson().fromJson(jsonString, Country[].class);
            countryNames = new String[country.length + 1];
            countryCodes = new String[country.length + 1];

            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < country.length; i++) {
                countryNames[i + 1] = country[i].getName();
                countryCodes[i + 1] = country[i].getCode3();
            }
            setAdapterForCountrySpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before the country list arrives the spinner holds a single blank entry. Selection order: a
     * stored code3 matched in countryCodes, else countryNameFetched matched by name, else position
     * 0. Under checkBlueStar the code "IND" then overrides any of these, and the spinner is
     * locked.
     */
    protected void setAdapterForCountrySpinner() {
        try {
            if (countryNames == null || countryNames.length == 0) {
                countryNames = new String[1];
                countryNames[0] = "";
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(adapter);
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getCountry() != null && businessEntityAddress.getEntityAddress().getCountry().getCode3() != null) {
                if (countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if (businessEntityAddress.getEntityAddress().getCountry().getCode3().equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
            } else if (countryNameFetched != null) {
                // The name search includes index 0, so a fetched name of "" selects the blank
                // country. Only a found name rebuilds the state spinner here.
                boolean isCountryExist = false;
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryNameFetched.equalsIgnoreCase(countryNames[i])) {
                        countrySpinner.setSelection(i);
                        isCountryExist = true;
                        break;
                    }
                }
                if (isCountryExist) {
                    setAdapterForStateSpinner();
                }
            } else {
                countrySpinner.setSelection(0);
            }
            if (checkBlueStar()) {
                if (countryCodes != null && countryCodes.length > 0) {
                    for (int i = 0; i < countryCodes.length; i++) {
                        if ("IND".equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }
                countrySpinner.setEnabled(false);
                countrySpinner.setClickable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the selected country's code3 together with the locale preferences. A null response,
     * meta or status changes nothing. A non-SUCCESS status clears the state lists and shows a
     * single blank state. If countryCodes is null, the lookup throws and no request is sent.
     */
    private void getStates() {
        try {
            RetreiveStateListener stateListener = new RetreiveStateListener() {
                @Override
                public void onRetreiveListOfStates(MizeResponse mizeResponse) {
                    if (mizeResponse == null || mizeResponse.getMeta() == null || mizeResponse.getMeta().getStatus() == null)
                        return;
                    if (!mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        stateCodes = null;
                        stateNames = null;
                        setAdapterForStateSpinner();
                        return;
                    }
                    String jsonString = new Gson().toJson(mizeResponse.getItems());
                    handleStateList(jsonString);
                }
            };
            String country = countryCodes[countrySpinner.getSelectedItemPosition()];
            String json = "{\"code3\":\"" + country + "\",\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "LANG_CODE") + "\",\"countryCode\":\"" + CommonUtilities.getInstance().getPreference(getActivity(), "COUNTRY_CODE") + "\"}}]}";
            Bundle bundle = new Bundle();
            bundle.putString("json", json);
            RetrieveStates states = new RetrieveStates(stateListener);
            states.getListOfStates(getActivity(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the state arrays in the same layout as updateCountry: a blank entry at 0, then name
     * and code pairs shifted by one.
     */
    private void handleStateList(String jsonString) {
        try {
            State[] state = new Gson().fromJson(jsonString, State[].class);
            stateNames = new String[state.length + 1];
            stateCodes = new String[state.length + 1];

            stateNames[0] = "";
            stateCodes[0] = "";
            for (int i = 0; i < state.length; i++) {
                stateNames[i + 1] = state[i].getName();
                stateCodes[i + 1] = state[i].getCode();
                if (checkBlueStar() && state[i].getName().equalsIgnoreCase("Orissa")) {
                }
            }
            setAdapterForStateSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to a single blank entry when there is no state list. A stored state code selects
     * first, but a matching stateNameNameFetched is checked afterwards and wins. For example,
     * stored code "S1" at index 1 and fetched name matching index 3 leave index 3 selected.
     */
    protected void setAdapterForStateSpinner() {

        try {
            if (stateNames == null || stateNames.length == 0) {
                stateNames = new String[1];
                stateNames[0] = "";
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.custom_spinner_layout, stateNames);
            addressStateSpinner.setAdapter(adapter);
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null && businessEntityAddress.getEntityAddress().getState() != null && businessEntityAddress.getEntityAddress().getState().getCode() != null && stateCodes!=null && stateCodes.length>0 ) {
                for (int i = 0; i < stateCodes.length; i++) {

                    if (businessEntityAddress.getEntityAddress().getState().getCode().equalsIgnoreCase(stateCodes[i])) {

                        addressStateSpinner.setSelection(i);
                        break;
                    }
                }
            }

            if (stateNameNameFetched != null) {
                for (int i = 0; i < stateNames.length; i++) {
                    String stateCtlgName = stateNames[i];
                    // the fetched address may use the newer state name
                    if (appProperties.getClientProperties().getEnableGoogleAutoSuggest() && checkBlueStar() && stateNames[i]!=null && stateNames[i].equalsIgnoreCase("Orissa")){
                        stateCtlgName = "Odisha";
                    }
                    if (stateCtlgName != null  && stateNameNameFetched.equalsIgnoreCase(stateCtlgName)) {
                        addressStateSpinner.setSelection(i);
                        break;
                    }
                }
            }


            // A selection whose shown name is blank is moved to position 0.
            if (addressStateSpinner != null && addressStateSpinner.getSelectedItem().equals("")) {
                addressStateSpinner.setSelection(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation using localized strings, with built-in fallbacks. OK returns position
     * as DELETED_ADDRESS_POSITION with RESULT_OK and finishes the whole activity; Cancel only
     * dismisses the dialog.
     */
    public void confirmDeleteDialog() {

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        String titleInfo = LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_INFO, R.string.MSG_INFO);
        String msgConfirmDelete = LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_MSG_CONFIRM_DELETE, R.string.MSG_CONFIRM_DELETE);
        String msgOk = LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_OK, R.string.MSG_OK);
        String msgCancel = LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_CANCEL, R.string.STRING_CANCEL);

        alertDialog.setTitle(titleInfo);
        alertDialog.setMessage(msgConfirmDelete);
        alertDialog.setPositiveButton(msgOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("DELETED_ADDRESS_POSITION", position);
                returnIntent.putExtras(bundle);
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                getActivity().finish();
            }
        });
        alertDialog.setNegativeButton(msgCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();

    }

    /**
     * For each message whose code has an entry in validateMap and a short description, shows that
     * text under the mapped field. Severity 2 and 5 each set their own color; other severities
     * keep the view's current color. Messages with unmapped codes are skipped.
     */
    private void displayServerSideValidation() {
        try {
            if (appMessagesList != null && appMessagesList.size() > 0 && validateMap != null && validateMap.size() > 0) {
                for (AppMessage appMessage : appMessagesList) {
                    if (appMessage != null && validateMap.containsKey(appMessage.getCode())) {
                        TextView textView = validateMap.get(appMessage.getCode());
                        if (textView != null && appMessage.getShortDesc() != null) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(appMessage.getShortDesc());
                            if (appMessage.getSeverity() == 2)
                                textView.setTextColor(Utils.getInstance().getColor(getActivity(), R.color.cc_error_msg_color_severity_2));
                            else if (appMessage.getSeverity() == 5)
                                textView.setTextColor(Utils.getInstance().getColor(getActivity(), R.color.cc_error_msg_color));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each label comes from LocalizationHelper by its locale key, falling back to the bundled
     * string. The button reads Save for an existing position and Add for a new one.
     */
    private void displayLocaleLabels() {

        txtAddressType.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADDRESS_TYPE, R.string.STRING_ADDRESS_TYPE));
        isPrimaryAddress.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_IS_PRIMARY_ADDRESS, R.string.STRING_IS_PRIMARY_ADDRESS));
        txtAddressLine1.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_1, R.string.STRING_ADDRESS_LINE_1));
        txtAddressLine2.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_2, R.string.STRING_ADDRESS_LINE_2));
        txtAddressLine3.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_3, R.string.STRING_ADDRESS_LINE_3));
        txtAddressLine4.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADDRESS_LINE_4, R.string.STRING_ADDRESS_LINE_4));
        txtAddressCity.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_CITY, R.string.STRING_CITY));
        txtAddressZIPCode.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ZIP_CODE, R.string.STRING_ZIP_CODE));
        txtCountry.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_COUNTRY, R.string.STRING_COUNTRY));
        txtAddressState.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_STATE_PROVINCE, R.string.STRING_STATE_PROVINCE));
        txtAddressEMAIL.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_EMAIl, R.string.STRING_EMAIL));
        txtAddPhone.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADD_PHONE, R.string.STRING_ADD_PHONE));
        if (position >= 0) {
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_SAVE, R.string.STRING_SAVE));
        } else {
            btnAddAddress.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_ADD, R.string.STRING_ADD));
        }
        errorAddressType.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_MSG_VALID_ADDRESS_TYPE, R.string.MSG_VALID_ADDRESS_TYPE_REQUIRED));
    }


    /**
     * True only when the branding config, its tenant code and a case-insensitive match with
     * "bluestar" are all present. It is evaluated again on each call, so a change in the config is
     * seen on the next call.
     */
    private boolean checkBlueStar() {
        if (CXBranding.getInstance().getCxCloudConfigSource() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("bluestar")) {
            return true;
        }
        return false;
    }

    /**
     * Opens the lookup search screen on the BSSectorLookup entity with two filters: search_text
     * CONTAINS the sector box text, and master_Name EQ BSSector. The result comes back through
     * onActivityResult under SECTOR_SEARCH.
     */
    private void searchSectorValue() {

        SearchRequest searchRequest = new SearchRequest();
        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        List<SearchRequestAttribute> requestAttributeList = new ArrayList<>();
        SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
        requestAttribute.setName("search_text");
        requestAttribute.setValue(addressSectorVal.getText().toString());
        requestAttribute.setCondition("CONTAINS");
        requestAttributeList.add(requestAttribute);

        requestAttribute = new SearchRequestAttribute();

        requestAttribute.setName("master_Name");
        requestAttribute.setValue("BSSector");
        requestAttribute.setCondition("EQ");
        requestAttributeList.add(requestAttribute);


        searchRequest.setAttributes(requestAttributeList);
        searchRequest.setEntityName("BSSectorLookup");
        Intent intent = new Intent(getActivity(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "registration.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(getActivity(), "generic_search_display_keys.json"));
        mBundle.putString("sb_img_font", getActivity().getResources().getString(R.string.sb_registration));
        mBundle.putString("sb_name", "Contact");
        intent.putExtras(mBundle);
        startActivityForResult(intent, SECTOR_SEARCH);
    }

    /**
     * Only an OK result for the sector request is used. The selected row arrives as JSON in
     * item_selected and is parsed to HomeList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SECTOR_SEARCH:
                if (resultCode == Activity.RESULT_OK) {
                    HomeList homeListItem = new Gson().fromJson(data.getStringExtra("item_selected"), HomeList.class);
                    setSectorValue(homeListItem);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the value of the last attribute named entryIntl_Name, or "" when there is none. After
     * assignValueToObj copies the form, the sector text replaces address4, which that copy had
     * just set from the line-4 box.
     */
    private void setSectorValue(HomeList homeListItem) {
        try {
            Attributes[] attributes = homeListItem.getAttributes();
            String sectorName = "";

            for (int i = 0; i < attributes.length; i++) {
                String name = attributes[i].getName();
                String value = attributes[i].getValue();
                switch (name) {
                    case "entryIntl_Name":
                        sectorName = value;
                        break;
                }
            }
            addressSectorVal.setText(sectorName);
            assignValueToObj();
            if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null) {
                businessEntityAddress.getEntityAddress().setAddress4(addressSectorVal.getText().toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
