/*
 * Shows saved search keywords from a Cursor, one row per keyword. The cursor must expose columns
 * named keyword and favourite. Rows with favourite equal to 1 appear black and bold, and all
 * others gray and normal. Tapping a keyword passes its trimmed text and flag to the fragment's
 * goToResultsPage. The delete button removes the keyword from partsCatalog.db and then asks the
 * fragment to refreshList so the cursor is reloaded.
 */
package com.selvimex.partscatalog.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.common.PartsCatalogSpecs;
import com.selvimex.partscatalog.db.PartsCatalogDataBaseHelper;
import com.selvimex.partscatalog.fragments.PartsCatalogSearchKeyWordsFragment;

public class PartsCatalogCustomCursorAdapter extends CursorAdapter {

	Context context;
	Button button_delete;
    PartsCatalogSearchKeyWordsFragment fragment;
	private Typeface typeFace;

	public PartsCatalogCustomCursorAdapter(Context context,PartsCatalogSearchKeyWordsFragment fragment, Cursor cursor) {
		super(context, cursor);
		this.context = context;
        this.fragment = fragment;
	}

	// The bindView method binds the cursor data to the views of the row.
	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {

		// Typeface is read from the shared PartsCatalogSpecs instance on each bind and applied to
		// the delete button.
		typeFace =  PartsCatalogSpecs.getInstance().typeFace;
		final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		// Only the value 1 counts as favourite; 0 or any other number gives the gray style.
		if(favourite == 1){
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null,Typeface.BOLD);
		}else{
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null,Typeface.NORMAL);
		}

		// The field is overwritten on every bind, while each click listener uses its own captured
		// str_keyword.
		button_delete = (Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);
		keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.goToResultsPage(keyword.getText().toString().trim(),  favourite);
			}
		});

		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A new helper is created for each delete click, using the same database file
                // name.
                PartsCatalogDataBaseHelper mydbhelper = new PartsCatalogDataBaseHelper(context, "partsCatalog.db");
                mydbhelper.deleteKeyword(str_keyword);
                fragment.refreshList();
			}
		});
	}

    // Does the same thing as the newView method in a regular adapter.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.parts_catalog_list_search_history_element, parent,
				false);
		// CursorAdapter calls bindView again itself after newView, so a newly created row is bound
		// twice.
		bindView(view, context, cursor);

		return view;
	}
    
}
