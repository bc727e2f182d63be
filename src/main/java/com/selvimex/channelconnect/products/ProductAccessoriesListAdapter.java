/*
 * Binds HomeList search results to rows showing brand, model and product name. These are read from
 * each result's relations_BrandName, relations_Model and relations_ProductName attributes. The row
 * count comes from the list given to the constructor, not from ArrayAdapter's own storage, which
 * stays empty.
 */
package com.selvimex.channelconnect.products;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

public class ProductAccessoriesListAdapter extends ArrayAdapter<HomeList> {
	private Activity activity;
	private List<HomeList> homeList;
	private int rowLayout;

	public ProductAccessoriesListAdapter(Activity activity,
			List<HomeList> homeList) {
		super(activity, R.layout.product_accessories_row_layout);
		this.activity =activity;
		this.homeList = homeList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated for every call; convertView is not reused.
		View rowView = activity.getLayoutInflater().inflate(
				R.layout.product_accessories_row_layout, parent, false);
		populateRow(rowView, position);
		return rowView;
	}

	private void populateRow(View rowView, final int position) {
		// Any exception while binding is printed and the row is returned partly filled.
		try {
			TextView txtBrandVal = (TextView) rowView
					.findViewById(R.id.txtBrandVal);
			TextView txtModelVal = (TextView) rowView
					.findViewById(R.id.txtModelVal);
			TextView txtProductNameVal = (TextView) rowView
					.findViewById(R.id.txtProductNameVal);

			if(homeList!=null && homeList.size()!=0) {
				// If an attribute name repeats, its last value is shown.
				Attributes[] attributes = homeList.get(position).getAttributes();
				String brandName = null;
				String model = null;
				String productName = null;


				for (int i = 0; i < attributes.length; i++) {
					String name = attributes[i].getName();
					String value = attributes[i].getValue();
					switch (name) {
						case "relations_BrandName":
							brandName = value;
							break;

						case "relations_Model":
							model = value;
							break;

						case "relations_ProductName":
							productName = value;
							break;

						default:
							break;
					}

				}
				// A missing attribute leaves that field with whatever text the row layout gives
				// it.
				if (brandName != null) {
					txtBrandVal.setText(brandName);
				}

				if (model != null) {
					txtModelVal.setText(model);
				}
				if (productName != null) {
					txtProductNameVal.setText(productName);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The superclass count is discarded; the size of the supplied list is returned instead.
		super.getCount();
		return homeList.size();
	}
}
