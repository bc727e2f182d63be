/*
 * Binds each cursor row, read from its "keyword" and "favourite" columns, into a search-history
 * list row. Tapping the keyword text passes it and its favourite flag to the owning fragment. The
 * row's delete button removes the keyword through the database helper and then asks the fragment
 * to refresh its list.
 */
package com.selvimex.registration.adapter;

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

import com.selvimex.registration.R;
import com.selvimex.registration.db.MyDataBaseHelper;
import com.selvimex.registration.fragment.SearchKeyWordsFragment;

public class CustomCursorAdapter extends CursorAdapter {
	/**
	 * Kept only so the delete listener can build its own database helper, although bindView uses
	 * the context it is handed.
	 */
	Context context;
	SearchKeyWordsFragment fragment;
	Button button_delete;
	private Typeface typeFace;
	public CustomCursorAdapter(Context context,SearchKeyWordsFragment fragment, Cursor c) {
		super(context, c);
		this.context = context;
		this.fragment = fragment;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// The asset font is loaded again on every bind and is applied only to the delete button.
		typeFace = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		// Only the value 1 counts as a favourite; 0 or any other value gets gray, normal text.
		if(favourite == 1){
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		}else{
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}
		// The field is overwritten on every bind, so the listeners below capture local finals;
		// each row's button still deletes its own keyword.
		button_delete = (Button)view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);
		keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Sends the displayed text trimmed, so "shoes " arrives as "shoes".
				fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
			}
		});
		button_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("dev record deleted at : "+  str_keyword);

				MyDataBaseHelper mydbhelper=new MyDataBaseHelper(context);
				mydbhelper.deleteKeyword(str_keyword);

				fragment.refreshList();

			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// attachToRoot is false because the list view attaches the row itself.
		View view=inflater.inflate(R.layout.list_search_history_element, parent, false);
		//Setting up the view with the data from the current row.
		bindView(view, context, cursor);

		return view;
	}

}
