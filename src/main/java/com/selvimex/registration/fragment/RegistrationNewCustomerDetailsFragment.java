/*
 * Runs the customer details hub of the registration flow. Two rows open the customer info and
 * address info screens, the left arrow opens the product registration hub, and the right arrow
 * opens warranty info. Every click builds a new fragment and hands it to NavigationHandler with
 * the container id from RegistrationSpecs, a new transaction from the fragment manager, and a null
 * final argument.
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

public class RegistrationNewCustomerDetailsFragment extends Fragment {

	private LinearLayout customerInfo, addressInfo;
	private ImageView leftArrow, rightArrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.registration_new_customer_details, container,
				false);

		customerInfo = (LinearLayout) view
				.findViewById(R.id.registration_layout_customer_info);
		addressInfo = (LinearLayout) view
				.findViewById(R.id.registration_layout_address_info);

		leftArrow = (ImageView) view
				.findViewById(R.id.registration_img_arrow_previous);
		rightArrow = (ImageView) view
				.findViewById(R.id.registration_img_arrow_nxt);

		customerInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local name shadows the customerInfo field only inside this listener. A fresh
				// fragment is built on each tap, so no earlier screen state is reused.
				Fragment customerInfo = new RegistrationNewCustomerInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(), customerInfo,
						null);
			}
		});

		addressInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment addressInfo = new RegistrationNewAddressInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(), addressInfo,
						null);

			}
		});

		// This goes back to the product registration hub, whose right arrow comes here, so the two
		// hubs link in both directions.
		leftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment registrationProductRegistration = new RegistrationNewProductRegistrationFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(),
						registrationProductRegistration, null);
			}
		});

		// This moves forward to warranty info and, like every other click here, creates a new
		// fragment instance.
		rightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Fragment warrantyInfo = new RegistrationNewWarrantyInfoFragment();
				NavigationHandler.getInstance().navigateToFragment(
						RegistrationSpecs.getInstance().getContainerID(),
						getFragmentManager(),
						getFragmentManager().beginTransaction(), warrantyInfo,
						null);
			}
		});

		return view;
	}

}
