/*
 * Supplies one list row per warranty entitlement of a registration, showing the policy code and a
 * line that joins term type and start date. getView inflates a fresh row, fills it through
 * populateRow, reloads branding from the brand manager and then applies it with applyBranding.
 * Every row is therefore styled with the branding loaded just before it. Each row reads its values
 * from the entity entitlement of the entry at that position in the list given to the constructor.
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
import com.selvimex.domain.product.ProductRegistrationEntitlement;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.List;

/**
 * Adapter class to display the warranty list for a registration.
 *
 */
public class RegistrationWarrantyListAdapter extends ArrayAdapter<ProductRegistrationEntitlement> {
    private int rowLayout;
    /**
     * Indexed by row position; a null list leaves rows with the layout's default text.
     */
    private List<ProductRegistrationEntitlement> warrantyList;
    private Activity activity;
    /**
     * Replaced on every getView call before applyBranding reads it.
     */
    public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
   
    /**
     * Initializes the adapter to contain a list of warranties for a registration.
     *
     * @param activity         the activity where the data is to be displayed.
     * @param warrantyList the list to contain the warranties.
     */
    public RegistrationWarrantyListAdapter(Activity activity, List<ProductRegistrationEntitlement> warrantyList) {
        super(activity, R.layout.registration_view_warranty_list_row, warrantyList);
        this.activity = activity;
        this.rowLayout = R.layout.registration_view_warranty_list_row;
        this.warrantyList = warrantyList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =  activity.getLayoutInflater();
        // A new row is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(rowLayout, parent, false);
        populateRow(convertView, position);
        
        // Runs before applyBranding so the row is styled with the freshly loaded properties.
        initBrandPropertiesObject();
        
		applyBranding(convertView);
        return convertView;
    }


 
    private void populateRow(View convertView, int position) {
    	System.out.println("In populate Row Warranty List ");
        TextView policyId =  (TextView) convertView.findViewById(R.id.txtPloicyId);
        TextView coverageType = (TextView) convertView.findViewById(R.id.viewcoverageTypeValue);
  
        // Exceptions while reading an entitlement, for example a null entity entitlement or an
        // out-of-range position, are printed and leave the row partly filled.
        try{
        if (warrantyList != null) {
        	// The size check short-circuits before get(position); the policy code is shown only
        	// when non-null, otherwise the layout's default text stays.
        	if (warrantyList.size()!=0&& warrantyList.get(position).getEntityEntitlement().getPolicyCode() != null) {
                  if (warrantyList.get(position).getEntityEntitlement().getPolicyCode() != null) {
                      final String policyIdTxt = warrantyList.get(position).getEntityEntitlement().getPolicyCode();
                      policyId.setText(policyIdTxt);
                  }
        	}
          
       
                // Term type and start date are joined with " ,": type T and date S give "T ,S", a
                // null date gives "T", and a null type gives " ,S".
                String coverageTypeAndStartDate="";
                if(warrantyList.get(position).getEntityEntitlement().getTermType()!=null){
                	 coverageTypeAndStartDate = warrantyList.get(position).getEntityEntitlement().getTermType();
                }
                if(warrantyList.get(position).getEntityEntitlement().getStartDate()!=null){
                	coverageTypeAndStartDate = coverageTypeAndStartDate + " ," +  warrantyList.get(position).getEntityEntitlement().getStartDate();
                }
             
                // When both parts are null an empty string is written, replacing any default text.
                coverageType.setText(coverageTypeAndStartDate);
           } 
        
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Fetches branding by class name; falls back to a default instance when the brand manager
     * returns null.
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
   			
   			// The countValue view in this row gets the info label color and size, each only when
   			// set to a non-empty value.
   			TextView countValueTxt = (TextView)v.findViewById(R.id.countValue);
   			if(mzRegistrationBrandProps.getInfoLabelTextColor()!=null&&!mzRegistrationBrandProps.getInfoLabelTextColor().equals("")){
   				// Text that is not a recognized color makes Color.parseColor throw
   				// IllegalArgumentException.
   				countValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));  				
   			}
   			if(mzRegistrationBrandProps.getInfoLabelTextSize()!=null&&!mzRegistrationBrandProps.getInfoLabelTextSize().equals("")){
   				// The size is read as scaled pixels, so "12" gives 12sp; non-numeric text throws
   				// NumberFormatException.
   				countValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
   			}
   		  		  			      	   		
   		}
   	}
}
