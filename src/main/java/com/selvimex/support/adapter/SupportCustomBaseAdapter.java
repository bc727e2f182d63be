/*
 * Adapts a string array to spinner rows built from custom_spinner_layout, recycling each row's
 * TextView through a ViewHolder. The four-argument constructor can also tint the text for a
 * non-editable catalog.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.support.R;

public class SupportCustomBaseAdapter extends BaseAdapter {
	
	Activity context;

	/**
	 * The tint applies only when this is true and colorId is non-zero. colorId goes straight to
	 * setTextColor, so it must be a colour value rather than a resource id.
	 */
	private boolean isNonEditableCatalog = false;
	private int colorId;
	
	
	String[] catalogItems;
	
	private int rowLayout;

	public SupportCustomBaseAdapter(Activity context, String[] catalogItems) {
		this.context = context;
		this.catalogItems = catalogItems;
		this.rowLayout = R.layout.custom_spinner_layout;
	}

    public SupportCustomBaseAdapter(Activity context, String[] catalogItems, boolean isNonEditableCatalog, int colorId) {
        this.context = context;
        this.catalogItems = catalogItems;
        this.rowLayout = R.layout.custom_spinner_layout;
        this.isNonEditableCatalog = isNonEditableCatalog;
        this.colorId = colorId;
    }

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder viewHolder;

		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			view = inflater.inflate(rowLayout, viewGroup, false);
			viewHolder = new ViewHolder();
			
			viewHolder.item1 = (TextView) view.findViewById(R.id.item1);
			view.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

	
			populateRow(viewHolder, position);
        return view;
	}
	
	private void populateRow(ViewHolder viewHolder, int position)
	{
		// A null array or entry is skipped, so a recycled row keeps its old text.
		if (catalogItems != null && catalogItems[position] != null) {
					viewHolder.item1.setText(catalogItems[position]);
                    if(isNonEditableCatalog && colorId != 0)
                        viewHolder.item1.setTextColor(colorId);
		}
	}

	
	class ViewHolder {
		TextView item1;

	}

	@Override
	public int getCount() {
		// Unlike populateRow, this expects catalogItems to be non-null.
		return catalogItems.length;
	}

	@Override
	public Object getItem(int position) {
		return catalogItems[position].toString();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
