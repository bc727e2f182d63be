/*
 * Lists related inspections, one row per HomeList. Each row shows the inspection type name, id and
 * status name taken from the item's attribute array. Rows are inflated fresh on every call. The
 * list is kept only in a field, not passed to the superclass, so getCount reports that field's
 * size.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.pdi.R;

import java.util.List;

public class RelatedInspectionListAdapter extends ArrayAdapter<HomeList> {
		private Activity activity;
		private int rowLayout;
		private List<HomeList> homeLists;

		/**
		 * Shared by all rows and reassigned on each populateRow call, so they point only at the
		 * most recently bound row.
		 */
		TextView inspectionTypeVal, inspectionIdVal, inspectionStatusValue;

		public RelatedInspectionListAdapter(Activity activity, List<HomeList> homeLists) {
			super(activity, R.layout.related_inspection_list_adapter_row);
			this.activity = activity;
			this.rowLayout = R.layout.related_inspection_list_adapter_row;
			this.homeLists = homeLists;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// No view reuse: a new row is inflated even when convertView is offered.
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);

			populateRow(convertView, position);
			return convertView;
		}
		/**
		 * All changes related to Row disply are done in this method
		 */
		private void populateRow(View view, int position) {
			try {
				inspectionTypeVal = (TextView) view.findViewById(R.id.inspectionTypeVal);
				inspectionIdVal = (TextView) view.findViewById(R.id.inspectionIdVal);
				inspectionStatusValue = (TextView) view.findViewById(R.id.inspectionStatusValue);

				String inspectionTypeVl = "";
				String inspectionIdVl = "";
				String inspectionStatusVl = "";

				Attributes[] attributes = homeLists.get(position).getAttributes();
				// If a name repeats, the later attribute overwrites the earlier one; the other
				// listed names are matched but ignored.
				for (int i = 0; i < attributes.length; i++) {
					String name = attributes[i].getName();
					String value = attributes[i].getValue();
					switch (name) {
						case "master_Id":
							inspectionIdVl = value;
							break;
						case "master_InspectionTypeName":
							inspectionTypeVl = value;
							break;
						case "master_InspectionStatusName":
							inspectionStatusVl = value;
							break;
						case "master_InspectionType":
							break;
						case "master_InspectionStatus":
							break;
						case "master_UpdatedDate":
							break;
						case "master_InspectionCode":
							break;

					}
				}

				//setting fetched values to the values part
				inspectionTypeVal.setText(inspectionTypeVl);

				// A null, empty or whitespace-only id (e.g. "  " trims to length 0) is shown as
				// "New".
				if(inspectionIdVl == null || inspectionIdVl.trim().length() <1){
					inspectionIdVal.setText("New");
				}else{
					inspectionIdVal.setText(inspectionIdVl);
				}

				inspectionStatusValue.setText(inspectionStatusVl);

			} catch (Exception e) {
				// Any exception is only printed, leaving the row partly filled.
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			// The superclass count is ignored; the count comes from homeLists, which therefore
			// must not be null.
			super.getCount();
			return homeLists.size();
		}
	}
