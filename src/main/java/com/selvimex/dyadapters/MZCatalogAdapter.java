/*
 * Supplies spinner rows built from a list of dropdown models. Each row shows the model's name and
 * a selection mark drawn with a font loaded from the app's assets. getView renders the closed
 * spinner and getDropDownView renders the open list. Both inflate the layout passed in by the
 * caller, compare the position with the spinner's current selection to show or hide the mark, and
 * tag the row with its model.
 */
package com.selvimex.dyadapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.common.DropdownModel;
import com.selvimex.dywidgets.MZBaseDyActivity;

import java.util.ArrayList;

public class MZCatalogAdapter extends BaseAdapter {
	ArrayList<DropdownModel> objectList;
	int textViewResourceId;
	Activity context;
	private LayoutInflater inflater;
	Typeface typeface;
	Spinner spinner;

	public MZCatalogAdapter(Activity context, int textViewResourceId,
			ArrayList<DropdownModel> objects, Spinner spinner) {
		this.context = context;
		this.objectList = objects;
		this.textViewResourceId = textViewResourceId;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The font file is read once per adapter and then reused for every row's mark.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/ccmize.ttf");
		this.spinner = spinner;
	}

	TextView textView;
	TextView text_selected_Image;

	@Override
	public int getCount() {
		// A null list counts as empty, so the spinner shows no rows.
		return objectList != null ? objectList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return objectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getView casts the context to MZBaseDyActivity to read MODE, so the adapter must be built
		// with such an activity before the closed view is drawn.
		if (convertView == null) {
			convertView = inflater.inflate(this.textViewResourceId, null);
		}
		// textView and text_selected_Image are fields that each call overwrites, so they only
		// refer to the row built most recently.
		textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(objectList.get(position).getName());

		text_selected_Image = (TextView) convertView
				.findViewById(R.id.text_selected_Image);
		text_selected_Image.setTypeface(typeface);

		// For example, with the selection at 2, row 2 shows the mark and every other row hides it.
		// The mode check and the position-0 check that follow can still hide it, so row 0 never
		// shows a mark.
		if (position == spinner.getSelectedItemPosition()) {
			text_selected_Image.setVisibility(View.VISIBLE);
		} else {
			text_selected_Image.setVisibility(View.GONE);
		}
		// no selection mark in mode 3
		if (((MZBaseDyActivity) context).MODE == 3) {
			text_selected_Image.setVisibility(View.GONE);
		}
		if (position == 0) {
			text_selected_Image.setVisibility(View.GONE);
		}

		// The tag carries the row's DropdownModel for any code that holds only the view.
		convertView.setTag(objectList.get(position));
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(this.textViewResourceId, null);
		}
		textView = (TextView) convertView.findViewById(R.id.text1);
		textView.setText(objectList.get(position).getName());

		text_selected_Image = (TextView) convertView
				.findViewById(R.id.text_selected_Image);
		text_selected_Image.setTypeface(typeface);

		if (position == spinner.getSelectedItemPosition()) {
			text_selected_Image.setVisibility(View.VISIBLE);
		} else {
			text_selected_Image.setVisibility(View.GONE);
		}

		// Unlike getView, the dropdown rows skip the MODE check, so in mode 3 the open list still
		// marks the selected row.
		if (position == 0) {
			text_selected_Image.setVisibility(View.GONE);
		}

		convertView.setTag(objectList.get(position));
		return convertView;
	}

}
