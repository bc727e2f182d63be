/*
 * Shows one comment's date, author, description and type, read from the fragment's argument
 * Bundle, and sets up action bar views held as static fields on RegistrationNewActivity. The back
 * arrow returns to RegistrationCommentFragment, and tapping the title layout opens the action bar
 * spinner. Menu handling acts on the current registration from the ProductRegistrationDetails
 * singleton: delete, edit and copy each pass its id as a string to RegistrationActionHandler. Each
 * time the options menu is prepared it is cleared.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

public class RegistrationNewCommentDescriptionFragment extends Fragment
		implements RegConstants {

	TextView commentDate, txt_commentBy, commentDesc, txt_comment_Type;
	private ProductRegistration productRegistration;
	/**
	 * Starts as a default instance and is replaced in initBrandPropertiesObject, whose null
	 * fallback keeps it non-null once onCreateView finishes.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.registration_view_commetnt_description, container,
				false);
		// The text views must be bound before displayDescription writes into them.
		initializeViews(rootView);

		Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/ccmize.ttf");

		// This changes shared static views on RegistrationNewActivity, so it relies on that
		// activity having assigned them first.
		setUpActionBar();

		displayDescription();
		setHasOptionsMenu(true);
		// Read from the shared singleton, so the menu actions apply to whichever registration is
		// current there, not to anything passed in the arguments.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		initBrandPropertiesObject();
		return rootView;
	}

	private void setUpActionBar() {
		RegistrationNewActivity.layout_spinner.setVisibility(View.VISIBLE);
		RegistrationNewActivity.text_up_spinner_img
				.setVisibility(View.VISIBLE);
		RegistrationNewActivity.text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						NavigationHandler.getInstance().navigateToFragment(
								RegistrationSpecs.getInstance()
										.getContainerID(),
								getFragmentManager(),
								getFragmentManager().beginTransaction(),
								new RegistrationCommentFragment());

					}
				});

		RegistrationNewActivity.titleLayout
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						RegistrationNewActivity.spinnerDropdownActionbar
								.performClick();
					}
				});

		RegistrationNewActivity.text_actionbar_title
				.setVisibility(View.VISIBLE);

	}

	/**
	 * Each of the four keys falls back to "" when missing. With no arguments at all, the text
	 * views keep their layout text.
	 */
	private void displayDescription() {

		try {
			Bundle bundle = getArguments();
			if (bundle != null) {

				commentDate
						.setText(bundle.getString("commentDate") != null ? bundle
								.getString("commentDate") : "");
				txt_commentBy.setText((bundle.getString("commentBy") != null) ? bundle
						.getString("commentBy") : "");
				commentDesc
						.setText((bundle.getString("commentDesc") != null) ? bundle
								.getString("commentDesc") : "");

				txt_comment_Type
						.setText((bundle.getString("comment_type") != null) ? bundle
								.getString("comment_type") : "");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initializeViews(View v) {
		commentDate = (TextView) v.findViewById(R.id.txt_commentDate);
		commentDesc = (TextView) v.findViewById(R.id.txt_commentDesc);
		txt_comment_Type = (TextView) v.findViewById(R.id.txt_comment_Type);
		txt_commentBy = (TextView) v.findViewById(R.id.txt_commentBy);
	}
	private void initBrandPropertiesObject() {
		// The branding properties are looked up by fully qualified class name and cast to the
		// expected type.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs
				.getInstance().brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null) {

			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}

	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing on every prepare removes all items, including any added by the activity or by
		// super.
		menu.clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// flag never changes, so ids not handled below return false. A handled id returns true
		// even when there is no registration or id, in which case nothing happens.
		super.onOptionsItemSelected(item);

		boolean flag = false;
		if (item.getItemId() == R.id.register_delete) {

			if ((productRegistration != null)
					&& (productRegistration.getId() != null)) {
				String id1 = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(id1);
			}

			return true;
		} else if (item.getItemId() == R.id.register_edit) {
			if ((productRegistration != null)
					&& (productRegistration.getId() != null)) {
				// The global edit flag is set before openInEditMode is called, so code reached
				// through that call sees edit mode already on.
				RegistrationConstants.IS_IN_EDIT_MODE = true;
				String id1 = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInEditMode(id1,
						5);
			}
			return true;
		} else if (item.getItemId() == R.id.register_copy) {

			if ((productRegistration != null)
					&& (productRegistration.getId() != null)) {
				String id1 = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(id1);
			}
			return true;

		}
		return flag;
	}

}
