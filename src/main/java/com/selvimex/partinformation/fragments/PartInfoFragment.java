/*
 * Shows the details of one catalog part. onCreateView inflates the layout, looks up the label and
 * value views, and builds the localized section names. It then adds a section header with arrows,
 * page dots and a dropdown to the header container. Next it parses the part from the "partObj"
 * JSON string in the hosting activity's intent with Gson, fills the value views and sets localized
 * labels. Navigation goes to PartInfoSummaryFragment through NavigationHandler into
 * container_frame, from the left arrow or from the activity's shared back icon. The right arrow
 * and the dropdown hand off to the summary fragment and the spinner adapter.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartInfoChildSpinnerAdapter;
import com.selvimex.partinformation.common.ActionBarSpinner;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * All view fields are assigned in onCreateView, and the helper methods assume they are non-null,
 * so those helpers must only run after intializeViews and setUpSectionHeader.
 */
public class PartInfoFragment extends Fragment{
	
	private TextView partcode;
	private TextView partcodeValue;
	private TextView partName;
	private TextView partNameValue;
	private TextView partType;
	private TextView partTypeValue;
	private TextView uom;
	private TextView uomValue;
	private TextView serializable;
	private TextView serializableValue;
	private TextView returnable;
	private TextView returnableValue;
	private TextView active;
	private TextView activeValue;
	private TextView kit;
	private TextView kitValue;
	private ActionBarSpinner tv_spinner;
     private TextView leftArrow;
     private TextView rightArrow;
     private TextView circle_Indicator1;
     private TextView circle_Indicator2;
     private TextView circle_Indicator3;
     private TextView circle_Indicator4;
     private TextView circle_Indicator5;
     private TextView txt_reg_section_page_indicator;
     private TextView prodInfoHeaderTxt;
     private TextView txt_is_serviceableValue;
     private TextView txt_is_stockableValue;
     private LinearLayout ll_header;
     private LinearLayout layout_partcode;
     private LinearLayout layout_partname;
     private LinearLayout layout_partType;
     private LinearLayout layout_partUOM;
     private LinearLayout layout_serializable;
     private LinearLayout layout_returnable;
     private LinearLayout layout_active;
     private LinearLayout layout_kit;
	/**
	 * Loaded from assets in onCreateView and applied to the arrows, the page dots and the
	 * activity's back icon.
	 */
	Typeface typeFace;
	/**
	 * Null until parsed from the intent, and it stays null if the extra is missing or parsing
	 * fails.
	 */
	Part part;
	/**
	 * Localized section names in a fixed order; built before setUpSectionHeader because the
	 * spinner is filled from this array.
	 */
	private String[] dropDownItems;

