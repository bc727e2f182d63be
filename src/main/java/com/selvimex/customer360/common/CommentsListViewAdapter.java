/*
 * Binds a list of EntityComment objects to rows of comments_listrow_layout, one row per comment.
 * getCount reports the size of the list given to the constructor, not the adapter's own storage,
 * which the constructor never fills. getView inflates a row and has populateRow fill in the id,
 * the date line and the description from the comment at that position.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.customer360.R;
import com.selvimex.domain.common.EntityComment;

import java.util.List;

public class CommentsListViewAdapter extends ArrayAdapter<EntityComment> {

    private List<EntityComment> commentsList;
    private Activity activity;

    private int rowLayout;
    public CommentsListViewAdapter(Activity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.comments_listrow_layout);
        this.activity = activity;
        this.rowLayout = R.layout.comments_listrow_layout;
        this.commentsList = commentsList;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so nothing shown for
        // an earlier position can carry over into this row.
        View rowView = activity.getLayoutInflater().inflate(this.rowLayout, parent, false);
        populateRow(rowView, position);
        return rowView;
    }

    private void populateRow(View rowView, final int position) {
        TextView commentId = (TextView) rowView.findViewById(R.id.txt_commentId);
        TextView commentDate = (TextView) rowView.findViewById(R.id.txt_commentDate);
        TextView commentDesc = (TextView) rowView.findViewById(R.id.txt_commentDesc);

        try {
            // An empty list leaves the row with its layout defaults. An exception while trimming a
            // missing field is printed, and the row stays partly filled.
            if(this.commentsList!=null && this.commentsList.size()>0){
                commentId.setText((this.commentsList.get(position)).getId().trim());
                String updatedBy = (this.commentsList.get(position)).getUpdatedByUser();
                // The date line is the trimmed creation date, a " | " separator and the updater
                // exactly as returned.
                commentDate.setText((this.commentsList.get(position)).getCreatedDate().trim() + " | " +updatedBy);
                commentDesc.setText((this.commentsList.get(position)).getComments().trim());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        return this.commentsList.size();
    }

}
