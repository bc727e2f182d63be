/*
 * Shows related product registrations as rows holding the related registration's ID and a delete
 * control. Tapping delete opens a non-cancelable confirmation dialog, and choosing yes asks the
 * owning fragment to remove that position before the adapter refreshes. For each row, getView
 * fills the ID, reloads branding properties from RegistrationSpecs' brand manager and applies them
 * to the count view. The fragment is responsible for the actual removal.
 */
package com.selvimex.registration.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistrationRelation;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.fragment.RegistrationNewRelatedHomeFragment;

import java.util.List;

public class RegistrationNewRelatedListAdapter extends ArrayAdapter<ProductRegistrationRelation> {
	private Activity activity;
	private int rowLayout;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	private List<ProductRegistrationRelation> relatedList;
	/**
	 * Receives removal requests from the confirmation dialog; must be non-null before any delete
	 * is confirmed.
	 */
	RegistrationNewRelatedHomeFragment fragment; 


	public RegistrationNewRelatedListAdapter(Activity activity, List<ProductRegistrationRelation> list,RegistrationNewRelatedHomeFragment fragment) {
		// ArrayAdapter keeps this list reference, so a removal only shows in the count if the
		// fragment changes this same list.
		super(activity, R.layout.registration_view_related_list_row, list);
		this.activity = activity;
		this.rowLayout = R.layout.registration_view_related_list_row;
		this.relatedList = list;
		this.fragment = fragment;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		// The icon font is loaded from assets on every row build.
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
		TextView txtDelete = (TextView) view.findViewById(R.id.txtDelete);		
		
		txtDelete.setTypeface(typeFace);
		txtDelete.setVisibility(View.VISIBLE);
		
		txtDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDelete(position);
				
			}
		});
		
		// Branding is loaded after the row is filled and applied last, so configured colours and
		// sizes override the layout's defaults.
		populateRow(view, position);
		initBrandPropertiesObject();
		applyBranding(view);
		return view;
		
	}

	private void populateRow(View view,int position) {
		System.out.println("In populate Row Warranty List ");
		TextView policyId = (TextView) view.findViewById(R.id.txtRelatedId);
		
		if (relatedList != null) {
			// The related registration must be non-null or this throws; the ID is shown as decimal
			// text, e.g. 1024 becomes "1024", and the field stays blank when the ID is null.
			if(this.relatedList.get(position).getRelatedProductRegistration().getId() != null && Long.toString((this.relatedList.get(position).getRelatedProductRegistration().getId())) != null){
				policyId.setText(Long.toString((this.relatedList.get(position).getRelatedProductRegistration().getId())));
			}
		}

		
	}
	
	private void initBrandPropertiesObject() {

		// The properties are looked up by fully qualified class name; a null result is replaced by
		// a default instance, so applyBranding always has an object to read.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties(
				"com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if (mzRegistrationBrandProps == null)
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	}
	
	
	
	public void applyBranding(View v) {
		if (mzRegistrationBrandProps != null) {

		TextView countValueTxt = (TextView) v.findViewById(R.id.countValue);

			// Each setting applies only when non-null and non-empty; malformed colour or size
			// strings throw from the parse calls.
			if (mzRegistrationBrandProps.getInfoLabelTextColor() != null && !mzRegistrationBrandProps.getInfoLabelTextColor().equals(""))
				countValueTxt.setTextColor(Color.parseColor(mzRegistrationBrandProps.getInfoLabelTextColor()));
			if (mzRegistrationBrandProps.getInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getInfoLabelTextSize().equals(""))
				countValueTxt.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getInfoLabelTextSize()));
		}
	}


	public void confirmDelete(final int position) {

		
        // The dialog is built on the activity held by RegistrationSpecs rather than the adapter's
        // own activity, and its strings come from that activity's resources.
        AlertDialog alertDialog = new AlertDialog.Builder(RegistrationSpecs.getInstance().getActivityInstance()).create();

		String strYes = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_YES);
		String strCancel = RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_CANCEL);

		// The dialog cannot be dismissed by back or an outside touch, so the user must choose yes
		// or cancel.
		alertDialog.setCancelable(false);
		alertDialog.setMessage(RegistrationSpecs.getInstance().getActivityInstance().getResources()
				.getString(R.string.REGISTRATION_CONFIRM_DEL_MSG));

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				alertDialog.dismiss();								
				// Removal is delegated to the fragment; notifyDataSetChanged then makes the list
				// view re-read the count and rebuild rows.
				fragment.removeRelatedID(position);		
				
				notifyDataSetChanged();
			
			}
		});

		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Cancel only closes the dialog and leaves the list untouched.
				alertDialog.dismiss();

			}
		});

		alertDialog.show();

	}	
	
	

}
