/*
 * Binds a list of comments to comment rows, showing the text, the updating user, the creation date
 * and the comment type, and optionally a request-type change message. getView reuses recycled rows
 * through a ViewHolder stored as the view tag, then populateRow fills the holder's fields for the
 * given position. Two access-control checks, made on every bind, decide whether the comment type
 * is made visible and whether the additional-info line is handled at all.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.List;

/*** Bind Comment list values to support_comment_row.xml layout page*/

public class SupportNewCommentAdapter extends ArrayAdapter {
    private Activity activity;
    private int rowLayout;
    private List<EntityComment> commentsList;

    public SupportNewCommentAdapter(Activity activity, List<EntityComment> commentsList) {

        super(activity, R.layout.support_comment_row, commentsList);
        this.activity = activity;
        this.rowLayout = R.layout.support_comment_row;
        this.commentsList = commentsList;

    }

    /**
     * Reads the size of the list given to the constructor each time, so changes made to that same
     * list show in the count.
     */
    public int getCount() {
    	int count = commentsList.size();
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
    	
    	ViewHolder viewHolder = null;
        // A null convertView means a new row: its five text views are looked up once and cached in
        // a ViewHolder set as the view tag. A recycled row gets that holder back from getTag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.comment = (TextView) convertView.findViewById(R.id.support_comment);
            viewHolder.commentId = (TextView) convertView.findViewById(R.id.support_comment_Id);
            viewHolder.commentDateTime = (TextView) convertView.findViewById(R.id.support_comment_date_time);
			viewHolder.tv_comment_type = (TextView) convertView.findViewById(R.id.tv_comment_type);
			viewHolder.tv_additional_info_msg = (TextView) convertView.findViewById(R.id.tv_additional_info_msg);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The comment-type view is only switched to visible here, when the
        // SUPPORT_SHOW_ALL_COMMENTS privilege is allowed; otherwise its visibility is left as it
        // was.
        if (AccessControlManager.getInstance().isAccessAllowed(SupportSpecs.getInstance().activityInstance,
				"SUPPORT_SHOW_ALL_COMMENTS", null, null)) {
        	viewHolder.tv_comment_type.setVisibility(View.VISIBLE);
        }
        
    	populateRow(viewHolder, position);

        return convertView;
    }

	/**
	 * Function to populate row.
	 * 
	 * @param viewHolder
	 * @param position
	 */
    private void populateRow(ViewHolder viewHolder, int position) {
		try {
			
			// A missing comment text or user is shown as an empty string.
			if (commentsList != null && commentsList.get(position) != null)
			{
				viewHolder.comment.setText(commentsList.get(position).getComments() != null ? commentsList.get(position).getComments() : "");
				viewHolder.commentId.setText(commentsList.get(position).getUpdatedByUser() != null ? commentsList.get(position).getUpdatedByUser() : "");
				// A null date or type clears the view's previous text, so a recycled row
				// shows nothing left over from another comment.
				if(commentsList.get(position).getCreatedDate() != null)
				{
					viewHolder.commentDateTime.setText(commentsList.get(position).getCreatedDate() != null ? commentsList.get(position).getCreatedDate() : "");
				} else {
					viewHolder.commentDateTime.setText("");
				}
				if(commentsList.get(position).getCommentType() != null){
					viewHolder.tv_comment_type.setText(commentsList.get(position).getCommentType() != null ? commentsList.get(position).getCommentType() : "");
				} else {
					viewHolder.tv_comment_type.setText("");
				}
				// With this feature off, the additional-info view's visibility and text are left
				// untouched.
				if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().activityInstance,
							"SUPPORT_ENABLE_COMMENT_ADDITIONAL_INFO_MSG")) {
					// The change message needs both values to be non-null and non-empty. For
					// example, values A and B give the "change from" string, then A, the "to"
					// string and B, joined with single spaces. Any other case hides the line.
					if ((commentsList.get(position).getAdditionalInfo1() != null && !commentsList.get(position).getAdditionalInfo1().isEmpty())
							&& (commentsList.get(position).getAdditionalInfo2() != null && !commentsList.get(position).getAdditionalInfo2().isEmpty())) {
						viewHolder.tv_additional_info_msg.setVisibility(View.VISIBLE);
						viewHolder.tv_additional_info_msg.setText(activity.getString(R.string.SPRT_REQUEST_TYPE_CHANGE_FROM) +" "+ commentsList.get(position).getAdditionalInfo1()+
								" "+ activity.getString(R.string.SPRT_TO) +" "+ commentsList.get(position).getAdditionalInfo2());
					} else {
						viewHolder.tv_additional_info_msg.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	 /**
	  * Caches the row's text views so a recycled row needs no further lookups.
	  */
	 class ViewHolder {
	        TextView comment;
	        TextView commentId;
	        TextView commentDateTime;
			TextView tv_comment_type;
			TextView tv_additional_info_msg;
	        
	    }

}
