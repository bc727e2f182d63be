/*
 * Shows the rows of a search-keyword cursor, which has the columns "keyword" and "favourite", as
 * list items. Favourites appear in bold black and all other keywords in normal gray. Tapping the
 * keyword text passes the trimmed keyword and its favourite flag to the fragment's
 * goToResultsPage. Tapping the delete button removes that keyword through the database helper and
 * then calls the fragment's refreshList. newView inflates the row layout and binds it straight
 * away.
 */
package com.selvimex.warrantyclaims.adapter;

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

import com.selvimex.warrantyclaims.R;
import com.selvimex.warrantyclaims.common.WarrantyClaimsSpecs;
import com.selvimex.warrantyclaims.common.WarrantyclaimsDatabaseHelper;
import com.selvimex.warrantyclaims.fragment.WarrantyclaimsSearchKeyWordFragment;

public class WarrantyclaimsCursorAdapter extends CursorAdapter {
	Context context;
	WarrantyclaimsSearchKeyWordFragment fragment;
	Button button_delete;
	private Typeface typeFace;

	public WarrantyclaimsCursorAdapter(Context context,
			WarrantyclaimsSearchKeyWordFragment fragment, Cursor c) {
		super(context, c);
		this.context = context;
		this.fragment = fragment;

	}

	@Override
	public void bindView(View view, final Context context, Cursor c) {
		// The typeface comes from the shared specs singleton on every bind, and only the delete
		// button uses it.
		typeFace = WarrantyClaimsSpecs.getInstance().typeFace;
		// These values are final so that the click listeners keep this row's keyword and flag, not
		// whatever row the cursor points to later.
		final String str_keyword = c.getString(c.getColumnIndex("keyword"));
		final int favourite = c.getInt(c.getColumnIndex("favourite"));

		final TextView keyword = (TextView) view.findViewById(R.id.txt_keyword);
		keyword.setText(str_keyword);
		if (favourite == 1) {
			keyword.setTextColor(Color.BLACK);
			keyword.setTypeface(null, Typeface.BOLD);
		} else {
			keyword.setTextColor(Color.GRAY);
			keyword.setTypeface(null, Typeface.NORMAL);
		}

		// The field is overwritten on every bind, so after binding it holds only the most recently
		// bound row's button.
		button_delete = (Button) view.findViewById(R.id.button_delete);
		button_delete.setTypeface(typeFace);

		keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.goToResultsPage(keyword.getText().toString().trim(),favourite);
			}
		});

		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context passed to bindView is cast to Activity, so a tap throws
				// ClassCastException if the adapter was bound with a non-Activity context.
				WarrantyclaimsDatabaseHelper mydbhelper = new WarrantyclaimsDatabaseHelper(
						(Activity) context, "warrantyclaims_databse.db");
				mydbhelper.deleteKeyword(str_keyword);
				// The refresh runs after the delete so that the reloaded list no longer contains
				// the keyword.
				fragment.refreshList();

			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View v = inflater.inflate(R.layout.warranty_search_history_element,
				parent, false);
		bindView(v, context, cursor);
		return v;
	}

}
