/*
 * Lists the rows of a table field. Each list item shows a numbered title from the row's first
 * label and a summary built from up to two header fields paired with the row's values. Row views
 * are recycled through a ViewHolder kept in the view's tag. Labels have "&nbsp;" removed before
 * display.
 */
package com.selvimex.pdi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.Intl;
import com.selvimex.pdi.R;

import java.util.List;

public class TableRowsAdapter extends BaseAdapter {
	Context context;
	List<Field> allTableFieldList;
	List<Field> rowList;
	LayoutInflater inflater;
	String tableType;

	public TableRowsAdapter(Context context, List<Field> rowList, List<Field> allTableFieldList,String tableType) {
		this.context = context;
		this.tableType = tableType;
		this.allTableFieldList = allTableFieldList;
		this.rowList = rowList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return rowList.size();
	}

	@Override
	public Object getItem(int position) {
		return rowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.table_row_item_layout, parent,false);
			// The holder is stored in the tag so recycled views skip the findViewById lookups.
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		String rowname ="";
		if(rowList!=null && rowList.size()>0 && rowList.get(position)!=null) {
			if(rowList.get(position).getLabel()!=null && rowList.get(position).getLabel().getIntl()!=null && rowList.get(position).getLabel().getIntl().size()>0
					&& rowList.get(position).getLabel().getIntl().get(0)!=null && rowList.get(position).getLabel().getIntl().get(0).getName()!=null) {
				// The first Intl label is used, with "&nbsp;" removed.
				rowname = rowList.get(position).getLabel().getIntl().get(0).getName().replace("&nbsp;", "");
			}

			// An empty label or the placeholder "Enter Field Name" gives a generic title: position
			// 2 shows "Row 3"; a label "Engine" at position 0 shows "1.Engine".
			if (rowname.isEmpty() || rowname.equalsIgnoreCase("Enter Field Name"))
				viewHolder.txt_rowTitle.setText("Row " + (position + 1));
			else
				viewHolder.txt_rowTitle.setText((position+1)+"."+rowname);

			viewHolder.txt_row_sub_title.setText(getFieldValues(position));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView txt_rowTitle,txt_row_sub_title,txt_row_delete;
		public ViewHolder(View itemView) {
			// The font asset is loaded for every new holder and applied only to the delete view.
			Typeface typeface_images = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
			txt_rowTitle = (TextView) itemView.findViewById(R.id.txt_rowTitle);
			txt_row_sub_title = (TextView) itemView.findViewById(R.id.txt_row_sub_title);
			txt_row_delete = (TextView) itemView.findViewById(R.id.txt_row_delete);
			txt_row_delete.setTypeface(typeface_images);
		}
	}

	/**
	 * Takes headers from the first element's field list and pairs header i with the row's field i.
	 * Headers "Make" and "Model" with row values "X" and "Y" give "Make : X | Model : Y".
	 */
	private String getFieldValues(int positon) {
		String fieldvalues="";
		int i=0;
		// allTableFieldList must be non-empty when not null, since get(0) is called before any
		// size check.
		if(allTableFieldList!=null && allTableFieldList.get(0)!=null && allTableFieldList.get(0).getFieldList()!=null && allTableFieldList.get(0).getFieldList().size()>0) {
			while (allTableFieldList.get(0).getFieldList().size() > i && i < 2) {
				Field headerField = allTableFieldList.get(0).getFieldList().get(i);
				// Attachment headers are skipped but still count toward the limit of two, so a
				// leading attachment leaves room for only one more field.
				if(headerField!=null && headerField.getType()!=null && !headerField.getType().equalsIgnoreCase("attachment")) {
					if (headerField.getLabel() != null && headerField.getLabel().getIntl() != null && headerField.getLabel().getIntl().size()>0
							&& headerField.getLabel().getIntl().get(0)!=null && headerField.getLabel().getIntl().get(0).getName()!=null) {
						if (i != 0)
							fieldvalues += " | ";
						fieldvalues += headerField.getLabel().getIntl().get(0).getName().replace("&nbsp;", "") + " : ";
					}
					// The value is appended even when its header had no label, and it is left out
					// when the row has fewer than i+1 fields.
					if (rowList.get(positon) != null && rowList.get(positon).getFieldList() != null && rowList.get(positon).getFieldList().size() > i && rowList.get(positon).getFieldList().get(i)!=null && rowList.get(positon).getFieldList().get(i).getValue()!=null)
						fieldvalues += rowList.get(positon).getFieldList().get(i).getValue();
				}
				i++;
			}
		}
		return fieldvalues;
	}
}
