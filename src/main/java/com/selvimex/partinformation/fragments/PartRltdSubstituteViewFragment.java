/*
 * Shows one part substitution record read-only. The record is taken from the
 * PartRelatedPartsubstDetails singleton, its fields are copied into label/value rows, and the row
 * captions are filled with localized strings. A section header drawn in an icon font is added on
 * top; its right arrow swaps in the comments fragment and its left arrow does nothing. The
 * activity's static back view is set to return to the summary fragment. The same record, held in a
 * field, drives the options menu, whose delete, edit and copy items are passed to
 * PartActionHandler.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartSubstitute;
import com.selvimex.partinformation.activity.PartRltdPartSubstituteViewActivity;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partinformation.common.PartRelatedPartsubstDetails;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

public class PartRltdSubstituteViewFragment extends Fragment {

	/**
	 * Record shown and acted on. It is set once in onCreateView and is null when the singleton
	 * holds none; in that case the value views keep their layout text and every menu action is
	 * skipped.
	 */
	PartSubstitute partSubstitute;
	/**
	 * Icon font loaded in onCreateView. The header arrows, the dot indicators and the back view
	 * all use it, so it must exist before setUpSectionHeader runs.
	 */
	Typeface typeFace;
	private LinearLayout layout_oldpart, layout_newpart, layout_familycode,
			layout_substdate, layout_subste, layout_enddate, layout_sequence;

	private TextView txtoldpartnum, txtoldpartnumValue, txtnewpartnum,
			txtnewpartnumValue, substitutcode, txtfamilycode,
			txtfamilycodeValue, txtsubstituteValue, substitutedate,
			txtsubstitutedateValue, txtenddate, txtenddateValue, sequencenum,
			txtsequencenumValue;

	/**
	 * Container that receives the inflated section header.
	 */
	private LinearLayout ll_header;

	private TextView circle_Indicator1, leftArrow, circle_Indicator2,
			circle_Indicator3, circle_Indicator4, circle_Indicator5,
			prodInfoHeaderTxt, rightArrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_part_substitute_view, container, false);

		// Created before setUpSectionHeader, which applies it to the header arrows and dots.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		// Views must be bound before setUpSectionHeader, which adds to ll_header, and before the
		// display and label steps write into them.
		intializeViews(view);
		// Lets onOptionsItemSelected receive the delete, edit and copy items.
		setHasOptionsMenu(true);

		setUpSectionHeader();

		partSubstitute = PartRelatedPartsubstDetails.getInstance()
				.getPartSubstitute();

		// Any exception while copying fields is printed and swallowed. The labels and back view
		// are still set up, and the view is returned with whatever fields were filled before the
		// failure.
		try {

			if (partSubstitute != null) {

				displayPartSubstituteInfo(partSubstitute);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		displayLocaleLabels();

		// The back view is a static field on the activity, so this fragment sets its glyph, font
		// and click handler again each time its view is created.
		PartRltdPartSubstituteViewActivity.txtcrossimg
				.setText(PartsCatalogSpecs
						.getInstance()
						.getActivityInstance()
						.getResources()
						.getString(R.string.PARTS_CATALOG_ICON_LEFT_ARROW));

		PartRltdPartSubstituteViewActivity.txtcrossimg.setTypeface(typeFace);
		PartRltdPartSubstituteViewActivity.txtcrossimg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						NavigationHandler ob = NavigationHandler.getInstance();
						FragmentTransaction fragmentTransaction = getFragmentManager()
								.beginTransaction();

						// The summary replaces this view in container_subsframe.
						ob.navigateToFragment(
								R.id.container_subsframe,
								getFragmentManager(),
								fragmentTransaction,
								new PartRltdPartSubstituteViewSummaryFragment());
					}
				});

		return view;

	}

	private void intializeViews(View view) {

		layout_oldpart = (LinearLayout) view.findViewById(R.id.layout_oldpart);
		txtoldpartnum = (TextView) view.findViewById(R.id.txtoldpartnum);
		txtoldpartnumValue = (TextView) view
				.findViewById(R.id.txtoldpartnumValue);

		layout_newpart = (LinearLayout) view.findViewById(R.id.layout_newpart);
		txtnewpartnum = (TextView) view.findViewById(R.id.txtnewpartnum);
		txtnewpartnumValue = (TextView) view
				.findViewById(R.id.txtnewpartnumValue);

		layout_familycode = (LinearLayout) view
				.findViewById(R.id.layout_familycode);
		txtfamilycode = (TextView) view.findViewById(R.id.txtfamilycode);
		txtfamilycodeValue = (TextView) view
				.findViewById(R.id.txtfamilycodeValue);

		layout_subste = (LinearLayout) view.findViewById(R.id.layout_subste);
		substitutcode = (TextView) view.findViewById(R.id.substitutcode);
		txtsubstituteValue = (TextView) view
				.findViewById(R.id.txtsubstituteValue);

		layout_substdate = (LinearLayout) view
				.findViewById(R.id.layout_substdate);
		substitutedate = (TextView) view.findViewById(R.id.substitutedate);
		txtsubstitutedateValue = (TextView) view
				.findViewById(R.id.txtsubstitutedateValue);

		layout_enddate = (LinearLayout) view.findViewById(R.id.layout_enddate);
		txtenddate = (TextView) view.findViewById(R.id.txtenddate);
		txtenddateValue = (TextView) view.findViewById(R.id.txtenddateValue);

		layout_sequence = (LinearLayout) view
				.findViewById(R.id.layout_sequence);
		sequencenum = (TextView) view.findViewById(R.id.sequencenum);
		txtsequencenumValue = (TextView) view
				.findViewById(R.id.txtsequencenumValue);

		ll_header = (LinearLayout) view.findViewById(R.id.ll_header);

	}

	/**
	 * Inflates the shared section header with no parent and styles its arrows and five dots with
	 * the icon font. It then sets the localized title and appends the header to ll_header. It
	 * reads typeFace and ll_header, so it must run after both are assigned.
	 */
	private void setUpSectionHeader() {

		View section_header_view = getActivity().getLayoutInflater().inflate(
				R.layout.partinfo_section_layout, null);
		leftArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_leftarrow);
		rightArrow = (TextView) section_header_view
				.findViewById(R.id.txt_reg_section_rightarrow);

		// On this screen the left arrow does nothing when clicked.
		leftArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});

		// The right arrow replaces this view in container_subsframe with the substitute comments
		// fragment.
		rightArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				NavigationHandler ob = NavigationHandler.getInstance();
				FragmentTransaction fragmentTransaction = getActivity()
						.getFragmentManager().beginTransaction();

				ob.navigateToFragment(
						R.id.container_subsframe,
						getFragmentManager(),
						fragmentTransaction,
						new PartRltdPartSubstituteCommentsViewFragment());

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

		// The title comes from LocalizationHelper, which is given the activity plus an
		// lcl-prefixed and a plain string resource.
		prodInfoHeaderTxt.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclpartsubstitute, R.string.partsubstitute));

		ll_header.addView(section_header_view);

	}

	/**
	 * Each value is written only when its source is non-null, so absent fields leave the layout's
	 * own text in place. Part numbers come from the first entry of each part's getPartIntl list. A
	 * null or empty list, or a null name in that entry, leaves the value unset.
	 */
	private void displayPartSubstituteInfo(PartSubstitute partSubstitute) {

		if (partSubstitute.getOriginalPart() != null
				&& partSubstitute.getOriginalPart().getPartIntl() != null
				&& !partSubstitute.getOriginalPart().getPartIntl().isEmpty()
				&& partSubstitute.getOriginalPart().getPartIntl().get(0)
						.getName() != null) {

			txtoldpartnumValue.setText(partSubstitute.getOriginalPart()
					.getPartIntl().get(0).getName());
		}

		if (partSubstitute.getSubstitutedPart() != null
				&& partSubstitute.getSubstitutedPart().getPartIntl() != null
				&& !partSubstitute.getSubstitutedPart().getPartIntl().isEmpty()
				&& partSubstitute.getSubstitutedPart().getPartIntl().get(0)
						.getName() != null) {

			txtnewpartnumValue.setText(partSubstitute.getSubstitutedPart()
					.getPartIntl().get(0).getName());
		}

		if (partSubstitute.getFamilyCode() != null) {

			txtfamilycodeValue.setText(partSubstitute.getFamilyCode());

		}

		if (partSubstitute.getCode() != null) {

			txtsubstituteValue.setText(partSubstitute.getCode());
		}

		if (partSubstitute.getDate() != null) {
			txtsubstitutedateValue.setText(partSubstitute.getDate());

		}

		if (partSubstitute.getSequenceNo() != null) {

			// The sequence number was checked for null just above, so unboxing it for
			// Long.toString cannot throw.
			txtsequencenumValue.setText(Long.toString(partSubstitute
					.getSequenceNo()));

		}

		if (partSubstitute.getEndDate() != null) {

			txtenddateValue.setText(partSubstitute.getEndDate());
		}

	}

	/**
	 * Returns true for delete and edit even when nothing happens because the record or its id is
	 * null. For example, delete on a record whose id is null returns true without calling
	 * deleteRecord. Copy with a null id falls through to the last branch and returns false, as
	 * does any other item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// Handle item selection
		if (item.getItemId() == R.id.delete) {
			// Delete sends the id as a string together with the service path.
			if (partSubstitute != null && partSubstitute.getId() != null)
				PartActionHandler.getInstance().deleteRecord(
						String.valueOf(partSubstitute.getId()), getActivity(),
						"/part/substitute/delete");
		} else if (item.getItemId() == R.id.edit) {
			// Edit needs only the record, not its id.
			if (partSubstitute != null)
				PartActionHandler.getInstance()
						.openPartSubstituteInEditMode(getActivity(),
								partSubstitute, 1);
		} else if (item.getItemId() == R.id.copy && partSubstitute != null
				&& partSubstitute.getId() != null) {
			PartActionHandler.getInstance()
					.openPartSubstituteInCopyMode(getActivity(),
							partSubstitute);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Sets each row caption through LocalizationHelper from a pair of string resources: the
	 * lcl-prefixed one and the plain one.
	 */
	private void displayLocaleLabels() {
		txtoldpartnum.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lcloldpartnum, R.string.oldpartnum));
		txtnewpartnum.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclnewpartnum, R.string.newpartnum));
		txtfamilycode.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclfamilycode, R.string.familycode));
		substitutcode.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclsubstcode, R.string.substcode));
		substitutedate.setText(LocalizationHelper.getInstance()
				.getLocaleString(
						PartsCatalogSpecs.getInstance().getActivityInstance(),
						R.string.lclsubstdate, R.string.substdate));
		txtenddate.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclendate, R.string.endate));
		sequencenum.setText(LocalizationHelper.getInstance().getLocaleString(
				PartsCatalogSpecs.getInstance().getActivityInstance(),
				R.string.lclsequencenum, R.string.sequencenum));

	}
}
