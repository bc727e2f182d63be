/*
 * Shows a list of locations parsed from a JSON array in the host activity's intent, then returns
 * the tapped location's name, type code and code as the activity result. onCreateView inflates the
 * root view once and reuses it. onDestroyView detaches that view from its parent so it can be
 * returned again. After reading the extras, onCreateView sets up the custom action bar (back
 * finishes the activity, the list/map icon swaps in the map fragment), loads branding before
 * applying it, and sets localized labels last. The labels write to the header that setUpActionBar
 * finds.
 */
package com.selvimex.registration.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.registration.R;
import com.selvimex.registration.adapter.RegLocationsListAdapter;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;

public class RegLocationsListViewFragment extends Fragment {
	
	private RegLocationsListAdapter adapter;
	private LinearLayout ll_trimble_wc;
	TextView mapTabTxt;
	TextView listTabTxt;
	TextView txt_result;
	TextView txt_details_records;
	TextView txt_result_loc;
	public ListView listView;
	public TextView back_arrow;
	public TextView txt_res_option_font; 
	TextView txt_res_locator_header;
	/**
	 * Holds the same items as locationItem. The adapter and the click handler both use it, so a
	 * list position indexes straight into it.
	 */
	public ArrayList<LocationItem> locationsList;
	public LocationItem[] locationItem ;	
	public String srcFragment = "";
	public String actionBarTitle = "";
	public String resultLocation = "";
	public String searchedLocation = "";
	public String selectedCategory = "";
	public String selected_res_location = "";
	/**
	 * Stays 0.0 when the intent has no extras.
	 */
	public double enteredLattitude = 0.0;
	public double enteredLongtitude = 0.0;
	public MZLocatorBrandProperties mzLocatorBrandProperties = new MZLocatorBrandProperties();
	LinearLayout mapsTab;
	/**
	 * Kept across onDestroyView and onCreateView, so the layout is inflated once per fragment
	 * instance.
	 */
	View view;
	public final String tagText = "LocationsListViewFragment";
	private Typeface tempTypeFace = null;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    super.onCreateView(inflater, container, savedInstanceState);
	    
		// On later calls the cached view is returned as it is. This is why onDestroyView must
		// first detach it from its old parent.
		if(view == null)
		{
		    view = inflater.inflate(R.layout.reg_locations_list_view_fragment_layout, container,
				false);
		}
		
		if(tempTypeFace == null)
		{
			 tempTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
		}
		
		mapsTab = (LinearLayout) view.findViewById(R.id.mapTab);
		
		txt_result_loc=(TextView) view.findViewById(R.id.txt_details_no_of_records);
		listView = (ListView)view.findViewById(R.id.locationsList);
		mapTabTxt = (TextView) view.findViewById(R.id.mapTabTxt);
		listTabTxt = (TextView) view.findViewById(R.id.listTabTxt);
		txt_result = (TextView) view.findViewById(R.id.txt_result);
		txt_details_records = (TextView) view.findViewById(R.id.txt_details_records);
		
