package com.selvimex.locator.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;

/**
 * Shown by the training locator of the Trimble client in place of the results when the training
 * search fails: tells that no training location could be found. Back returns to the search form.
 */
public class TrimbleTrainingLocatorErrorFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView message = new TextView(getActivity());
		message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		message.setGravity(Gravity.CENTER);
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		message.setPadding(padding, padding, padding, padding);
		message.setText(LocalizationHelper.getInstance().getLocaleString("T_TRAINING_LOCATOR_ERROR",
				"No training locations were found for this search. Please try again later."));
		return message;
	}
}
