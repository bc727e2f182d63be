/*
 * Lists smart panel support types by their request type name. A check sign is shown on the row
 * whose position equals the fragment's static position_selected. Each getView call inflates a new
 * row and ignores convertView, so no row state carries over between positions.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvimex.domain.smartpanel.SmartpanelSupportType;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.fragment.SupportSmartPanelSupportTypeFragment;
import com.selvimex.support.meta.common.SupportSpecsMeta;

import java.util.List;

public class SmartpanelSupportTypeAdapter extends BaseAdapter implements
		View.OnClickListener {

	Activity instance;
	List<SmartpanelSupportType> listofdata;

	public SmartpanelSupportTypeAdapter(Activity instance,
			List<SmartpanelSupportType> listofdata_supporttype) {
		this.instance = instance;
		this.listofdata = listofdata_supporttype;
	}

	@Override
	public int getCount() {
		return listofdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmartpanelSupportType listofalldata = listofdata.get(position);

		LayoutInflater inflater = (LayoutInflater) instance
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_lv_smartpanel_supporttype,
				null);

		TextView type_name = (TextView) view.findViewById(R.id.textView);
		RelativeLayout layout1 = (RelativeLayout) view
				.findViewById(R.id.layout_custom_smartpanel_row);
		TextView checksign = (TextView) view.findViewById(R.id.clicksign);
        // The meta typeface is used when one is set; otherwise the check sign gets the
        // SupportSpecs font.
        if(SupportSpecsMeta.getInstance()!=null && SupportSpecsMeta.getInstance().typeFace!=null){
            checksign.setTypeface(SupportSpecsMeta.getInstance().typeFace);
        }else{
            checksign.setTypeface(SupportSpecs.getInstance().typeFace);
        }

		String name = listofalldata.getRequesttype_names();
		type_name.setText(name);

		// The sign is only ever made visible here, never hidden, which holds because each row is
		// freshly inflated with the layout's default visibility. For example, with
		// position_selected 2 only the third row shows it.
		if (position == SupportSmartPanelSupportTypeFragment.position_selected) {
			checksign.setVisibility(View.VISIBLE);

		}

		return view;

	}

	/* private view holder class */
	public static class ViewHolder {

		public CheckBox checkbox;
		public TextView names;
	}

	@Override
	public void onClick(View v) {

	}

}
