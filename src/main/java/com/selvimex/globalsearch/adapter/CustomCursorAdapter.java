/*
 * Binds search-history rows from a cursor to list items. Each row shows its keyword, in bold black
 * when favourite is 1 and in normal gray otherwise. Tapping the keyword calls the fragment's
 * goToResultsPage. Tapping the delete button removes that keyword and smart block pair from the
 * database and then refreshes the fragment's list.
 */
package com.selvimex.globalsearch.adapter;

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

import com.selvimex.androidutils.R;
import com.selvimex.globalsearch.db.MyDataBaseHelper;
import com.selvimex.globalsearch.fragment.SearchKeyWordsFragment;

import java.util.LinkedHashMap;

@SuppressWarnings("deprecation")
public class CustomCursorAdapter extends CursorAdapter {

	Context context;
	/**
	 * Holds only the delete button of the most recently bound row.
	 */
	Button button_delete;
	SearchKeyWordsFragment fragment;
	LinkedHashMap<Integer, String> modules;
	private Typeface typeFace;

	@SuppressWarnings("deprecation")
	public CustomCursorAdapter(Context context,SearchKeyWordsFragment fragment, Cursor cursor, LinkedHashMap<Integer, String> modules) {
		super(context, cursor);
		this.context=context;
		this.fragment=fragment;
		this.modules=modules;
	}

	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {
		// The font is loaded from assets again on every bind.
		typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		// The cursor must provide keyword, smartblock and favourite columns, as MyDataBaseHelper's
		// history queries return.
		final String str_keyword=cursor.getString(cursor.getColumnIndex("keyword"));
		final String str_sbname=cursor.getString(cursor.getColumnIndex("smartblock"));
		final int favourite=cursor.getInt(cursor.getColumnIndex("favourite"));
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		if(favourite==1){
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		}
		else{
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}
		button_delete=(Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);



		keyword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Passes the trimmed displayed text along with the row's smart block and favourite
				// flag.
				fragment.goToResultsPage(keyword.getText().toString().trim(), str_sbname, favourite);
			}
		});
		button_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				
					System.out.println("sam record deleted at : "+str_keyword);
					MyDataBaseHelper mydbhelper=new MyDataBaseHelper(context);
					// The row's own smart block, read when the row is bound.
					mydbhelper.deleteKeyword(str_keyword, str_sbname);
					fragment.refreshList();
				
			}
		});
	}

	@SuppressWarnings("deprecation")
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_search_history_element, parent, false);
		// CursorAdapter also calls bindView after newView, so a new row is bound twice, and the
		// second bind replaces the listeners.
		bindView(view, context, cursor);
		return view;
	}

}
