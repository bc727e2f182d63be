/*
 * Fills the same row layout as the public comments list, but puts the date and the user on a
 * single line. getView inflates a new row on each call, and populateRow reads the comment at that
 * position from the list passed to the constructor.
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

public class ProductInformationInternalCommentsListAdapter extends ArrayAdapter<EntityComment> {
	private Activity activity;
    private int rowLayout;
    private List<EntityComment> commentsList;
    public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();
	public ProductInformationInternalCommentsListAdapter(Activity activity, List<EntityComment> objects) {
        super(activity, R.layout.product_info_view_commetns_listrow, objects);
        this.activity = activity;
        this.rowLayout = R.layout.product_info_view_commetns_listrow;
        this.commentsList = objects;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        View row;
        // convertView is not reused; each call inflates a new row.
        row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
    	populateRow(row, position);
        return row;
    }
    
    private void populateRow(View row, int position)
    {
        TextView commentId = (TextView) row.findViewById(R.id.txt_comment);
        // The layout's separate date view is not touched here, so it keeps its default text.
        TextView commentDesc = (TextView) row.findViewById(R.id.txt_commentDesc);
        
        // Any exception while filling is printed, and the row is returned as far as it was filled.
        try
        {
        	if(commentsList!=null)
        	{
        		// With a non-empty date D and user U, the header reads "D|U". Without a date, only
        		// the user is shown.
        		if(commentsList.get(position).getUpdatedDate()!=null && !commentsList.get(position).getUpdatedDate().isEmpty())
        			commentId.setText(commentsList.get(position).getUpdatedDate()+ "|" +commentsList.get(position).getUpdatedByUser());
        		else
        			commentId.setText(commentsList.get(position).getUpdatedByUser());
        		commentDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }
}
