/*
 * Supplies one list row per related registration, showing the id of the related product
 * registration. getView inflates a fresh row, writes the id through populateRow, reloads the
 * branding properties from the brand manager and then applies them with applyBranding. Because the
 * reload happens before styling on every call, each row uses the branding current at the moment it
 * is built.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * Adapter class to display the related registrations list for a registration.
 *
 */
public class RegistrationViewRelatedListAdapter extends ArrayAdapter<ProductRegistrationRelation> {
    private int rowLayout;
    /**
     * Indexed by row position; a null list leaves the id view unfilled.
     */
    private List<ProductRegistrationRelation> relatedList;
    private Activity activity;
    /**
     * Replaced on every getView call before applyBranding reads it.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
   
    /**
     * Initializes the adapter to contain a list of related registrations.
     *
     * @param activity         the activity where the data is to be displayed.
     * @param relatedList the list to contain the related registrations.
     */
    public RegistrationViewRelatedListAdapter(Activity activity, List<ProductRegistrationRelation> relatedList) {
        super(activity, R.layout.registration_view_related_list_row, relatedList);
        this.activity = activity;
        this.rowLayout = R.layout.registration_view_related_list_row;
        this.relatedList = relatedList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =  activity.getLayoutInflater();
        // The recycled convertView is discarded and a new row is inflated for every position.
        convertView = inflater.inflate(rowLayout, parent, false);
        populateRow(convertView, position);
        
        // Must run before applyBranding on the next line so the row is styled with freshly loaded
        // branding rather than the empty default.
        initBrandPropertiesObject();
        
		applyBranding(convertView);
        
        return convertView;
    }


    private void populateRow(View convertView, int position) {
    	System.out.println("In populate Row Warranty List ");
        TextView policyId =  (TextView) convertView.findViewById(R.id.txtRelatedId);
        
  
        if (relatedList != null) {
            // The id is read through getRelatedProductRegistration with no null check or try
            // block, so a relation without a registration throws out of getView.
            final Long relatedRegId = relatedList.get(position).getRelatedProductRegistration().getId();
            
            // A null id leaves the layout's default text; otherwise the id is shown in decimal, so
            // 4021 becomes "4021".
            if (relatedRegId != null && Long.toString(relatedRegId) != null) {
                policyId.setText(Long.toString(relatedRegId));
            }
            
           
        }
    }
    
    /**
     * Fetches branding by class name from the brand manager, falling back to a default instance
     * when none is returned.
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
   	 * <p>
   	 * This method is used to apply branding on this row view.
   	 * </p>
   	 */
   	public void applyBranding(View v){
   		
   		if(mzRegistrationBrandProps!=null){
   			
   			// The countValue view is styled with the info label color and size, each applied only
   			// when non-null and non-empty.
   			TextView countValueTxt = (TextView)v.findViewById(R.id.countValue);
   			if(mzRegistrationBrandProps.getInfoLabelTextColor()!=null&&!mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
   				// Color.parseColor throws IllegalArgumentException on text that is not a
   				// recognized color such as #RRGGBB.
   				countValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));  				
   			}
   			if(mzRegistrationBrandProps.getInfoLabelTextSize()!=null&&!mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
   				// The size is read as scaled pixels, so "16" gives 16sp; non-numeric text throws
   				// NumberFormatException.
   				countValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
   			}
   		  		  			      	   		
   		}
   	}
}
