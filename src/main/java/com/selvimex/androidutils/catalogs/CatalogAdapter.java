/*
 * Supplies rows for a list or spinner from a list of CatalogEntryCaches, showing each entry's name
 * in the item1 text view of custom_spinner_layout. getView inflates a row only when no recycled
 * view is passed in, keeps the row's TextView in a ViewHolder stored as the view tag, and then
 * populateRow fills in the text. The second constructor can also tint the text with a color when
 * the catalog is marked non-editable.
 */
package com.selvimex.androidutils.catalogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.catalog.CatalogEntryCaches;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter 
{
	Activity context;
	ArrayList<CatalogEntryCaches> catalogEntryCacheses;
	private int rowLayout;
	/**
	 * The text color changes only when this flag is true and colorId is non-zero; the first
	 * constructor leaves both at these defaults.
	 */
	private boolean isNonEditableCatalog = false;
	private int colorId = 0;
	
	public CatalogAdapter(Activity context,ArrayList<CatalogEntryCaches> catalogEntryCacheses) 
	{
		this.context = context;
		this.catalogEntryCacheses = catalogEntryCacheses;		
		rowLayout = R.layout.custom_spinner_layout;
	}
	
	public CatalogAdapter(Activity context,ArrayList<CatalogEntryCaches> catalogEntryCacheses,boolean isNonEditableCatalog,int colorId) 
	{
		this.context = context;
		this.catalogEntryCacheses = catalogEntryCacheses;		
		rowLayout = R.layout.custom_spinner_layout;
		this.isNonEditableCatalog = isNonEditableCatalog;
		this.colorId = colorId;
	}
	
	class ViewHolder 
	{
		TextView item1;
	}
	
	@Override
	public View getView(int position, View rowView, ViewGroup parent) 
	{
		ViewHolder viewHolder;
		if (rowView == null)
		{						
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.item1 = (TextView) rowView.findViewById(R.id.item1);
			// Storing the holder as the tag lets recycled rows skip findViewById; the cast in the
			// else branch relies on every row having been built by this branch.
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}						
		populateRow(viewHolder, position);
		return rowView;
	}
	
	private void populateRow(ViewHolder viewHolder, int position) {
		// Cleared first so a recycled row never keeps the previous entry's name when this entry or
		// its name is null.
		viewHolder.item1.setText("");
		if (catalogEntryCacheses != null && catalogEntryCacheses.get(position) != null) {
			if (catalogEntryCacheses.get(position).getEntryName() != null) {
				viewHolder.item1.setText(catalogEntryCacheses.get(position).getEntryName());				
				if (isNonEditableCatalog && colorId != 0) {
					viewHolder.item1.setTextColor(colorId);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		return catalogEntryCacheses != null ? catalogEntryCacheses.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Returns the entry's toString() text rather than the entry object itself.
		return catalogEntryCacheses.get(position).toString();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}	
}
