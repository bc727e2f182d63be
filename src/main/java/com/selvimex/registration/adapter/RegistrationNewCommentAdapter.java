/*
 * Builds one list row per comment, showing its text, the user who last updated it and its creation
 * date. The same list is handed to ArrayAdapter and kept locally, so the superclass count and the
 * row filling read one list. Each getView call inflates a new row and fills it in populateRow,
 * where failures are caught and printed instead of propagating.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.registration.R;

import java.util.List;

public class RegistrationNewCommentAdapter extends ArrayAdapter<EntityComment> {
	private Activity activity;
	private int rowLayout;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private List<EntityComment> commentsList;
	
	private Typeface typeFace;

	public RegistrationNewCommentAdapter(Activity activity, List<EntityComment> list) {
		// ArrayAdapter keeps this list reference, so its getCount and getItem follow changes to
		// the same list.
		super(activity, R.layout.registration_comment_row, list);
		this.activity = activity;
		this.rowLayout = R.layout.registration_comment_row;
		this.commentsList = list;
		// The typeface is loaded from the app assets once per adapter, not once per row.
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(view, position);
		return view;
	}

	private void populateRow(View view, int position) {

		TextView comment = (TextView) view.findViewById(R.id.comment);
		TextView txt_comment_update_by = (TextView) view.findViewById(R.id.commentBy);
		TextView comment_date_time = (TextView) view.findViewById(R.id.comment_date_time);
		try {
			if (commentsList != null) {
				// Each view is filled only when its value is present; author and date also require
				// non-null comment text, otherwise the layout defaults remain.
				if (commentsList.get(position).getComments() != null) {
					comment.setText(commentsList.get(position).getComments());
				}

				if (commentsList.get(position).getComments() != null
						&& commentsList.get(position).getUpdatedByUser() != null
						&& !commentsList.get(position).getUpdatedByUser().isEmpty()) {
					txt_comment_update_by.setText(commentsList.get(position).getUpdatedByUser());
				}

				if (commentsList.get(position).getComments() != null
						&& commentsList.get(position).getCreatedDate() != null) {
					comment_date_time.setText(commentsList.get(position).getCreatedDate());
				}

			}
		} catch (Exception ex) {
			// Any exception, such as a position past the list end, is printed and the row is
			// returned partly filled.
			ex.printStackTrace();
		}
	}
}
