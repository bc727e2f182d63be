/*
 * Fills item information rows from a list of InspectionFormEquipment. Equipment type and usage
 * unit codes are turned into display names through CatalogUtils catalogs, while code, serial and
 * usage are shown as stored. For the "csmd" tenant, the usage and unit views are hidden when a row
 * is first inflated. A ViewHolder kept in each row's tag avoids repeated view lookups.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;

import java.util.List;

public class IteminfoAdapter extends BaseAdapter {

	private List<InspectionFormEquipment> inspectionEquipments;
	private Activity activityInstance;
	
	/**
	 * Constructor
	 * @param activityInstance
	 * @param inspectionEquipments
	 */
	public IteminfoAdapter(Activity activityInstance, List<InspectionFormEquipment> inspectionEquipments) {
		this.activityInstance = activityInstance;
		this.inspectionEquipments = inspectionEquipments;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is never asked for a position.
		return inspectionEquipments != null ? inspectionEquipments.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return inspectionEquipments != null ? inspectionEquipments.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = activityInstance.getLayoutInflater().inflate(R.layout.item_info_list, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.itemType = (TextView) convertView.findViewById(R.id.itemType);
			viewHolder.itemCode = (TextView) convertView.findViewById(R.id.itemCode);
			viewHolder.itemSerial = (TextView) convertView.findViewById(R.id.itemSerial);
			viewHolder.usageVal = (TextView) convertView.findViewById(R.id.usageVal);
			viewHolder.UOMVal = (TextView) convertView.findViewById(R.id.UOMVal);
			viewHolder.usageLabel = (TextView) convertView.findViewById(R.id.usageLabel);
			viewHolder.UOMLabel = (TextView) convertView.findViewById(R.id.UOMLabel);
			 // Checked only when a row is inflated, and the match ignores case, so "CSMD" matches
			 // too. Recycled rows keep the visibility chosen when they were created.
			 if (CXBranding.getInstance().getCxCloudConfigSource() != null
		                && CXBranding.getInstance().getCxCloudConfigSource()
		                        .getTenantCode() != null
		                && CXBranding.getInstance().getCxCloudConfigSource()
		                        .getTenantCode().equalsIgnoreCase("csmd")) {
				 viewHolder.usageVal.setVisibility(View.GONE);
				 viewHolder.UOMVal.setVisibility(View.GONE);
				 viewHolder.usageLabel.setVisibility(View.GONE);
				 viewHolder.UOMLabel.setVisibility(View.GONE);
			}
			 
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		// getItem returns null only when the list is null, which getCount already turns into zero
		// rows.
		if (getItem(position) != null) {
			InspectionFormEquipment tempInspectionFormEquipment = (InspectionFormEquipment) getItem(position);
			if (tempInspectionFormEquipment != null) {
				
				// Looks up the display name for the equipment type code in the
				// "InspectionEquipmentType" catalog.
				String equipmentType = CatalogUtils.getInstance().getNameFromCatalog(activityInstance,
						"InspectionEquipmentType",
						tempInspectionFormEquipment.getEquipmentType());
				
				// The type and UOM texts are set only when the catalog returns a name. Otherwise
				// they are cleared.
				if(equipmentType != null) {
					viewHolder.itemType.setText(equipmentType);
				} else {
					viewHolder.itemType.setText("");
				}
				
				// Code, serial and usage are written directly, so a recycled row's old values are
				// always overwritten.
				viewHolder.itemCode.setText(tempInspectionFormEquipment.getEquipmentCode());
				viewHolder.itemSerial.setText(tempInspectionFormEquipment.getEquipmentSerial());
				viewHolder.usageVal.setText(tempInspectionFormEquipment.getUsage());
				
				// The first usage unit code is looked up in the "UsageUOM" catalog.
				String UOM = CatalogUtils
						.getInstance().getNameFromCatalog(
								activityInstance, "UsageUOM",
								tempInspectionFormEquipment.getUsageUOM1());
				if(UOM != null) {
					viewHolder.UOMVal.setText(UOM);
				} else {
					viewHolder.UOMVal.setText("");
				}
				
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's seven views. The two label views are kept only so the tenant check can hide
	 * them.
	 */
	class ViewHolder {
		TextView itemType;
		TextView itemCode;
		TextView itemSerial;
		TextView usageVal;
		TextView UOMVal;
		TextView usageLabel;
		TextView UOMLabel;
	}

}
