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
 * Spinner adapter for the top-level (group) summary items of a support request. A null list is
 * treated as empty.
 */
public class SupportActionBarParentSpinnerAdapter extends BaseAdapter {

	Context mContext;
	private ArrayList<SupportSummaryDomain> groupItems;
	TextView textSpinnerItem;

	public SupportActionBarParentSpinnerAdapter(Context context, ArrayList<SupportSummaryDomain> list) {
		mContext = context;
		groupItems = list;
	}

	@Override
	public int getCount() {
		return groupItems != null ? groupItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return groupItems != null ? groupItems.get(position) : null;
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
		if (groupItems != null && groupItems.get(position) != null) {
			textSpinnerItem.setText(LocalizationHelper.getInstance().getLocaleString(
					groupItems.get(position).getLocaleCodeForTitle(),
					groupItems.get(position).getTitle()));
		}
		return child;
	}
}
