/*
 * Lists the products related to a registration and opens a tapped one in
 * ProductInformationRelatedActivity. onCreateView binds the views and prepares the activity's
 * shared action bar: record id, spinner and back arrow. It takes the registration from the
 * activity, lets a Gson-encoded "PROD_REG_OBJ" argument replace it, fills the list and sets the
 * header label. A list tap sets the static IS_RELATED_VIEW_MODE flag and passes the related
 * registration's id and status in a "regRelBundle" extra. onResume restores the title, spinner and
 * record id on the shared action bar.
 */
package com.selvimex.productinformation.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.productinformation.R;
import com.selvimex.productinformation.activity.ProductInformationRelatedActivity;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.productinformation.common.ProductInfoConstatns;
import com.selvimex.productinformation.common.ProductInformationRelatedListAdapter;

/**
 * This Fragment class is used to display the Related Products view page
 * 
 */
public class ProductInformationRelatedFragment extends Fragment {

	/**
	 * productRegistration feeds both the adapter and the item click listener, which indexes its
	 * related list by row position.
	 */
	ProductRegistration mainProductRegistrationObj, productRegistration;
	private TextView leftArrow, rightArrow;
	private ProductInformationRelatedListAdapter adapter;
	private ListView relatedListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.product_info_view_related_home, container, false);
		Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");
		initializeViews(view);
		leftArrow.setTypeface(typeFace);
		rightArrow.setTypeface(typeFace);
		// The record id is the productNumber string from the "regViewBundle" extra of the intent
		// that started the activity.
		ProductInformationViewActivity.text_actionbar_Record_id
				.setText(getActivity().getIntent().getBundleExtra(
						"regViewBundle").getString("productNumber"));
		ProductInformationViewActivity.text_up_spinner_img
				.setVisibility(View.VISIBLE);
		// Tapping anywhere on the title area opens the action bar spinner by simulating a click on
		// it.
		ProductInformationViewActivity.titleLayout
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductInformationViewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});
		ProductInformationViewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
		// The activity's static back arrow gets this fragment's listener, which replaces whatever
		// listener an earlier fragment had set.
		ProductInformationViewActivity.text_back_arrow_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				ProductInformationViewFragment viewPage = new ProductInformationViewFragment();
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
						getFragmentManager(), getFragmentManager().beginTransaction(), viewPage);

			}
		});

		
		// The left arrow opens a new warranty detail fragment; the right arrow only receives the
		// font.
		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProductInformationWarrantyDetailFragment warrantyDetailsFragment = new ProductInformationWarrantyDetailFragment();				
				NavigationHandler.getInstance().navigateToFragment(R.id.content_frame_product_information,
						getFragmentManager(), getFragmentManager().beginTransaction(), warrantyDetailsFragment);

			}
		});

		// The activity's object is the default source; if getProdRegObj throws,
		// productRegistration keeps its previous value, which is null on first creation.
		try {
			productRegistration = ProductInformationViewActivity.getInstance()
					.getProdRegObj();
		} catch (Exception e) {

		}
		// Applied second, so a JSON "PROD_REG_OBJ" argument takes precedence over the activity's
		// object. With no arguments bundle or unparsable JSON, the exception is swallowed and the
		// earlier value stays.
		try {
			if (getArguments().containsKey("PROD_REG_OBJ")) {
				Gson gson = new Gson();
				productRegistration = gson.fromJson(
						getArguments().getString("PROD_REG_OBJ"),
						ProductRegistration.class);
			}

		} catch (Exception e) {

		}
		

		// Called after both assignments so the adapter is built from the final registration.
		displayRealtedList();
		setHasOptionsMenu(true);
		displayLocaleLabels(view);
		// The download button belongs to the activity and is hidden while this page is shown.
		ProductInformationViewActivity.btn_download.setVisibility(View.GONE);
		return view;
	}

	private void displayLocaleLabels(View v) {
		TextView relatedInfoHeaderTxt = (TextView) v
				.findViewById(R.id.prod_info_txt_related_info_header);
		// The header keeps its layout text unless LocalizationHelper returns a display value for
		// the REGISTRATION_LABEL_RELATED key.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_RELATED)) != null)
			relatedInfoHeaderTxt.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(
									R.string.REGISTRATION_LABEL_RELATED)));
	}

	@Override
	public void onResume() {
		super.onResume();
		ProductInformationViewActivity.layout_spinner
				.setVisibility(View.VISIBLE);
		// The title uses the localized related label when one exists, otherwise the
		// REGISTRATION_VIEW_RELATED resource string.
		ProductInformationViewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_RELATED)) != null ? LocalizationHelper.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_RELATED)): ProductInformationViewActivity.getInstance()
				.getResources()
				.getString(R.string.REGISTRATION_VIEW_RELATED));
		ProductInformationViewActivity.layout_up_spinner
				.setVisibility(View.VISIBLE);
		ProductInformationViewActivity.text_actionbar_Record_id
				.setText(getActivity().getIntent().getBundleExtra(
						"regViewBundle").getString("productNumber"));
	}

	/**
	 * This method is used to display the related details
	 */

	public void displayRealtedList() {
		// With a null registration no adapter is set and the list stays empty, but the click
		// listener below is still attached.
		try {
			if (productRegistration != null) {
				adapter = new ProductInformationRelatedListAdapter(
						getActivity(),
						productRegistration.getRelatedRegistration());
				relatedListView.setAdapter(adapter);

			}

			relatedListView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The static flag is set before the activity starts, so it is already
							// true when the related activity reads it.
							ProductInfoConstatns.IS_RELATED_VIEW_MODE = true;
							Intent regViewInt = new Intent(
									ProductInformationViewActivity
											.getInstance(),
									ProductInformationRelatedActivity.class);
							Bundle bundle = new Bundle();
							// The position indexes the same list the adapter was built from.
							// Example: tapping row 2 reads element 2, and an id of 42 is sent as
							// "42", while a null id is sent as an empty string.
							Long regId = productRegistration
									.getRelatedRegistration()
									.get(position)
									.getRelatedProductRegistration().getId();
							if (regId != null) {
								bundle.putString("relatedId",
										Long.toString(regId));
							} else {
								bundle.putString("relatedId", "");
							}

							// The status code is passed unchanged, so the receiving activity may
							// get null here.
							bundle.putString("relatedIdStatus",
									productRegistration
											.getRelatedRegistration()
											.get(position)
											.getRelatedProductRegistration()
											.getStatusCode());
							regViewInt.putExtra("regRelBundle", bundle);
							startActivity(regViewInt);

						}
					});

		} catch (Exception e) {

			// Any exception during setup is only printed, and the list is left in whatever state
			// it reached.
			e.printStackTrace();
		}
	}

	/**
	 * Must run before onCreateView touches the arrows or displayRealtedList touches the list view.
	 */
	private void initializeViews(View view) {
		leftArrow = (TextView) view
				.findViewById(R.id.prod_info_image_arrow_prev);
		rightArrow = (TextView) view
				.findViewById(R.id.prod_info_image_arrow_next);
		relatedListView = (ListView) view
				.findViewById(R.id.prod_info_relatedList);
	}
}
