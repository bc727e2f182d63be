/*
 * Lists product registration relations, showing the numeric id of each related registration in one
 * text view per row. getView inflates a new row on each call, and populateRow reads the relation
 * at that position.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.productinformation.R;

import java.util.List;

public class ProductInformationRelatedListAdapter extends ArrayAdapter<ProductRegistrationRelation> {
	private Activity activity;
    private int rowLayout;
    private List<ProductRegistrationRelation> relatedList;
	
	public ProductInformationRelatedListAdapter(Activity activity, List<ProductRegistrationRelation> objects) {
        super(activity, R.layout.product_info_view_related_list_row, objects);
        this.activity = activity;
        this.rowLayout = R.layout.product_info_view_related_list_row;
        this.relatedList = objects;
    }
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {        
        View row;
        // convertView is ignored; every row is newly inflated.
        row = activity.getLayoutInflater().inflate(rowLayout, parent, false);
    	populateRow(row, position);
        return row;
    }
    
    private void populateRow(View row, int position)
    {	
    	System.out.println("In populate Row Warranty List ");
    	
        TextView policyId = (TextView) row.findViewById(R.id.txtRelatedId);
        if(relatedList!=null)
        {        
        	// A null id leaves the layout's text in place. Otherwise Long.toString gives the
        	// decimal form, so an id of 42 shows as "42".
        	if(relatedList.get(position).getRelatedProductRegistration().getId()!=null
        			&& Long.toString(relatedList.get(position).getRelatedProductRegistration().getId())!=null)
        		policyId.setText(Long.toString(relatedList.get(position).getRelatedProductRegistration().getId()));
        }
    }


}
