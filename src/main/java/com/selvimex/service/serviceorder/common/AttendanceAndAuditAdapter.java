/*
 * Adapter that turns a list of HomeList records into rows of a time-details layout and keeps only
 * the start-date field, relabeled to show each record's master_UpdatedDate. getView inflates a row
 * and hands it to populateRow, which looks values up by attribute name through getValueForAttr.
 * getSelectedMasterId uses the same lookup so a caller can map a tapped position back to the
 * record's id. The list given to the constructor is the one read by position, so it must stay in
 * step with what the adapter displays.
 */
package com.selvimex.service.serviceorder.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.service.R;

import java.util.List;

/**
 * Each row shows only the record's updated date, and the master_Id of a position is read from the
 * record at that position.
 */
public class AttendanceAndAuditAdapter extends ArrayAdapter<HomeList> {
	Activity activity;
	private int rowLayout;
    List<HomeList> timeDetailsList;


	public AttendanceAndAuditAdapter(Activity activity, int resource,
			List<HomeList> timeDetailsList) {
		super(activity,R.layout.time_details_item,timeDetailsList);
		this.activity = activity;
		this.rowLayout = R.layout.time_details_item;
		this.timeDetailsList = timeDetailsList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each row is filled from scratch and carries no
		// leftover state from an earlier position.
		View rowView = activity.getLayoutInflater().inflate(rowLayout, parent,
				false);
		populateRow(rowView, position);
		return rowView;
	}

	private void populateRow(View rowView, int position) {

		TextView typeString = (TextView) rowView
				.findViewById(R.id.typeString);
		TextView totTimeString = (TextView) rowView
				.findViewById(R.id.totTimeString);
		TextView startDtString = (TextView) rowView
				.findViewById(R.id.startDtString);
		TextView endDtStr = (TextView) rowView.findViewById(R.id.endDtStr);

        TextView startDtStringLabel = (TextView) rowView
                .findViewById(R.id.startDtStringLabel);
        TextView endDtStrLabel = (TextView) rowView.findViewById(R.id.endDtStrLabel);

        LinearLayout llTypeTotalTime = (LinearLayout) rowView.findViewById(R.id.ll_total_type);
        LinearLayout ll_endTime = (LinearLayout) rowView.findViewById(R.id.ll_endTime);

        // The shared layout also carries type, total-time and end-date fields; hiding them and
        // their containers leaves a single label and value pair per row.
        typeString.setVisibility(View.GONE);
        totTimeString.setVisibility(View.GONE);
        endDtStr.setVisibility(View.GONE);
        endDtStrLabel.setVisibility(View.GONE);
        llTypeTotalTime.setVisibility(View.GONE);
        ll_endTime.setVisibility(View.GONE);


		HomeList cutHomeList = timeDetailsList.get(position);

        startDtStringLabel.setText("Updated Date");
		startDtString.setText((getValueForAttr(cutHomeList,
                "master_UpdatedDate")));
	}

	private String getValueForAttr(HomeList curHomeList, String attrName) {
		// Returns the value of the first attribute whose name matches ignoring case, or null when
		// none matches or the record has no attributes.
		String outVal = null;
		if (curHomeList.getAttributes() != null
				&& curHomeList.getAttributes().length > 0) {
			for (Attributes curAttr : curHomeList.getAttributes()) {
				if (curAttr.getName().equalsIgnoreCase(attrName)) {
					outVal = curAttr.getValue();
					break;
				}
			}
		}
		return outVal;
	}

    /**
     * Returns the master_Id of the record at position, or null when it has none.
     */
    public String getSelectedMasterId(int position){
        return getValueForAttr(timeDetailsList.get(position), "master_Id");
    }

}
