/*
 * Shows a list of EntityComment items, one row each with the comment text, the creating user and
 * the created date. Each row keeps a ViewHolder in its tag, so recycled rows skip findViewById.
 * populateRow fills the holder for each position.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.pdi.R;

import java.util.List;

public class InspNewCommentAdapter extends ArrayAdapter {
	private Activity activity;
	private int rowLayout;
	private List<EntityComment> commentsList;

	public InspNewCommentAdapter(Activity activity, List<EntityComment> commentsList) {
		// The same layout is given to the superclass and kept in rowLayout for inflation in
		// getView.
		super(activity, R.layout.insp_comment_row, commentsList);
		this.activity = activity;
		this.rowLayout = R.layout.insp_comment_row;
		this.commentsList = commentsList;
	}

	@Override
	public int getCount() {
		// The count comes from the list passed in, so the list must not be null here, even though
		// populateRow checks for null.
		return commentsList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and has its holder built. A recycled row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.comment = (TextView) convertView.findViewById(R.id.insp_comment);
			viewHolder.commentId = (TextView) convertView.findViewById(R.id.insp_comment_Id);
			viewHolder.commentDateTime = (TextView) convertView.findViewById(R.id.insp_comment_date_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		populateRow(viewHolder, position);

		return convertView;
	}

	/**
	 * Author and date are written only when the comment text is non-null, and the date only when
	 * it is also non-null. Otherwise those fields are cleared so a recycled row shows no stale values. Any
	 * exception is printed and the row is left as it was.
	 */
	private void populateRow(ViewHolder viewHolder, int position) {
		try {
			if (commentsList != null) {
				if (commentsList.get(position).getComments() != null) {
					viewHolder.comment.setText(commentsList.get(position).getComments());
					viewHolder.commentId.setText(commentsList.get(position).getCreatedByUser());
				} else {
					viewHolder.comment.setText("");
					viewHolder.commentId.setText("");
					viewHolder.commentDateTime.setText("");
				}
				if(commentsList.get(position).getComments() != null){
					if(commentsList.get(position)
							.getCreatedDate() != null){
						viewHolder.commentDateTime.setText(commentsList.get(position)
								.getCreatedDate());
					} else {
						viewHolder.commentDateTime.setText("");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Holds the three text views of one row, so a recycled row can be refilled without looking
	 * them up again.
	 */
	class ViewHolder {
		TextView comment;
		TextView commentId;
		TextView commentDateTime;
	}

}
