/*
 * Adapts a list of service centres to rows that each show a centre's name and phone number.
 * getCount follows the list's size. getView inflates a fresh row for every position and does not
 * reuse convertView.
 */
package com.selvimex.locator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.common.TrimbleServiceCentere;
import com.selvimex.locator.R;

import java.util.List;

public class HelpTrimbleAdapter extends BaseAdapter {
Activity context;
List<TrimbleServiceCentere> serCentersList;
LayoutInflater inflater;
/**
 * These fields are reassigned on every getView call and hold only the most recently built row's
 * views.
 */
TextView txtScName,txtScNumber ;
	public HelpTrimbleAdapter(Activity context, List<TrimbleServiceCentere> serCentersList) {
		this.context = context;
		this.serCentersList = serCentersList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View vi = inflater.inflate(R.layout.trimble_help_row_layout, parent,false);
		
		txtScName = (TextView) vi.findViewById(R.id.txtScName);
		txtScNumber = (TextView) vi.findViewById(R.id.txtSCNumber);
		// The link colour comes from a colour resource and applies to any link text the number
		// view shows.
		txtScNumber.setLinkTextColor(context.getResources().getColor(R.color.direction_btn_background));

		txtScNumber.setText(serCentersList.get(position).getServiceCenterPhNum());
		txtScName.setText(serCentersList.get(position).getServiceCenterName());
		
		return vi;
	}

	private void setText() {
		
	}

	@Override
	public int getCount() {
		 // The list passed to the constructor must be non-null, since its size is read directly.
		 return serCentersList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	

}
