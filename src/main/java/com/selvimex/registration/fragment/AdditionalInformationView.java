/*
 * Inflates one registration step screen and applies a font loaded from the app's assets to two
 * arrow TextViews and four dot indicators. Tapping the left arrow opens a
 * RegistrationWarrantyDetailFragment. NavigationHandler places it in the container whose ID
 * RegistrationSpecs supplies, using this fragment's FragmentManager.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class AdditionalInformationView extends Fragment {
	
	
	private TextView leftArrow;
	private TextView rightArrow;
	private TextView circle_Indicator1;
	private TextView circle_Indicator2;
	private TextView circle_Indicator3;
	private TextView circle_Indicator4;
	private Typeface typeFace;
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_view_additional_information,container,	false);
		
		// The font is read from assets again each time the view is created. Because the arrows and
		// dots are TextViews, this typeface decides how their characters are drawn.
		typeFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
		
		// Asks the host to include this fragment in options-menu callbacks.
		setHasOptionsMenu(true);
		
		leftArrow =	(TextView) view.findViewById(R.id.registration_image_arrow_prev);
		leftArrow.setTypeface(typeFace);
		rightArrow = (TextView) view.findViewById(R.id.registration_image_arrow_next);
		rightArrow.setTypeface(typeFace);
		
		circle_Indicator1 =	(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_1);
		circle_Indicator1.setTypeface(typeFace);
		
		circle_Indicator2 =	(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_2);
		circle_Indicator2.setTypeface(typeFace);
		
		circle_Indicator3 =	(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_3);
		circle_Indicator3.setTypeface(typeFace);
		
		circle_Indicator4 =	(TextView) view.findViewById(R.id.tv_cc_home_section_name_dot_4);
		circle_Indicator4.setTypeface(typeFace);
		
		leftArrow.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The target fragment is built fresh on every tap and given an empty arguments
				// Bundle, so it receives no values from this screen.
				RegistrationWarrantyDetailFragment warantyInfo_detail=new RegistrationWarrantyDetailFragment();

				Bundle bundle = new Bundle();
				warantyInfo_detail.setArguments(bundle);	

				// The container ID comes from the RegistrationSpecs singleton, so that ID must
				// already be set when the arrow is tapped.
				NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(), getFragmentManager(),getFragmentManager().beginTransaction(), warantyInfo_detail, null);

			}
		});
		
		
		rightArrow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			}
		
		});

		
		
		return view;
	}

	
}
