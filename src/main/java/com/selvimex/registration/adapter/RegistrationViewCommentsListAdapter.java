/*
 * Supplies one list row per comment of a registration. getView inflates a fresh row from the
 * comments row layout on every call, fills the header and comment text through populateRow, and
 * then reloads the shared branding properties from the brand manager. applyBranding reads those
 * properties to set the color and size of a row's two text views, so it reflects current branding
 * only after initBrandPropertiesObject has run. Rows are read by position from the list reference
 * passed to the constructor.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.graphics.Color;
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
 * Adapter class to display the comments list for a registration.
 *
 */
public class RegistrationViewCommentsListAdapter extends ArrayAdapter<EntityComment> {
    private int rowLayout;
    /**
     * Indexed by row position in populateRow; when null, rows are inflated but left with the
     * layout's default text.
     */
    private List<EntityComment> commentsList;
    private Activity activity;
   /**
    * Starts as an empty instance so it is never null, and is replaced each time a row is built.
    */
   public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	public LocalizationHelper localizationHelper = LocalizationHelper.getInstance();

 
    /**
     * Initializes the adapter to contain a list of comments for a registration.
     *
     * @param activity         the activity where the data is to be displayed.
     * @param commentsList the list to contain the comments.
     */
    public RegistrationViewCommentsListAdapter(Activity activity, List<EntityComment> commentsList) {
        // Handing the list to the super constructor means ArrayAdapter counts rows from the same
        // list that populateRow indexes.
        super(activity, R.layout.registration_view_commetns_listrow, commentsList);
        this.activity = activity;
        this.rowLayout = R.layout.registration_view_commetns_listrow;
        this.commentsList = commentsList;
     
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on each call and the recycled convertView is discarded;
        // attachToRoot is false because the list view adds the row itself.
        convertView = inflater.inflate(rowLayout, parent, false);
        populateRow(convertView, position);
        // Runs after the row is filled, so it only changes what later applyBranding calls read.
        initBrandPropertiesObject();
        return convertView;
    }

    private void populateRow(View convertView, int position) {
        TextView commentId =  (TextView) convertView.findViewById(R.id.txt_comment);
        TextView commentDesc =  (TextView) convertView.findViewById(R.id.txt_commentDesc);
       
         // Any exception while reading the comment, such as a position past the end of the list or
         // a null element, is printed and leaves the row partly filled.
         try {
            	if (commentsList != null) {
            		
            		// Both branches show the updating user, whether or not an updated date is
            		// present.
            		if(commentsList.get(position).getUpdatedDate()!=null && !commentsList.get(position).getUpdatedDate().isEmpty()){
            			commentId.setText(commentsList.get(position).getUpdatedByUser());
            		}else{
            			commentId.setText(commentsList.get(position).getUpdatedByUser());
            		}
            		commentDesc.setText(CommonUtilities.getFormattedCommentData(commentsList.get(position).getComments()));
					
				}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Looks up the registration branding object by class name in the RegistrationSpecs brand
     * manager and falls back to a default instance when none is returned.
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
  	/**
  	 * Comment text gets the info label value color and size, and the header gets the information
  	 * header color and size; each is applied only when non-null and non-empty, so unset values
  	 * keep the layout's styling.
  	 */
  	public void applyBranding(View v){
  		
  		if(mzRegistrationBrandProps!=null){
  			
  			TextView txt_commentDescvalue = (TextView)v.findViewById(R.id.txt_commentDesc);
  			if(mzRegistrationBrandProps.getInfoLabelValueTextColor()!=null&&!mzRegistrationBrandProps.getInfoLabelValueTextColor().equals("")){
  				// Color.parseColor accepts forms such as #RRGGBB and throws
  				// IllegalArgumentException on other text, which is not caught here.
  				txt_commentDescvalue.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelValueTextColor()));  				
  			}
  			if(mzRegistrationBrandProps.getInfoLabelValueTextSize()!=null&&!mzRegistrationBrandProps.getInfoLabelValueTextSize().equals("")){
  				// The size is parsed as a float in scaled pixels, so "14" gives 14sp; non-numeric
  				// text throws NumberFormatException.
  				txt_commentDescvalue.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelValueTextSize()));
  			}
  			TextView txt_commentIdTxt =  (TextView)v.findViewById(R.id.txt_comment);
  			if(mzRegistrationBrandProps.getInformationHeaderTextColor()!=null&&!mzRegistrationBrandProps.getInformationHeaderTextColor().equals("")){
  				txt_commentIdTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInformationHeaderTextColor()));  				
  			}
  			if(mzRegistrationBrandProps.getInformationHeaderTextSize()!=null&&!mzRegistrationBrandProps.getInformationHeaderTextSize().equals("")){
  				txt_commentIdTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInformationHeaderTextSize()));
  			}
  	  		  			      	   		
  		}
  	}
}
