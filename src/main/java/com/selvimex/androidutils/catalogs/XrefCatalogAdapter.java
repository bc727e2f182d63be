/*
 * Same row-binding pattern as CatalogAdapter but over EntityXRefResult objects, showing each
 * result's name in item1 of custom_spinner_layout and reusing rows through a ViewHolder kept in
 * the view tag.
 */
package com.selvimex.androidutils.catalogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.xref.EntityXRefResult;

import java.util.List;

public class XrefCatalogAdapter extends BaseAdapter 
{
	Activity context;
	List<EntityXRefResult> entityXRefResultsList;
	private int rowLayout;
	private boolean isNonEditableCatalog = false;
	private int colorId = 0;
	
	public XrefCatalogAdapter(Activity context,List<EntityXRefResult> entityXRefResultsList) 
	{
		this.context = context;
		this.entityXRefResultsList = entityXRefResultsList;		
		rowLayout = R.layout.custom_spinner_layout;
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
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}						
		populateRow(viewHolder, position);
		return rowView;
	}
	
	private void populateRow(ViewHolder viewHolder, int position) {
		// Reset to empty before filling so a recycled row shows nothing when the result or its
		// name is null.
		viewHolder.item1.setText("");
		if (entityXRefResultsList != null && entityXRefResultsList.get(position) != null) {
			if (entityXRefResultsList.get(position).getName() != null) {
				viewHolder.item1.setText(entityXRefResultsList.get(position).getName());				
				if (isNonEditableCatalog && colorId != 0) {
					viewHolder.item1.setTextColor(colorId);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list asks getView for no positions.
		return entityXRefResultsList != null ? entityXRefResultsList.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		// Returns the result object itself, whereas CatalogAdapter returns the entry's text.
		return entityXRefResultsList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}	
}
