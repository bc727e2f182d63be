/*
 * Fills each row of a search-history list from a cursor that has "keyword" and "favourite"
 * columns, showing favourites in black bold and other keywords in gray normal text. Tapping a
 * keyword stores it in KCIndexWebViewActivity.searchKeyword and asks the fragment to open its
 * results. The delete button removes that keyword through KCDataBaseHelper and then has the
 * fragment refresh the list.
 */
package com.selvimex.knowledgecenter.adapter;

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

import com.selvimex.knowledgecenter.R;
import com.selvimex.knowledgecenter.activity.KCIndexWebViewActivity;
import com.selvimex.knowledgecenter.db.KCDataBaseHelper;
import com.selvimex.knowledgecenter.fragment.KCSearchKeyWordsFragment;

public class KCCustomCursorAdapter extends CursorAdapter
{
	Context context;
	KCSearchKeyWordsFragment fragment;
	Button button_delete;
	private Typeface typeFace;

	public KCCustomCursorAdapter(Context context , KCSearchKeyWordsFragment fragment , Cursor c)
	{
		super(context, c);
		this.context = context;
		this.fragment = fragment;
		
	}
	@Override
	public void bindView(View view, final Context context, Cursor cursor)
	{

		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");

		// These values are final so the click listeners keep this row's values even after the
		// cursor moves to other rows.
		final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
				
		
		// Only a value of exactly 1 counts as a favourite. Both branches set color and typeface,
		// so a reused row view never keeps the previous row's styling.
		if (favourite == 1) 
		{
			
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
        } 
		else 
		{
        	
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
        }
		button_delete = (Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);

		
		keyword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KCIndexWebViewActivity.searchKeyword = keyword.getText().toString();
				// The shared field gets the untrimmed text, but the results page gets the trimmed
				// keyword.
				fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
			}
		});
		
		button_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
      
				KCDataBaseHelper mydbhelper = new KCDataBaseHelper(context);
				
				mydbhelper.deleteKeyword(str_keyword);
				
				fragment.refreshList();
			}
		});
	} 

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
		LayoutInflater li = LayoutInflater.from(context);
		View view = li.inflate(R.layout.kc_list_search_history_element, parent,false);
		bindView(view, context, cursor);
		return view;
	}
}
