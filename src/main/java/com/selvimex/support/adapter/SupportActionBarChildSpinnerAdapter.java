package com.selvimex.support.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSummaryDomain;

import java.util.ArrayList;

/**
 * Spinner adapter for the child summary items (sections) of a support summary group. A null list
 * is treated as empty.
 */
public class SupportActionBarChildSpinnerAdapter extends BaseAdapter {

	Context mContext;
	private ArrayList<SupportSummaryDomain> childSummaryItems = null;
	TextView textSpinnerItem;

	public SupportActionBarChildSpinnerAdapter(Context c, ArrayList<SupportSummaryDomain> childSummaryItems) {
		mContext = c;
		this.childSummaryItems = childSummaryItems;
	}

	@Override
	public int getCount() {
		return childSummaryItems != null ? childSummaryItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return childSummaryItems != null ? childSummaryItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View child = inflater.inflate(R.layout.layout_for_spinner_items_in_actonbar, parent, false);
		textSpinnerItem = (TextView) child.findViewById(R.id.text_spinner_item);
		// A null entry still gets a row, but its text stays empty.
		if (childSummaryItems != null && childSummaryItems.get(position) != null) {
			textSpinnerItem.setText(LocalizationHelper.getInstance().getLocaleString(
					childSummaryItems.get(position).getLocaleCodeForTitle(),
					childSummaryItems.get(position).getTitle()));
		}
		return child;
	}
}
