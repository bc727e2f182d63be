/*
 * Shows knowledge-object search history from a cursor with keyword and favourite columns, with
 * favourites in bold black and the rest in gray. Taps go back to the hosting
 * SupportKOSearchKeyWordsFragment. A keyword tap opens its results together with its favourite
 * flag. The delete button removes that keyword from knowledgeobject.db, kept apart from the
 * general support history, and then asks the fragment to reload.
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
import com.selvimex.support.fragment.SupportKOSearchKeyWordsFragment;

public class SupportKOCustomCursorAdapter extends

		CursorAdapter {
	Context context_knowledgeobject;
	SupportKOSearchKeyWordsFragment fragment_knowledgeobject;
	private Typeface typeFace_knowledgeobject;
	Button button_delete_knowledgeobject;

	public SupportKOCustomCursorAdapter(Context context, SupportKOSearchKeyWordsFragment fragment, Cursor cursor) {
		super(context, cursor);
		this.context_knowledgeobject = context;
		this.fragment_knowledgeobject = fragment;

	}

	@Override
	public void bindView(final View view, final Context context,
			final Cursor cursor) {

		// Taken from the plain SupportSpecs singleton on each bind, without checking the meta
		// singleton.
		typeFace_knowledgeobject = SupportSpecs.getInstance().typeFace;

		final String str_keyword = cursor.getString(cursor
				.getColumnIndex("keyword"));
		// Favourite is read as an int; only 1 counts as a favourite below, so 0 or any other value
		// gives gray text.
		final int favourite = cursor.getInt(cursor.getColumnIndex("favourite"));

		final TextView keyword = (TextView) view
				.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		if (favourite == 1) {
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		} else {
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}
		// The field is overwritten on each bind and points only at the last bound row; each
		// listener works from its own captured keyword.
		button_delete_knowledgeobject = (Button) view
				.findViewById(R.id.button_delete);
		button_delete_knowledgeobject.setTypeface(typeFace_knowledgeobject);

		keyword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The shown text is trimmed before it is passed on, so leading or trailing spaces
				// in a stored keyword do not reach the results page.
				fragment_knowledgeobject.goToResultsPage(keyword.getText().toString()
						.trim(), favourite);

			}
		});

		button_delete_knowledgeobject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the context passed to bindView and opens knowledgeobject.db for each tap;
				// refreshList runs only after the keyword is deleted.
				SupportDataBaseHelper mydbhelper = new SupportDataBaseHelper(
						context, "knowledgeobject.db");
				mydbhelper.deleteKeyword(str_keyword);
				fragment_knowledgeobject.refreshList();
			}
		});

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.support_list_search_history_element, parent, false);
		bindView(view, context, cursor);
		return view;
	}

}
