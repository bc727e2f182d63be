/*
 * Shows one business-entity contact's details in a fragment. The views are filled first from the
 * fragment arguments and then from a server lookup by the "ID" argument. onCreateView binds the
 * views, then fills them either from plain argument strings when a connection is detected or,
 * offline, from the contact JSON in "DATA" merged with the business entity JSON in "BE". It then
 * starts the retrieve request, whose callback overwrites fields on success, and applies localized
 * labels. The field businessEntityContactJson carries the current contact JSON to the edit screen,
 * which is reachable through a menu item inflated only when no connection is detected.
 */
package com.selvimex.customer360.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.CustomerDetailsActivity;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.common.EntityContact;

import org.json.JSONException;
import org.json.JSONObject;

public class Customer360ContactDescFragment extends Fragment {

	/**
	 * Assigned by initializeViews, which must run before either display method or the network
	 * callback, because those write to these views.
	 */
	TextView txt_contact_type_value, txt_first_name_value,
			txt_last_name_value, txt_department_value, txt_phone_value,
			txt_email_value, txt_fax_value, txt_salutation_value,
			txt_mobile_phone, txt_mobile_phone_value, txt_newsletter_email,
			txt_newsletter_email_value, txt_salutation,
			txt_preferred_contact_method_value;

	/**
	 * Sent as "DATA" when editing. displayOfflineEntityDesc sets it to one contact object with its
	 * business entity attached. A successful retrieve replaces it with the JSON of the whole items
	 * list.
	 */
	String businessEntityContactJson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customer360_contact_desc,
				container, false);

		// The back arrow belongs to the host activity's header, so tapping it finishes the whole
		// activity rather than popping this fragment.
		CustomerDetailsActivity.getInstance().text_back_arrow_img
				.setText(getActivity().getResources().getString(
						R.string.back_arrow_font));
		CustomerDetailsActivity.getInstance().text_back_arrow_img
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomerDetailsActivity.getInstance().finish();
					}
				});
		setHasOptionsMenu(true);

		// Binding comes first; otherwise the setText calls below would dereference null fields.
		initializeViews(view);

		// Online, the screen is filled from argument strings; offline, from the serialized
		// contact. In both cases loadCustomerDetails then asks the server for the stored copy.
		if (ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			displayEntityDesc();
		} else {
			displayOfflineEntityDesc();
		}

		// Runs whatever the connectivity result, and its callback may arrive after onCreateView
		// has returned.
		loadCustomerDetails();

		displayLocaleLabels(view);

		setHasOptionsMenu(true);

		return view;
	}

	/**
	 * Posts {"id": <ID argument>} to /beContactDetails/retrieve; for ID "42" the body is
	 * {"id":"42"}. If building the body throws, postString is left out of the bundle.
	 */
	private void loadCustomerDetails() {
		Bundle bundle = new Bundle();
		bundle.putString("REQUEST_TYPE", "POST");
		bundle.putString("URL", "/beContactDetails/retrieve");
		JSONObject postBody = new JSONObject();
		final Gson gson = new Gson();
		try {
			postBody.put("id", getArguments().getString("ID"));
			bundle.putString("postString", postBody.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GenericAsyncTask asyncTask = new GenericAsyncTask(getActivity(),
				bundle, new AsyncTaskListener() {

					@Override
					public void OnTaskStarted() {
					}

					@Override
					public void OnTaskInProgress(int progress) {
					}

					@Override
					public void OnTaskCompleted(MizeResponse response) {
						// Any status other than SUCCESS (case ignored), or a null response or
						// meta, leaves the views as the earlier display method filled them.
						if (response != null && response.getMeta() != null
								&& response.getMeta().getStatus()
										.equalsIgnoreCase("SUCCESS")) {
							// The items are serialized back to JSON and parsed as a
							// BusinessEntityContact array. Only the first element is shown, and an
							// empty array shows nothing.
							String jsonData = gson.toJson(response.getItems());
							businessEntityContactJson = jsonData;
							BusinessEntityContact[] businessEntityContacts = gson
									.fromJson(jsonData,
											BusinessEntityContact[].class);
							BusinessEntityContact entityContact = businessEntityContacts != null
									&& businessEntityContacts.length > 0 ? businessEntityContacts[0]
									: null;

							if (entityContact != null
									&& entityContact.getEntityContact() != null) {
								EntityContact contact = entityContact
										.getEntityContact();
								// setValue skips nulls, so text supplied through the arguments
								// survives when the server omits a field.
								setValue(txt_contact_type_value,
										contact.getContactType());
								setValue(txt_first_name_value,
										contact.getFirstName());
								setValue(txt_last_name_value,
										contact.getLastName());
								setValue(txt_department_value,
										contact.getDepartment());
								// Salutation is read from contact attribute 2 and the newsletter
								// email from attribute 3.
								setValue(txt_salutation_value,
										contact.getContactAttribute2());
								setValue(txt_newsletter_email_value,
										contact.getContactAttribute3());
								setValue(txt_fax_value, contact.getFax());

								String phone = contact.getPhone();

								// Keep only the part after the last ':' separator
								if (phone != null && phone.contains(":")) {
									// Keeps the text after the last colon: "1:5551234" becomes
									// "5551234", and "a:b:5551234" also becomes "5551234"; a value
									// without a colon is kept whole.
									int index = phone.lastIndexOf(":");
									phone = phone.substring(index + 1,
											phone.length());
								}
								// Unlike the setValue fields, this sets the text even when phone
								// is null, which clears any number taken from the arguments.
								txt_phone_value.setText(phone);
								String eMobile = phone;

								// The bare number is registered first. When an extension exists,
								// the view is registered again with the combined value, and its
								// text is replaced.
								CommonUtilities.getInstance()
										.handleCommonAppIntents(
												getActivity(),
												txt_phone_value,
												"phone", eMobile);
								if (contact.getPhoneExt() != null
										&& !contact.getPhoneExt().trim()
												.isEmpty()) {
									// The link value dials the extension after a pause ("5551234,12")
									// and the label shows it last ("5551234 X 12").
									eMobile = phone + ","
											+ contact.getPhoneExt().trim();
									txt_phone_value.setText(phone + " X "
											+ contact.getPhoneExt().trim());
									CommonUtilities.getInstance()
											.handleCommonAppIntents(
													getActivity(),
													txt_phone_value,
													"phone", eMobile);
								}
								// In this path the email view gets its value only through
								// handleCommonAppIntents; it is not set directly.
								CommonUtilities.getInstance()
										.handleCommonAppIntents(getActivity(),
												txt_email_value,
												"email",
												contact.getEmail());
								setValue(
										txt_preferred_contact_method_value,
										contact.getPreferredContactMethod());
								CommonUtilities.getInstance()
										.handleCommonAppIntents(
												getActivity(),
												txt_mobile_phone_value,
												"phone",
												contact.getAlternatePhone());
							}
						}
					}
				}, false);
		// Executes in the background; the listener above runs when the task completes.
		asyncTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Connectivity is checked when the menu is created, so the item appears only if the device
		// was offline at that moment; online, no items are added.
		if (!ConnectionManager.getInstance().isInternetAvailable(getActivity())) {
			inflater.inflate(R.menu.customer_menu, menu);
			MenuItem item = menu.findItem(R.id.customer_save);
			// The save item from the shared customer menu is reused here under the title "Edit".
			item.setTitle("Edit");
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Navigation happens, yet false is returned, so the selection is reported as not consumed.
		if (item.getItemId() == R.id.customer_save) {
			moveToNewCustomerScreen();
			return false;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Opens CustomerContactNewFragment in details_frame with EDIT true and the current contact
	 * JSON. DATA is null if neither the offline path nor a successful retrieve has set the field.
	 */
	private void moveToNewCustomerScreen() {
		Bundle bundle = new Bundle();
		bundle.putString("DATA", businessEntityContactJson);
		bundle.putBoolean("EDIT", true);
		NavigationHandler.getInstance().navigateToFragment(
				R.id.details_frame,
				getFragmentManager(),
				getFragmentManager().beginTransaction(),
				new CustomerContactNewFragment(), bundle);
	}

	/**
	 * The view must be focusable in touch mode and focused to receive key events. Matching only
	 * ACTION_UP finishes the activity once per back press instead of on both down and up.
	 */
	public void addBackKeyListener(View v) {
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP) {
					CustomerDetailsActivity.getInstance().finish();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * A null value leaves the view's existing text untouched.
	 */
	private void setValue(TextView view, String value) {
		if (value != null)
			view.setText(value);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initializeViews(View view) {
		txt_contact_type_value = (TextView) view
				.findViewById(R.id.txt_contact_type_value);
		txt_first_name_value = (TextView) view
				.findViewById(R.id.txt_first_name_value);
		txt_last_name_value = (TextView) view
				.findViewById(R.id.txt_last_name_value);
		txt_department_value = (TextView) view
				.findViewById(R.id.txt_department_value);
		txt_phone_value = (TextView) view.findViewById(R.id.txt_phone_value);
		txt_email_value = (TextView) view.findViewById(R.id.txt_email_value);
		txt_fax_value = (TextView) view.findViewById(R.id.txt_fax_value);
		txt_salutation_value = (TextView) view
				.findViewById(R.id.txt_salutation_value);
		txt_salutation = (TextView) view.findViewById(R.id.txt_salutation);
		txt_mobile_phone_value = (TextView) view
				.findViewById(R.id.txt_mobile_phone_value);
		txt_mobile_phone = (TextView) view.findViewById(R.id.txt_mobile_phone);
		txt_newsletter_email_value = (TextView) view
				.findViewById(R.id.txt_newsletter_email_value);
		txt_newsletter_email = (TextView) view
				.findViewById(R.id.txt_newsletter_email);
		txt_preferred_contact_method_value = (TextView) view
				.findViewById(R.id.txt_preferred_contact_method_value);

	}

	/**
	 * Parses DATA as a single contact and BE as a business entity, attaches the entity and
	 * re-serializes the pair into the field, so the edit screen receives both.
	 */
	private void displayOfflineEntityDesc() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			try {

				String businessEntityContactJson = bundle
						.getString("DATA");
				String businessEntityJson = bundle.getString("BE");
				this.businessEntityContactJson = businessEntityContactJson;
				Gson gsonAdv = new Gson();
				BusinessEntityContact businessEntityContact = gsonAdv.fromJson(
						businessEntityContactJson,
						BusinessEntityContact.class);
				BusinessEntity businessEntity = gsonAdv.fromJson(
						businessEntityJson, BusinessEntity.class);
				// If DATA is absent, Gson returns null for the null string and this call throws.
				// The catch below only prints the error, leaving the views unfilled.
				businessEntityContact.setBusinessEntity(businessEntity);
				this.businessEntityContactJson = gsonAdv
						.toJson(businessEntityContact);
				EntityContact contact = businessEntityContact
						.getEntityContact();

				txt_contact_type_value.setText(contact.getContactType());
				txt_first_name_value.setText(contact.getFirstName());
				txt_last_name_value.setText(contact.getLastName());
				txt_department_value.setText(contact.getDepartment());
				txt_salutation_value.setText(contact.getContactAttribute2());
				txt_mobile_phone_value.setText(contact.getAlternatePhone());
				// Offline, the newsletter view shows the main email, whereas the server callback
				// uses contact attribute 3.
				txt_newsletter_email_value.setText(contact.getEmail());
				txt_fax_value.setText(contact.getFax());

				String phone = contact.getPhone();

				// Keep only the part after the last ':' separator
				if (phone != null && phone.contains(":")) {
					int index = phone.lastIndexOf(":");
					phone = phone.substring(index + 1, phone.length());
				}
				txt_phone_value.setText(phone);
				String eMobile = phone;

				CommonUtilities.getInstance().handleCommonAppIntents(
						getActivity(), txt_phone_value, "phone",
						eMobile);
				if (contact.getPhoneExt() != null
						&& !contact.getPhoneExt().trim().isEmpty()) {
					txt_phone_value.setText(phone + " X "
							+ contact.getPhoneExt().trim());
					// The dial value here puts the extension first with a space: extension "12"
					// and phone "5551234" give "12 5551234". The label shows "5551234 X 12".
					CommonUtilities.getInstance().handleCommonAppIntents(
							getActivity(), txt_phone_value,
							"phone",
							contact.getPhoneExt().trim() + " " + phone);
				}
				CommonUtilities.getInstance().handleCommonAppIntents(
						getActivity(), txt_email_value, "email",
						contact.getEmail());
				txt_preferred_contact_method_value.setText(contact
						.getPreferredContactMethod());
				CommonUtilities.getInstance().handleCommonAppIntents(
						getActivity(), txt_mobile_phone_value,
						"phone", contact.getAlternatePhone());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one plain string per field, defaulting to "", so a missing key blanks its view instead
	 * of leaving layout text. PHONE_NO "5551234" with EXT_NO " 12 " shows "5551234 X 12".
	 */
	private void displayEntityDesc() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			try {
				txt_contact_type_value.setText(bundle.getString(
						"CONTACT_TYPE", ""));
				txt_first_name_value.setText(bundle.getString(
						"FIRST_NAME", ""));
				txt_last_name_value.setText(bundle.getString(
						"LAST_NAME", ""));
				txt_department_value.setText(bundle.getString(
						"DEPARTMENT", ""));
				txt_phone_value.setText(bundle.getString("PHONE_NO",
						""));
				if (bundle.getString("EXT_NO") != null
						&& !bundle.getString("EXT_NO").trim()
								.isEmpty()) {
					txt_phone_value.setText(bundle.getString(
							"PHONE_NO", "")
							+ " X " + bundle.getString("EXT_NO").trim());
				}
				txt_email_value.setText(bundle.getString("EMAIL",
						""));
				txt_preferred_contact_method_value.setText(bundle.getString(
						"PREFERRED_CONTACT_METHOD", ""));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each label is replaced only when LocalizationHelper returns a non-null value for its
	 * resource key; otherwise the layout text stays.
	 */
	private void displayLocaleLabels(View view) {
		TextView lbl_Con_type = (TextView) view.findViewById(R.id.txt_contact_type);
		TextView lbl_fst_name = (TextView) view.findViewById(R.id.txt_first_name);
		TextView lbl_Last_name = (TextView) view.findViewById(R.id.txt_last_name);
		TextView lbl_dept = (TextView) view.findViewById(R.id.txt_department);
		TextView lbl_phone = (TextView) view.findViewById(R.id.txt_phone);
		TextView lbl_email = (TextView) view.findViewById(R.id.txt_email);
		TextView lbl_pre_cnt = (TextView) view
				.findViewById(R.id.txt_preferred_contact_method);

		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)) != null)
			lbl_Con_type.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)) != null)
			lbl_fst_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)) != null)
			lbl_Last_name.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_LAST_NAME)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_DEPART)) != null)
			lbl_dept.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_DEPART)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)) != null)
			lbl_phone.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_PHONE)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)) != null)
			lbl_email.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getActivity().getResources().getString(R.string.LOCALE_LABEL_EMAIL)));

		// This label uses getLocaleString, which takes R.string.preferred_contact_method as a
		// second argument, instead of the null-checked lookup used above.
		lbl_pre_cnt.setText(LocalizationHelper.getInstance().getLocaleString(getActivity(), R.string.LOCALE_LABEL_PRFRD_CNT_MTD, R.string.preferred_contact_method));
	}

}
