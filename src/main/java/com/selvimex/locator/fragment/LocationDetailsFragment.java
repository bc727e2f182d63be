/*
 * Shows the details of one selected location. onCreateView decodes a LocationItem from a JSON
 * fragment argument, fills the labelled text views with its name, distance, type name, contact,
 * address, hours and certification data, and parses its coordinates into fields. A MapFragment is
 * added into the snap_map container, and once the map is ready setUpMap centres the camera on
 * those coordinates and picks a marker icon from the locator title, the promoted flag and client
 * checks. Several views belong to the hosting activity's layout and action bar and are reached
 * through the LocatorSpecs activity instance. Brand properties then restyle sizes and colours,
 * localized labels replace the default captions, and onResume restyles the shared action bar
 * again.
 */
package com.selvimex.locator.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.activity.LocationsResultActivity;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

/**
 * The fragment is also the map-ready callback: setupMapFragment registers it with getMapAsync, so
 * onMapReady runs on this instance.
 */
public class LocationDetailsFragment extends Fragment implements
		OnMapReadyCallback {

	/**
	 * Shows the display name of the item's type code, resolved from a catalog in onCreateView; it
	 * is made visible only for the "KEA" client and otherwise keeps the visibility the layout
	 * gives it.
	 */
	private TextView  tv_typeCode_value;

	/**
	 * tv_snap and tv_snap_mi sit with the map preview and show the location's name and distance
	 * text.
	 */
	private TextView  tv_snap;

	private TextView  tv_snap_mi;

	private TextView  tv_phone;

	private TextView  tv_phone_value;

	private TextView  tv_address;

	private TextView  tv_address_value;

	private TextView  tv_hours;

	private TextView  tv_hours_value;

	private TextView  tv_category;

	private TextView  tv_category_value;

	private TextView  tv_email;

	private TextView  tv_email_value;

	private TextView  tv_web;

	private TextView  tv_web_value;

	private TextView  tv_certificate;

	private TextView  tv_certificate_value;

	private TextView  tv_certificate_year;

	private TextView  tv_certificate_year_value;

	private TextView  tv_cont_label;

	private TextView  tv_cont_label_value;

	/**
	 * Tapping this label opens native directions from the searched point to the location.
	 */
	private TextView 	tv_direction_button;

	private TextView  tv_direction_symbol;

	/**
	 * back_arrow, txt_res_locator_header and txt_res_option_font are found in the hosting
	 * activity's views, not in this fragment's layout, so text, listeners and styling set here act
	 * on views the activity owns.
	 */
	public TextView back_arrow;

	public TextView txt_res_locator_header;

	public TextView txt_res_option_font;

	private LinearLayout ll_details_sect_one_bgcolor;

	private RelativeLayout rl_section_two;

	private LinearLayout ll_trimble_wc;

	/**
	 * Container of the map preview; onCreateView sets its height to a quarter of the screen
	 * height.
	 */
	public RelativeLayout rl_map_visible;

	public FrameLayout snap_map;

	/**
	 * Created once in setupMapFragment; the null check there keeps a second call from adding
	 * another MapFragment.
	 */
	public MapFragment mMapFragment = null;

	/**
	 * Destination coordinates parsed from the item's first address. They stay 0.0 when no latitude
	 * is present, and setUpMap and every directions click read them.
	 */
	public double _temp_lattitude = 0.0;

	public double _temp_longitude = 0.0;

	/**
	 * Replaced in initBrandPropertiesObject by the brand manager's object, or by a new empty one
	 * when the manager returns none.
	 */
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();

	/**
	 * Icon font from LocatorSpecs, loaded once and reused for the back arrow, the compass and the
	 * direction symbol; onResume applies it to the compass again.
	 */
	private Typeface tempTypeFace = null;

	/**
	 * Holds the "typeOfLocator" argument; setUpMap compares it, ignoring case, with the training
	 * and service locator string resources to choose a marker icon.
	 */
	private String actionBarTitle = "";
	
	/**
	 * "Y" or "N" from the item's attribute, "N" when absent; only "Y" in any case selects the
	 * preferred-provider marker.
	 */
	private String isPromoted="N";
	
	/**
	 * Result of the "FEATURE_TRIMBLE_CLIENT" feature check; both trimble marker branches in
	 * setUpMap require it to be true.
	 */
	private boolean is_trimble = false;

	/**
	 * Captured in onCreateView and used later by setupMapFragment and by the back-arrow navigation
	 * listeners.
	 */
	FragmentManager fragmentManager;
	
	/**
	 * Decoded from JSON in onCreateView; setUpMap reads its type code for the "KEA" marker choice
	 * and serializes it again as the marker title.
	 */
	LocationItem myLocationItem =null;
	
	/**
	 * Assigned this instance only when arguments are present.
	 */
	public LocationDetailsFragment locationDetailsFragment;

	/**
	 * Builds the whole screen in one pass. initializeView must run first because every later step
	 * writes to the fields it binds. Shared activity views are configured next; then, only when
	 * arguments exist, the item is decoded, the views are filled and the back behaviour is chosen
	 * from the "srcFragment" argument. Branding and localized labels are applied last so that they
	 * act on views that are already filled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.locationdetailsfragment,
				container, false);

		// The typeface is fetched only on the first view creation; a recreated view reuses the
		// cached one.
		if (tempTypeFace == null) {
			tempTypeFace = LocatorSpecs.getInstance().getLocatorTypeFace();
		}

		fragmentManager = getFragmentManager();

		// Evaluated on every view creation against the current activity held by LocatorSpecs.
		is_trimble = AccessControlManager.getInstance().isFeatureIncluded(LocatorSpecs.getInstance().
				getActivityInstance(), "FEATURE_TRIMBLE_CLIENT");

		initializeView(rootView);

		// Screen size in pixels from the activity's default display; only the height is used
		// below.
		Display display = LocatorSpecs.getInstance().activityInstance
				.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int x = size.x;
		int y = size.y;

		rl_map_visible = (RelativeLayout) rootView
				.findViewById(R.id.rl_map_visible);
		// The map preview takes one quarter of the screen height. For example, 1920 / 4 = 480
		// pixels, and integer division drops any remainder, so 1281 gives 320.
		rl_map_visible.getLayoutParams().height = y / 4;

		// The compass lives in the activity's custom action bar view. It gets the compass glyph in
		// the icon font and is brought to the front so it draws above its neighbours.
		txt_res_option_font = (TextView) LocatorSpecs.getInstance()
				.activityInstance.getActionBar().getCustomView()
				.findViewById(R.id.txt_res_option_font);
		txt_res_option_font.setText(R.string.icon_compass6);
		txt_res_option_font.setTypeface(tempTypeFace);
		txt_res_option_font.bringToFront();
		txt_res_option_font.setVisibility(View.VISIBLE);

		ll_trimble_wc = (LinearLayout) LocatorSpecs.getInstance()
				.activityInstance
				.findViewById(R.id.ll_trimble_wc);
		// The activity's ll_trimble_wc section is hidden while this details screen is shown.
		ll_trimble_wc.setVisibility(View.GONE);

		back_arrow = (TextView) LocatorSpecs.getInstance()
				.activityInstance
				.findViewById(R.id.btn_res_locator_back_arrow);
		back_arrow.setTypeface(tempTypeFace);
		back_arrow.bringToFront();

		txt_res_locator_header = (TextView) LocatorSpecs.getInstance()
				.activityInstance.findViewById(R.id.txt_res_locator_header);
		// Raised so the title later set from the item's name draws on top.
		txt_res_locator_header.bringToFront();

		if (getArguments() != null) {
			
			locationDetailsFragment = this;

			// May be null if the argument is missing; setUpMap checks for null before comparing
			// it.
			actionBarTitle = getArguments().getString("typeOfLocator");

			String locationJsonString = getArguments().getString("selected_res_location");

			Gson gson = new Gson();

			// The selected location arrives as a JSON string, and every later use of the decoded
			// item sits under the null check further down.
			myLocationItem = gson.fromJson(locationJsonString, LocationItem.class);

			snap_map = (FrameLayout) rootView.findViewById(R.id.snap_map);
			// The map frame cannot take input focus, leaving focus with the root view that
			// addBackKeyListener may request.
			snap_map.setFocusable(false);
			snap_map.setFocusableInTouchMode(false);

			// The listener on iv_alpha returns true for every touch, consuming it so the touch
			// goes no further.
			ImageView iv_alpha = (ImageView) rootView
					.findViewById(R.id.iv_alpha);
			iv_alpha.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// Raised to the front and made to consume touches like iv_alpha, so taps on the name
			// do nothing.
			tv_snap = (TextView) rootView.findViewById(R.id.tv_snap);
			tv_snap.bringToFront();
			tv_snap.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			// The distance label gets the same front placement and touch consumption.
			tv_snap_mi = (TextView) rootView.findViewById(R.id.tv_snap_mi);
			tv_snap_mi.bringToFront();
			tv_snap_mi.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			// The category label shows the "selectedCategory" argument rather than data from the
			// item.
			tv_category_value.setText(getArguments().getString( "selectedCategory"));
			// The map is requested before the coordinates below are parsed. setUpMap still uses
			// the parsed values because the ready callback is delivered on the main thread after
			// this method has returned.
			setupMapFragment();

			if (myLocationItem != null) {
				
				// Without a login, the type name comes from the locally cached catalog entries,
				// matched to the type code ignoring case; the first match wins, and with no list
				// or no match the view keeps its layout text. With a login, the name is read from
				// the "LocatorEntityType" catalog instead.
				if ( !CommonUtilities.getInstance().isLogeedin(LocatorSpecs.getInstance().activityInstance)) {
					List<CatalogEntryCaches> catalogEntryCaches = LocatorSpecs.getInstance().getLocEnttCatalogEntryCacheses();
					if (catalogEntryCaches != null) {
						for (int i = 0; i < catalogEntryCaches.size(); i++) {
							if (catalogEntryCaches.get(i).getEntryCode().equalsIgnoreCase(myLocationItem.getTypeCode())) {
								tv_typeCode_value.setText(catalogEntryCaches.get(i).getEntryName());
								break;
							}
						}
					}
				}
				else {
					tv_typeCode_value.setText(CatalogUtils.getInstance().getNameFromCatalog(LocatorSpecs.getInstance().activityInstance, "LocatorEntityType", myLocationItem.getTypeCode()));
				}
				
				if (Utils.getInstance().isAClient("KEA")) {
					tv_typeCode_value.setVisibility(View.VISIBLE);
				}

				// isPromoted falls back to "N" when the attribute exists but has no flag, and
				// keeps its initial "N" when there is no attribute.
				if ( myLocationItem.getBeAttribute()!=null ) {
					isPromoted= myLocationItem.getBeAttribute().isPromoted!=null ?
							myLocationItem.getBeAttribute().isPromoted:"N";

					// The website view is set only when a URL is present.
					if ( myLocationItem.getBeAttribute().getUrl() != null ) {
						String _temp_web_value = myLocationItem.getBeAttribute().getUrl();
						tv_web_value.setText(_temp_web_value);
					}
				}

				// Name, distance, phone, email, address and hours are filled only when both the
				// localized-data list and the address list exist; otherwise these views keep their
				// layout text.
				if ( myLocationItem.getIntl() != null && myLocationItem.getAddresses()!= null) {

					String _temp_title ="";

					// The first localized entry supplies the name, which is shown both next to the
					// map and as the action bar title.
					if (myLocationItem.getIntl().size() > 0 && myLocationItem.getIntl().get(0) != null) {
						if (myLocationItem.getIntl().get(0).getName() != null) {
							_temp_title = myLocationItem.getIntl().get(0).getName();
							tv_snap.setText(_temp_title);
							txt_res_locator_header.setText(_temp_title);
						}
					}
					// Every link from the first address down to its geo data is checked, so a
					// missing level skips the distance instead of failing.
					if (myLocationItem.getAddresses().size() > 0 && myLocationItem.getAddresses().get(0) != null
							&& myLocationItem.getAddresses().get(0).getEntityAddress() != null
							&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo() != null
							&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData() != null
							&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDistanceText() != null) {
							String _temp_distance = myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDistanceText();
							tv_snap_mi.setText(_temp_distance);
					}
					// Phone and email are gathered from two sources in order. The first contact's
					// entity contact comes first, and the first address is a fallback used only
					// when the value found so far is empty or blank. For example, a contact phone
					// of "  " and an address phone of "5550100" display "5550100".
					String _temp_phone = "", _temp_email = "";
					
					if( myLocationItem.getBeContact()!=null && myLocationItem.getBeContact().size()>0 && myLocationItem.getBeContact().get(0) != null ) {
						
						String _temp_certification_info = "";
						
						if(myLocationItem.getBeContact().get(0).getCertificationInfo() != null) {
							_temp_certification_info = myLocationItem.getBeContact().get(0).getCertificationInfo();
						} 
						
						// The certification text is shown, and its view made visible, only when it
						// has non-whitespace content; blank text leaves the view at its layout
						// visibility.
						if( !_temp_certification_info.trim().equals("")) {
							tv_certificate_value.setVisibility(View.VISIBLE);
							tv_certificate_value.setText(_temp_certification_info);
						}

						// A missing phone or email in the entity contact becomes "", so the
						// address fallback below still applies.
						if(myLocationItem.getBeContact().get(0).getEntityContact()!=null) {
							if(_temp_phone==null || _temp_phone.trim().equals(""))	{
								if(myLocationItem.getBeContact().get(0).getEntityContact().getPhone() != null) {
									_temp_phone = myLocationItem.getBeContact().get(0).getEntityContact().getPhone();
								} else {
									_temp_phone = "";
								}
							}
							if(_temp_email==null || _temp_email.trim().equals(""))	{
								if(myLocationItem.getBeContact().get(0).getEntityContact().getEmail() != null) {
									_temp_email = myLocationItem.getBeContact().get(0).getEntityContact().getEmail();
								} else {
									_temp_email = "";
								}
							}
						}
					}

					// The address line joins address1, city, state name, zip and country name with
					// ", ", adding each part only when present. For example, "12 Main St",
					// "Springfield", state "Ohio" and zip "45501" give "12 Main St, Springfield,
					// Ohio, 45501".
					if ( myLocationItem.getAddresses().size() > 0 && myLocationItem.getAddresses().get(0) != null
							&& myLocationItem.getAddresses().get(0).getEntityAddress()!=null ) {

						String _temp_address = "";

						if(myLocationItem.getAddresses().get(0).getEntityAddress().getAddress1() != null) {
							_temp_address = myLocationItem.getAddresses().get(0).getEntityAddress().getAddress1();
						}

						if(myLocationItem.getAddresses().get(0).getEntityAddress().getCity() != null) {
							_temp_address += ", " + myLocationItem.getAddresses().get(0).getEntityAddress().getCity();
						}

						if( myLocationItem.getAddresses().get(0).getEntityAddress().getState() != null ) {
							_temp_address += ", " + myLocationItem.getAddresses().get(0).getEntityAddress().getState().getName();
						}

						if(myLocationItem.getAddresses().get(0).getEntityAddress().getZip() != null) {
							_temp_address += ", " + myLocationItem.getAddresses().get(0).getEntityAddress().getZip();
						}

						if(myLocationItem.getAddresses().get(0).getEntityAddress().getCountry() != null) {
							_temp_address += ", " + myLocationItem.getAddresses().get(0).getEntityAddress().getCountry().getName();
						}

						// The whole address is underlined to mark it as tappable; applyBrading
						// colours it blue and makes a tap open directions.
						StringBuffer buf = new StringBuffer(_temp_address);
						SpannableString spanStr = new SpannableString(buf.toString());
						spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
						tv_address_value.setText(spanStr);

						// Only the first address phone is considered, and only if no contact phone
						// was found.
						if(myLocationItem.getAddresses().get(0).getEntityAddress().getAddressPhones()!=null
								&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressPhones().size()>0
								&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue() != null
								&& (_temp_phone==null || _temp_phone.trim().equals(""))) {
							_temp_phone = myLocationItem.getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue();
						}

						if(myLocationItem.getAddresses().get(0).getEntityAddress().getEmail() != null
								&& (_temp_email==null || _temp_email.trim().equals(""))) {
							_temp_email = myLocationItem.getAddresses().get(0).getEntityAddress().getEmail();
						}

						// Phone and email are written only inside this block, so an item without a
						// first address entity leaves both views at their layout text even when a
						// contact supplied values.
						tv_phone_value.setText(_temp_phone);
						tv_email_value.setText(_temp_email);

						// The hours view shows the geo data's duration text when that text is
						// present.
						if( myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo() != null
								&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData() != null
								&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDurationText() != null) {
							String _temp_hours = myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getAddressGeoData().getDurationText();
							tv_hours_value.setText(_temp_hours);
						}


					}

				}

				// Coordinates come from the first address's geo data, and the strings are parsed
				// as doubles; for example, "40.7128" becomes 40.7128. When the latitude is
				// missing, both fields stay 0.0 and the map centres on 0,0.
				if ( myLocationItem.getAddresses() != null && myLocationItem.getAddresses().size() > 0
						&& myLocationItem.getAddresses().get(0) != null
						&& myLocationItem.getAddresses().get(0).getEntityAddress() != null
						&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo() != null
						&& myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude()!= null) {
					
					_temp_lattitude = Double.parseDouble( myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLatitude());
					_temp_longitude =  Double.parseDouble( myLocationItem.getAddresses().get(0).getEntityAddress().getAddressGeo().getLongitude());
				}

				// Certification year and content label come from the first contact, and each is
				// set only when present.
				if ( myLocationItem.getBeContact() != null && myLocationItem.getBeContact().size() > 0 ) {

					if ( myLocationItem.getBeContact().get(0)!= null && myLocationItem.getBeContact().get(0).getCertificationYear() != null ) {
						String _temp_certification_year = myLocationItem.getBeContact().get(0).getCertificationYear();
						tv_certificate_year_value.setText(_temp_certification_year);
					}

					if ( myLocationItem.getBeContact().get(0)!= null && myLocationItem.getBeContact().get(0).getContentLabel() != null ) {
						String _temp_content_label = myLocationItem.getBeContact().get(0).getContentLabel();
						tv_cont_label_value.setText(_temp_content_label);
					}
				}
				
			}
			
			// This local lookup finds the same direction-symbol view that initializeView stored in
			// the field; it receives the icon font and is raised to the front.
			TextView tv_direction_symbol = (TextView) rootView.findViewById(R.id.tv_direction_symbol);
			tv_direction_symbol.setTypeface(tempTypeFace);
			tv_direction_symbol.bringToFront();
			
			// The destination is the parsed coordinates and the origin is the "searched_lattitude"
			// and "searched_longitude" arguments, each formatted as "lat, lng". Doubles
			// concatenate in their default string form, so 40.7128 and -74.006 become "40.7128,
			// -74.006". The same action is attached to the compass and, in applyBrading, to the
			// address.
			tv_direction_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String src_address = getArguments().getString("searched_lattitude")+", "+getArguments().getString("searched_longitude");
					CommonUtilities.getInstance().viewDirectionsInNative( _temp_lattitude+", "+_temp_longitude, src_address, LocatorSpecs.getInstance().getActivityInstance());
				}
			});
			
			// The compass icon in the action bar starts the same directions request.
			txt_res_option_font.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String src_address = getArguments().getString("searched_lattitude")+", "+getArguments().getString("searched_longitude");
					CommonUtilities.getInstance().viewDirectionsInNative( _temp_lattitude+", "+_temp_longitude, src_address, LocatorSpecs.getInstance().getActivityInstance());
				}
			});

			// The "srcFragment" argument picks the back behaviour. Coming from the overview, both
			// the back arrow and the hardware back key finish LocationsResultActivity.
			if (getArguments().getString("srcFragment").equalsIgnoreCase( "OverViewFragment")) {
				addBackKeyListener(rootView);
				back_arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LocationsResultActivity.activityInstance.finish();
					}
				});
			}

			else if (getArguments().getString("srcFragment").equalsIgnoreCase("LocationsListViewFragment")) {

				// Coming from the list, the back arrow places a new list fragment in the
				// LocatorSpecs container, passing the result arguments stored there.
				back_arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						LocationsListViewFragment locationsListViewFragment = new LocationsListViewFragment();
						NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, 
								fragmentTransaction, locationsListViewFragment, LocatorSpecs.getInstance().getLocationResultArguments());
					}
				});
			}
			else if (getArguments().getString("srcFragment").equalsIgnoreCase("LocationsMapViewFragment")) {

				// Coming from the map view, the same navigation is done with a new map view
				// fragment.
				back_arrow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
						LocationsMapViewFragment locationsMapViewFragment = new LocationsMapViewFragment();
						NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(),
								fragmentManager, fragmentTransaction, locationsMapViewFragment, LocatorSpecs.getInstance().getLocationResultArguments());
					}
				});
			}
		}

		// Brand properties must be loaded before applyBrading, which reads them; labels are
		// localized last.
		initBrandPropertiesObject();
		applyBrading(rootView);
		displayLocaleLabels(rootView);
		return rootView;
	}

	/**
	 * Binds the fields to this fragment's layout views. onCreateView calls it before any field is
	 * written, and applyBrading depends on these bindings as well.
	 */
	private void initializeView(View view) {

		tv_typeCode_value = (TextView) view.findViewById(R.id.tv_typeCode_value);
		tv_snap = (TextView) view.findViewById(R.id.tv_snap);
		tv_snap_mi = (TextView) view.findViewById(R.id.tv_snap_mi);
		tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		tv_phone_value = (TextView) view.findViewById(R.id.tv_phone_value);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_address_value = (TextView) view.findViewById(R.id.tv_address_value);
		tv_hours = (TextView) view.findViewById(R.id.tv_hours);
		tv_hours_value = (TextView) view.findViewById(R.id.tv_hours_value);
		tv_category = (TextView) view.findViewById(R.id.tv_category);
		tv_category_value = (TextView) view.findViewById(R.id.tv_category_value);
		tv_email = (TextView) view.findViewById(R.id.tv_email);
		tv_email_value = (TextView) view.findViewById(R.id.tv_email_value);
		tv_web = (TextView) view.findViewById(R.id.tv_web);
		tv_web_value = (TextView) view.findViewById(R.id.tv_web_value);
		tv_certificate = (TextView) view.findViewById(R.id.tv_certificate);
		tv_certificate_value = (TextView) view.findViewById(R.id.tv_certificate_value);
		tv_certificate_year = (TextView) view.findViewById(R.id.tv_certificate_year);
		tv_certificate_year_value = (TextView) view.findViewById(R.id.tv_certificate_year_value);
		tv_cont_label = (TextView) view.findViewById(R.id.tv_cont_label);
		tv_cont_label_value = (TextView) view.findViewById(R.id.tv_cont_label_value);
		tv_direction_button = (TextView) view.findViewById(R.id.tv_direction_button);
		tv_direction_symbol = (TextView) view.findViewById(R.id.tv_direction_symbol);
		ll_details_sect_one_bgcolor = (LinearLayout) view.findViewById(R.id.ll_details_sect_one_bgcolor);
		rl_section_two = (RelativeLayout) view.findViewById(R.id.rl_section_two);
	}

	/**
	 * The compass belongs to the activity's action bar, so its glyph and font are restored each
	 * time the fragment resumes before action bar branding is applied again.
	 * mzLocatorBrandProperties has already been loaded by onCreateView at this point.
	 */
	@Override
	public void onResume() {
		super.onResume();
		txt_res_option_font.setText(R.string.icon_compass6);
		txt_res_option_font.setTypeface(tempTypeFace);
		txt_res_option_font.bringToFront();
		applyBrandingActionBar();
	}

	/**
	 * Adds one MapFragment to the snap_map container through the fragment manager captured in
	 * onCreateView and asks it for the map asynchronously; the result arrives in onMapReady. A
	 * later call reuses the existing MapFragment and only requests the map again.
	 */
	public void setupMapFragment() {

		FragmentTransaction childFragmentTransaction = fragmentManager.beginTransaction();

		if (mMapFragment == null) {
			mMapFragment = MapFragment.newInstance();
			childFragmentTransaction.add(R.id.snap_map, mMapFragment).commit();
		}

		if (mMapFragment != null) {
			mMapFragment.getMapAsync(LocationDetailsFragment.this);
		}
	}

	/**
	 * Called once the map is usable; all map setup is handed to setUpMap.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
	  setUpMap(googleMap);
	}


	/**
	 * Centres the camera on the parsed coordinates and adds markers. The second camera animation
	 * follows the first immediately, so the view ends at zoom 14 with a 40 degree tilt facing
	 * north. Markers are chosen by two independent checks: the trimble locator titles first, then
	 * the "KEA" client test.
	 */
	private void setUpMap(GoogleMap mMap) {

		LatLng currentLatLngPosition = new LatLng(_temp_lattitude, _temp_longitude);

		// Zoom 13 is only the first target; the animation below moves on to the final position.
		mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				currentLatLngPosition, 13));

		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(currentLatLngPosition)      			// Sets the center of the map to the location
		.zoom(14)           							// Sets the zoom
		.bearing(0)           							// Sets the orientation of the camera to north
		.tilt(40)             							// Sets the tilt of the camera to 40 degrees
		.build();										// Creates a CameraPosition from the builder
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// With the trimble feature, the training-locations title selects the certified trainer
		// icon. The service-locator title selects the preferred icon when isPromoted is "Y" and
		// the authorized icon otherwise. Both titles are compared ignoring case against string
		// resources.
		if(actionBarTitle!=null && !actionBarTitle.equals("") && actionBarTitle.equalsIgnoreCase(getString(R.string.training_locations))
				&& is_trimble) {
			mMap.addMarker(new MarkerOptions().position(currentLatLngPosition).icon(BitmapDescriptorFactory
					.fromResource(R.drawable.certifiedtrainer_small)));
		}
		else if(actionBarTitle!=null && !actionBarTitle.equals("")
				&& actionBarTitle.equalsIgnoreCase(getString(R.string.service_locator))
				&& is_trimble) {
			if(isPromoted.equalsIgnoreCase("Y")) {
				mMap.addMarker(new MarkerOptions().position(currentLatLngPosition).icon(BitmapDescriptorFactory
						.fromResource(R.drawable.preferredprovider_small)));
			}else {
				mMap.addMarker(new MarkerOptions().position(currentLatLngPosition).icon(BitmapDescriptorFactory
						.fromResource(R.drawable.authorizedprovider_small)));
			}
		}
		// For "KEA", a "dealer" type code in any case gets the dealer icon and any other code gets
		// the distributor icon, with the item's JSON as the marker title; a null item or type code
		// adds no marker. Every other client gets an orange default marker, placed in addition to
		// any trimble marker added above.
		if(Utils.getInstance().isAClient("KEA")){
			if(myLocationItem != null && myLocationItem.getTypeCode()!=null) {
				if(myLocationItem.getTypeCode().equalsIgnoreCase("dealer")){
					mMap.addMarker(new MarkerOptions().position(new LatLng(_temp_lattitude, _temp_longitude))
							.title(new Gson().toJson(myLocationItem))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.kea_dealer)));

				}
				else{
					mMap.addMarker(new MarkerOptions().position(new LatLng(_temp_lattitude, _temp_longitude))
							.title(new Gson().toJson(myLocationItem))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.kea_distributor)));
				}
			}
		}
		else{
			mMap.addMarker(new MarkerOptions().position(currentLatLngPosition)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches the brand properties by class name from the brand manager and falls back to a new
	 * empty object, so mzLocatorBrandProperties is non-null when this returns and the null guards
	 * in the branding methods pass.
	 */
	private void initBrandPropertiesObject() {

		mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.
				getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");

		if ( mzLocatorBrandProperties == null ) {
			mzLocatorBrandProperties =new MZLocatorBrandProperties();
		}	
	}

	/**
	 * Styles the detail views from brand properties. The address is always blue and tappable to
	 * open directions. Every other property is applied only when its value is non-null and
	 * non-empty, so missing values leave the layout defaults. Size strings go through
	 * Float.parseFloat and colours through Color.parseColor; for example, "16" sets 16sp and
	 * "#FF0000" sets red.
	 */
	private void applyBrading(View view) {

		tv_address_value.setTextColor(getResources().getColor(R.color.blue));
		tv_address_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String src_address = getArguments().getString("searched_lattitude")+", "+getArguments().getString("searched_longitude");
				CommonUtilities.getInstance().viewDirectionsInNative( _temp_lattitude+", "+_temp_longitude, src_address, LocatorSpecs.getInstance().getActivityInstance());
			}
		});


		if ( mzLocatorBrandProperties != null ) {

			if(mzLocatorBrandProperties.getSnapTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getSnapTextSizeSLLstVwDetails().equals("")) {

				tv_snap.setTextSize( Float.parseFloat( mzLocatorBrandProperties.getSnapTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getSnapTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getSnapTextColorSLLstVwDetails().equals("")){

				tv_snap.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSnapTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getSnapDistanceTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getSnapDistanceTextSizeSLLstVwDetails().equals("")) {

				tv_snap_mi.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getSnapDistanceTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getSnapDistanceTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getSnapDistanceTextColorSLLstVwDetails().equals("")) {

				tv_snap_mi.setTextColor(Color.parseColor(mzLocatorBrandProperties.getSnapDistanceTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getPhoneTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getPhoneTextSizeSLLstVwDetails().equals("")) {

				tv_phone.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getPhoneTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getPhoneTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getPhoneTextColorSLLstVwDetails().equals("")) {

				tv_phone.setTextColor(Color.parseColor(mzLocatorBrandProperties.getPhoneTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getPhoneValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getPhoneValueTextSizeSLLstVwDetails().equals("")) {

				tv_phone_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getPhoneValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getPhoneValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getPhoneValueTextColorSLLstVwDetails().equals("")) {

				tv_phone_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getPhoneValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getAddressTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getAddressTextSizeSLLstVwDetails().equals("")) {

				tv_address.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAddressTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getAddressTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getAddressTextColorSLLstVwDetails().equals("")) {

				tv_address.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAddressTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getAddressValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getAddressValueTextSizeSLLstVwDetails().equals("")) {

				tv_address_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAddressValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getHoursTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getHoursTextSizeSLLstVwDetails().equals("")) {

				tv_hours.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getHoursTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getHoursTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getHoursTextColorSLLstVwDetails().equals("")) {

				tv_hours.setTextColor(Color.parseColor(mzLocatorBrandProperties.getHoursTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getHoursValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getHoursValueTextSizeSLLstVwDetails().equals("")) {

				tv_hours_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getHoursValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getHoursValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getHoursValueTextColorSLLstVwDetails().equals("")) {

				tv_hours_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getHoursValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCategoryTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCategoryTextSizeSLLstVwDetails().equals("")) {

				tv_category.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCategoryTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCategoryTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCategoryTextColorSLLstVwDetails().equals("")) {

				tv_category.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCategoryTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCategoryValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCategoryValueTextSizeSLLstVwDetails().equals("")) {

				tv_category_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCategoryValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCategoryValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCategoryValueTextColorSLLstVwDetails().equals("")) {

				tv_category_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCategoryValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getEmailTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getEmailTextSizeSLLstVwDetails().equals("")) {

				tv_email.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getEmailTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getEmailTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getEmailTextColorSLLstVwDetails().equals("")) {

				tv_email.setTextColor(Color.parseColor(mzLocatorBrandProperties.getEmailTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getEmailValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getEmailValueTextSizeSLLstVwDetails().equals("")) {

				tv_email_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getEmailValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getEmailValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getEmailValueTextColorSLLstVwDetails().equals("")) {

				tv_email_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getEmailValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getWebsiteTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getWebsiteTextSizeSLLstVwDetails().equals("")) {

				tv_web.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getWebsiteTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getWebsiteTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getWebsiteTextColorSLLstVwDetails().equals("")) {

				tv_web.setTextColor(Color.parseColor(mzLocatorBrandProperties.getWebsiteTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getWebsiteValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getWebsiteValueTextSizeSLLstVwDetails().equals("")) {

				tv_web_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getWebsiteValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getWebsiteValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getWebsiteValueTextColorSLLstVwDetails().equals("")) {

				tv_web_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getWebsiteValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateTextSizeSLLstVwDetails().equals("")) {

				tv_certificate.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCertificateTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateTextColorSLLstVwDetails().equals("")) {

				tv_certificate.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCertificateTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateValueTextSizeSLLstVwDetails().equals("")) {

				tv_certificate_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCertificateValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateValueTextColorSLLstVwDetails().equals("")) {

				tv_certificate_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCertificateValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateYearTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateYearTextSizeSLLstVwDetails().equals("")) {

				tv_certificate_year.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCertificateYearTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateYearTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateYearTextColorSLLstVwDetails().equals("")) {

				tv_certificate_year.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCertificateYearTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateYearValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateYearValueTextSizeSLLstVwDetails().equals("")) {

				tv_certificate_year_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getCertificateYearValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getCertificateYearValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getCertificateYearValueTextColorSLLstVwDetails().equals("")) {

				tv_certificate_year_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getCertificateYearValueTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getContentLabelTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getContentLabelTextSizeSLLstVwDetails().equals("")) {

				tv_cont_label.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getContentLabelTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getContentLabelTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getContentLabelTextColorSLLstVwDetails().equals("")) {

				tv_cont_label.setTextColor(Color.parseColor(mzLocatorBrandProperties.getContentLabelTextColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getContentLabelValueTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getContentLabelValueTextSizeSLLstVwDetails().equals("")) {

				tv_cont_label_value.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getContentLabelValueTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getContentLabelValueTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getContentLabelValueTextColorSLLstVwDetails().equals("")) {

				tv_cont_label_value.setTextColor(Color.parseColor(mzLocatorBrandProperties.getContentLabelValueTextColorSLLstVwDetails()));
			}
			// The two detail section backgrounds follow the same non-null, non-empty rule.
			if(mzLocatorBrandProperties.getDetailSectionBackgroundColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getDetailSectionBackgroundColorSLLstVwDetails().equals("")) {

				ll_details_sect_one_bgcolor.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getDetailSectionBackgroundColorSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getLocatorTabDescBackgroundColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getLocatorTabDescBackgroundColorSLLstVwDetails().equals("")) {
				
				rl_section_two.setBackgroundColor(Color.parseColor(mzLocatorBrandProperties.getLocatorTabDescBackgroundColorSLLstVwDetails()));
			}
			// When a font name is given, the direction symbol's icon is swapped through
			// BrandingHelper before its size is set.
			if(mzLocatorBrandProperties.getDirectionSymbolFontNameSLLstVwDetails()!= null && !mzLocatorBrandProperties.getDirectionSymbolFontNameSLLstVwDetails().equals("")) {

				BrandingHelper.getInstance().changeBrandIcon(tv_direction_symbol, mzLocatorBrandProperties.getDirectionSymbolFontNameSLLstVwDetails(), LocatorSpecs.getInstance().activityInstance);
			}
			if(mzLocatorBrandProperties.getDirectionSymbolFontSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getDirectionSymbolFontSizeSLLstVwDetails().equals("")) {

				tv_direction_symbol.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDirectionSymbolFontSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getGetDirectionTextSizeSLLstVwDetails()!= null && !mzLocatorBrandProperties.getGetDirectionTextSizeSLLstVwDetails().equals("")) {

				tv_direction_button.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getGetDirectionTextSizeSLLstVwDetails()));
			}
			if(mzLocatorBrandProperties.getGetDirectionTextColorSLLstVwDetails()!= null && !mzLocatorBrandProperties.getGetDirectionTextColorSLLstVwDetails().equals("")) {

				tv_direction_button.setTextColor(Color.parseColor(mzLocatorBrandProperties.getGetDirectionTextColorSLLstVwDetails()));
			}

			// Button colouring from CXBranding runs last, after the individual direction settings,
			// and runs whenever the properties object exists, whichever values it holds.
			CXBranding.getInstance().setButtonColor(LocatorSpecs.getInstance().activityInstance, null, tv_direction_button, tv_direction_symbol);
		}
	}

	/**
	 * Makes the root view focusable in touch mode and requests focus so that key events reach its
	 * listener. The listener finishes LocationsResultActivity when the back key is released. It
	 * returns false, leaving the event unconsumed for other handlers.
	 */
	public void addBackKeyListener(View view) {
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP means one press triggers the finish once rather than on
				// both the down and the up event.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					LocationsResultActivity.activityInstance.finish();
				}
				return false;
			}
		});
	}

	/**
	 * Styles the back arrow, compass and title in the activity's action bar from the ab_ brand
	 * properties, each only when non-null and non-empty. It is called from onResume, so it runs
	 * again every time the fragment comes back.
	 */
	private void applyBrandingActionBar() {

		// Setting the properties for back arrow, compass and title

		if ( mzLocatorBrandProperties != null ) {

			if (mzLocatorBrandProperties.getAb_backArrowFontName() != null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals("")) {

				BrandingHelper.getInstance().changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(), 
						LocatorSpecs.getInstance().activityInstance);
			}
			if (mzLocatorBrandProperties.getAb_backArrowFontSize() != null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals("")) {

				back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
			}
			if (mzLocatorBrandProperties.getAb_backArrowFontColor() != null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals("")) {
				back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));
			}
			if (mzLocatorBrandProperties.getAb_iconCompassFontName() != null && !mzLocatorBrandProperties.getAb_iconCompassFontName().equals("")) {

				BrandingHelper.getInstance().changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconCompassFontName(), 
						LocatorSpecs.getInstance().activityInstance);
			}
			if (mzLocatorBrandProperties.getAb_iconCompassFontSize() != null && !mzLocatorBrandProperties.getAb_iconCompassFontSize().equals("")) {

				txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconCompassFontSize()));
			}
			if (mzLocatorBrandProperties.getAb_iconCompassFontColor() != null && !mzLocatorBrandProperties.getAb_iconCompassFontColor().equals("")) {
				txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconCompassFontColor()));
			}
			if (mzLocatorBrandProperties.getAb_titleTextSize() != null && !mzLocatorBrandProperties.getAb_titleTextSize().equals("")) {

				txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
			}
			if (mzLocatorBrandProperties.getAb_titleTextColor() != null && !mzLocatorBrandProperties.getAb_titleTextColor().equals("")) {
				txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
			}
		}
	}

	/**
	 * Replaces default captions with localized text from LocalizationHelper, keyed by label string
	 * resources; a label whose lookup returns null keeps its layout text. The views are found
	 * again by id under the passed root, which gives the same views initializeView bound.
	 */
	public void displayLocaleLabels(View view) {

		TextView tv_phone = (TextView) view.findViewById(R.id.tv_phone);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		TextView tv_hours = (TextView) view.findViewById(R.id.tv_hours);
		TextView tv_category = (TextView) view.findViewById(R.id.tv_category);
		TextView tv_email = (TextView) view.findViewById(R.id.tv_email);
		TextView tv_web = (TextView) view.findViewById(R.id.tv_web);
		TextView tv_certificate = (TextView) view.findViewById(R.id.tv_certificate);
		TextView tv_certificate_year = (TextView) view.findViewById(R.id.tv_certificate_year);
		TextView tv_cont_label = (TextView) view.findViewById(R.id.tv_cont_label);
		TextView tv_direction_button = (TextView) view.findViewById(R.id.tv_direction_button);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_PHONE)) != null) {
			tv_phone.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_PHONE)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_ADDRESS)) != null) {
			tv_address.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.LABEL_ADDRESS)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)) != null) {
			tv_category.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.LABEL_CATEGORY)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_HOURS)) != null) {
			tv_hours.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.LABEL_HOURS)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_EMAIL)) != null) {
			tv_email.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.LABEL_EMAIL)));
		}

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_WEBSITE)) != null) {
			tv_web.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.LABEL_WEBSITE)));
		}
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_CERTIFICATE_YEAR)) != null) {
			tv_certificate_year.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(getResources().getString(R.string.LABEL_CERTIFICATE_YEAR)));
		}
	}
}
