/*
 * Runs the product registration hub of the flow. The two rows open the product info and
 * registration info screens, and the right arrow moves on to the customer details hub. Each click
 * builds a new fragment and passes it to NavigationHandler with the RegistrationSpecs container
 * id, a new transaction and a null final argument. The left arrow's listener is empty, so tapping
 * it does nothing.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationNewProductRegistrationFragment extends Fragment {

	private LinearLayout productInfo, registrationInfo;
	private ImageView leftArrow, rightArrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.registration_new_product_registration, container,
				false);

		productInfo = (LinearLayout) view
				.findViewById(R.id.registration_layout_prod_info);
		registrationInfo = (LinearLayout) view
				.findViewById(R.id.registration_layout_reg_info);
		leftArrow = (ImageView) view
				.findViewById(R.id.registration_img_arrow_prev);
		rightArrow = (ImageView) view
				.findViewById(R.id.registration_img_arrow_next);

		productInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new product info fragment is created on each tap, so nothing entered in an
				// earlier instance carries over through this call.
				Fragment productInfoFragment = new RegistrationNewProductInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						productInfoFragment, null);

			}
		});

		registrationInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment registrationInfoFragment = new RegistrationNewRegistrationInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						registrationInfoFragment, null);

			}
		});

		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// The customer details hub's left arrow returns here, which lets the user move back and
		// forth between the two steps.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment customerDetails = new RegistrationNewCustomerDetailsFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						customerDetails, null);
			}
		});

		return view;
	}

}
