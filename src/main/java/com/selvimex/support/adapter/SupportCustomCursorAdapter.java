/*
 * Shows saved search keywords from a cursor with keyword and favourite columns, bolding
 * favourites. Taps are sent back to the hosting SupportSearchKeyWordsFragment. Tapping a keyword
 * opens its results with the favourite flag; tapping delete removes the keyword from support.db
 * and asks the fragment to refresh its list.
 */
package com.selvimex.support.adapter;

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

import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.db.SupportDataBaseHelper;
import com.selvimex.support.fragment.SupportSearchKeyWordsFragment;

public class SupportCustomCursorAdapter extends
	
		CursorAdapter {
	Context context;
	SupportSearchKeyWordsFragment fragment;
	private Typeface typeFace;
	Button  button_delete;
	public SupportCustomCursorAdapter(Context context,SupportSearchKeyWordsFragment fragment,  Cursor cursor) {
		super(context, cursor);
		this.context = context;
		this.fragment=fragment;
	
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
	
		// Read from SupportSpecs on every bind, so a later change to the singleton's font shows on
		// the next bind.
		typeFace = SupportSpecs.getInstance().typeFace;
		
      
       // Columns are looked up by name for every row, so the cursor must contain keyword and
       // favourite.
       final String  str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		
		
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		// Only the value 1 marks a favourite; 0 or any other number shows the keyword in gray at
		// normal weight.
		if(favourite ==1)
		{
		keyword.setTextColor(Color.BLACK);
		keyword.setTypeface(null, Typeface.BOLD);
		}
		else
		{
		keyword.setTextColor(Color.GRAY);	
		keyword.setTypeface(null, Typeface.NORMAL);
		}
		// The field is reassigned on every bind and refers only to the last bound row; the
		// listeners use the captured final locals instead.
		button_delete = (Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);
		
		  keyword.setOnClickListener(new View.OnClickListener() {

	 
			  @Override
	 public void onClick(View view) {
	 
				  fragment.goToResultsPage(keyword.getText().toString().trim(),favourite);
	 
	 }
	 });
		 
		 
		  button_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				// A new helper is opened on support.db for each tap, and refreshList is called
				// only after the delete.
				SupportDataBaseHelper	mydbhelper	= new SupportDataBaseHelper(context,"support.db");
				mydbhelper.deleteKeyword(str_keyword);
              fragment.refreshList();
				}
			});
		
	

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.support_list_search_history_element, parent, false);
		bindView(view, context, cursor);
		return view;
	}

}
