/*
 * Supplies one list row per internal comment of a registration, using the same row layout as the
 * public comments list. getView inflates a fresh row, fills the header and comment text through
 * populateRow, and then reloads the branding properties from the brand manager. Unlike the public
 * list, the header here includes the update date when one is present.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * Adapter class to display the internal comments list for a registration.
 *
 */
public class RegistrationViewInternalCommentsListAdapter extends ArrayAdapter<EntityComment> {
    private int rowLayout;
    /**
     * Indexed by row position; a null list leaves each row with the layout's default text.
     */
    private List<EntityComment> commentsList;
    private Activity activity;
   /**
    * Starts as an empty instance and is replaced by initBrandPropertiesObject each time a row is
    * built.
    */
   public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();

 
    /**
     * Initializes the adapter to contain a list of internal comments for a registration.
     *
     * @param activity         the activity where the data is to be displayed.
     * @param commentsList the list to contain the comments.
     */
    public RegistrationViewInternalCommentsListAdapter(Activity activity, List<EntityComment> commentsList) {
        super(activity, R.layout.registration_view_commetns_listrow, commentsList);
        this.activity = activity;
        this.rowLayout = R.layout.registration_view_commetns_listrow;
        this.commentsList = commentsList;
     
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       
        LayoutInflater inflater =  activity.getLayoutInflater();
        // A new row is inflated on each call; the recycled convertView is not reused.
        convertView = inflater.inflate(rowLayout, parent, false);
        populateRow(convertView, position);
        initBrandPropertiesObject();
        return convertView;
    }

    private void populateRow(View convertView, int position) {
        TextView commentId = (TextView) convertView.findViewById(R.id.txt_comment);
        TextView commentDesc =  (TextView) convertView.findViewById(R.id.txt_commentDesc);  
        // Errors such as an out-of-range position or a null element are printed and leave the row
        // partly filled.
        try {
            	if (commentsList != null) {
            		
            		// With a non-empty date D and user U the header reads "D|U"; a null or empty
            		// date shows only U.
            		if(commentsList.get(position).getUpdatedDate()!=null && !commentsList.get(position).getUpdatedDate().isEmpty()){
            			commentId.setText( commentsList.get(position).getUpdatedDate()+"|"+ commentsList.get(position).getUpdatedByUser());
            		}else{
            			commentId.setText(commentsList.get(position).getUpdatedByUser());
            		}
            		// Comment text is passed through CommonUtilities.getFormattedCommentData
            		// before display.
            		commentDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
					
				}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Loads branding by class name from the brand manager and substitutes a default instance when
     * the manager returns null.
     */
    private void initBrandPropertiesObject() {
	  	/* This will help in initialising the object.*/
		mzRegistrationBrandProps=(MZRegistrationBrandProperties)(RegistrationSpecs.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties"));
		if(mzRegistrationBrandProps==null)
		{
			mzRegistrationBrandProps=new MZRegistrationBrandProperties();
		}
  	}
}
