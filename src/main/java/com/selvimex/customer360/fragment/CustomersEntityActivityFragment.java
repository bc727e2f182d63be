/*
 * Puts the entity activity search results template inside the customer 360 pager: the header is
 * made visible, its counter is handed to the activity, the title is localized and the arrows move
 * the pager. onResume sets the inherited refresh flag before the base resume runs, turning it off
 * when the pager exists but is hidden, as when a detail fragment is shown over it.
 */
package com.selvimex.customer360.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.entityactivity.fragments.EASearchResultsFragment_template_so;

public class CustomersEntityActivityFragment extends EASearchResultsFragment_template_so
{

	@Override
	public void initializeViews(View lview) {
		// The base setup runs first; the header view and typeface_images used below are inherited
		// from it.
		super.initializeViews(lview);			
		headerViewForCustomer360.setVisibility(View.VISIBLE);
		
		TextView count = (TextView) headerViewForCustomer360.findViewById(R.id.pageNoTXt);
		
		TextView rightArrow = (TextView) headerViewForCustomer360.findViewById(R.id.rightArrowIcon);
		TextView leftArrow = (TextView) headerViewForCustomer360.findViewById(R.id.leftArrowIcon);
		TextView headerTitle = (TextView) headerViewForCustomer360.findViewById(R.id.headerTitle);
		
		Customer360ViewActivity.getInstance().setScreenNumber(count);
		
		Resources r = getActivity().getResources();
		
		rightArrow.setTypeface(typeface_images);
		leftArrow.setTypeface(typeface_images);
		
		// Passes the activity label key together with the bundled "activity" string to the
		// localization helper.
		headerTitle.setText(LocalizationHelper.getInstance().getLocaleString(r.getString(R.string.LOCALE_LEBEL_ACTIVITY), r.getString(R.string.activity)));
		
		rightArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Customer360ViewActivity.getInstance().moveToNext();
			}
		});
		
		leftArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Customer360ViewActivity.getInstance().moveToPrev();				
			}
		});
	}
	
	@Override
	public void onResume() 
	{ 
		// note :  since there are multiple onResume invocation sequence is different 
		if (Customer360ViewActivity.getInstance().customer_360_pager != null && Customer360ViewActivity.getInstance().customer_360_pager.getVisibility() != View.VISIBLE )
		{
			// the pager is hidden, so skip the refresh
			refresh = false;
		}
		else
		{
			// Refresh is on when the pager is absent or visible.
			refresh = true;
		}
		// The flag is set before super.onResume so the inherited resume sees the value chosen
		// here.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
