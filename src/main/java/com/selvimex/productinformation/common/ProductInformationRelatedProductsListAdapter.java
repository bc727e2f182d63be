/*
 * Adapts a LinkedHashMap of per-product field maps into list rows showing the serial number and
 * brand/category. getItem and populateRow look up rows by using the position as the map key, so
 * the keys must run 0 to size minus 1 for every row to find its map. Field names are string keys
 * prefixed with master_.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.productinformation.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class ProductInformationRelatedProductsListAdapter extends BaseAdapter {
	private Activity activity;
	private int rowLayout;
	LinkedHashMap<Integer,HashMap<String,String>> productsList;
	Typeface typeFace;

	public ProductInformationRelatedProductsListAdapter(Activity activity, LinkedHashMap<Integer,HashMap<String,String>> productsListMap) {
		this.activity = activity;
		this.rowLayout = R.layout.product_info_view_warranty_list_row;
		this.productsList = productsListMap;
		// Loads the custom font from assets once per adapter, for the arrow glyph.
		this.typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}
	@Override
	public int getCount() {
		
		return productsList.size();
	}
	@Override
	public Object getItem(int i) {
		// Returns the serial number string for key i, or null when that map has no such entry.
		return (productsList.get(i)).get("master_ProductSerialNumber");
	}
	@Override
	public long getItemId(int i) {
		// Every row reports the same id, 0.
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{	
		View row;
		row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(row, position);
		return row;
	}

	private void populateRow(View row, int position)
	{	
		TextView policyId = (TextView) row.findViewById(R.id.txtPloicyId);
		TextView coverageType = (TextView) row.findViewById(R.id.viewcoverageTypeValue);
		TextView rightArrow = (TextView)row.findViewById(R.id.rightArrow);
		
		rightArrow.setTypeface(typeFace);
		// The arrow gets the font but is hidden in this list.
		rightArrow.setVisibility(View.GONE);
		policyId.setText((productsList.get(position)).get("master_ProductSerialNumber"));
		// Joins brand and category with two spaces, so brand B and category C display as "B  C".
		coverageType.setText((productsList.get(position)).get("master_BrandName") +"  " + (productsList.get(position)).get("master_CategoryCode"));
	}
}
