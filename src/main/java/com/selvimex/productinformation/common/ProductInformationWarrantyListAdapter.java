/*
 * Shows product serial entitlements as warranty rows, each with a policy code, a policy-type name
 * and an optional quantity. getView inflates a new row on each call, and populateRow reads the
 * entitlement at that position. getNameFromCatalog turns the policy-type code into a display name
 * using the catalog that LocalizationHelper's datasource returns.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductSerialEntitlement;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.List;

public class ProductInformationWarrantyListAdapter extends ArrayAdapter<ProductSerialEntitlement>
{
	private Activity activity;
	private int rowLayout;
	private List<ProductSerialEntitlement> warrantyList;
	Typeface typeFace;
	public ProductInformationWarrantyListAdapter(Activity activity, List<ProductSerialEntitlement> objects) {
		super(activity, R.layout.product_info_view_warranty_list_row, objects);
		this.activity = activity;
		this.rowLayout = R.layout.product_info_view_warranty_list_row;
		this.warrantyList = objects;
		// The custom font from assets is loaded once and used for the arrow glyph in each row.
		this.typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {        
		View row;
		row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(row, position);
		return row;
	}

	private void populateRow(View row, int position)
	{	
		System.out.println("In populate Row Warranty List ");

		TextView policyId = (TextView) row.findViewById(R.id.txtPloicyId);
		TextView coverageType = (TextView) row.findViewById(R.id.viewcoverageTypeValue);
		TextView viewExtendedQtyValue = (TextView) row.findViewById(R.id.viewExtendedQtyValue);
		TextView rightArrow = (TextView)row.findViewById(R.id.rightArrow);

		// Unlike the related-products list, the arrow is left visible here.
		rightArrow.setTypeface(typeFace);
		if(warrantyList!=null)
		{        
			// The size check only guards the policy code line; the later reads index the list
			// directly.
			if(warrantyList.size()!=0)
			{
				if(warrantyList.get(position).getEntityEntitlement().getPolicyCode()!=null)
					policyId.setText(warrantyList.get(position).getEntityEntitlement().getPolicyCode());
			}	

			// Stays empty and is shown that way when the entitlement has no policy type.
			String coverageTypeAndStartDate = "";

			// Quantity is shown only when the entitlement and its quantity are non-null. The view
			// is then made visible, so for example a quantity of 3 reads "Qty : 3".
			if(warrantyList.get(position)!=null)
			{
				if(warrantyList.get(position).getEntityEntitlement()!=null)
				{
					if(warrantyList.get(position).getEntityEntitlement().getQuantity()!=null) {
						viewExtendedQtyValue.setText("Qty : "+warrantyList.get(position).getEntityEntitlement().getQuantity());
						viewExtendedQtyValue.setVisibility(View.VISIBLE);
					}
				}
			}
			// The policy type code is translated to its catalog name, or kept as the raw code if
			// no entry matches.
			if(warrantyList.get(position).getEntityEntitlement().getPolicyType()!=null )
				coverageTypeAndStartDate = getNameFromCatalog("PolicyType",warrantyList.get(position).getEntityEntitlement().getPolicyType());
			if(warrantyList.get(position).getEntityEntitlement().getStartDate()!=null )
				;

			coverageType.setText(coverageTypeAndStartDate);
		}
	}

	/**
	 * Takes the first catalog the datasource returns for catalogName and scans its entries in
	 * order. The first entry whose code matches keyName, ignoring case, supplies the result name.
	 * For example, key "ext" matches code "EXT" and returns that entry's name, while an unmatched
	 * key comes back unchanged.
	 */
	private String getNameFromCatalog(String catalogName, String keyName){
		List<CatalogEntryCaches> catalogEntryCaches = null;
		List<CatalogItem> catalogListFromDB = LocalizationHelper.getInstance().datasource.getCatalogs(
				ProductInformationViewActivity.getInstance(), catalogName);
		// A null or empty catalog result skips the scan, so the key itself is returned.
		if (catalogListFromDB != null && catalogListFromDB.size()!=0) {
			catalogEntryCaches = catalogListFromDB.get(0).getCatalogEntryCaches();
		}

		if (catalogEntryCaches != null) {

			for (int in=0;in<catalogEntryCaches.size();in++) {

				if( catalogEntryCaches.get(in).getEntryCode().equalsIgnoreCase(keyName)){

					keyName = catalogEntryCaches.get(in).getEntryName();
					break;

				}

			}
		}

		return keyName;
	}

}
