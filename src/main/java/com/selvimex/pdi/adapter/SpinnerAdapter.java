/*
 * Feeds a spinner of numbered questions, each with a status icon. mStatus is read in parallel with
 * mQuestions by position. Both the selected view and the drop-down rows are filled through
 * populateRow, so they look alike.
 */
package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.pdi.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

	String[] mQuestions;
	Activity mActivity;
	String[] mStatus;
	/**
	 * Inflated here directly; the superclass's text view id is not used for binding.
	 */
	private int rowLayout = R.layout.questions_spinner_row;

	public SpinnerAdapter(Activity activity, String[] questions, String[] status) {
		super(activity, R.layout.questions_spinner_row, R.id.tvQuestion, questions);
		this.mQuestions = questions;
		this.mStatus = status;
		this.mActivity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		// The selected view is filled the same way as drop-down rows, through populateRow.
		populateRow(convertView, position);
		return convertView;
	}

	private void populateRow(View convertView, int position) {
		TextView txt_Header = (TextView) convertView.findViewById(R.id.tvQuestion);
		ImageView img_status = (ImageView) convertView.findViewById(R.id.img_status);

		// Numbering is 1-based: position 0 with question "Brakes" shows "1. Brakes".
		txt_Header.setText((position + 1) + ". " + mQuestions[position]);
		// Only the exact string "true" shows the error icon; anything else shows the check.
		// mStatus must be at least as long as mQuestions and hold no null up to that length.
		if (mStatus[position].equals("true")) {
			img_status.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_error));
		} else {
			img_status.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_check));
		}
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		populateRow(convertView, position);
		return convertView;
	}

	@Override
	public int getCount() {
		// The count comes from the questions array alone.
		return mQuestions.length;
	}
}
