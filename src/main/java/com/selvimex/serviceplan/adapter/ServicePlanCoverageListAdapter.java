/*
 * Shows one row per coverage entitlement: term name, term code and adjusted price. Both the row
 * count and the row data come from the list given to the constructor. Fields that are missing are
 * left blank, and exceptions are printed and swallowed.
 */
package com.selvimex.serviceplan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.serviceplan.ServicePlanEntitlement;
import com.selvimex.serviceplan.R;

import java.util.List;

public class ServicePlanCoverageListAdapter extends ArrayAdapter<ServicePlanEntitlement> {

	private int rowLayout;
	private Activity activity;
	private List<ServicePlanEntitlement> coverageList;

	public ServicePlanCoverageListAdapter(Activity activity, List<ServicePlanEntitlement> coverageListTemp){
		// No list goes to the superclass; rows are read from coverageList, and getCount below
		// sizes the list from it.
		super(activity, R.layout.service_plan_view_coverage_list_row);
		this.activity = activity;
		this.rowLayout = R.layout.service_plan_view_coverage_list_row;
		this.coverageList = coverageListTemp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(v, position);
		return v;
	}
	
	private void populateRow(View v, int position) {
		try {
			TextView coverageNumText = (TextView) v.findViewById(R.id.txtCoverageNo);
			TextView coverageNameText = (TextView) v.findViewById(R.id.txtCoverageName);
			TextView coveragePriceText = (TextView) v.findViewById(R.id.countValue);

			if(coverageList!=null)
			{
				// Name and code are filled only when the entity entitlement exists, and the price
				// only when the amount exists, so one missing part does not block the other
				// fields.
				if(coverageList.size()>0 && coverageList.get(position).getEntityEntitlement() != null)
				{
					coverageNameText.setText(coverageList.get(position).getEntityEntitlement()
							.getTermName());
					coverageNumText.setText(coverageList.get(position).getEntityEntitlement()
							.getTermCode());
				}
				if(coverageList.size()>0 && coverageList.get(position).getEntitlementAmount() != null)
				{
					coveragePriceText.setText(coverageList.get(position).getEntitlementAmount().getAdjustedAmount());
				}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		super.getCount();
		// A null list counts as zero rows, so getView is never asked for a row.
		return coverageList == null ? 0 : coverageList.size();
	}
	
}
