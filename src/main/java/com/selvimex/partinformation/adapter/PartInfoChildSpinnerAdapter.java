/*
 * Backs a spinner whose rows are labelled by their position, not by the strings it holds. getView
 * inflates a new row, stores its TextView in the shared textSpinnerItem field, applies brand
 * colour and size, then displayLocaleLabels writes a fixed label for positions 0 to 6. The list
 * only sets how many rows exist and what getItem returns. moveToChosenFragment is called
 * separately on selection and uses the same position constants to pick a fragment.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.partinformation.activity.PartInformationActivity;
import com.selvimex.partinformation.fragments.PartInfoFragment;
import com.selvimex.partinformation.fragments.PartPriceFragment;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.ArrayList;

public class PartInfoChildSpinnerAdapter extends BaseAdapter {

	/**
	 * Kept as an Activity because moveToChosenFragment needs its fragment manager, which a plain
	 * Context lacks.
	 */
	Activity mContext;
	/**
	 * Row view last built by getView; displayLocaleLabels and applyBranding write to it, so
	 * calling displayLocaleLabels for positions 0 to 6 before any getView throws a
	 * NullPointerException.
	 */
	TextView textSpinnerItem;
	/**
	 * The constructor replaces this empty list with the caller's list itself, so later changes to
	 * that list change getCount.
	 */
	private ArrayList<String> filteredData = new ArrayList<String>();
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	
	/**
	 * Row positions shared by displayLocaleLabels and moveToChosenFragment; changing a value moves
	 * a row's label and its destination together.
	 */
	final int PART = 0;
	final int PART_PRICE = 1;
	final int PART_KIT = 2;
	final int PART_SERIAL = 3;
	final int PART_SUBSTITUTE = 4;
	final int PART_COMPONENT = 5;
	final int WHERE_USED = 6;

	public PartInfoChildSpinnerAdapter(Activity context,
			ArrayList<String> studentsArrayList) {
		super();

		mContext = context;
		filteredData = studentsArrayList;
	}
	
	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new row is inflated on every call, which keeps
		// textSpinnerItem pointing at the row being returned.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(
				R.layout.layout_for_spinner_items, parent,
				false);

		textSpinnerItem = (TextView) convertView
				.findViewById(R.id.text_spinner_item);
		
		applyBranding();
		
		displayLocaleLabels(position);

		return convertView;
	}
	
	/**
	 * Only sets the row's label; drawing a row never changes the screen (see moveToChosenFragment).
	 */
	public void displayLocaleLabels(int childPosition) {
		// Positions above 6 match no case and keep the layout's default text; the list's own
		// strings are never shown.
		switch (childPosition) 
		{
		case PART:
		{
			textSpinnerItem.setText("Part");
		}
		break;
		
		case PART_PRICE:
		{
			textSpinnerItem.setText("Part Price");
		}
		break;
		
		case PART_KIT:
		{
			// From here on, labels come from LocalizationHelper, which gets the activity from
			// PartsCatalogSpecs rather than mContext, plus two string resources per label.
			textSpinnerItem.setText(LocalizationHelper.getInstance()
					.getLocaleString(
							PartsCatalogSpecs.getInstance()
							.getActivityInstance(), R.string.lclpartkit,
					R.string.partkit));
		}
		break;
		
		case PART_SERIAL:
		{
			textSpinnerItem.setText(LocalizationHelper.getInstance()
					.getLocaleString(
							PartsCatalogSpecs.getInstance()
							.getActivityInstance(), R.string.lclpartserial,
					R.string.partserial));
		}
		break;
		
		case PART_SUBSTITUTE:
		{
			textSpinnerItem.setText(LocalizationHelper.getInstance()
					.getLocaleString(
							PartsCatalogSpecs.getInstance()
							.getActivityInstance(), R.string.lclpartsubstitute,
					R.string.partsubstitute));
		}
		break;
		
		case PART_COMPONENT:
		{
			textSpinnerItem.setText(LocalizationHelper.getInstance()
					.getLocaleString(
							PartsCatalogSpecs.getInstance()
							.getActivityInstance(), R.string.lclpartcomponent,
					R.string.partcomponent));
		}
		break;
		
		case WHERE_USED:
		{
			textSpinnerItem.setText(LocalizationHelper.getInstance()
					.getLocaleString(
							PartsCatalogSpecs.getInstance()
							.getActivityInstance(), R.string.lclpartwhereused,
					R.string.partwhereused));
		}
		break;
		}
	}
	
	/**
	 * Called when a row is chosen: rows 0 and 1 put a new fragment into container_frame. The other
	 * rows do nothing.
	 */
	public void moveToChosenFragment(int childPosition) {
		NavigationHandler navigationHandler = NavigationHandler.getInstance();
		// The transaction is begun on mContext's fragment manager, while navigateToFragment also
		// receives PartInformationActivity's manager. It is begun for every position, but only
		// positions 0 and 1 pass it on.
		FragmentTransaction fragmentTransaction = mContext.getFragmentManager()
				.beginTransaction();

		switch (childPosition)
		{
		case PART:
			navigationHandler.navigateToFragment(R.id.container_frame,
					PartInformationActivity.getInstance().getFragmentManager(),
					fragmentTransaction,
					new PartInfoFragment());
			break;

		case PART_PRICE:
			navigationHandler.navigateToFragment(R.id.container_frame,
					PartInformationActivity.getInstance().getFragmentManager(),
					fragmentTransaction,
					new PartPriceFragment());
			break;
		}
	}

	private void applyBranding() {
		// Colour is applied only for a non-empty string. Color.parseColor throws
		// IllegalArgumentException for a form it cannot read, e.g. "#FF00", and nothing here
		// catches it.
		if (mzRegistrationBrandProps.getSummaryParentTextColor() != null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals("")) {
			textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
		}
		
		// setTextSize(float) takes scaled pixels, so "14" gives 14sp; a non-numeric value throws
		// NumberFormatException out of getView.
		if (mzRegistrationBrandProps.getSummaryParentTextSize() != null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals("")) {
			textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
		}
	}

}
