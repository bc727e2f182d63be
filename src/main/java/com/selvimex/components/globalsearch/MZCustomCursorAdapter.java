/*
 * Binds rows of a search-history cursor to list items inflated from
 * mz_list_search_history_element, showing each keyword in bold black or normal gray by its
 * favourite flag. Each row passes its events to the MZSearchKeyWordsFragment given at
 * construction. Tapping the keyword asks the fragment to open results. The delete button removes
 * the keyword from mz_inbox_database.db and then asks the fragment to refresh the list.
 */
package com.selvimex.components.globalsearch;

import android.app.Activity;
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

import com.selvimex.components.R;
import com.selvimex.components.common.MZDatabaseHelper;

public class MZCustomCursorAdapter extends CursorAdapter {
	Context context;
	private Typeface typeFace;
	MZSearchKeyWordsFragment fragment = null;
	
	Button button_delete;

	public MZCustomCursorAdapter(Context context, MZSearchKeyWordsFragment fragment,Cursor cursor) {
		super(context, cursor);
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
		// Columns are looked up by name on every bind, so the cursor must expose both keyword and
		// favourite; only the value 1 counts as favourite.
		final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		// Favourite keywords are shown in bold black, others in normal gray
		if(favourite == 1) {
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null,Typeface.BOLD);
		} else {
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}
		
		button_delete = (Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);
		
		keyword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is read back from the view and trimmed, so a stored ' pump ' is
				// searched as 'pump'; the favourite flag captured at bind time goes with it.
				fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
				
			}
		});
		
		button_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bind context is cast to Activity, so the adapter must be built with an
				// Activity context; the row is deleted by its untrimmed keyword before the
				// fragment reloads.
				MZDatabaseHelper mydbhelper = new MZDatabaseHelper((Activity) context, "mz_inbox_database.db");
				mydbhelper.deleteKeyword(str_keyword);
				fragment.refreshList();
				
			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.mz_list_search_history_element, parent, false);
		bindView(v, context, cursor);
		
		return v;
	}

}
