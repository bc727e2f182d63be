package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;

import java.util.ArrayList;

/**
 * A lookup list of search results: each row shows a result's code as the title and its name as
 * the subtitle, read from the result's attributes by the names the subclass gives.
 */
abstract class HomeListRowAdapter extends ArrayAdapter<HomeList> {

	protected Activity activity;
	protected ArrayList<HomeList> mList;
	private final String titleAttribute;
	private final String subtitleAttribute;

	HomeListRowAdapter(Activity activity, ArrayList<HomeList> list, String titleAttribute, String subtitleAttribute) {
		super(activity, R.layout.agco_serial_lookup_item, list);
		this.activity = activity;
		this.mList = list;
		this.titleAttribute = titleAttribute;
		this.subtitleAttribute = subtitleAttribute;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.agco_serial_lookup_item, parent, false);
		}
		Attributes[] attributes = mList.get(position).getAttributes();
		TextView title = (TextView) convertView.findViewById(R.id.title1);
		TextView subtitle = (TextView) convertView.findViewById(R.id.title2);
		title.setText(getAttribute(attributes, titleAttribute));
		title.setTextSize(16);
		subtitle.setText(getAttribute(attributes, subtitleAttribute));
		subtitle.setTextSize(14);
		return convertView;
	}

	/**
	 * The value of the named attribute, or "" when the result has none.
	 */
	protected String getAttribute(Attributes[] attributes, String name) {
		if (attributes != null) {
			for (Attributes attribute : attributes) {
				if (attribute != null && name.equals(attribute.getName()) && attribute.getValue() != null) {
					return attribute.getValue();
				}
			}
		}
		return "";
	}
}
