/*
 * Binds rows of a search-history cursor to list items, each showing a keyword with a delete
 * button. Keywords flagged as favourite are styled differently from the rest. Tapping a keyword
 * passes its trimmed text and favourite flag to the owning fragment's results navigation. Tapping
 * delete removes that keyword through the database helper and then asks the fragment to refresh
 * the list.
 */
package com.selvimex.locator.adapter;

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

import com.selvimex.locator.R;
import com.selvimex.locator.db.MyDataBaseHelper;
import com.selvimex.locator.fragment.SearchKeyWordsFragment;

public class CustomCursorAdapter extends CursorAdapter{
	Button button_delete;
	Context context;
	SearchKeyWordsFragment fragment;
	private Typeface typeFace;

	public CustomCursorAdapter(Context context, SearchKeyWordsFragment fragment,  Cursor cursor) {
		super(context, cursor);
		this.context = context;
		this.fragment = fragment;
}
	
	
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// The font is loaded from the assets again on every bind, including for recycled rows.
		typeFace=Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
		// The cursor must expose "keyword" and "favourite" columns. Both values are read at bind
		// time and captured by the listeners below, so each row's listeners act on that row's own
		// keyword.
		final String str_keyword = cursor.getString(cursor.getColumnIndex("keyword"));
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));
		
		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		
		// Favourite keywords are shown bold and black, others grey
		if(favourite == 1){
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		}else{
			// The non-favourite style is set explicitly because CursorAdapter reuses row views;
			// without this branch a recycled row could keep a previous row's bold black style.
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}
		 // This field is overwritten on each bind, so it only ever holds the most recently bound
		 // row's button.
		 button_delete =(Button) view.findViewById(R.id.button_delete);
		 button_delete.setTypeface(typeFace);
		
		keyword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				fragment.goToResultsPage(keyword.getText().toString().trim(), favourite);
			}
		});
		
		button_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				System.out.println("jdoe record deleted at : " + str_keyword);
				MyDataBaseHelper mydbhelper = new MyDataBaseHelper(context);
				mydbhelper.deleteKeyword(str_keyword);
				// Refreshing lets the list drop the deleted row.
				fragment.refreshList();
			}
		});
			}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.list_search_history_element, parent, false);
		bindView(view, context, cursor);
		return view;
	}

}
