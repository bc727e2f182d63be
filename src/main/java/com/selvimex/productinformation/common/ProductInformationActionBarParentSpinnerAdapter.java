/*
 * Supplies the views for an action bar spinner whose rows are section titles. getView inflates a
 * new row on each call, stores its text view in textSpinnerItem, and then picks one of three label
 * routines based on mode flags in ProductInfoConstatns and on access-control checks. Each routine
 * writes a title into that field, chosen by position alone, so the list passed in only sets the
 * row count and what getItem returns. Titles come from LocalizationHelper, with a bundled string
 * resource used when it returns null.
 */
package com.selvimex.productinformation.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;

import java.util.ArrayList;

public class ProductInformationActionBarParentSpinnerAdapter extends BaseAdapter{
	
	Context mContext;
	/**
	 * Holds the text view of the row most recently inflated by getView; the label and branding
	 * helpers write into it, so they only act correctly right after getView has set it.
	 */
	TextView textSpinnerItem ;
	/**
	 * Replaced by the constructor argument; its size is the number of spinner rows, even though
	 * the row text ignores its contents.
	 */
	private ArrayList<String> filteredData = new ArrayList<String>();
	/**
	 * Branding values read by applyBrandingForParentFields for the title color and size.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	/**
	 * Fixed row order: 0 is registration, 1 customer, 2 warranty and 3 related. A position that
	 * the chosen routine has no case for keeps the layout's own text.
	 */
	final int PARENT_POSITION_REGISTRATION = 0;
	final int PARENT_POSITION_CUSTOMER = 1;
	final int PARENT_POSITION_WARRANTY = 2;
	final int PARENT_POSITION_RELATED = 3;
	
	public ProductInformationActionBarParentSpinnerAdapter(Context context,ArrayList<String> studentsArrayList){
		this.mContext = context;
		this.filteredData = studentsArrayList;
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public Object getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so every call builds and returns a new row.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_spinner_items_in_actonbar_prod_info, parent, false);
		this.textSpinnerItem = (TextView) view.findViewById(R.id.prod_info_text_spinner_item_txt);
		
		// Any of the four related-mode flags takes priority over the access check, and that
		// routine only labels positions 0 and 1.
		if(ProductInfoConstatns.IS_RELATED_EDIT_NEW_MODE || ProductInfoConstatns.IS_RELATED_EDIT_EDIT_MODE || ProductInfoConstatns.IS_RELATED_VIEW_MODE 
				|| ProductInfoConstatns.IS_IT_NEW_FORM_RELATED_NEW_FORM){
			displayLocaleLabelsRelatedParent(position);
		}
		else if(AccessControlManager.getInstance().isAccessAllowed(ProductInformationViewActivity.getInstance(), "REGISTRATION_RELATED",null,null)
    			&& AccessControlManager.getInstance().isFeatureIncluded(ProductInformationViewActivity.getInstance(), "FEATURE_REGISTRATION_RELATED")){
    			displayLocaleLabelsParent(position);
        }
		else{
			// Without the related access, only positions 0 to 2 get titles.
			displayLocaleLabelsNonRelatedParent(position);
		}
			
		return view;
	}
	
	/**
	 * For each known position, looks up the localized display value for the label key stored in a
	 * string resource. A non-null result is shown; otherwise a bundled fallback string is used.
	 * For example, position 2 with no localized value shows R.string.REGISTRATION_WARRANTY.
	 */
	private void displayLocaleLabelsParent(int position){
		switch (position) {
		case PARENT_POSITION_REGISTRATION:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
			}
			else{
				textSpinnerItem.setText(R.string.registration);
			}
			break;
		case PARENT_POSITION_CUSTOMER:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
			}
			else{
				textSpinnerItem.setText(R.string.REGISTRATION_NEW_CUSTOMER);
			}
			break;
		case PARENT_POSITION_WARRANTY:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
			}
			else{
				textSpinnerItem.setText(R.string.REGISTRATION_WARRANTY);
			}
			break;
		case PARENT_POSITION_RELATED:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_RELATED))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_RELATED)));
			}
			else{
				textSpinnerItem.setText(R.string.REGISTRATION_VIEW_RELATED);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Same lookup as displayLocaleLabelsParent, but only covers registration, customer and
	 * warranty.
	 */
	private void displayLocaleLabelsNonRelatedParent(int position){
		switch (position) {
		case PARENT_POSITION_REGISTRATION:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
			}
			else{
				textSpinnerItem.setText(R.string.registration);
			}
			break;
		case PARENT_POSITION_CUSTOMER:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
			}
			else{
				textSpinnerItem.setText(R.string.REGISTRATION_NEW_CUSTOMER);
			}
			break;
		case PARENT_POSITION_WARRANTY:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_WARANTY)));
			}
			else{
				textSpinnerItem.setText(R.string.REGISTRATION_WARRANTY);
			}

			
		default:
			break;
		}
	}
	
	/**
	 * Same lookup, but only covers registration and customer.
	 */
	private void displayLocaleLabelsRelatedParent(int position){
		switch (position) {
		case PARENT_POSITION_REGISTRATION:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_REGISTTRATION)));
			}
			else{
				textSpinnerItem.setText(R.string.registration);
			}
			break;
		case PARENT_POSITION_CUSTOMER:
			if(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER))!=null){
				textSpinnerItem.setText(LocalizationHelper.getInstance().getLabelDisplayValue(mContext.getResources().getString(R.string.REGISTRATION_LABEL_CUSTOMER)));
			}
			else{
				textSpinnerItem.setText(R.string.REGISTRATION_NEW_CUSTOMER);
			}
			break;
		
		default:
			break;
		}
	}
	
	
	/**
	 * Applies the branded title color and size to textSpinnerItem, skipping any value that is null
	 * or empty. Color.parseColor throws IllegalArgumentException for an unknown color format, and
	 * Float.parseFloat throws NumberFormatException for non-numeric text. A size of "16" becomes
	 * 16 in setTextSize's default sp unit.
	 */
	private void applyBrandingForParentFields(){
		if(mzRegistrationBrandProps.getSummaryParentTextColor() !=null && !mzRegistrationBrandProps.getSummaryParentTextColor().equals("")){
        	textSpinnerItem.setTextColor(Color.parseColor(mzRegistrationBrandProps.getSummaryParentTextColor()));
        }
        if(mzRegistrationBrandProps.getSummaryParentTextSize() !=null && !mzRegistrationBrandProps.getSummaryParentTextSize().equals("")){
        	textSpinnerItem.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getSummaryParentTextSize()));
        }
	}
	
	

}
