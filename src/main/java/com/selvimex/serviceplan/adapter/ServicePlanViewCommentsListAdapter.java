/*
 * Shows each EntityComment as a row with its id, created date and comment text. getView inflates a
 * new row on every call instead of reusing convertView, and populateRow fills the three TextViews
 * with trimmed values.
 */
package com.selvimex.serviceplan.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.serviceplan.R;

import java.util.List;

public class ServicePlanViewCommentsListAdapter extends ArrayAdapter<EntityComment>{

	private Activity activity;

	private List<EntityComment> commentsList;

	private int rowLayout;

	public ServicePlanViewCommentsListAdapter(Activity activity, List<EntityComment> commentsList) {
		super(activity, R.layout.service_plan_view_comments_listrow, commentsList);
		this.activity = activity;
		rowLayout = R.layout.service_plan_view_comments_listrow;
		this.commentsList = commentsList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = activity.getLayoutInflater().inflate(rowLayout, parent,false);

		populateRow(view,position);
		
		return view;
	}

	private void populateRow(View view,int position)
	{
		TextView commentId = (TextView)view.findViewById(R.id.txt_commentId);
		TextView commentDate = (TextView)view.findViewById(R.id.txt_commentDate);
		TextView commentDesc = (TextView)view.findViewById(R.id.txt_commentDesc);
		
		try
		{
			// Skips filling when the list is null or empty.
			if(commentsList != null && commentsList.size()>0)
			{
				commentId.setText(commentsList.get(position).getId().trim());
				commentDate.setText(commentsList.get(position).getCreatedDate().trim());
				commentDesc.setText(commentsList.get(position).getComments().trim());
			}
		}catch (Exception e) {
			// A null id, date or comment makes trim throw; the fields after it stay at their
			// layout defaults, because the exception is printed and the row is still returned.
			e.printStackTrace();
		}
	}
}