	/**
	 * Copy of dropDownItems backing the spinner adapter; it is cleared before each refill, so a
	 * second onCreateView gives 7 items rather than 14.
	 */
	ArrayList<String> filteredData=new ArrayList<String>();
	/**
	 * These values match the positions of the entries in dropDownItems, from the part section at 0
	 * to where-used at 6.
	 */
	final int PART=0;
	final int PART_PRICE=1;
	final int PART_KIT=2;
	final int PART_SERIAL=3;
	final int PART_SUBSTITUTE=4;
	final int PART_COMPONENT=5;
	final int WHERE_USED=6;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_part_info, container, false);
		// Must be loaded before setUpSectionHeader, which applies it to the header views.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");	
		intializeViews(v);	
		int partsLabel= R.string.lclpart;
		int partsValue=R.string.part;
		// Each entry is fetched with a localized key and a default resource; the order here fixes
		// the spinner positions later passed to moveToChosenFragment.
		dropDownItems =new String[]{
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), partsLabel, partsValue),
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartprice, R.string.partprice),
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit),
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartserial, R.string.partserial),
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartsubstitute, R.string.partsubstitute),
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcomponent, R.string.partcomponent),
	                LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartwhereused, R.string.partwhereused),
	                }; 
		// Must follow intializeViews and the dropDownItems build, because it adds to ll_header and
		// reads dropDownItems.length.
		setUpSectionHeader();
		try {
			// Without this extra, the value views keep whatever text the layout gives them.
			if(getActivity().getIntent().getStringExtra("partObj")!=null){
				JSONObject partObj = new JSONObject(getActivity().getIntent().getStringExtra("partObj"));
				// A missing "part" key makes getJSONObject throw JSONException, which the catch
				// below handles, so part stays null and no values are shown.
				if(partObj!=null && partObj.getJSONObject("part")!=null) {
					// Only the inner "part" object is mapped onto Part; other keys in partObj are
					// not read here.
					part = new Gson().fromJson(partObj.getJSONObject("part").toString(), Part.class);
					if(part!=null) {
						displayPartInfo();
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the try, so labels are set even when parsing fails.
		displayLocaleLabels();
		// txtcrossimg is a static view shared with the activity; each time this view is created
		// its text, typeface and click handler are replaced, so the icon returns to the summary.
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		PartInformationActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
			NavigationHandler navigationHandler = NavigationHandler.getInstance();
			android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
			// Same navigation as moveToFragment, written out inline.
			navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, new PartInfoSummaryFragment());
			}
		});	
		// The drawer is enabled only when the activity has created it.
		if(PartInformationActivity.getInstance().mzNavigationdrawer!=null)
		PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
		return v;
	}
	/**
	 * Must run before setUpSectionHeader and displayLocaleLabels, which use ll_header and the
	 * label views set here.
	 */
	private void intializeViews(View v){
		ll_header = (LinearLayout)v.findViewById(R.id.ll_header);
		layout_partcode	=(LinearLayout)v.findViewById(R.id.layout_partcode);
		partcode=(TextView)v.findViewById(R.id.partcode);
		partcodeValue=(TextView)v.findViewById(R.id.partcodeValue);
		layout_partname	=(LinearLayout)v.findViewById(R.id.layout_partname);
		partName=(TextView)v.findViewById(R.id.partName);
		partNameValue=(TextView)v.findViewById(R.id.partNameValue);
		layout_partType	=(LinearLayout)v.findViewById(R.id.layout_partType);
		partType=(TextView)v.findViewById(R.id.partType);
		partTypeValue=(TextView)v.findViewById(R.id.partTypeValue);
		layout_partUOM	=(LinearLayout)v.findViewById(R.id.layout_partUOM);
		uom=(TextView)v.findViewById(R.id.uom);
		uomValue=(TextView)v.findViewById(R.id.uomValue);
		layout_serializable	=(LinearLayout)v.findViewById(R.id.layout_serializable);
		serializable=(TextView)v.findViewById(R.id.serializable);
		serializableValue=(TextView)v.findViewById(R.id.serializableValue);
		layout_returnable	=(LinearLayout)v.findViewById(R.id.layout_returnable);
		returnable=(TextView)v.findViewById(R.id.returnable);
		returnableValue=(TextView)v.findViewById(R.id.returnableValue);
		layout_active	=(LinearLayout)v.findViewById(R.id.layout_active);
		active=(TextView)v.findViewById(R.id.active);
		activeValue=(TextView)v.findViewById(R.id.activeValue);
		layout_kit	=(LinearLayout)v.findViewById(R.id.layout_kit);
		kit=(TextView)v.findViewById(R.id.kit);
		kitValue=(TextView)v.findViewById(R.id.kitValue);
		txt_is_serviceableValue=(TextView)v.findViewById(R.id.txt_is_serviceableValue);
		txt_is_stockableValue=(TextView)v.findViewById(R.id.txt_is_stockableValue);
	}
	private void setUpSectionHeader() {
		// Inflated with a null parent and attached at the end through ll_header.addView, so each
		// call adds another header row.
		View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);		
		leftArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToFragment(new PartInfoSummaryFragment());				
			}
		});
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Relies on PartInfoSummaryFragment.instance having been set, and passes
					// "PRTKEY" to that fragment's moveToNextFragment.
					if(AccessControlManager.getInstance().isFeatureIncluded(PartInformationActivity.getInstance(),"FEATURE_SHOW_RELATED_PARTINFO_ITEMS")){
						PartInfoSummaryFragment.instance.moveToNextFragment("PRTKEY");
					}else{
						PartInfoSummaryFragment.instance.moveToNextFragment("PRTKEY");
					}
			}
		});
		circle_Indicator1 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
	    prodInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_section_header);
		txt_reg_section_page_indicator=(TextView)section_header_view.findViewById(R.id.txt_reg_section_page_indicator);
		tv_spinner = (ActionBarSpinner)section_header_view.findViewById(R.id.spinner_reg_section_dropdown);
		// typeFace is already loaded at this point because onCreateView assigns it before calling
		// this method.
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		// Needs prodInfoHeaderTxt and tv_spinner assigned above, since it attaches a listener and
		// the adapter to them.
		addingRegistrationChildSpinner();
		// The header starts on the first section name, the same string as dropDownItems[0].
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpart, R.string.part));
	    ll_header.addView(section_header_view);								
	}
	/**
	 * Each field is written only when non-null, so a null field leaves that view's layout text in
	 * place.
	 */
	private void displayPartInfo() {
		if(part!=null){
			if(part.getCode()!=null)
				partcodeValue.setText(part.getCode());
			// Only the first PartIntl entry is used: with two translations, the name shown is the
			// one at index 0.
			if(part.getPartIntl() !=null && !part.getPartIntl().isEmpty()){
				if(part.getPartIntl().get(0).getName()!=null)
					partNameValue.setText(part.getPartIntl().get(0).getName());
			}
			if(part.getType() !=null)
				partTypeValue.setText(part.getType());
			if(part.getUom() !=null)
				uomValue.setText(part.getUom());
			if(part.getIsSerialized() !=null)
				serializableValue.setText(part.getIsSerialized());
			if(part.getIsReturnable() !=null)
				returnableValue.setText(part.getIsReturnable());
			if(part.getIsActive() !=null)
				activeValue.setText(part.getIsActive());
			if(part.getIsKit() !=null)
				kitValue.setText(part.getIsKit());
			if(part.getIsServiceable() != null)
				txt_is_serviceableValue.setText(part.getIsServiceable());
			if(part.getIsStockable() !=null)
				txt_is_stockableValue.setText(part.getIsStockable());
		}		
	}
	private void addingRegistrationChildSpinner() {
		filteredData.clear();
		for(int spinnerItemPosition=0;spinnerItemPosition<dropDownItems.length;spinnerItemPosition++){
			filteredData.add(dropDownItems[spinnerItemPosition]);
		}
		// Tapping the header text opens the dropdown through the spinner's click handling.
		prodInfoHeaderTxt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tv_spinner.performClick();
				}
		});
		PartInfoChildSpinnerAdapter adapterSpinner = new PartInfoChildSpinnerAdapter(getActivity(),filteredData);
		tv_spinner.setAdapter(adapterSpinner);
		// This listener fires even when the same position is picked again, so choosing the current
		// section again still calls moveToChosenFragment.
		tv_spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The position indexes filteredData, which mirrors dropDownItems; for example, 1 picks
			// the part price entry.
			adapterSpinner.moveToChosenFragment(position);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		// Do Nothing here
		}
		});
	}
	/**
	 * Only the eight label views are set here; the serviceable and stockable rows get values from
	 * displayPartInfo but no label from this method.
	 */
	private void displayLocaleLabels() {
		partcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
		partName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname, R.string.partname));
		partType.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclparttype, R.string.parttype));
		uom.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcluom, R.string.uom));
		serializable.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisserializable, R.string.isserializable));
		returnable.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisreturnable, R.string.isreturnable));
		active.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclisactive, R.string.isactive));
		kit.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lcliskit, R.string.iskit));
	}
	/**
	 * Replaces the content of container_frame through NavigationHandler, using a new transaction
	 * from the activity's fragment manager on each call.
	 */
	private void moveToFragment(Fragment fragment){
		NavigationHandler navigationHandler = NavigationHandler.getInstance();
		android.app.FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
		navigationHandler.navigateToFragment(R.id.container_frame, getActivity().getFragmentManager(), fragmentTransaction, fragment);
		
	}
	
}
