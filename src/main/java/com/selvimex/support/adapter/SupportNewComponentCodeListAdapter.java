/*
 * Lists bill-of-materials items, one row per item with its structure code and name. getView
 * inflates a new row on every call, and populateRow looks up the two text views and fills them
 * from the item at that position.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.serviceentity.custom.BomItem;
import com.selvimex.support.R;

import java.util.List;

public class SupportNewComponentCodeListAdapter extends BaseAdapter{

	private Activity activity;
	private List<BomItem> bomItems;
	
	/**
	 * Hold the views of the row bound most recently; each populateRow call overwrites them.
	 */
	private TextView txt_cc_code, txt_cc_name;
	
	public SupportNewComponentCodeListAdapter(Activity activityInstance, List<BomItem> bomItems) {
		this.activity = activityInstance;
		this.bomItems = bomItems;
	}
	
	@Override
	public int getCount() {
		return bomItems.size();
	}

	@Override
	public Object getItem(int position) {
		return bomItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = activity.getLayoutInflater().inflate(R.layout.support_new_component_code_item_layout, parent, false);
		populateRow(view, position);
		return view;
	}

	private void populateRow(View view, int position) {
		
		txt_cc_code = (TextView) view.findViewById(R.id.txt_cc_code);
		txt_cc_name = (TextView) view.findViewById(R.id.txt_cc_name);
		
		// A null item leaves both text views with their layout defaults.
		if (bomItems.get(position) != null) {
			txt_cc_code.setText(bomItems.get(position).getStructureCode());
			txt_cc_name.setText(bomItems.get(position).getStructureName());
		}
	}
}
