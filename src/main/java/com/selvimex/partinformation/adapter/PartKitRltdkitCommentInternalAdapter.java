/*
 * Shows a list of EntityComment records in view_comment_row rows, filling comment text, updated
 * date and updating user's name. getView inflates a new row each call and populateRow fills it
 * from the entry at that index, leaving any null field at its layout default.
 */
package com.selvimex.partinformation.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartKitRltdkitCommentInternalAdapter extends BaseAdapter {
	Activity activity;
	List<EntityComment>  commentList;
	int rowLayout;
	public PartKitRltdkitCommentInternalAdapter(Activity activity,List<EntityComment> commentList) {
		this.activity = activity;
		this.commentList = commentList;
		rowLayout = R.layout.view_comment_row;
	}

	@Override
	public int getCount() {
		// A null list throws a NullPointerException here.
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is discarded and a new row is inflated, so rows are never recycled.
		convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(convertView, position);
		return convertView;
	}
	
	private void populateRow(View view, int i) {
		TextView txtcommentdate = (TextView) view.findViewById(R.id.txtcommentdate);
		TextView txtcreatedby = (TextView) view.findViewById(R.id.txtcreatedby);
		TextView txtcomment = (TextView) view.findViewById(R.id.txtcomment);
		
		if(commentList.get(i).getComments() != null) {
			txtcomment.setText(commentList.get(i).getComments());
		}
		
		if(commentList.get(i).getUpdatedDate() != null) {
			txtcommentdate.setText(commentList.get(i).getUpdatedDate());
		}
		
		
		// The name is shown only when updatedBy is non-null, but the text set is getUpdatedByUser.
		if(commentList.get(i).getUpdatedBy() != null) {
			txtcreatedby.setText(commentList.get(i).getUpdatedByUser());
		}
	}
	

}
