/*
 * Shows locator search results on a Google map, with a marker for the searched point and one for
 * each result that has a position on its first address. Marker icons depend on the locator title,
 * a feature flag, a client check and each item's promoted or type attribute. onCreateView reads
 * the search from the fragment arguments and decodes the JSON result array with Gson. It then
 * wires action-bar views owned by the hosting activity and adds a MapFragment whose ready callback
 * draws the markers. Branding restyles the tabs and counts once per view creation and the action
 * bar on every resume.
 */
package com.selvimex.locator.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.activity.LocatorHelpActivity;
import com.selvimex.locator.adapter.Custom_Marker_Info_adapter;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

public class LocationsMapViewFragment extends Fragment implements OnMapReadyCallback {


    private LinearLayout ll_trimble_wc;
    private TextView txt_trimble_web;
    /**
     * Filled from locationItem in onCreateView and read by setUpMap; stays null when the fragment
     * has no arguments, and then no result markers are drawn.
     */
    public ArrayList<LocationItem> locationsList;
    public LocationItem[] locationItem;
    public TextView txt_res_option_font, back_arrow;
    /**
     * Created at most once per instance in setUpMapFragment, so a rebuilt view reuses the same map
     * fragment instead of adding another.
     */
    public MapFragment mMapFragment = null;
    FragmentManager fragmentManager;
    public String srcFragment = "";
    public String actionBarTitle = "";
    public String resultLocation = "";
    public String searchedLocation = "";
    public String selectedCategory = "";
    public String selected_res_location = "";
    /**
     * These keep 0.0 when no arguments are supplied, so the map would then centre on latitude 0,
     * longitude 0.
     */
    public double enteredLattitude = 0.0;
    public double enteredLongtitude = 0.0;
    public Button need_help_button;
    TextView mapTabTxt, listTabTxt, txt_map_result_loc;
    TextView txt_result;
    LinearLayout listTab;
    TextView txt_res_locator_header;
    TextView txt_result_loc;
    View view;
    /**
     * Replaced in initBrandPropertiesObject; this default only covers use before that call.
     */
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
    /**
     * Passed to the info window adapter in setUpMap as this fragment's identifying tag.
     */
    public final String tagText = "LocationsMapViewFragment";
    /**
     * Loaded lazily once and reused for every icon-font view this fragment styles, including on
     * resume.
     */
    private Typeface tempTypeFace = null;
    /**
     * Set on each onCreateView from the access-control feature check and used in setUpMap to pick
     * the specialised marker icons.
     */
    private boolean is_trimble = false;

