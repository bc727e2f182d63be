/*
 * Supplies rows for an action-bar spinner from a list of summary items, showing each item's title
 * after passing it through LocalizationHelper with the item's locale code. The count and item
 * lookups treat a null list as empty. getView inflates a fresh row on every call and fills its
 * single text view. Branding values come from a default properties instance held in a public
 * field.
 */
package com.selvimex.registration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSummeryItem;

import java.util.ArrayList;

public class RegistrationActionBarChildSpinnerAdapter extends BaseAdapter {
	
	Context mContext;
	private ArrayList<RegistrationSummeryItem> childRegistrationSummeryItems = null;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	/**
	 * Holds the text view of the row most recently built by getView; each call overwrites it, and
	 * it stays null until the first row is built.
	 */
	TextView textSpinnerItem;
	public RegistrationActionBarChildSpinnerAdapter(Context c, ArrayList<RegistrationSummeryItem> childRepairSummeryItems){
		
		mContext = c;
		this.childRegistrationSummeryItems = childRepairSummeryItems;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so the spinner simply shows nothing.
		return childRegistrationSummeryItems != null ? childRegistrationSummeryItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns null for a null list; a position outside a non-null list still throws from
		// ArrayList.get.
		return childRegistrationSummeryItems != null ? childRegistrationSummeryItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {

		// The row id is just the position index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against the parent without attaching lets the spinner's layout params apply
		// while the spinner adds the view itself; convertView is not reused.
		View child = inflater.inflate(R.layout.layout_for_spinner_items_in_actonbar, parent, false);		
		textSpinnerItem = (TextView) child.findViewById(R.id.text_spinner_item);
		// A null item leaves the layout's default text in place.
		if(childRegistrationSummeryItems != null && childRegistrationSummeryItems.get(position)!=null )
		{
			
			textSpinnerItem.setText(LocalizationHelper
				.getInstance()
				.getLocaleString(childRegistrationSummeryItems.get(position).getLocaleCodeForTitle(),
						childRegistrationSummeryItems.get(position)
								.getTitle())); 
		}			
		return child;
	}

	private void applyBrandingForParentFields() {

		// Colour and size are applied only when set and non-empty; Color.parseColor throws
		// IllegalArgumentException on a malformed colour, and the size is parsed as a float in
		// scaled pixels, e.g. "14" gives 14sp.
		if (mzRegistrationBrandProps.getSummaryParentTextColor() != null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals(""))
			textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
		
		if (mzRegistrationBrandProps.getSummaryParentTextSize() != null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals(""))
			textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));

	}

	
}
