/*
 * Shows a list of EntityComment objects, one row per comment, with the updating user, the update
 * date and the formatted comment text. getView inflates a new row on each call, and populateRow
 * fills it from the list passed to the constructor, which is also handed to ArrayAdapter.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.productinformation.R;

import java.util.List;

public class ProductInformationCommentsListAdapter extends ArrayAdapter<EntityComment> {
	private Activity activity;
    private int rowLayout;
    private List<EntityComment> commentsList;
    public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
	public ProductInformationCommentsListAdapter(Activity activity, List<EntityComment> objects) {
        super(activity, R.layout.product_info_view_commetns_listrow, objects);
        this.activity = activity;
        this.rowLayout = R.layout.product_info_view_commetns_listrow;
        this.commentsList = objects;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        View row;
        // convertView is ignored, so each row is built fresh.
        row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
    	populateRow(row, position);
        return row;
    }
    
    private void populateRow(View row, int position)
    {
        // The txt_comment view receives the updating user's name, not an id.
        TextView commentId = (TextView) row.findViewById(R.id.txt_comment);
        TextView commentDate = (TextView) row.findViewById(R.id.txt_commentDate);
        TextView commentDesc = (TextView) row.findViewById(R.id.txt_commentDesc);

        // Any exception while filling the row is printed, and the row is still returned, possibly
        // partly filled.
        try
        {        	
        	if(commentsList!=null)
        	{ 
				// The date and user are each set only when they are non-null and non-empty;
				// otherwise the layout's text stays.
				if(commentsList.get(position).getUpdatedDate()!=null && !commentsList.get(position).getUpdatedDate().isEmpty())
					commentDate.setText(commentsList.get(position).getUpdatedDate());
				if(commentsList.get(position).getUpdatedByUser()!=null && !commentsList.get(position).getUpdatedByUser().isEmpty())
				    commentId.setText(commentsList.get(position).getUpdatedByUser());
        		// The comment body is always passed through
        		// CommonUtilities.getFormattedCommentData before display.
        		commentDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
        		
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

    
}
