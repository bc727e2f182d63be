/*
 * Shows the header fields of one part kit (part code, kit type, price method, start date and end
 * date) next to localized labels, as the first section of the part kit viewer. onCreateView loads
 * the font, looks up views, adds the section header and decodes the kit with Gson from the intent
 * extra "partkitobj". It then copies the kit's non-null fields into the value TextViews. The edit
 * button and the options menu hand the kit to PartActionHandler, and the activity's static
 * txtcrossimg is rebound so that it returns to the summary fragment. Views must be looked up
 * before the header and labels are set, because both write into fields that intializeViews fills.
 */
package com.selvimex.partinformation.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKit;
import com.selvimex.partinformation.activity.PartRltdPartKitViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdPartKitViewPartKitFragment extends Fragment
 {
	private Button btn_edit;
    private LinearLayout ll_header,layout_partcode,layout_partkittype,layout_pricemethod,layout_startdate,layout_enddate;
    private TextView partcode,partcodeValue,partkittype,partkittypeValue,txtpricemethod,txtpricemethodValue,txtstartdate,txtstartdateValue,txtenddate,txtenddateValue;
    private TextView prodInfoHeaderTxt,leftArrow,rightArrow;
    private TextView circle_Indicator1,circle_Indicator2,circle_Indicator3,circle_Indicator4,circle_Indicator5;
    /**
     * Set only in onCreateView from the intent extra; it stays null when the extra is absent, and
     * the menu handlers check it for that case.
     */
    PartKit partKit;
	Typeface typeFace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.fragment_part_rltd_part_kit_view_part_kit, container,
				false);
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		// This order matters: intializeViews fills ll_header and the label fields that
		// setUpSectionHeader and displayLocaleLabels write to, and typeFace must already exist for
		// the header.
		intializeViews(view);
		setHasOptionsMenu(true);
        setUpSectionHeader();
		
		if (getActivity().getIntent().getExtras() != null
				&& getActivity().getIntent().getExtras()
						.getString("partkitobj") != null) {
			Gson gson = new Gson();
			partKit = gson.fromJson(getActivity().getIntent().getExtras()
					.getString("partkitobj"), PartKit.class);

			// When the decode yields null, the value TextViews keep whatever text the layout gives
			// them.
			if (partKit != null) {
				displayPartKitInfo(partKit);
			}
		}

		// Each click decodes a new PartKit from the extra instead of reusing the field, and passes
		// 1 as the mode argument; when the extra is missing, the click does nothing.
		btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (getActivity().getIntent().getExtras() != null
						&& getActivity().getIntent().getExtras()
								.getString("partkitobj") != null) {

					Gson gson = new Gson();
					PartKit partKit = gson.fromJson(getActivity().getIntent()
							.getExtras().getString("partkitobj"),
							PartKit.class);

                    PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit, 1);
				}

			}
		});
		
		// Runs after intializeViews, since it sets text on the label TextViews found there.
		displayLocaleLabels();

		// This rebinds the activity's shared static cross button, which every section fragment
		// overwrites in onCreateView. Here it shows a left arrow and opens a new summary fragment
		// in container_frame.
		PartRltdPartKitViewActivity.txtcrossimg.setText(PartsCatalogSpecs.getInstance().getActivityInstance().getResources().getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));
		PartRltdPartKitViewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartKitViewActivity.txtcrossimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NavigationHandler navigationHandler = NavigationHandler
						.getInstance();
				FragmentTransaction fragmentTransaction = getActivity()
						.getFragmentManager().beginTransaction();
				navigationHandler.navigateToFragment(R.id.container_frame,
						getActivity().getFragmentManager(),
						fragmentTransaction,
						new PartRltdPartKitViewSummaryFragment());

			}
		});
		return view;
	}

    private void setUpSectionHeader() {
    	
    	// Inflated detached and added to ll_header at the end, so ll_header must already be looked
    	// up.
    	View section_header_view = getActivity().getLayoutInflater().inflate(R.layout.partinfo_section_layout, null);
    	leftArrow = (TextView)section_header_view.findViewById(R.id.txt_reg_section_leftarrow);
        rightArrow = (TextView) section_header_view.findViewById(R.id.txt_reg_section_rightarrow);
        
         leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
    	
         // The right arrow moves to the kit items section in container_viewframe, building a new
         // fragment on each click.
         rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationHandler navigationHandler = NavigationHandler
							.getInstance();
					FragmentTransaction fragmentTransaction = getActivity()
							.getFragmentManager().beginTransaction();
					navigationHandler.navigateToFragment(R.id.container_viewframe,
							getActivity().getFragmentManager(),
							fragmentTransaction,
							new PartRltdPartKitViewKitItemsFragment());
				}
			});
    	// The dot indicators only receive the typeface; none is changed here to mark this section.
    	circle_Indicator1 = (TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_1);
    	circle_Indicator2 =(TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_2);
    	circle_Indicator3 =(TextView)section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_3);
        circle_Indicator4 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_4);
        circle_Indicator5 = (TextView) section_header_view.findViewById(R.id.tv_cc_home_section_name_dot_5);
        prodInfoHeaderTxt = (TextView)section_header_view.findViewById(R.id.txt_section_header);
        
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		circle_Indicator1.setTypeface(typeFace);
		circle_Indicator2.setTypeface(typeFace);
		circle_Indicator3.setTypeface(typeFace);
        circle_Indicator4.setTypeface(typeFace);
        circle_Indicator5.setTypeface(typeFace);
        // Uses the same lclpartkit/partkit pair as the summary list's first row, so the header
        // text matches the entry that opened this section.
        prodInfoHeaderTxt.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkit, R.string.partkit));
		
		ll_header.addView(section_header_view);
		
    }

	private void intializeViews(View v) {
        ll_header = (LinearLayout) v.findViewById(R.id.ll_header);

        layout_partcode = (LinearLayout) v.findViewById(R.id.layout_partcode);
		partcode = (TextView) v.findViewById(R.id.partcode);
		partcodeValue = (TextView) v.findViewById(R.id.partcodeValue);

		layout_partkittype = (LinearLayout) v.findViewById(R.id.layout_partkittype);
		partkittype = (TextView) v.findViewById(R.id.partkittype);
		partkittypeValue = (TextView) v.findViewById(R.id.partkittypeValue);

		layout_pricemethod = (LinearLayout) v.findViewById(R.id.layout_pricemethod);
		txtpricemethod = (TextView) v.findViewById(R.id.txtpricemethod);
		txtpricemethodValue = (TextView) v.findViewById(R.id.txtpricemethodValue);
		
		layout_startdate = (LinearLayout) v.findViewById(R.id.layout_startdate);
		txtstartdate = (TextView) v.findViewById(R.id.txtstartdate);
		txtstartdateValue = (TextView) v.findViewById(R.id.txtstartdateValue);
		
		layout_enddate = (LinearLayout) v.findViewById(R.id.layout_enddate);
		txtenddate = (TextView) v.findViewById(R.id.txtenddate);
		txtenddateValue = (TextView) v.findViewById(R.id.txtenddateValue);
		
		btn_edit = (Button) v.findViewById(R.id.btn_edit);
	}

    /**
     * Each field is written only when it is non-null; for example, a kit with no part, or a part
     * with no code, leaves partcodeValue at its layout text. The start and end dates are set as
     * the kit holds them, with no formatting here.
     */
    private void displayPartKitInfo(PartKit partKit) {
		
		if (partKit.getPart() != null && partKit.getPart().getCode() != null) {
			partcodeValue.setText(partKit.getPart().getCode());
		}
		if (partKit.getType() != null) {
			partkittypeValue.setText(partKit.getType());
		}
		if (partKit.getPriceMethod()!= null) {
			txtpricemethodValue.setText(partKit.getPriceMethod());
		}
		if (partKit.getStartDate() != null) {
			txtstartdateValue.setText(partKit.getStartDate());
		}
		if (partKit.getEndDate() != null) {
			txtenddateValue.setText(partKit.getEndDate());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
			// Starts true, so delete and edit report the item as handled even when the null checks
			// skip the action; edit passes 1 as the mode argument, the same value the edit button
			// passes.
			boolean result = true;
			
			if (item.getItemId() == R.id.delete) {
                if(partKit != null && partKit.getId() != null) {
                    PartActionHandler.getInstance().deleteRecord(String.valueOf(partKit.getId()), getActivity(), "/part/kit");
                }
			} else if (item.getItemId() == R.id.edit){
                if(partKit != null && partKit.getId() != null) {
                    PartActionHandler.getInstance().openPartKitInEditMode(getActivity(), partKit, 1);
                }
			} else if(item.getItemId() == R.id.copy && partKit != null && partKit.getId() != null){
                PartActionHandler.getInstance().openPartKitInCopyMode(getActivity(), partKit);
			}  else {
				result = false;
			}

            return result;
		}

	private void displayLocaleLabels() {
		
		// Each label gets a pair of string ids, one prefixed lcl and one plain, resolved through
		// LocalizationHelper with the activity held by PartsCatalogSpecs rather than this
		// fragment's own context.
		partcode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
		partkittype.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartkittype, R.string.partkittype));
		txtpricemethod.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpricemethod, R.string.pricemethod));
	    txtstartdate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclstartdate, R.string.startdate));
	    txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclenddate, R.string.enddate));
	   
		}
}
