/*
 * Shows location search results as a tappable list and links it to the map view and a details
 * screen. onCreateView reads the arguments bundle, turns its JSON array of LocationItem into a
 * list with Gson, hands that list to LocationsListAdapter, and sets the click handlers. Tapping a
 * row stores it as a recent location in the database, then opens LocationDetailsFragment. The map
 * icon and the back arrow both open LocationsMapViewFragment with the shared result arguments from
 * LocatorSpecs. The header, icon and back arrow are looked up on the host activity rather than
 * this fragment's layout, so onResume sets them again and applies their branding each time the
 * fragment shows.
 */
package com.selvimex.locator.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.adapter.LocationsListAdapter;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;

import java.util.ArrayList;

public class LocationsListViewFragment extends Fragment{

	/**
	 * Kept across onCreateView calls: it is inflated only while null, so a later call on the same
	 * instance reuses the same view tree and whatever text and colours were already set on it.
	 */
	View view;
	FragmentManager fragmentManager; 
	/**
	 * These string fields default to "" and keep that value when no arguments bundle is given;
	 * displayLocaleLabels relies on actionBarTitle being non-null.
	 */
	public String srcFragment="";
	public String actionBarTitle="";
	public String resultLocation ="";
	public String searchedLocation="";
	public String selectedCategory="";
	public String selected_res_location="";
	
	/**
	 * Coordinates of the searched point, parsed from argument strings; they are shown to the
	 * adapter as "lat, lng" and copied into each recent-location row.
	 */
	public double enteredLattitude=0.0;
	public double enteredLongtitude=0.0;
	private LocationsListAdapter adapter;
	/**
	 * The list the adapter displays; a click position is used directly as an index into it.
	 */
	public ArrayList<LocationItem> locationsList;
	/**
	 * Raw array produced by Gson, null when the JSON input is null or empty.
	 */
	public LocationItem[] locationItem;
	TextView listTabTxt,mapTabTxt;
	LinearLayout mapsTab;
	public TextView back_arrow;
	/**
	 * Replaced in initBrandPropertiesObject; this default only stands until then.
	 */
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
	TextView txt_result_loc,txt_result,txt_details_records;
	TextView txt_res_locator_header;
	private LinearLayout ll_trimble_wc;
	public TextView txt_res_option_font;
	public ListView listView;
	
	public final String tagText = "LocationsListViewFragment";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflating only once keeps earlier state; the lookups below still run every call and
		// rebind the same views.
		if (view == null)
			view = inflater.inflate(R.layout.locations_list_view_fragment_layout, container, false);

		
		// The locator typeface is fetched once from LocatorSpecs and cached in the field declared
		// in the branding section; it is reused on every resume.
		if(tempTypeFace==null)
		{
			tempTypeFace = LocatorSpecs.getInstance().getLocatorTypeFace();
		}
		
		// Captured here so the click listeners below can begin transactions later.
		fragmentManager = getFragmentManager();

		mapsTab = (LinearLayout) view.findViewById(R.id.mapTab);
		txt_result_loc = (TextView)view.findViewById(R.id.txt_details_no_of_records);
		
