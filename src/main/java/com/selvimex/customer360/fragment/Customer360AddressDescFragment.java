/*
 * Shows one address's details (primary flag, type, address text and phone lines) from the Bundle
 * arguments, read under the keys IS_PRIMARY_ADD, ADDR_TYPE, PHONE_INFO and ADDRESS_VAL.
 * onCreateView first wires the back arrow on the CustomerDetailsActivity singleton to finish that
 * activity. It then looks up the value views, fills them, and replaces the static labels with
 * localized text. Phone and address values are handed to CommonUtilities along with their target
 * views instead of being set directly.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;

public class Customer360AddressDescFragment extends Fragment{
	
	TextView isPrimaryValue;
	TextView typeValue;
	TextView addressValue;
	TextView phoneInfo;
	
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.customer360_address_desc, container, false);
		

		// Goes through the static CustomerDetailsActivity instance, so that activity must exist
		// while this view is created. Tapping the arrow finishes the whole activity rather than
		// popping the fragment.
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setText(getActivity().getResources().getString(R.string.back_arrow_font));
		CustomerDetailsActivity.getInstance().text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomerDetailsActivity.getInstance().finish();
			}
		});
		
		setHasOptionsMenu(true);
		// initializeViews must run before displayEntityDesc, which writes into the fields that
		// initializeViews sets.
		initializeViews(rootView);
		displayEntityDesc();
		displayLocaleLabels(rootView);
		return rootView;
	}
	
	/**
	 * Makes the view focusable and focused so it receives key events, then finishes
	 * CustomerDetailsActivity when the back key is released. The back key's press and every other
	 * key return false and go to default handling.
	 */
	public void addBackKeyListener(View view) {

		view.setFocusableInTouchMode(true);
		view.requestFocus();
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						CustomerDetailsActivity.getInstance().finish();
						return true;
					}
				}
				return false;
			}
		});
	}
	
	private void initializeViews(View rootView){
		isPrimaryValue = ((TextView) rootView.findViewById(R.id.txt_is_primary_value));
		typeValue = ((TextView) rootView.findViewById(R.id.txt_type_value));
		addressValue = ((TextView) rootView.findViewById(R.id.txt_address_value));
		phoneInfo = ((TextView) rootView.findViewById(R.id.txt_phone_info_value));
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void displayEntityDesc(){
		Bundle extras = getArguments();
		if (extras != null) {
			try {
				// Missing keys give empty text rather than null, so absent arguments leave the
				// views blank.
				isPrimaryValue.setText(extras.getString("IS_PRIMARY_ADD","")); 
				typeValue.setText(extras.getString("ADDR_TYPE","")); 
				String phoneNo = extras.getString("PHONE_INFO","");
				// With one phone line, only the text after its colon is kept. For example,
				// "Work: 555 0100\n" gives " 555 0100\n". Several phone lines, such as
				// "Work: 555\nHome: 777\n", are shown whole, each with its type.
				if(phoneNo != null && phoneNo.contains(":") && !phoneNo.trim().contains("\n")){
					int start = phoneNo.lastIndexOf(":");
					phoneNo = phoneNo.substring(start + 1, phoneNo.length());
				}
				// The phone and address text are passed to CommonUtilities with the target view
				// and a kind tag, "phone" or "address", rather than being set on the view here.
				CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), phoneInfo, "phone", phoneNo);
				CommonUtilities.getInstance().handleCommonAppIntents(getActivity(), addressValue, "address", extras.getString("ADDRESS_VAL",""));
			} catch (Exception e) {
				// A failure while filling the views is printed, and any views not yet reached keep
				// their layout text.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each label keeps its layout text unless LocalizationHelper returns a display value for the
	 * matching resource key.
	 */
	private void displayLocaleLabels(View view){

		TextView isPrimaryLabel = ((TextView)view.findViewById(R.id.txt_is_primary));
		TextView typeLabel = ((TextView)view.findViewById(R.id.txt_type));
		TextView addressLabel = ((TextView)view.findViewById(R.id.txt_address));
		TextView phoneInfoLabel = ((TextView)view.findViewById(R.id.txt_phone_info));
		
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)) != null){
			isPrimaryLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_IS_PRIMARY)));;
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_TYPE)) != null){
			typeLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_TYPE)));;
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)) != null){
			addressLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_ADDRESS)));;
		}
		if(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE_INFO)) != null){
			phoneInfoLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE_INFO)));;
		}
		
		
     }
}
