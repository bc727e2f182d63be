package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.partscatalog.R;

import java.util.ArrayList;

/**
 * The section list of a part related record's summary page (part kit, kit items, comments,
 * attachments, ...): one row a label, in the order given. The rows show no count and no add
 * button.
 */
public class PartRltdPartKitSummaryAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> listItems;

	public PartRltdPartKitSummaryAdapter(Activity activity, ArrayList<String> listItems) {
		this.activity = activity;
		this.listItems = listItems;
	}

	public int getCount() {
		return listItems != null ? listItems.size() : 0;
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.partinfo_list_row, viewgroup, false);
		}
		TextView txtListItem = (TextView) view.findViewById(R.id.txtListitem);
		txtListItem.setText(listItems.get(position));
		View frameLayoutCount = view.findViewById(R.id.frame_layout_count);
		if (frameLayoutCount != null) {
			frameLayoutCount.setVisibility(View.GONE);
		}
		View progressCount = view.findViewById(R.id.progresscount);
		if (progressCount != null) {
			progressCount.setVisibility(View.GONE);
		}
		View layoutAdd = view.findViewById(R.id.layoutadd);
		if (layoutAdd != null) {
			layoutAdd.setVisibility(View.GONE);
		}
		return view;
	}
}
