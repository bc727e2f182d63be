/*
 * Supplies rows for an action-bar spinner, one per summary item, each showing the item's title as
 * returned by LocalizationHelper for the item's locale code. Count, item lookup and row building
 * all read the list directly, so the list passed to the constructor must be non-null. Every
 * getView call inflates a new row and stores its text view in a shared field. Branding values come
 * from a default properties instance held in a public field.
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

public class RegistrationActionBarParentSpinnerAdapter extends BaseAdapter {

	Context mContext;
	private ArrayList<RegistrationSummeryItem> groupItems;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	/**
	 * Overwritten by each getView call with the text view of the row it just built.
	 */
	TextView textSpinnerItem;

	public RegistrationActionBarParentSpinnerAdapter(Context context,
			ArrayList<RegistrationSummeryItem> list) {
		mContext = context;
		groupItems = list;
	}

	@Override
	public int getCount() {
		// Throws NullPointerException when the adapter was given a null list.
		return groupItems.size();
	}

	@Override
	public Object getItem(int position) {
		return groupItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating against the parent without attaching keeps the parent's layout params; the
		// spinner adds the returned view itself.
		View child = inflater.inflate(
				R.layout.layout_for_spinner_items_in_actonbar, parent, false);

		textSpinnerItem = (TextView) child.findViewById(R.id.text_spinner_item);
		// A null item at this position throws here, because it is dereferenced without a check.
		textSpinnerItem
				.setText(LocalizationHelper
						.getInstance()
						.getLocaleString(
								groupItems.get(position).getLocaleCodeForTitle(),
								groupItems.get(position)
										.getTitle()));
		return child;
	}

	private void applyBrandingForParentFields() {

		// Only non-null, non-empty values are applied; a malformed colour makes Color.parseColor
		// throw, and a non-numeric size makes Float.parseFloat throw NumberFormatException.
		if (mzRegistrationBrandProps.getSummaryParentTextColor() != null
				&& !mzRegistrationBrandProps.getSummaryParentTextColor().equals(""))
			textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));

		if (mzRegistrationBrandProps.getSummaryParentTextSize() != null
				&& !mzRegistrationBrandProps.getSummaryParentTextSize().equals(""))
			textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));

	}

}
