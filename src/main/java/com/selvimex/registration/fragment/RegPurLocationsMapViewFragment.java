/*
 * Shows locator search results on a Google map, with one marker for the searched point and one for
 * each result location that has coordinates. onCreateView reads the host activity's intent extras,
 * parses the JSON result array with Gson into locationsList, and converts the searched coordinates
 * from strings. It then sets up the action bar back and list buttons and adds a child MapFragment.
 * When the map is ready, setUpMap draws the markers and attaches the custom info window adapter.
 * The inflated view is cached in a field and detached from its parent in onDestroyView so it can
 * be returned again.
 */
package com.selvimex.registration.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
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
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegCustom_Marker_Info_adapter;

import java.util.ArrayList;

public class RegPurLocationsMapViewFragment extends Fragment implements OnMapReadyCallback {


    public TextView back_arrow;
    public MapFragment mMapFragment = null;
    public String srcFragment = "";
    public String actionBarTitle = "";
    public String resultLocation = "";
    public String searchedLocation = "";
    public String selectedCategory = "";
    public String selected_res_location = "";
    /**
     * These stay 0.0 when the intent has no extras, so the map then centres on latitude 0,
     * longitude 0.
     */
    public double enteredLattitude = 0.0;
    public double enteredLongtitude = 0.0;
    public Button need_help_button;
    /**
     * Null when the intent has no extras; setUpMap checks for that before adding result markers.
     */
    public ArrayList<LocationItem> locationsList;
    public LocationItem[] locationItem;
    public TextView txt_res_option_font;
    public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();


    /**
     * The same text is passed as a literal to the info window adapter in setUpMap.
     */
    public final String tagText = "LocationsMapViewFragment";
    LinearLayout listTab;
    TextView listTabTxt;
    TextView mapTabTxt;
    /**
     * Kept across onCreateView calls so the layout is inflated only once per fragment instance.
     */
    View view;
    TextView txt_map_result_loc;
    TextView txt_res_locator_header;
    TextView txt_result;
    TextView txt_result_loc;
    private Typeface tempTypeFace = null;
    private LinearLayout ll_trimble_wc;
    private TextView txt_trimble_web;
    /**
     * The service-locator marker icons in setUpMap are used only when this is true; nothing shown
     * here sets it.
     */
    private boolean is_trimble = false;

    public RegPurLocationsMapViewFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void displayLocaleLabels() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates; later calls reuse the cached view, which onDestroyView has
        // detached.
        if (view == null) {
            view = inflater.inflate(R.layout.reg_locations_map_view_fragment_layout, container, false);
        }
        // When extras exist, searched_lattitude and searched_longitude must hold numeric strings;
        // Double.parseDouble throws NullPointerException for a missing value and
        // NumberFormatException for non-numeric text.
        if (getActivity().getIntent().getExtras() != null) {
            srcFragment = getActivity().getIntent().getExtras().getString("srcFragment");
            actionBarTitle = getActivity().getIntent().getExtras().getString("typeOfLocator");
            resultLocation = getActivity().getIntent().getExtras().getString("resultLocations");
            searchedLocation = getActivity().getIntent().getExtras().getString("searched_location");
            enteredLattitude = Double.parseDouble(getActivity().getIntent().getExtras().getString("searched_lattitude"));
            enteredLongtitude = Double.parseDouble(getActivity().getIntent().getExtras().getString("searched_longitude"));
            selectedCategory = getActivity().getIntent().getExtras().getString("selectedCategory", "");
            selected_res_location = getActivity().getIntent().getExtras().getString("selected_res_location", "");
            // Gson returns null for a null JSON string, which the capacity expression and the loop
            // below allow for.
            locationItem = new Gson().fromJson(resultLocation, LocationItem[].class);
            locationsList = new ArrayList<LocationItem>(locationItem != null ? locationItem.length : 0);
            if (locationItem != null && locationItem.length > 0) {
                for (int i = 0; i < locationItem.length; i++) {
                    locationsList.add(locationItem[i]);
                }

            }


        }
        setUpActionBar();
        addBackKeyListener(view);
        setUpMapFragment();
        displayLocaleLabels();
        return view;
    }

    public void setUpActionBar() {
        ActionBar customActionBar = getActivity().getActionBar();
        // The action bar must have a custom view that contains both ids, or findViewById returns
        // null and setOnClickListener throws.
        TextView txt_actionbar_back = (TextView) customActionBar.getCustomView().findViewById(R.id.txt_actionbar_back);
        txt_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from the action bar closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        TextView txt_actionbar_maplist = (TextView) customActionBar.getCustomView().findViewById(R.id.txt_actionbar_maplist);
        txt_actionbar_maplist.setVisibility(View.VISIBLE);
        txt_actionbar_maplist.setText(R.string.icon_list2);
        txt_actionbar_maplist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list fragment replaces this one in the same container, with no back-stack
                // entry added.
                getFragmentManager().beginTransaction().replace(R.id.container_reg_purlocation, new RegLocationsListViewFragment()).commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is removed from its parent here. Adding a view that still has a parent
        // throws IllegalStateException when onCreateView returns it again. Only this view leaves,
        // so the view of the fragment that replaces this one stays.
        if (view != null) {
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(view);
            }
        }
    }


    public void setUpMapFragment() {
        // The child fragment manager places the map inside this fragment's R.id.map view, so the
        // map belongs to this fragment.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction childFragmentTransaction = fragmentManager.beginTransaction();
        mMapFragment = MapFragment.newInstance();
        // The commit is asynchronous, but getMapAsync still delivers onMapReady on the main thread
        // once the map is available.
        childFragmentTransaction.add(R.id.map, mMapFragment).commit();
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }
    }

    private void setUpMap(GoogleMap mMap) {
        LatLng currentLatLngPosition = new LatLng(enteredLattitude, enteredLongtitude);
        // The zoom-13 animation is followed at once by a second animation to the same point at
        // zoom 7 with a 40 degree tilt.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatLngPosition, 13));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(currentLatLngPosition)
                .zoom(7)                   // Sets the zoom
                .bearing(0)
                .tilt(40)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        // The searched point gets its own icon and uses the searched location text as its title.
        mMap.addMarker(new MarkerOptions().position(currentLatLngPosition).title(searchedLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.currentposition)));


        if (locationsList != null && locationsList.size() > 0) {
            for (int _i = 0; _i < locationsList.size(); _i++) {
                // A location is drawn only if it has at least one intl entry and at least one
                // address; only the first address is used.
                if (locationsList.get(_i).getIntl() != null && !locationsList.get(_i).getIntl().isEmpty() && locationsList.get(_i).getAddresses() != null && !locationsList.get(_i).getAddresses().isEmpty()) {
                    locationsList.get(_i).getIntl().get(0).getName();
                    Gson _gson = new Gson();
                    // The marker title holds the whole location serialized as JSON rather than a
                    // display name, so the info window adapter receives the full item.
                    String locationJsonString = _gson.toJson(locationsList.get(_i));
                    // The first address needs an entity address with a geo part whose latitude is
                    // non-null before a marker is placed.
                    if (locationsList.get(_i).getAddresses().get(0).getEntityAddress() != null && locationsList.get(_i).getAddresses().get(0).getEntityAddress().getAddressGeo() != null && locationsList.get(_i).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude() != null) {
                        double _temp_lattitude = Double.parseDouble(locationsList.get(_i).getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
                        double _temp_longitude = Double.parseDouble(locationsList.get(_i).getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
                        if (actionBarTitle != null && !actionBarTitle.equals("") && actionBarTitle.equalsIgnoreCase(getString(R.string.service_locator)) && is_trimble) {
                            // Promoted is matched against "Y" ignoring case, and getBeAttribute
                            // must be non-null here.
                            if (locationsList.get(_i).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                                mMap.addMarker(new MarkerOptions().position(new LatLng(_temp_lattitude, _temp_longitude)).title(locationJsonString).icon(BitmapDescriptorFactory.fromResource(R.drawable.preferredprovider_small)));
                            } else {
                                mMap.addMarker(new MarkerOptions().position(new LatLng(_temp_lattitude, _temp_longitude)).title(locationJsonString).icon(BitmapDescriptorFactory.fromResource(R.drawable.authorizedprovider_small)));
                            }
                        } else {
                            if (locationsList.get(_i).getBeAttribute().isPromoted.equalsIgnoreCase("Y")) {
                                // HUE_RED is 0, so the hue is 240, the blue marker colour, for
                                // promoted locations outside the service-locator case.
                                mMap.addMarker(new MarkerOptions().position(new LatLng(_temp_lattitude, _temp_longitude)).title(locationJsonString).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED + 240)));
                            } else {
                                mMap.addMarker(new MarkerOptions().position(new LatLng(_temp_lattitude, _temp_longitude)).title(locationJsonString).icon(BitmapDescriptorFactory.fromResource(R.drawable.black_marker)));
                            }
                        }
                    }
                }
            }
        }
        // The adapter is set after all markers are added and applies to every marker, the
        // searched-point marker included.
        mMap.setInfoWindowAdapter(new RegCustom_Marker_Info_adapter(getActivity(), mMap, getFragmentManager(), "LocationsMapViewFragment"));
        // Zoom buttons are shown, and the toolbar that opens external map apps is turned off.
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMapToolbarEnabled(false);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        setUpMap(googleMap);
    }


    public void addBackKeyListener(View view) {
        // The view must be focusable in touch mode and hold focus, or it receives no key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                }
                // Returning false never consumes the key, so the default back handling always
                // runs.
                return false;
            }
        });
    }
}