    /**
     * Replaces the header text only when actionBarTitle matches one of the two literal titles,
     * ignoring case, and the localization helper returns a non-null label. Otherwise the header
     * keeps the raw title set from the arguments. It runs after that assignment so the localized
     * text wins.
     */
    private void displayLocaleLabels() {

        if (actionBarTitle.equalsIgnoreCase("Service Locator")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null) {
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));
            }

        } else if (actionBarTitle.equalsIgnoreCase("Training Locator")) {
            if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null) {
                txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));
            }
        }
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay even
     * though it is empty.
     */
    public LocationsMapViewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    /* Inflate the layout for this fragment */

        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is cached in a field, so when the fragment's view is created again,
        // for example on return from the back stack, the same hierarchy is reused rather than
        // inflated anew.
        if (view == null) {
            view = inflater.inflate(R.layout.locations_map_view_fragment_layout, container, false);
        }

        if (tempTypeFace == null) {
            tempTypeFace = LocatorSpecs.getInstance().getLocatorTypeFace();
        }

        // Shared by setUpMapFragment, the list-icon navigation and the info window adapter.
        fragmentManager = getFragmentManager();

        is_trimble = (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT") ? true : false);

        setHasOptionsMenu(true);
        listTab = (LinearLayout) view.findViewById(R.id.listTab);
        txt_result_loc = (TextView) view.findViewById(R.id.txt_details_no_of_locations);
        mapTabTxt = (TextView) view.findViewById(R.id.mapTabTxt);
        listTabTxt = (TextView) view.findViewById(R.id.listTabTxt);
        txt_result = (TextView) view.findViewById(R.id.txt_result);
        txt_map_result_loc = (TextView) view.findViewById(R.id.txt_map_result_loc);
        need_help_button = (Button) view.findViewById(R.id.need_help_button);

        // These views are looked up in the activity held by LocatorSpecs, not in this fragment's
        // layout, because they belong to the activity's action bar; a missing id gives null and
        // the calls that follow would fail.
        txt_res_option_font = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_option_font);
        txt_res_option_font.setText(R.string.icon_list2);
        txt_res_option_font.setTypeface(tempTypeFace);
        txt_res_option_font.bringToFront();
        txt_res_option_font.setVisibility(View.VISIBLE);
        back_arrow = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.btn_res_locator_back_arrow);
        back_arrow.setTypeface(tempTypeFace);
        back_arrow.bringToFront();
        txt_res_locator_header = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_locator_header);
        txt_trimble_web = (TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_trimble_web);
        txt_trimble_web.setTypeface(tempTypeFace);
        ll_trimble_wc = (LinearLayout) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.ll_trimble_wc);
        txt_res_locator_header.bringToFront();

        // Opens a fixed web address through an ACTION_VIEW intent, which the system hands to
        // whatever app handles the link.
        ll_trimble_wc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://locator.example/locator")));
            }
        });

        // The help button is only made visible here; without the feature it keeps whatever
        // visibility the layout gives it.
        if (AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
            need_help_button.setVisibility(View.VISIBLE);
        }
        need_help_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent help_intent = new Intent(LocatorSpecs.getInstance().getActivityInstance(), LocatorHelpActivity.class);
                startActivity(help_intent);
            }
        });
        // Without arguments every search field keeps its default and locationsList stays null.
        if (getArguments() != null) {
            srcFragment = getArguments().getString("srcFragment");
            actionBarTitle = getArguments().getString("typeOfLocator");
            resultLocation = getArguments().getString("resultLocations");
            searchedLocation = getArguments().getString("searched_location");
            // Both coordinates must arrive as numeric strings; Double.parseDouble throws on a
            // missing or non-numeric value.
            enteredLattitude = Double.parseDouble(getArguments().getString("searched_lattitude"));
            enteredLongtitude = Double.parseDouble(getArguments().getString("searched_longitude"));
            selectedCategory = getArguments().getString("selectedCategory", "");
            selected_res_location = getArguments().getString("selected_res_location", "");
            txt_res_locator_header.setText(actionBarTitle);
            Gson gson = new Gson();
            // Gson returns null for a null or empty JSON string, which leaves an empty list;
            // otherwise the array is copied into a list sized to its length.
            locationItem = gson.fromJson(resultLocation, LocationItem[].class);
            locationsList = new ArrayList<LocationItem>(locationItem != null ? locationItem.length : 0);
            if (locationItem != null && locationItem.length > 0) {
                for (int i = 0; i < locationItem.length; i++) {
                    locationsList.add(locationItem[i]);
                }
            }
        }

        // Switches to the list view, passing the result arguments kept in LocatorSpecs rather than
        // this fragment's own arguments.
        txt_res_option_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                LocationsListViewFragment locationsListViewFragment = new LocationsListViewFragment();
                NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, fragmentTransaction, locationsListViewFragment, LocatorSpecs.getInstance().getLocationResultArguments());
            }
        });

        // Finishes the results activity through its static instance, closing this fragment along
        // with it.
        back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationsResultActivity.activityInstance.finish();
            }
        });
        // Arguments are parsed above first so the map callback finds the coordinates and list.
        // Branding properties are loaded before applyBrading reads them, and the localized header
        // comes last so it overrides the raw title.
        addBackKeyListener(view);
        setUpMapFragment();
        initBrandPropertiesObject();
        applyBrading(view);
        displayLocaleLabels();
        return view;

    }

    /**
     * Restores the list icon and action-bar branding on every resume, not only on first creation,
     * because these views belong to the activity rather than to this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        txt_res_option_font.setText(R.string.icon_list2);
        txt_res_option_font.setTypeface(tempTypeFace);
        txt_res_option_font.bringToFront();
        txt_res_option_font.setVisibility(View.VISIBLE);
        applyBrandingActionBar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The map fragment is added through the same manager as this fragment into the map container
     * of this layout, and the transaction is only committed when the map fragment is first
     * created.
     */
    public void setUpMapFragment() {

        FragmentTransaction childFragmentTransaction = fragmentManager.beginTransaction();
        if (mMapFragment == null) {
            mMapFragment = MapFragment.newInstance();
            childFragmentTransaction.add(R.id.map, mMapFragment).commit();
        }

        // getMapAsync is called every time, so each rebuilt view triggers onMapReady and a full
        // redraw of the markers.
        if(mMapFragment != null)
            mMapFragment.getMapAsync(this);
    }

    private void setUpMap(GoogleMap mMap) {
        // Clearing first keeps repeated calls from stacking duplicate markers on the same map.
        mMap.clear();

        LatLng currentLatLngPosition = new LatLng(enteredLattitude, enteredLongtitude);
        // A second animateCamera call supersedes this one, so the camera settles on the searched
        // point at zoom 7 with a 40 degree tilt and north up.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLngPosition, 13));

        CameraPosition cameraPosition = new CameraPosition.Builder().target(currentLatLngPosition).zoom(7).bearing(0) // orientation
                .tilt(40) // viewing angle
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The searched point gets its own icon with the searched location text as its title,
        // separate from the result markers.
        mMap.addMarker(new MarkerOptions()
                .position(currentLatLngPosition)
                .title(searchedLocation)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.currentposition)));
        if (locationsList != null && locationsList.size() > 0) {
            // The count is written only when there are results; with none the layout's text stays
            // unchanged.
            txt_result_loc.setText(locationsList.size() + "");
            for (int i = 0; i < locationsList.size(); i++) {

                // Items without any intl entries or addresses are skipped entirely and get no
                // marker.
                if (locationsList.get(i).getIntl() != null && !locationsList.get(i).getIntl().isEmpty() && locationsList.get(i).getAddresses() != null && !locationsList.get(i).getAddresses().isEmpty()) {
                    locationsList.get(i).getIntl().get(0).getName();
                    Gson gson = new Gson();
                    // The whole item serialized as JSON becomes the marker title, so each marker
                    // carries the full location record rather than a display name.
                    String locationJsonString = gson.toJson(locationsList.get(i));

                    // Only the first address is used, and its entity address and geo object must
                    // exist with a latitude present before any marker is added.
                    if(locationsList.get(i).getAddresses().get(0).getEntityAddress() != null && locationsList.get(i).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && locationsList.get(i).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null){
                        // The stored coordinates are strings; Double.parseDouble throws on a
                        // missing or non-numeric value.
                        double tempLattitude = Double.parseDouble(locationsList.get(i).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
                        double tempLongitude = Double.parseDouble(locationsList.get(i).getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());



                        // Title matches are case-insensitive against string resources. For
                        // example, a title equal to the training resource with is_trimble true
                        // takes this branch, while with is_trimble false it falls through to the
                        // client check and then the fallback.
                        if (actionBarTitle != null && !actionBarTitle.equals("") && actionBarTitle.equalsIgnoreCase(getString(R.string.training_locations)) && is_trimble) {
                            mMap.addMarker(new MarkerOptions()
                                    .position(new LatLng(tempLattitude, tempLongitude))
                                    .title(locationJsonString)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.certifiedtrainer_small)));

                        } else if (actionBarTitle != null && !actionBarTitle.equals("") && actionBarTitle.equalsIgnoreCase(getString(R.string.service_locator)) && is_trimble) {
                            // Promoted locations get the preferred provider marker
                            if (locationsList.get(i).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                                // The promoted value is compared to "Y" ignoring case; any other
                                // value gets the authorized-provider icon instead.
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(tempLattitude, tempLongitude))
                                        .title(locationJsonString)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.preferredprovider_small)));
                            } else {
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(tempLattitude, tempLongitude))
                                        .title(locationJsonString)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.authorizedprovider_small)));

                            }

                        } else if (Utils.getInstance().isAClient("KEA")) {
                            // A type code of "dealer", in any case, gets the dealer icon; every
                            // other type code gets the distributor icon.
                            if (locationsList.get(i).getTypeCode().equalsIgnoreCase("dealer")) {
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(tempLattitude, tempLongitude))
                                        .title(locationJsonString)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.kea_dealer)));
                            } else {
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(tempLattitude, tempLongitude))
                                        .title(locationJsonString)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.kea_distributor)));
                            }

                        } else {
                            // The fallback branch for all other titles and clients distinguishes
                            // only promoted items from the rest.
                            if (locationsList.get(i).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {

                                // Promoted items use the library's default pin tinted to hue 240
                                // instead of a drawable resource.
                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(tempLattitude, tempLongitude))
                                        .title(locationJsonString)
                                        .icon(BitmapDescriptorFactory.defaultMarker(240.0F)));
                            } else {

                                mMap.addMarker(new MarkerOptions()
                                        .position(new LatLng(tempLattitude, tempLongitude))
                                        .title(locationJsonString)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.black_marker)));
                            }
                        }
                    }
                }
            }
        }
        // The info window adapter is installed after the markers are placed, then zoom buttons are
        // shown and the map toolbar is turned off.
        mMap.setInfoWindowAdapter(new Custom_Marker_Info_adapter(LocatorSpecs.getInstance().getActivityInstance(), mMap, fragmentManager, tagText));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    /**
     * Called once the map from getMapAsync is available; all marker drawing happens here rather
     * than in onCreateView.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        setUpMap(googleMap);
    }

    /**
     * The root view is made focusable and focused so that back-key events reach its listener.
     */
    public void addBackKeyListener(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release finishes the activity, so one press acts once. Returning
                // false lets the event continue to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    LocationsResultActivity.activityInstance.finish();
                }
                return false;
            }
        });
    }

    /**
     * Falls back to a default properties object when the brand manager returns none, so later
     * branding calls never see null.
     */
    private void initBrandPropertiesObject() {
        mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
        if (mzLocatorBrandProperties == null) {
            mzLocatorBrandProperties = new MZLocatorBrandProperties();
        }
    }

    /**
     * Each size or colour is applied only when its property is non-empty. Sizes go through
     * Float.parseFloat and colours through Color.parseColor, and both throw on badly formatted
     * values.
     */
    private void applyBrading(View v) {
        if (mzLocatorBrandProperties != null) {

            if (mzLocatorBrandProperties.getMapTabTxtSize() != null && !mzLocatorBrandProperties.getMapTabTxtSize().equals(""))
                mapTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapTabTxtSize()));

            if (mzLocatorBrandProperties.getMapTabTxtColor() != null && !mzLocatorBrandProperties.getMapTabTxtColor().equals(""))
                mapTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapTabTxtColor()));

            if (mzLocatorBrandProperties.getListTabTxtSize() != null && !mzLocatorBrandProperties.getListTabTxtSize().equals(""))
                listTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getListTabTxtSize()));

            if (mzLocatorBrandProperties.getListTabTxtColor() != null && !mzLocatorBrandProperties.getListTabTxtColor().equals(""))
                listTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getListTabTxtColor()));

            if (mzLocatorBrandProperties.getResultTextSize() != null && !mzLocatorBrandProperties.getResultTextSize().equals(""))
                txt_result.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getResultTextSize()));

            if (mzLocatorBrandProperties.getResultTextColor() != null && !mzLocatorBrandProperties.getResultTextColor().equals(""))
                txt_result.setTextColor(Color.parseColor(mzLocatorBrandProperties.getResultTextColor()));

            if (mzLocatorBrandProperties.getMapResultLocTextSize() != null && !mzLocatorBrandProperties.getMapResultLocTextSize().equals(""))
                txt_map_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapResultLocTextSize()));

            if (mzLocatorBrandProperties.getMapResultLocTextColor() != null && !mzLocatorBrandProperties.getMapResultLocTextColor().equals(""))
                txt_map_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapResultLocTextColor()));

            if (mzLocatorBrandProperties.getDetailsNoOfLocationsTextSize() != null && !mzLocatorBrandProperties.getDetailsNoOfLocationsTextSize().equals(""))
                txt_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsNoOfLocationsTextSize()));

            if (mzLocatorBrandProperties.getDetailsNoOfLocationsTextColor() != null && !mzLocatorBrandProperties.getDetailsNoOfLocationsTextColor().equals(""))
                txt_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsNoOfLocationsTextColor()));
        }
    }

    /**
     * Restyles the activity-owned back arrow, list icon and header. Icon-font names are applied
     * through BrandingHelper, and sizes and colours follow the same non-empty and parsing rules as
     * applyBrading.
     */
    private void applyBrandingActionBar() {

        if (mzLocatorBrandProperties != null) {
            if (mzLocatorBrandProperties.getAb_backArrowFontName() != null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(), LocatorSpecs.getInstance().activityInstance);
            }

            if (mzLocatorBrandProperties.getAb_backArrowFontSize() != null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals("")) {
                back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
            }

            if (mzLocatorBrandProperties.getAb_backArrowFontColor() != null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals("")) {
                back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));
            }

            if (mzLocatorBrandProperties.getAb_iconListFontName() != null && !mzLocatorBrandProperties.getAb_iconListFontName().equals("")) {
                BrandingHelper.getInstance();
                BrandingHelper.changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconListFontName(), LocatorSpecs.getInstance().activityInstance);
            }

            if (mzLocatorBrandProperties.getAb_iconListFontSize() != null && !mzLocatorBrandProperties.getAb_iconListFontSize().equals("")) {
                txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconListFontSize()));
            }

            if (mzLocatorBrandProperties.getAb_iconListFontColor() != null && !mzLocatorBrandProperties.getAb_iconListFontColor().equals("")) {
                txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconListFontColor()));
            }

            if (mzLocatorBrandProperties.getAb_titleTextSize() != null && !mzLocatorBrandProperties.getAb_titleTextSize().equals("")) {
                txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
            }

            if (mzLocatorBrandProperties.getAb_titleTextColor() != null && !mzLocatorBrandProperties.getAb_titleTextColor().equals("")) {
                txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
            }
        }
    }
}
