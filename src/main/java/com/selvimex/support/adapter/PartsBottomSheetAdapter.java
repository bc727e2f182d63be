/*
 * Adapts a list of catalog entries to bottom sheet rows, each showing the entry name and an icon
 * glyph chosen by the entry code. Rows are recycled through a ViewHolder kept in the view tag, and
 * a null list gives an empty adapter.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

public class PartsBottomSheetAdapter extends BaseAdapter{

	private Activity activityInstance;
	private ArrayList<CatalogEntryCaches> importCatalogEntryCaches;

	public PartsBottomSheetAdapter(Activity activityInstance,ArrayList<CatalogEntryCaches> importCatalogEntryCaches){
		this.activityInstance = activityInstance;
		this.importCatalogEntryCaches = importCatalogEntryCaches;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the sheet shows nothing.
		return importCatalogEntryCaches != null ? importCatalogEntryCaches.size(): 0;
	}

	@Override
	public Object getItem(int position) {
		return importCatalogEntryCaches != null ? importCatalogEntryCaches.get(position): null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if(convertView == null){
			LayoutInflater linflator = activityInstance.getLayoutInflater();
            convertView = linflator.inflate(R.layout.mzbottomsheet_item_view, parent,false);
            
			viewHolder = new ViewHolder();
			viewHolder.item_icon = (TextView) convertView.findViewById(R.id.item_icon);
			// The icon font is set once when the row is created, and recycled rows keep it.
			viewHolder.item_icon.setTypeface(SupportSpecs.getInstance().typeFace);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);

			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the row as it was, so a recycled row keeps the previous entry's text
		// and icon.
		if(importCatalogEntryCaches.get(position)!=null)
		{

			viewHolder.text1.setText(importCatalogEntryCaches.get(position).getEntryName());
			// Only ShoppingCart and PartsCatalog set an icon. Other codes leave item_icon
			// unchanged, so a recycled row can show an earlier icon. A null code makes this string
			// switch throw NullPointerException.
			switch(importCatalogEntryCaches.get(position).getEntryCode())
			{
			case "ShoppingCart":
				viewHolder.item_icon.setText(activityInstance.getResources().getString(R.string.CART_ICON));
			break;
			case "PartsCatalog":
				viewHolder.item_icon.setText(activityInstance.getResources().getString(R.string.icon_parts_catalog));
		    break;
		    }

		}

		return convertView;

	}

	class ViewHolder{
		TextView item_icon;
		TextView text1;
	}

}
