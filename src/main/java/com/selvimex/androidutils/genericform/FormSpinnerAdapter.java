/*
 * Spinner adapter over two parallel arrays: each row shows a numbered question and an icon chosen
 * from the matching status entry. Both the closed spinner and its drop-down list reuse a recycled
 * row when one is given and otherwise inflate questions_spinner_row.
 */
package com.selvimex.androidutils.genericform;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvimex.androidutils.R;

public class FormSpinnerAdapter extends ArrayAdapter<String> {

	
	   String[] mQuestions;
	   String[] mStatus;
	   Activity mActivity;
	   private int rowLayout = R.layout.questions_spinner_row;

	public FormSpinnerAdapter(Activity activity,String[] questions,String[] status) {
		super(activity, R.layout.questions_spinner_row, R.id.tvQuestion, questions);
		
		mQuestions=questions;
		mStatus=status;
		mActivity=activity;
	}
	
	
	/**
	 * Recycles or inflates a row and fills it. Both selected and drop-down rows go through populateRow.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if(view == null)
			view = mActivity.getLayoutInflater().inflate(rowLayout, parent, false);
		
		populateRow(view, position);
		return view;
	}
	
	
	private void populateRow(View view, int position)
	{
		TextView txt_Header = (TextView) view.findViewById(R.id.tvQuestion);
		ImageView img_status=(ImageView)view.findViewById(R.id.img_status);
		
		// Numbering is one-based: position 0 holding question Q is shown as 1. Q.
		txt_Header.setText(position+1+". "+mQuestions[position]);
		
		// The status string true selects the error icon and any other value selects the check
		// icon; mStatus needs at least as many entries as mQuestions, because getCount uses the
		// question count.
		if(mStatus[position].equals("true"))
		{
			img_status.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_error));
		}else{
			img_status.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_check));
		}
		
		
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null)
			view = mActivity.getLayoutInflater().inflate(rowLayout, parent, false);
		

		
		populateRow(view, position);
		return view;
	}
	
	@Override
	public int getCount() {
		return mQuestions.length;
	}

}
