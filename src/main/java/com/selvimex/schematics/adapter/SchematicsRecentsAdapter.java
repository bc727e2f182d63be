package com.selvimex.schematics.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Lists the schematics viewed lately, one row a row of the recents cursor
 * (SchematicsDataBaseHelper.getRecentsCursor): the file name as title, and the brand and the text
 * that was searched under it.
 */
public class SchematicsRecentsAdapter extends CursorAdapter {

	public SchematicsRecentsAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView fileName = (TextView) view.findViewById(android.R.id.text1);
		TextView details = (TextView) view.findViewById(android.R.id.text2);
		fileName.setText(column(cursor, "file_name"));
		String brandName = column(cursor, "brandName");
		String searchedText = column(cursor, "searched_text");
		StringBuilder detail = new StringBuilder();
		if (brandName != null && brandName.length() > 0) {
			detail.append(brandName);
		}
		if (searchedText != null && searchedText.length() > 0) {
			if (detail.length() > 0) {
				detail.append(", ");
			}
			detail.append(searchedText);
		}
		details.setText(detail.toString());
	}

	private static String column(Cursor cursor, String name) {
		int index = cursor.getColumnIndex(name);
		return index < 0 ? null : cursor.getString(index);
	}
}
