/*
 * Shows a list of EntityComment records in partinfonew_comment_row rows, filling comment text, the
 * updating user's name and the created date. Row count and items come from ArrayAdapter over the
 * list passed to super, while populateRow reads the same list through commentsList. Each row is
 * inflated anew on every getView call.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartInfoNewCommentAdapter extends ArrayAdapter<EntityComment> {
	private Activity activity;
	private List<EntityComment> commentsList;
	private int rowLayout;
	private Typeface typeFace;

	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	public PartInfoNewCommentAdapter(final Activity activity, List<EntityComment> commentsList) {
		// The same list goes to ArrayAdapter, which supplies getCount and getItem; populateRow
		// reads it by index.
		super(activity, R.layout.partinfonew_comment_row, commentsList);
		this.activity = activity;
		rowLayout = R.layout.partinfonew_comment_row;
		this.commentsList = commentsList;

		// The font asset is loaded once, when the adapter is built.
		typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");

	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		view = activity.getLayoutInflater().inflate(rowLayout, viewgroup, false);
		populateRow(view, i);
		return view;
	}

	private void populateRow(View row, final int i) {
		TextView comment = (TextView) row.findViewById(R.id.comment);
		TextView txt_comment_update_by = (TextView) row.findViewById(R.id.commentBy);
		TextView comment_date_time = (TextView) row.findViewById(R.id.comment_date_time);

		try {
			// A null list leaves the row at layout defaults.
			if (commentsList != null) {
				if(commentsList.get(i).getComments() != null) {
					comment.setText(commentsList.get(i).getComments());
				}

				// Updater and date are shown only when the comment text is non-null, so a comment
				// with null text leaves all three fields at layout defaults. The name also has to
				// be non-empty, while an empty date string is still set.
				if(commentsList.get(i).getComments() != null) {
					String updateBy = commentsList.get(i).getUpdatedByUser();
					if(updateBy != null && !updateBy.isEmpty()) {
						txt_comment_update_by.setText(commentsList.get(i).getUpdatedByUser());
					}
				}

				if(commentsList.get(i).getComments() != null) {
					String createdDate = commentsList.get(i).getCreatedDate();
					if(createdDate != null) {
						comment_date_time.setText(commentsList.get(i).getCreatedDate());
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
