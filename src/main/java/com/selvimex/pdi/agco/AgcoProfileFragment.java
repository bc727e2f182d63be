/*
 * Shows the signed-in user's login ID and the device UUID, both read from MainActivity
 * preferences, with localized captions. onCreateView binds the caption views before calling
 * displayLocaleLabels, which needs them and also sets the activity title.
 */
package com.selvimex.pdi.agco;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.common.LocalizationHelper;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

public class AgcoProfileFragment extends Fragment {

	private TextView	userNameTitle;
	private TextView	uuidTitle;

	public AgcoProfileFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View v = inflater.inflate(R.layout.agco_profile_layout, container, false);
		// SET THE USER INFORMATION
		TextView userName = (TextView) v.findViewById(R.id.tvUserNameValue);
		TextView uuid = (TextView) v.findViewById(R.id.tvUUIDValue);
		userNameTitle = ((TextView) v.findViewById(R.id.tvUserName));
		uuidTitle = ((TextView) v.findViewById(R.id.tvUUID));

		// The values come from the preferences stored under "LOGIN_ID" and "DEVICE_UUID"; the
		// fragment does not check them for absence.
		userName.setText(MainActivity.getMainActivityInstance().getPreference("LOGIN_ID"));
		String udid = MainActivity.getMainActivityInstance().getPreference("DEVICE_UUID");
		uuid.setText(udid);
		displayLocaleLabels();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	
	/**
	 * This method displays the localized strings of the elements
	 */
	private void displayLocaleLabels() {
		// The title falls back to the bundled profile string when no localized label exists.
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile))!=null){
			MainActivity.getInstance().setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Profile)));
		}else{
			MainActivity.getInstance().setTitle(getResources().getString(R.string.profile));
		}
		// Without a localized value, each caption keeps the text from the layout.
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_User_name))!=null){
			userNameTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_User_name)));
		}
		if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Device_Uid))!=null){
			uuidTitle.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Device_Uid)));
		}
	}
}
