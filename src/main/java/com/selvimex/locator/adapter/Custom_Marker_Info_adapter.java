/*
 * Supplies a custom info window for Google Map markers whose title is either a LocationItem
 * serialized as JSON or plain text. When the title parses, the window shows the location's first
 * name; for the "KEA" client it is prefixed by a type name taken from a catalog. Otherwise the raw
 * title is shown. Each call also re-registers the map-wide info-window click listener. For a
 * parsed location other than the searched one, that listener records a recent location and opens a
 * details fragment. Branding properties are looked up last and applied over the window's text
 * views.
 */
package com.selvimex.locator.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.BrandingHelper;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.branding.MZLocatorBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.locator.LocationItem;
import com.selvimex.locator.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.db.LocatorDBManager;
import com.selvimex.locator.db.RecentLocations;
import com.selvimex.locator.fragment.LocationDetailsFragment;

import java.util.List;

public class Custom_Marker_Info_adapter implements GoogleMap.InfoWindowAdapter {

	private Activity activity;
	FragmentManager fragmentManager;
	public final String tagText;
	GoogleMap mMap;
	public MZLocatorBrandProperties mzLocatorBrandProperties=new MZLocatorBrandProperties();
	/**
	 * Holds the activity's intent extras. It is only replaced when extras are present, so it can
	 * keep a value from an earlier call.
	 */
	Bundle searchedBundle=null;
	/**
	 * Records whether the latest marker title parsed as JSON. The click listener reads this field
	 * at click time, so it sees the value from the most recently built window.
	 */
	boolean flag=false;
	public Custom_Marker_Info_adapter(Activity activityInstance,GoogleMap mMap,FragmentManager fragmentManager,final String tagText) {
		
		this.activity = activityInstance;
		this.mMap=mMap;
		this.fragmentManager=fragmentManager;
		this.tagText=tagText;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Because getInfoWindow returns a full view, the Maps API uses that view for the whole
		// window and does not use these contents.
		return null;
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent because the map draws the returned view itself
		// rather than adding it to a layout.
		final View view = inflater.inflate(R.layout.custom_marker_info, null);
		Gson _gson = new Gson();
		// The marker title carries either a LocationItem as JSON or plain text
		final String locationJsonString=marker.getTitle();
		LocationItem myLocationItem = null;
		if(activity!=null && activity.getIntent()!=null && activity.getIntent().getExtras()!=null){
			searchedBundle=activity.getIntent().getExtras();
		}
		final TextView tv_loc_id = (TextView) view.findViewById(R.id.tv_loc_id);
		
		// A non-JSON title throws JsonSyntaxException and selects plain-text display. A null title
		// parses to null without throwing, so the null check below still sends it to the
		// plain-text branch.
		try {
			_gson.fromJson(locationJsonString, LocationItem.class);
			myLocationItem = _gson.fromJson(locationJsonString, LocationItem.class);
			flag=true;
		} catch (JsonSyntaxException e) {
			flag=false;
		}
		StringBuilder locName = new StringBuilder();
		if(flag&&myLocationItem!=null){
			// Logged-out users get the name of the first cached catalog entry whose code matches
			// the type code, ignoring case. Nothing is added if the cache is null or has no match.
			// Logged-in users get the name from the "LocatorEntityType" catalog instead.
			if(Utils.getInstance().isAClient("KEA")){
				if(!CommonUtilities.getInstance().isLogeedin(activity)){
					List<CatalogEntryCaches> catalogEntryCaches=LocatorSpecs.getInstance().getLocEnttCatalogEntryCacheses();
					if(catalogEntryCaches!=null){
					for (int in = 0; in < catalogEntryCaches.size(); in++) {
						if(catalogEntryCaches.get(in).getEntryCode().equalsIgnoreCase(myLocationItem.getTypeCode())){
							locName.append(catalogEntryCaches.get(in).getEntryName()+"\n");
							break;
						}
					}
					}
				}else{
					locName.append(CatalogUtils.getInstance().getNameFromCatalog(activity, "LocatorEntityType", myLocationItem.getTypeCode())+"\n");
				}
				
			}
			// The name comes from the first intl entry, so that list must be non-empty. For
			// example, type "Branch" and name "Main St" display as "Branch\nMain St".
			locName.append(myLocationItem.getIntl().get(0).getName());
			tv_loc_id.setText(locName.toString());
		}else{
			tv_loc_id.setText(locationJsonString);	
		}
		
		final TextView tv_loc_info_symbol = (TextView) view.findViewById(R.id.tv_loc_info_symbol);
		tv_loc_info_symbol.setTypeface(LocatorSpecs.getInstance().typeFace);
		tv_loc_info_symbol.bringToFront();
		
		// The info symbol is hidden on the searched location's own marker
		if(!(searchedBundle!=null && searchedBundle.getString("searched_location")!=null && !searchedBundle.getString("searched_location").equalsIgnoreCase(locationJsonString))){
			tv_loc_info_symbol.setVisibility(view.GONE);
		}else{
			tv_loc_info_symbol.setVisibility(view.VISIBLE);
		}

		
		// Setting this listener replaces any earlier one on the map, so clicks act on the title
		// captured by the latest call.
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				if(flag){
					if(searchedBundle!=null && searchedBundle.getString("searched_location")!=null && !searchedBundle.getString("searched_location").equalsIgnoreCase(locationJsonString)){
						// The shared arguments bundle is modified in place to carry the selected
						// location and the source fragment's tag. The search coordinates, category
						// and locator type stored below are read back from this same bundle.
						Bundle loc_details_bundle = LocatorSpecs.getInstance().getLocationResultArguments();
						loc_details_bundle.putString("selected_res_location", locationJsonString);
						loc_details_bundle.putString("srcFragment", tagText);
						LocatorDBManager locatorDBManager=new LocatorDBManager(LocatorSpecs.getInstance().activityInstance);
						RecentLocations recentLocations =new RecentLocations();
						recentLocations.setSrcLattitude(loc_details_bundle.getString("searched_lattitude"));
						recentLocations.setSrcLongitude(loc_details_bundle.getString("searched_longitude"));
						recentLocations.setDestLocation(locationJsonString);
						recentLocations.setCategoryValue(loc_details_bundle.getString("selectedCategory"));
						recentLocations.setTypeOfLocator(loc_details_bundle.getString("typeOfLocator"));
						// The recent location is saved before navigating, so it is stored even
						// though the details screen is opened afterwards.
						locatorDBManager.insertRecentLocaion(recentLocations);
						FragmentTransaction loca_details_fragmentTransaction = fragmentManager.beginTransaction();
						LocationDetailsFragment locationDetailsFragment = new LocationDetailsFragment();
						NavigationHandler.getInstance().navigateToFragment(LocatorSpecs.getInstance().getContainerID(), fragmentManager, loca_details_fragmentTransaction, locationDetailsFragment, loc_details_bundle, false);
					}
				}
			}
		});
		// Branding runs after the content is set, so brand sizes and colours override the layout
		// defaults.
		initBrandPropertiesObject();
		applyBrading(view);
		return view;
	}
	
	private void initBrandPropertiesObject(){
		 // Falls back to default properties when no branding is registered under this class name.
		 mzLocatorBrandProperties = (MZLocatorBrandProperties) LocatorSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLocatorBrandProperties");
		 if(mzLocatorBrandProperties == null){
			 mzLocatorBrandProperties = new MZLocatorBrandProperties();
		 }
	}
	
	/**
	 * Each property is applied only when it is non-null and non-empty. Sizes go through
	 * Float.parseFloat, which throws NumberFormatException on non-numeric text. Colours go through
	 * Color.parseColor, which throws IllegalArgumentException on an unrecognised format.
	 */
	private void applyBrading(View view){
		TextView tv_loc_id = (TextView) view.findViewById(R.id.tv_loc_id);
		TextView tv_loc_info_symbol = (TextView) view.findViewById(R.id.tv_loc_info_symbol);
		RelativeLayout layout1=(RelativeLayout) view.findViewById(R.id.relative_layout_marker_info);
		
		if(mzLocatorBrandProperties!=null){
			if(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontName()!=null&&!mzLocatorBrandProperties.getMarkerInfo_iconInfoFontName().equals("")){
				BrandingHelper.getInstance().changeBrandIcon(tv_loc_info_symbol, mzLocatorBrandProperties.getMarkerInfo_iconInfoFontName(),LocatorSpecs.getInstance().activityInstance);
			}
			if(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontSize()!=null&&!mzLocatorBrandProperties.getMarkerInfo_iconInfoFontSize().equals("")){
				tv_loc_info_symbol.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontSize()));
			}
			if(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontColor()!=null&&!mzLocatorBrandProperties.getMarkerInfo_iconInfoFontColor().equals("")){
				tv_loc_info_symbol.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMarkerInfo_iconInfoFontColor()));
			}
			if(mzLocatorBrandProperties.getMarkerInfo_locationIdSize()!=null&&!mzLocatorBrandProperties.getMarkerInfo_locationIdSize().equals("")){
				tv_loc_id.setTextSize(Float.parseFloat(mzLocatorBrandProperties.getMarkerInfo_locationIdSize()));
			}
			if(mzLocatorBrandProperties.getMarkerInfo_locationIdColor()!=null&&!mzLocatorBrandProperties.getMarkerInfo_locationIdColor().equals("")){
				tv_loc_id.setTextColor(Color.parseColor(mzLocatorBrandProperties.getMarkerInfo_locationIdColor()));
			}
			
		}
	}



   
}
