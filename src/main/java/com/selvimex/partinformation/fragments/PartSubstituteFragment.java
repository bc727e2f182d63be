/*
 * Lists the substitutes of a part passed in the launching intent. The "partObj" extra is parsed
 * from JSON into a PartKit, and its substitutes are bound to the list through
 * PartSusbstituteAdapter. A boolean intent extra marks whether the screen was opened from a
 * context menu. In that case the header arrows are hidden, and the activity's static back view
 * finishes the activity instead of showing the summary fragment. Otherwise the arrows ask
 * PartInfoSummaryFragment.instance to move to the neighbouring section, identified by the
 * "PRTSUBST" key.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.adapter.PartSusbstituteAdapter;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartSubstituteFragment extends Fragment{

	private TextView leftArrow, circle_Indicator1, circle_Indicator2,
			circle_Indicator3, circle_Indicator4, circle_Indicator5,
			prodInfoHeaderTxt, rightArrow;

	private LinearLayout ll_headerpartprice;
	
	private ListView listsubstitute;
	private Typeface typeFace;
	/**
	 * Read from the intent in onCreateView before the header is built, because setUpSectionHeader
	 * and the back click both branch on it.
	 */
	boolean isFromctxMenu;
	
	/**
	 * Parsed from the intent extra; stays null when the extra is absent.
	 */
	PartKit partKit;
	PartSubstitute partSubstitute;

	private PartSusbstituteAdapter partSusbstituteAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		View view = inflater.inflate(
				R.layout.fragment_part_substitute, container, false);

		// A missing extra defaults to false, which selects the summary-fragment navigation on
		// back.
		isFromctxMenu =getActivity().getIntent().getBooleanExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
		initializeViews(view);
		setUpSectionHeader();
		// A JSON error, or a null substitutes list reaching size(), is caught and printed. The
		// list is then left without an adapter and shows nothing.
		try {

			if (getActivity().getIntent().getStringExtra("partObj") != null) {

				partKit = new Gson().fromJson(getActivity().getIntent().getStringExtra("partObj"), PartKit.class);

				// An empty substitutes list also leaves no adapter set.
				if (partKit != null && partKit.getPartSubstitutes().size() > 0) {

					partSusbstituteAdapter = new PartSusbstituteAdapter(getActivity(), partKit.getPartSubstitutes());
					listsubstitute.setAdapter(partSusbstituteAdapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
		PartInformationActivity.txtcrossimg.setText(PartsCatalogSpecs
				.getInstance()
				.getActivityInstance()
				.getResources()
				.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));

		PartInformationActivity.txtcrossimg.setTypeface(typeFace);
		// The back view is static and shared through the activity, so it is reconfigured here for
		// this screen.
		PartInformationActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						if(!isFromctxMenu){
						
							NavigationHandler ob = NavigationHandler
									.getInstance();

							FragmentTransaction fragmentTransaction = getActivity()
									.getFragmentManager().beginTransaction();

							ob.navigateToFragment(R.id.container_frame,
									getActivity().getFragmentManager(),
									fragmentTransaction,
									new PartInfoSummaryFragment());
						}else{
							getActivity().finish();
						}

						}
				});

		// The left drawer is enabled only if the activity has created one.
		if(PartInformationActivity.getInstance().mzNavigationdrawer!=null){
			PartInformationActivity.getInstance().mzNavigationdrawer.enableLeftNavDrawer();
		}

		return view;

	}

	private void initializeViews(View view) {

		listsubstitute = (ListView) view.findViewById(R.id.listsubstitute);
		ll_headerpartprice =  (LinearLayout)view.findViewById(R.id.ll_headerpartprice);
	}
	
	private void setUpSectionHeader() {

		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);
		
		// When the screen is opened from the context menu, both arrows are hidden, so the click
		// handlers below cannot be reached.
		if(isFromctxMenu){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(View.GONE);	
		}

		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Section stepping is handed to the summary fragment's static instance, keyed by
				// this section's "PRTSUBST" name.
				PartInfoSummaryFragment.instance.moveToPrevFragment("PRTSUBST");
			}
		});

		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PartInfoSummaryFragment.instance.moveToNextFragment("PRTSUBST");
			}
		});
		
		
		circle_Indicator1 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator2 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator3 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator4 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator5 = (TextView) section_header_view
				.findViewById(R.id.tv_cc_home_section_name_dot_5);

		prodInfoHeaderTxt = (TextView) section_header_view
				.findViewById(R.id.txt_section_header);

		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);

		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
		circle_Indicator4.setTypeface(typeFace);
		circle_Indicator5.setTypeface(typeFace);
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartsubstitute, R.string.partsubstitute));

		ll_headerpartprice.addView(section_header_view);

	}
}
