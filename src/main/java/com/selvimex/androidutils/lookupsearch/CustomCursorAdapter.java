/*
 * Binds rows of the search-history cursor to list items: each row shows its keyword, styled by its
 * favourite flag, next to a delete button. Tapping the keyword passes it and the flag to the
 * fragment's goToResultsPage. Tapping delete removes the history rows with that keyword through
 * LookupDataBaseHelper, opened on dbName, and then calls the fragment's refreshList. The cursor
 * must supply keyword and favourite columns, and CursorAdapter itself needs an _id column.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;

public class CustomCursorAdapter extends CursorAdapter {

	Context context;
	LookupSearchKeyWordsFragment fragment;
	/**
	 * Each bindView reassigns this field, so it holds the delete button of the last row bound;
	 * each row's listener works from its own captured str_keyword instead.
	 */
	Button button_delete;
	private Typeface typeFace;

	public CustomCursorAdapter(Context context, LookupSearchKeyWordsFragment fragment, Cursor cursor) {
		super(context, cursor);
		this.context = context;
		this.fragment = fragment;
	}
	/**
	 * Name handed to LookupDataBaseHelper when deleting; stays null when the three-argument
	 * constructor is used.
	 */
	String dbName;
	public CustomCursorAdapter(Context context, LookupSearchKeyWordsFragment fragment, Cursor cursor, String dbName) {
		super(context, cursor);
		this.context = context;
		this.fragment = fragment;
		this.dbName = dbName;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");

		// getColumnIndex gives -1 for a missing column, so the cursor's query must select keyword
		// (and favourite below).
		final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);

		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

		// Favourites are shown bold and black, others normal and gray
		if (favourite ==1){
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		}else {
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}

		button_delete = (Button)view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);

		keyword.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {

				// The displayed text is trimmed, so a keyword stored with surrounding spaces
				// reaches the results page without them.
				fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
			}
		});

		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("tom record deleted at : "+str_keyword);
				// The context is cast to Activity, so this adapter must be built with an Activity;
				// deleteKeyword(String) removes every row whose keyword equals str_keyword
				// exactly.
				LookupDataBaseHelper mydbhelper = new LookupDataBaseHelper((Activity)context, dbName);
				mydbhelper.deleteKeyword(str_keyword);
				fragment.refreshList();
			}
		});	
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_search_history_element, parent, false);
		// CursorAdapter calls bindView again after newView returns, so a freshly created row is
		// bound twice.
		bindView(view, context, cursor);
		return view;
	}
}
