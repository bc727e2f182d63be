/*
 * Lists the parts of a kit in view_partsubstitute_row rows, reusing that layout's three
 * caption/value pairs. populateRow sets the captions to localized "part code", "part name" and
 * "quantity" strings, then fills values from each PartKitItem, skipping any value that is null.
 * The list is read by index and a new row is inflated on every getView call.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.part.PartKitItem;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;

import java.util.List;

public class PartKitItemsAdapter extends BaseAdapter {
	Activity activity;
	List<PartKitItem> 	partKitItems;
	int rowLayout;
	public PartKitItemsAdapter(Activity activity, List<PartKitItem> partKitItems) {
		this.activity = activity;
		this.partKitItems = partKitItems;
		// Its ids txtoldapart, txtnewpart and txtsequence (plus their Value twins) carry code,
		// name and quantity here.
		rowLayout = R.layout.view_partsubstitute_row;
	}

	@Override
	public int getCount() {
		// A null list throws a NullPointerException; the constructor does not check it.
		return partKitItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		view = activity.getLayoutInflater().inflate(rowLayout, viewGroup, false);
		populateRow(view, i);
		return view;
	}

	private void populateRow(View view, int i) {
		TextView txtpartCode=(TextView)view.findViewById(R.id.txtoldapart);
		TextView txtpartName=(TextView)view.findViewById(R.id.txtnewpart);
		TextView txtQuantity=(TextView)view.findViewById(R.id.txtsequence);
		// Captions are looked up again for every row, using the activity from PartsCatalogSpecs
		// rather than this adapter's activity.
		txtpartCode.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartcode, R.string.partcode));
		txtpartName.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclpartname, R.string.partname));
		txtQuantity.setText(LocalizationHelper.getInstance().getLocaleString(PartsCatalogSpecs.getInstance().getActivityInstance(), R.string.lclquantity, R.string.quantity));
		TextView txtpartCodeValue=(TextView)view.findViewById(R.id.txtoldapartValue);
		TextView txtpartNameValue=(TextView)view.findViewById(R.id.txtnewpartValue);
		TextView txtQuantityValue=(TextView)view.findViewById(R.id.txtsequenceValue);
		// A null part leaves both code and name at layout defaults.
		if(partKitItems.get(i).getPart() != null) {
			if(partKitItems.get(i).getPart().getCode() != null) {
				txtpartCodeValue.setText(partKitItems.get(i).getPart().getCode());
			}
			// Only the first PartIntl entry supplies the name; a null or empty list, or a null
			// name, leaves it unset.
			if(partKitItems.get(i).getPart().getPartIntl() != null && !partKitItems.get(i).getPart().getPartIntl().isEmpty() && partKitItems.get(i).getPart().getPartIntl().get(0).getName() != null) {
				txtpartNameValue.setText(partKitItems.get(i).getPart().getPartIntl().get(0).getName());
			}
		}
		
		if(partKitItems.get(i).getPartQty() != null) {
			// Shown through the quantity object's toString.
			txtQuantityValue.setText(partKitItems.get(i).getPartQty().toString());
		}

	}

}
