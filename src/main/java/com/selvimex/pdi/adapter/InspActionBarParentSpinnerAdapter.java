package com.selvimex.pdi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.common.InspSummaryDomain;
import com.selvimex.pdi.R;

import java.util.ArrayList;

/**
 * Spinner adapter for the groups of an inspection shown in the action bar, one title each. A
 * null list is treated as empty.
 */
public class InspActionBarParentSpinnerAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<InspSummaryDomain> groupItems;

	public InspActionBarParentSpinnerAdapter(Context context, ArrayList<InspSummaryDomain> list) {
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
		View child = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_for_spinner_items_in_actonbar, parent, false);
		TextView textSpinnerItem = (TextView) child.findViewById(R.id.text_spinner_item);
		if (groupItems != null && groupItems.get(position) != null) {
			textSpinnerItem.setText(groupItems.get(position).getTitle());
		}
		return child;
	}
}
