/*
 * Shows one row per saved search template, with its report name in black in the row's
 * menuButtonText view. Rows are reused when offered and refilled by populateRow.
 */
package com.selvimex.pdi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.pdi.R;
import com.selvimex.savedsearch.UserTemplate;

import java.util.ArrayList;

public class SavedSearchAdapter extends ArrayAdapter<UserTemplate> {
	private Activity activity;
	private int rowLayout;
	private ArrayList<UserTemplate> msavedsearchlist;

	public SavedSearchAdapter(Activity activity, ArrayList<UserTemplate> savedsearchlist) {
		super(activity, R.layout.saved_search_row_layout, savedsearchlist);

		this.activity = activity;
		this.rowLayout = R.layout.saved_search_row_layout;
		this.msavedsearchlist = savedsearchlist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		populateRow(convertView, position);
		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	private void populateRow(View view, int position) {
		try {

			String reportname = msavedsearchlist.get(position).getReportName();

			// Visibility is forced on each bind, whatever the layout or a previous bind left it
			// as.
			TextView txt_rowvalue = (TextView) view.findViewById(R.id.menuButtonText); // menu title in the buttonlist menu
			txt_rowvalue.setVisibility(View.VISIBLE);
			txt_rowvalue.setText(reportname);
			txt_rowvalue.setTextColor(activity.getResources().getColor(R.color.black));


		} catch (Exception e) {
			// An exception is only printed, so the row keeps whatever text it had before.
			e.printStackTrace();
		}

	}



}