		listView = (ListView) view.findViewById(R.id.locationsList);
		mapTabTxt=(TextView)view.findViewById(R.id.mapTabTxt);
		listTabTxt=(TextView)view.findViewById(R.id.listTabTxt);
		txt_result=(TextView) view.findViewById(R.id.txt_result);
		
		
		// Found on the activity, not on this fragment's view: it is a header element outside this
		// layout. It is set to the map glyph so the icon reads as a switch to the map view.
		txt_res_option_font=(TextView) LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_option_font);
		txt_res_option_font.setText(R.string.icon_map4);
		txt_res_option_font.setTypeface(tempTypeFace);
		txt_res_option_font.bringToFront();
		txt_res_option_font.setVisibility(LinearLayout.VISIBLE);
		
		back_arrow=(TextView)LocatorSpecs.getInstance().activityInstance.findViewById(R.id.btn_res_locator_back_arrow);
		back_arrow.setTypeface(tempTypeFace);
		back_arrow.bringToFront();
		
		
		txt_res_locator_header=(TextView)LocatorSpecs.getInstance().activityInstance.findViewById(R.id.txt_res_locator_header);
		txt_res_locator_header.bringToFront();
		
		ll_trimble_wc=(LinearLayout)LocatorSpecs.getInstance().activityInstance.findViewById(R.id.ll_trimble_wc);
		
		// Setup below needs an arguments bundle; without one the list stays empty and none of the
		// click listeners are set, but branding and labels still run.
		txt_details_records=(TextView) view.findViewById(R.id.txt_details_records);
		
		// retrieve the result from result fragment and search locator from search fragment		
		if (this.getArguments() != null)
		{    	 			

			srcFragment  = this.getArguments().getString("srcFragment");							
			actionBarTitle  = this.getArguments().getString("typeOfLocator");
			resultLocation = this.getArguments().getString("resultLocations");
			searchedLocation = this.getArguments().getString("searched_location");


			// Both coordinate strings must be present and numeric, otherwise Double.parseDouble
			// throws and view creation fails.
			enteredLattitude=Double.parseDouble(this.getArguments().getString("searched_lattitude"));
			enteredLongtitude=Double.parseDouble(this.getArguments().getString("searched_longitude"));
			// The two-argument getString returns "" instead of null when the key is missing.
			selectedCategory 	= this.getArguments().getString("selectedCategory","");
			selected_res_location = this.getArguments().getString("selected_res_location","");

			txt_res_locator_header.setText(actionBarTitle);
			Gson gson = new Gson();	

			// getting all the result locations and storing them in the array list for adding to adapter
			locationItem = gson.fromJson(resultLocation, LocationItem[].class);

			// converting locationItem list to arraylist
			locationsList = new ArrayList<LocationItem>(locationItem != null ? locationItem.length : 0);

			// Copies each deserialized item in order, so index i in the array is row i in the
			// list; a null or empty array leaves the list empty.
			if(locationItem!=null && locationItem.length>0)
			{
				for (int i=0;i<locationItem.length;i++)
				{

					locationsList.add(locationItem[i]);
				}
			}	

			// The count label is written only for a non-empty list, e.g. 3 items gives "3"; an
			// empty result keeps the layout's own text.
			if(locationsList!=null && locationsList.size()>0){txt_result_loc.setText(""+locationsList.size());}

			
			//Adding all the locations to the adapter
			adapter = new LocationsListAdapter(LocatorSpecs.getInstance().activityInstance,
												locationsList,
												enteredLattitude+", "+enteredLongtitude);
			// The third adapter argument is the search point as one string, e.g. 12.5 and 77.6
			// become "12.5, 77.6".
			listView.setAdapter(adapter);

			// On item click of list view
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
										int position, long id) {

					// Position indexes locationsList, the same list given to the adapter.
					LocationItem locationItem = locationsList.get(position);
					
					// converting location item into string for storing it in bundle					 
					Gson _gson = new Gson();
					// The chosen item is serialized back to JSON so it can travel in a Bundle as a
					// plain string.
					String locationJsonString=_gson.toJson(locationItem);

					// Loading fragment	
					Bundle loc_details_bundle = LocatorSpecs.getInstance().getLocationResultArguments();
					// The details screen receives the shared result arguments plus the selected
					// item and this fragment's name as source.
					loc_details_bundle.putString("selected_res_location", locationJsonString);
					loc_details_bundle.putString("srcFragment", "LocationsListViewFragment");
											
					//Inserting the each selected destination into the RECENT LOCATION table .
					LocatorDBManager locatorDBManager = new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
					// One row is inserted per click, so tapping the same location twice inserts it
					// twice. Coordinates are stored as strings by concatenation, e.g. 12.5 becomes
					// "12.5".
					RecentLocations recentLocations = new RecentLocations();
					recentLocations.setSrcLattitude(enteredLattitude+"");
					recentLocations.setSrcLongitude(enteredLongtitude+"");
					recentLocations.setDestLocation(locationJsonString);
					recentLocations.setCategoryValue(selectedCategory);
					// The locator type comes from the shared bundle, not from actionBarTitle.
					recentLocations.setTypeOfLocator(loc_details_bundle.getString("typeOfLocator"));
					locatorDBManager.insertRecentLocaion(recentLocations);
					
					
					FragmentTransaction loca_details_fragmentTransaction = fragmentManager.beginTransaction();
					LocationDetailsFragment locationDetailsFragment = new LocationDetailsFragment();
					
					NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(),
							   				                           fragmentManager,
							   				                           loca_details_fragmentTransaction, 
							   				                           locationDetailsFragment,
							   				                           loc_details_bundle);
				}
			});


			// Both this icon and the back arrow below open a fresh LocationsMapViewFragment with
			// the same shared arguments, so "back" from the list leads to the map.
			txt_res_option_font.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					
					LocationsMapViewFragment locationsMapViewFragment = new LocationsMapViewFragment();
					
					NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(),
			   				                           				   fragmentManager,
			   				                           				   fragmentTransaction, 
			   				                           				   locationsMapViewFragment,
			   				                           				   LocatorSpecs.getInstance().getLocationResultArguments());
				}
			});
			
		
			
			back_arrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					LocationsMapViewFragment locationsMapViewFragment = new LocationsMapViewFragment();
					
					NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(),
			   				                           				   fragmentManager,
			   				                           				   fragmentTransaction, 
			   				                           				   locationsMapViewFragment,
			   				                           				   LocatorSpecs.getInstance().getLocationResultArguments());
				}
			});
		}

		// Order matters: the brand properties must be loaded before applyBrading reads them, and
		// displayLocaleLabels runs last so localized text overrides the header title set from the
		// arguments.
		initBrandPropertiesObject();
		applyBrading(view);
		displayLocaleLabels();
		return view;
	}
	
	@Override
	public void onResume() {
		// refresh UI here
		super.onResume();
		// The header icon lives on the activity, so it is reset to the map glyph and typeface on
		// each resume; action-bar branding is applied only here, not in onCreateView.
		txt_res_option_font.setText(R.string.icon_map4);
		txt_res_option_font.setTypeface(tempTypeFace);
		txt_res_option_font.bringToFront();
		applyBrandingActionBar();
	}
    
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}	
	
	private void initBrandPropertiesObject()
	{
		// Properties are looked up by fully qualified class name; a null result falls back to a
		// default instance so later code never sees null.
		mzLocatorBrandProperties = (MZLocatorBrandProperties)LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
		if(mzLocatorBrandProperties ==null)
		{
			mzLocatorBrandProperties = new MZLocatorBrandProperties();
		}
	}
	
	
	/**
	 * Each size or colour is applied only when its property is non-null and non-empty. Sizes go
	 * through Float.parseFloat, e.g. "14" becomes 14f; colours go through Color.parseColor, which
	 * accepts values like "#FF0000" and throws IllegalArgumentException on a string it cannot
	 * parse.
	 */
	private void applyBrading(View view)
	{
		if(mzLocatorBrandProperties !=null)
		{		    
			// Map Tab-Text Size
			if(mzLocatorBrandProperties.getMapTabTxtSizeListTab()!=null && !mzLocatorBrandProperties.getMapTabTxtSizeListTab().equals(""))
			{	        	
				mapTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapTabTxtSizeListTab()));

			}

			// Map Tab - Text Color
			if(mzLocatorBrandProperties.getMapTabTxtColorListTab()!=null && !mzLocatorBrandProperties.getMapTabTxtColorListTab().equals(""))
			{	        	

				mapTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapTabTxtColorListTab()));

			}

			// List Tab - Text Size
			if(mzLocatorBrandProperties.getListTabTxtSizeListTab()!=null && !mzLocatorBrandProperties.getListTabTxtSizeListTab().equals(""))
			{	        	
				listTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getListTabTxtSizeListTab()));
							}

			// List Tab - Text Color
			if(mzLocatorBrandProperties.getListTabTxtColorListTab()!=null && !mzLocatorBrandProperties.getListTabTxtColorListTab().equals(""))
			{	        	

				listTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getListTabTxtColorListTab()));

			}

			// RESULT - Text Size
			if(mzLocatorBrandProperties.getResultTextSizeListTab()!=null && !mzLocatorBrandProperties.getResultTextSizeListTab().equals(""))
			{	        	
				txt_result.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getResultTextSizeListTab()));
			}

			// RESULT - Text Color
			if(mzLocatorBrandProperties.getResultTextColorListTab()!=null && !mzLocatorBrandProperties.getResultTextColorListTab().equals(""))
			{	        	
				txt_result.setTextColor(Color.parseColor(mzLocatorBrandProperties.getResultTextColorListTab()));
			}


			// DETAILS RECORDS - Text Size
			if(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab()!=null && !mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab().equals(""))
			{
				txt_details_records.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab()));
			}

			// DETAILS RECORDS - Text Color
			if(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab()!=null && !mzLocatorBrandProperties.getDetailsRecordsTextColorListTab().equals(""))
			{
				txt_details_records.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab()));
			}

			// DETAILS NO. OF RECORDS - Text Size
			if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab()!=null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab().equals(""))
			{
				txt_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab()));
			}

			// DETAILS NO. OF RECORDS - Text Color
			if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab()!=null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab().equals(""))
			{
				txt_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab()));
			}
			
		}
	}

	/*********************Branding start*************************/
	private Typeface tempTypeFace = null;
	
	/**
	 * Styles the activity's back arrow, map icon and header title: font name through
	 * BrandingHelper, size and colour under the same non-empty rule as applyBrading.
	 */
	private void applyBrandingActionBar()
	{
		if(mzLocatorBrandProperties !=null)
		{
				
			// BACK ARROW - Font Name
			if(mzLocatorBrandProperties.getAb_backArrowFontName()!=null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals(""))
			{                	
	    		BrandingHelper.getInstance();
	    		BrandingHelper.changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(),LocatorSpecs.getInstance().activityInstance);
			}

			// BACK ARROW - Font Size
			if(mzLocatorBrandProperties.getAb_backArrowFontSize()!=null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals(""))
			{	        	
				back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
			}

			// BACK ARROW - Font Color
			if(mzLocatorBrandProperties.getAb_backArrowFontColor()!=null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals(""))
			{
				back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));
			}


			// ICON - Font Name
			if(mzLocatorBrandProperties.getAb_iconMapFontName()!=null && !mzLocatorBrandProperties.getAb_iconMapFontName().equals(""))
			{                	
	    		BrandingHelper.getInstance();
				BrandingHelper.changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconMapFontName(),LocatorSpecs.getInstance().activityInstance);
			}

			// ICON - Font Size
			if(mzLocatorBrandProperties.getAb_iconMapFontSize()!=null && !mzLocatorBrandProperties.getAb_iconMapFontSize().equals(""))
			{	        	
				txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconMapFontSize()));
			}

			// ICON - Font Color
			if(mzLocatorBrandProperties.getAb_iconMapFontColor()!=null && !mzLocatorBrandProperties.getAb_iconMapFontColor().equals(""))
			{
				txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconMapFontColor()));
			}

			// TITLE - Text Size
			if(mzLocatorBrandProperties.getAb_titleTextSize()!=null && !mzLocatorBrandProperties.getAb_titleTextSize().equals(""))
			{	        	
				txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
			}

			// TITLE - Text Color
			if(mzLocatorBrandProperties.getAb_titleTextColor()!=null && !mzLocatorBrandProperties.getAb_titleTextColor().equals(""))
			{
				txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
			}

		}
	}
	/*********************Branding end*************************/
	
	
	
	private void displayLocaleLabels()
	{
		// Only the two English titles, matched without regard to case, are swapped for localized
		// labels; any other title keeps the value set from the arguments. A null lookup also
		// leaves the current text in place.
		if(actionBarTitle.equalsIgnoreCase("Service Locator"))
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) != null)
			{
				txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));
			}
		}
		else if(actionBarTitle.equalsIgnoreCase("Training Locator"))
		{
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) != null)
			{
				txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));
			}
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RESULTS)) != null)
		{
			txt_result.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RESULTS)));
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)) != null)
		{
			// If the localized records label is "records" in any case, with surrounding spaces
			// ignored, the text is forced to "Records", e.g. " RECORDS " gives "Records"; any
			// other value, such as a translation, is shown as returned.
			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)).trim().equalsIgnoreCase("records"))
			{
				txt_details_records.setText("Records");
			}
			else
			{
				txt_details_records.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)));
			}
			
		}
	}
	
}
