/*
 * Shows requested other charges as cards with type, price, quantity and total. getView inflates a
 * card only when no recycled view is given; it caches the text views in a ViewHolder and sets the
 * localized labels and the arrow typeface once per new card. populateRow then fills in the values.
 * The current holder lives in a field shared by getView, applyLocalization and populateRow, so
 * getView must assign it before either helper runs. updateAndNotify swaps the list and notifies
 * the adapter's observers.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import java.util.List;

public class SupportNewOthersAdapter extends BaseAdapter {

	Activity activityInstance;
	List<ServiceEntityRequestOther> otherCharges;
	Typeface typeFace;
    private int rowLayout;
    /**
     * Set on every getView call to the holder of the row being bound; both helpers read this field
     * instead of taking a parameter.
     */
    ViewHolder viewHolder = null;
    LayoutInflater inflater;

	public SupportNewOthersAdapter(Activity activityInstance,List<ServiceEntityRequestOther> otherCharges,Typeface typeFace) {
		this.activityInstance = activityInstance;
		this.otherCharges = otherCharges;
		this.typeFace = typeFace;
		this.rowLayout = R.layout.supportnew_others_card_layout;
		this.inflater = activityInstance.getLayoutInflater();
	}
	
	/**
	 * Replaces the list, possibly with null, which gives a count of zero, and notifies observers
	 * so the list redraws.
	 */
	public void updateAndNotify(List<ServiceEntityRequestOther> mOtherCharges) {
		this.otherCharges = mOtherCharges;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return otherCharges != null ? otherCharges.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a list present this returns the boxed position, not the charge; with no list it
		// returns null.
		return otherCharges != null ? position : null ;
	}

	@Override
	public long getItemId(int position) {
		return otherCharges != null ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        // Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			convertView = inflater.inflate(rowLayout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tv_qty = (TextView) convertView.findViewById(R.id.tv_qty);
			viewHolder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			viewHolder.tv_arrow = (TextView) convertView.findViewById(R.id.tv_arrow);
			viewHolder.tv_price_text = (TextView) convertView.findViewById(R.id.tv_price_text);
			viewHolder.tv_qty_text = (TextView) convertView.findViewById(R.id.tv_qty_text);
			viewHolder.tv_total_text = (TextView) convertView.findViewById(R.id.tv_total_text);
			// Labels are set only for a new card; a recycled card keeps the labels it got when it
			// was created.
			applyLocalization();
			viewHolder.tv_arrow.setTypeface(typeFace);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		populateRow(convertView, position);
		return convertView;
	}

	/**
	 * Each label gets the string LocalizationHelper returns for a localized key and a default
	 * resource, followed by " : ".
	 */
	private void applyLocalization() {
	
		/*** Apply the localization text for the labels**/
		viewHolder.tv_price_text.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_PRICE, R.string.SUPPORT_OTHER_DETAIL_PRICE) + " : ");
		viewHolder.tv_qty_text.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_QTY, R.string.SUPPORT_OTHER_DETAIL_QTY) + " : ");
		viewHolder.tv_total_text.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance(), 
				R.string.SUPPORT_LOCAL_LABEL_OTHER_DETAIL_TOTAL, R.string.SUPPORT_OTHER_DETAIL_TOTAL) + " : ");
		
	}

	private void populateRow(View convertView, int position) {
		// Rows are bound only when the list is non-empty.
		if(otherCharges != null &&  otherCharges.size() > 0){
			 // The charge type code is shown as its name from the OtherChargeType catalog, and a
			 // null name clears the view.
			 String savedtype = CatalogUtils.getInstance().getNameFromCatalog(SupportSpecs.getInstance().getActivityInstance(), "OtherChargeType",otherCharges.get(position).getChargeType());
			 if(savedtype != null && savedtype != ""){
				 viewHolder.tv_type.setText(savedtype);
			 } else { viewHolder.tv_type.setText(""); }
			 // Price, quantity and total come from the charge amount. Each is set on its view, or
			 // cleared to "" when null, so a recycled card keeps no value from an earlier charge.
			 String savedprice = otherCharges.get(position).getChargeAmount().getRequestedAmount();
			 if(savedprice != null && savedprice != ""){
				 viewHolder.tv_price.setText(savedprice);
			 } else { viewHolder.tv_price.setText(""); }
			 String savedqty = otherCharges.get(position).getChargeAmount().getRequestedQty();
			 if(savedqty != null && savedqty != ""){
				 viewHolder.tv_qty.setText(savedqty);
			 } else { viewHolder.tv_qty.setText(""); }
			 String savedtotal = otherCharges.get(position).getChargeAmount().getRequestedTotalAmount();
			 if(savedtotal != null && savedtotal != ""){
				 viewHolder.tv_total.setText(savedtotal);
			 } else { viewHolder.tv_total.setText(""); }
		 }
	
	}

	/**
	 * Holds the card's value views, the arrow view and the three label views, found once per
	 * inflated card.
	 */
	class ViewHolder {
		TextView tv_type;
		TextView tv_price;
		TextView tv_qty;
		TextView tv_total;
		TextView tv_arrow;
		TextView tv_price_text;
		TextView tv_qty_text;
		TextView tv_total_text;
		
	}

}