		// With no extras, no adapter or item listener is set and the string fields keep their ""
		// defaults. The action bar, branding and labels are still applied.
		if (getActivity().getIntent().getExtras() != null) 
		{
			srcFragment = getActivity().getIntent().getExtras().getString("srcFragment");	
			actionBarTitle = getActivity().getIntent().getExtras().getString("typeOfLocator");
			resultLocation = getActivity().getIntent().getExtras().getString("resultLocations");
			searchedLocation = getActivity().getIntent().getExtras().getString("searched_location");
			// Whenever the intent has extras, both coordinates must be numeric strings.
			// parseDouble throws NullPointerException on a missing key and NumberFormatException
			// on other text.
			enteredLattitude = Double.parseDouble(getActivity().getIntent().getExtras().getString("searched_lattitude"));
			enteredLongtitude = Double.parseDouble(getActivity().getIntent().getExtras().getString("searched_longitude"));
		    // The two-argument getString returns "" for a missing key, whereas the reads above
		    // yield null.
		    selectedCategory = getActivity().getIntent().getExtras().getString("selectedCategory","");
		    selected_res_location = getActivity().getIntent().getExtras().getString("selected_res_location","");
			
	         // Gson maps a JSON array of objects to LocationItem[]. For null input it returns
	         // null, and the next lines handle that case.
	         locationItem = new Gson().fromJson(resultLocation, LocationItem[].class);
	         
		     // A null array gives capacity 0 and an empty list, so the adapter always receives a
		     // non-null list.
		     locationsList = new ArrayList<LocationItem>(locationItem != null ? locationItem.length : 0);
		    
		     if(locationItem != null && locationItem.length > 0)
		     {
		    	 for(int i=0;i<locationItem.length;i++)
		    	 {
		    		 locationsList.add(locationItem[i]);
		    	 }
		     }
		    
		     if(locationsList != null && locationsList.size() > 0)
		     {
		    	
		     }
		  
		    // The third argument joins the coordinates as "lat, lon". For example, 12.5 and 77.25
		    // give "12.5, 77.25", and the defaults give "0.0, 0.0".
		    adapter = new RegLocationsListAdapter(getActivity(), locationsList, String.valueOf(enteredLattitude)+", "+String.valueOf(enteredLongtitude));
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					
					Intent intent = new Intent();
					Bundle resBundle = new Bundle();
					// Each tapped item must have at least one entry in getIntl(), because get(0)
					// throws IndexOutOfBoundsException on an empty list.
					resBundle.putString("purLocationName", locationsList.get(position).getIntl().get(0).getName());
					resBundle.putString("purLocationType", locationsList.get(position).getTypeCode());
					resBundle.putString("purLocationCode", locationsList.get(position).getCode());
					intent.putExtras(resBundle);
					// Sets RESULT_OK with the three keys above before finish(), so the calling
					// activity receives them in onActivityResult.
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					
					
				}
			});

		}
		
		
		setUpActionBar();
		initBrandPropertiesObject();
		applyBrading(view);
		displayLocaleLabels();

		return view;
	}
	
	/**
	 * Assigns txt_res_locator_header, which displayLocaleLabels writes to. For that reason this
	 * method must run before it.
	 */
	public void setUpActionBar() {
		// The activity's action bar must have a custom view containing txt_actionbar_back,
		// txt_actionbar_title (the header) and txt_actionbar_maplist.
		ActionBar customActionBar = getActivity().getActionBar();
		
		txt_res_locator_header = (TextView) customActionBar.getCustomView().findViewById(R.id.txt_actionbar_title);
		TextView back_arrow = (TextView) customActionBar.getCustomView().findViewById(R.id.txt_actionbar_back);
		// finish() here sets no result, so the caller gets RESULT_CANCELED.
		back_arrow.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
			
		});
		 TextView txt_actionbar_maplist = (TextView) customActionBar.getCustomView().findViewById(R.id.txt_actionbar_maplist);
		 txt_actionbar_maplist.setVisibility(View.VISIBLE);

		 txt_actionbar_maplist.setText(R.string.icon_list2);
		 
		 txt_actionbar_maplist.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The transaction is not added to the back stack, so pressing back after the
					// swap leaves the activity instead of returning to this list.
					getFragmentManager().beginTransaction().replace(R.id.container_reg_purlocation, new RegPurLocationsMapViewFragment()).commit();

				}
			});
		 
		}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		if(view != null) 
		{
		    // The cached view must leave its old parent before onCreateView returns it again.
		    // Adding a view that already has a parent throws IllegalStateException. Only this view
		    // leaves, so the view of the fragment that replaces this one stays.
		    ViewGroup parentViewGroup = (ViewGroup) view.getParent();
		    if (parentViewGroup != null) 
		    {
		        parentViewGroup.removeView(view);
		    }
		}
	}
	
	/**
	 * Method to initialize the branding required by the user.
	 */
	private void initBrandPropertiesObject() 
	{
	    // Looks the properties up by fully qualified class name, and the cast requires that object
	    // type. Both branches leave the field non-null, so the null check in applyBrading always
	    // passes afterwards.
	    mzLocatorBrandProperties = (MZLocatorBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
	    if (mzLocatorBrandProperties == null) 
	    {
	    	mzLocatorBrandProperties = new MZLocatorBrandProperties();
		}
	}

	/**
	 * Styles five text views with up to three properties each: size, color and font family. A
	 * property is applied only when it is non-null and non-empty; otherwise the layout's value
	 * stays. Sizes go through Float.parseFloat, and the one-argument setTextSize treats them as
	 * sp, so "14" becomes 14sp. Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and
	 * throws IllegalArgumentException on text it can't parse.
	 */
	private void applyBrading(View view) 
	{
		if (mzLocatorBrandProperties != null) 
		{
			if(mzLocatorBrandProperties.getMapTabTxtSizeListTab() != null && !mzLocatorBrandProperties.getMapTabTxtSizeListTab().equals(""))
			{
				mapTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMapTabTxtSizeListTab()));
			}
			
			if(mzLocatorBrandProperties.getMapTabTxtColorListTab() != null && !mzLocatorBrandProperties.getMapTabTxtColorListTab().equals(""))
			{
				mapTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMapTabTxtColorListTab()));
			}
			
			if(mzLocatorBrandProperties.getMapTabTxtFontFamilyListTab() != null && !mzLocatorBrandProperties.getMapTabTxtFontFamilyListTab().equals("")){
				
				// Every typeface built in this method takes its style from
				// getOverviewDescFontStyle, whatever view it is for.
				mapTabTxt.setTypeface(Typeface.create(mzLocatorBrandProperties.getMapTabTxtFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
			}
			
			if(mzLocatorBrandProperties.getListTabTxtSizeListTab() != null && !mzLocatorBrandProperties.getListTabTxtSizeListTab().equals(""))
			{
				listTabTxt.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getListTabTxtSizeListTab()));
			}
			
			if(mzLocatorBrandProperties.getListTabTxtColorListTab() != null && !mzLocatorBrandProperties.getListTabTxtColorListTab().equals(""))
			{
				listTabTxt.setTextColor(Color.parseColor(mzLocatorBrandProperties.getListTabTxtColorListTab()));
			}
			
			if(mzLocatorBrandProperties.getListTabTxtFontFamilyListTab() != null && !mzLocatorBrandProperties.getListTabTxtFontFamilyListTab().equals("")){
				
				listTabTxt.setTypeface(Typeface.create(mzLocatorBrandProperties.getListTabTxtFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
			}
			
			if(mzLocatorBrandProperties.getResultTextSizeListTab() != null && !mzLocatorBrandProperties.getResultTextSizeListTab().equals(""))
			{
				txt_result.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getResultTextSizeListTab()));
			}
			
			if(mzLocatorBrandProperties.getResultTextColorListTab() != null && !mzLocatorBrandProperties.getResultTextColorListTab().equals(""))
			{
				txt_result.setTextColor(Color.parseColor(mzLocatorBrandProperties.getResultTextColorListTab()));
			}
			
			if(mzLocatorBrandProperties.getResultTextFontFamilyListTab() != null && !mzLocatorBrandProperties.getResultTextFontFamilyListTab().equals("")){
				
				txt_result.setTypeface(Typeface.create(mzLocatorBrandProperties.getResultTextFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
			}
			
			if(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab() != null && !mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab().equals(""))
			{
				txt_details_records.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsRecordsTextSizeListTab()));
			}
			
			if(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab() != null && !mzLocatorBrandProperties.getDetailsRecordsTextColorListTab().equals(""))
			{
				txt_details_records.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsRecordsTextColorListTab()));
			}
			
			if(mzLocatorBrandProperties.getDetailsRecordsTextFontFamilyListTab() != null && !mzLocatorBrandProperties.getDetailsRecordsTextFontFamilyListTab().equals("")){
				
				txt_details_records.setTypeface(Typeface.create(mzLocatorBrandProperties.getDetailsRecordsTextFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
			}
			
			if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab() != null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab().equals(""))
			{
				txt_result_loc.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getDetailsNoOfRecordsTextSizeListTab()));
			}
			
			if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab() != null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab().equals(""))
			{
				txt_result_loc.setTextColor(Color.parseColor(mzLocatorBrandProperties.getDetailsNoOfRecordsTextColorListTab()));
			}
			
			if(mzLocatorBrandProperties.getDetailsNoOfRecordsTextFontFamilyListTab() != null && !mzLocatorBrandProperties.getDetailsNoOfRecordsTextFontFamilyListTab().equals("")){
				
				txt_result_loc.setTypeface(Typeface.create(mzLocatorBrandProperties.getDetailsNoOfRecordsTextFontFamilyListTab(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
			}
			
		}
		
	}
	
	/**
	 * Styles the action-bar views the same way, with one difference: font names go to
	 * BrandingHelper.changeBrandIcon instead of setTypeface. It reads the back_arrow and
	 * txt_res_option_font fields, so those must refer to views before it runs.
	 */
	private void applyBrandingActionBar() {
		
		if (mzLocatorBrandProperties != null) 
		{
			if(mzLocatorBrandProperties.getAb_backArrowFontName() != null && !mzLocatorBrandProperties.getAb_backArrowFontName().equals("")){
				
				BrandingHelper.getInstance().changeBrandIcon(back_arrow, mzLocatorBrandProperties.getAb_backArrowFontName(), getActivity());
			}
			
			if(mzLocatorBrandProperties.getAb_backArrowFontSize() != null && !mzLocatorBrandProperties.getAb_backArrowFontSize().equals(""))
			{
				back_arrow.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_backArrowFontSize()));
			}
			
			if(mzLocatorBrandProperties.getAb_backArrowFontColor() != null && !mzLocatorBrandProperties.getAb_backArrowFontColor().equals(""))
			{
				back_arrow.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_backArrowFontColor()));
			}
			
			if(mzLocatorBrandProperties.getAb_iconMapFontName() != null && !mzLocatorBrandProperties.getAb_iconMapFontName().equals("")){
				
				BrandingHelper.getInstance().changeBrandIcon(txt_res_option_font, mzLocatorBrandProperties.getAb_iconMapFontName(), getActivity());
			}
			
			if(mzLocatorBrandProperties.getAb_iconMapFontSize() != null && !mzLocatorBrandProperties.getAb_iconMapFontSize().equals(""))
			{
				txt_res_option_font.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_iconMapFontSize()));
			}
			
			if(mzLocatorBrandProperties.getAb_iconMapFontColor() != null && !mzLocatorBrandProperties.getAb_iconMapFontColor().equals(""))
			{
				txt_res_option_font.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_iconMapFontColor()));
			}
			
			if(mzLocatorBrandProperties.getAb_titleTextSize() != null && !mzLocatorBrandProperties.getAb_titleTextSize().equals(""))
			{
				txt_res_locator_header.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getAb_titleTextSize()));
			}
			
			if(mzLocatorBrandProperties.getAb_titleTextColor() != null && !mzLocatorBrandProperties.getAb_titleTextColor().equals(""))
			{
				txt_res_locator_header.setTextColor(Color.parseColor(mzLocatorBrandProperties.getAb_titleTextColor()));
			}
			
			if(mzLocatorBrandProperties.getAb_titleTextFontFamily() != null && !mzLocatorBrandProperties.getAb_titleTextFontFamily().equals("")){
				
				txt_res_locator_header.setTypeface(Typeface.create(mzLocatorBrandProperties.getAb_titleTextFontFamily(), mzLocatorBrandProperties.getOverviewDescFontStyle()));
			}
		}
		
	}
	
	/**
	 * Chooses the header label by comparing actionBarTitle, ignoring case, with the two locator
	 * names. Any other title leaves the header text unchanged. actionBarTitle must be non-null
	 * here: if the extras lacked typeOfLocator, getString returned null and equalsIgnoreCase
	 * throws. Each label is set only when the lookup returns non-null.
	 */
	private void displayLocaleLabels() {
		
		if(actionBarTitle.equalsIgnoreCase("Service Locator")){

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)) !=null){
				txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_SERVICE_LOCATOR)));
			
			}
		}else if(actionBarTitle.equalsIgnoreCase("Training Locator")){

			if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)) !=null){
				txt_res_locator_header.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_TRAINING_LOCATOR)));
			}
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RESULTS)) !=null){
			txt_result.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RESULTS)));
		}
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)) !=null){

         // A label such as " records " or "RECORDS" is trimmed and matched, so it shows the fixed
         // text "Records". Any other value is shown exactly as returned.
         if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)).trim().equalsIgnoreCase("records")){
        	txt_details_records.setText("Records");
         }else{
			txt_details_records.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.LABEL_RECORDS)));
         }
		}
	}
}
