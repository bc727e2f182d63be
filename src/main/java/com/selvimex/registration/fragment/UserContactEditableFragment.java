/*
 * Shows and saves an editable contact form for a business entity that belongs to a product
 * registration. onCreateView sets up the action bar and binds the views. It then builds the
 * working contact, either from a JSON argument in edit mode or as a new contact tied to the
 * customer or invoice entity. Next it fills three catalog spinners, copies the contact into the
 * form, and applies localized labels and brand styling. Spinner positions index parallel code
 * arrays or the list behind the adapter, so the chosen position turns directly into a stored code.
 * Typing an email triggers a lookup of whether a user exists, and Save writes the form back into
 * the contact and posts it through BEContactTask, whose callback stores the returned contact on
 * the shared product registration.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.businessentitycontact.BEContactTask;
import com.selvimex.businessentitycontact.BEContactTaskListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityContact;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class UserContactEditableFragment extends Fragment implements RegConstants {

	/**
	 * Holds a default instance until initBrandPropertiesObject replaces it in onCreateView, so
	 * applyBranding never sees a null field on the normal path.
	 */
	public MZRegistrationBrandProperties mzRegistrationBrandProps = new MZRegistrationBrandProperties();
	protected int mPdiPageIndex = 1;
	ProductRegistration productRegistration = null;
	/**
	 * Resolved when the fragment object is constructed, so RegistrationSpecs must already hold an
	 * activity instance by then; verifyEnteredEmailId uses it to hide the soft keyboard.
	 */
	InputMethodManager imm = (InputMethodManager) RegistrationSpecs.getInstance().getActivityInstance()
			.getSystemService(Context.INPUT_METHOD_SERVICE);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Turning on options-menu participation makes the framework call onPrepareOptionsMenu for
		// this fragment, where the menu is emptied.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Clearing after the super call removes every item, including those added by the host
		// activity, so no menu actions show while this form is open.
		menu.clear();
	}

	private TextView txt_user_exist_value, firstNameValidation,
			conactTypeValidation;
	LinearLayout phoneLayout;
	private EditText emailEditText, firstNameEditText, lastNameEditText,
			phoneEditText, phoneExtEditText, edit_certificate;
	private Spinner contactTypeSpinner, departmentSpinner,prefContactMethodSpinner;
	private TextView contactTypeSpinnerIcon, departmentSpinnerIcon,preferedContactSpinnerIcon;
	private Button btnSaveForm;
	/**
	 * departmentCodes and departmentNames are parallel: index 0 is a blank placeholder and index
	 * i+1 holds catalog entry i, so a spinner position is also the index of its code.
	 */
	private String[] departmentCodes;
	private String[] contactTypeCodes;
	private String[] departmentNames;
	private String[] contactTypeNames;
	private Typeface typeFace;
	/**
	 * The same list backs the preferred-method spinner adapter, so a selected position is a direct
	 * index into it when saving.
	 */
	private ArrayList<CatalogEntryCaches> prefContMethodCatalogEntryCacheses;

	/**
	 * The working contact. prePopulateData deserializes or builds it, setRegistrationData copies
	 * it into the form, saveRegistrationData writes the form back into it, and
	 * saveBusinessContactInfo sends it.
	 */
	private BusinessEntityContact retrievedBusinessEntityContact;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_contact_editable_fragment,
				container, false);
		// The order matters: views must be bound before the data steps touch them, and the spinner
		// arrays must exist before setRegistrationData matches stored codes against them.
		setUpActionBar();
		intializeViews(view);
		// Must be loaded before prePopulateData, which reads the customer and invoice entity codes
		// from it when building a new contact.
		productRegistration = ProductRegistrationDetails.getInstance()
				.getProductRegistration();
		userSession = CommonUtilities.getInstance().getUserSessionInfo(
				RegistrationSpecs.getInstance().getActivityInstance());
		// Creates the working contact and fills all three spinners; setRegistrationData below
		// depends on both.
		prePopulateData(view);
		displayLocaleLabels(view);
		setRegistrationData();
		new EditTextWatcher(RegistrationSpecs.getInstance()
				.getActivityInstance(), emailEditText,
				new EditTextChangeListener() {

					String dummyEmail = "";

					@Override
					public void OnEditTextChanged(String string) {
						if (!dummyEmail.equals(string)) {
							verifyEnteredEmailId(string);
						}
						dummyEmail = string;
					}
				}, 3500, false);

		// Save runs the whole chain: read the form, validate the contact type, then post the
		// contact.
		btnSaveForm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				saveRegistrationForm();
			}
		});

		// Brand properties have to be loaded before applyBranding reads them on the next line.
		initBrandPropertiesObject();
		applyBranding(view);
		return view;
	}

	private void setUpActionBar() {
		// Both branches do the same work; IS_IN_COPY_MODE only decides whether the static action
		// bar views of RegistrationCopyActivity or RegistrationNewActivity are changed.
		if (RegistrationConstants.IS_IN_COPY_MODE) {
			RegistrationCopyActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationCopyActivity.text_actionbar_title
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
			RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// In edit mode the Contacts label goes into the record-id view and the title is
			// hidden. Otherwise the title carries the label and the record-id view is hidden.
			if (RegistrationConstants.IS_IN_EDIT_MODE) {
				RegistrationCopyActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
				RegistrationCopyActivity.text_actionbar_Record_id.setText(LocalizationHelper.getInstance().getLocaleString(
						RegistrationSpecs.getInstance().getActivityInstance(),
						R.string.LOCALE_LABEL_CONTACTS,
						R.string.CONTACTS));
				RegistrationCopyActivity.text_actionbar_title.setVisibility(View.GONE);
			} else {
				RegistrationCopyActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
						RegistrationSpecs.getInstance().getActivityInstance(),
						R.string.LOCALE_LABEL_CONTACTS,
						R.string.CONTACTS));
				RegistrationCopyActivity.text_actionbar_Record_id.setVisibility(View.GONE);
			}
			// The back arrow leaves this form without saving; moveToPreviousScreen picks the
			// target screen.
			RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					moveToPreviousScreen();
				}
			});
		} else {
			RegistrationNewActivity.text_up_spinner_img.setVisibility(View.GONE);
			RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
			RegistrationNewActivity.text_actionbar_title
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
						}
					});
			RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
			// onPause makes both the record-id and title views of RegistrationNewActivity visible
			// again, undoing the hiding done here.
			if (RegistrationConstants.IS_IN_EDIT_MODE) {
				RegistrationNewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
				RegistrationNewActivity.text_actionbar_Record_id.setText(
						LocalizationHelper.getInstance().getLocaleString(
						RegistrationSpecs.getInstance().getActivityInstance(),
						R.string.LOCALE_LABEL_CONTACTS,
						R.string.CONTACTS));
				RegistrationNewActivity.text_actionbar_title.setVisibility(View.GONE);
			} else {
				RegistrationNewActivity.text_actionbar_title.setText(LocalizationHelper.getInstance().getLocaleString(
						RegistrationSpecs.getInstance().getActivityInstance(),
						R.string.LOCALE_LABEL_CONTACTS,
						R.string.CONTACTS));
				RegistrationNewActivity.text_actionbar_Record_id.setVisibility(View.GONE);
			}
			RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					moveToPreviousScreen();
				}
			});
		}
	}

	private void moveToPreviousScreen() {
		// Checked in priority order: the IS_CUSTOMER_CONTACT argument wins, then the separate
		// purchase-location contact feature, and otherwise the registration info screen is shown.
		// Missing arguments fall through to the feature check.
		if (getArguments() != null && getArguments().getBoolean("IS_CUSTOMER_CONTACT")) {
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
					getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewCustomerInfoFragment());
		} else if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
				"REGISTRATION_PURCHASE_LOCATION_CONTACT_IN_SEPERATE_SCREEN")) {
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
					getFragmentManager(), getFragmentManager().beginTransaction(), new RegNewPurchaseLocationContactFragment());
		} else {
			NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
					getFragmentManager(), getFragmentManager().beginTransaction(), new RegistrationNewRegistrationInfoFragment());
		}

	}

	private void intializeViews(View view) {
		// The font loaded from assets is applied to the three spinner icon views; this local
		// variable shadows the typeFace field, which is left untouched.
		final Typeface typeFace = Typeface.createFromAsset(getActivity()
				.getAssets(), "fonts/ccmize.ttf");

		contactTypeSpinnerIcon = (TextView) view
				.findViewById(R.id.contactTypeSpinnerIcon);
		contactTypeSpinnerIcon.setTypeface(typeFace);
		btnSaveForm = (Button) view
				.findViewById(R.id.button_purchase_loc_contact_save);
		departmentSpinnerIcon = (TextView) view
				.findViewById(R.id.departmentSpinnerIcon);
		departmentSpinnerIcon.setTypeface(typeFace);
		contactTypeSpinner = (Spinner) view
				.findViewById(R.id.contactTypeSpinner);
		departmentSpinner = (Spinner) view
				.findViewById(R.id.departmentSpinner);
		emailEditText = (EditText) view.findViewById(R.id.emailEditText);
		firstNameEditText = (EditText) view
				.findViewById(R.id.firstNameEditText);
		lastNameEditText = (EditText) view.findViewById(R.id.lastNameEditText);
		phoneEditText = (EditText) view.findViewById(R.id.phoneEditText);
		phoneExtEditText = (EditText) view.findViewById(R.id.phoneExtEditText);
		phoneLayout = (LinearLayout) view.findViewById(R.id.phoneLayout);
		prefContactMethodSpinner = (Spinner) view
				.findViewById(R.id.preferedContactSpinner);
		preferedContactSpinnerIcon = (TextView) view
				.findViewById(R.id.preferedContactSpinnerIcon);
		preferedContactSpinnerIcon.setTypeface(typeFace);
		edit_certificate = (EditText) view
				.findViewById(R.id.edit_certificate);
		txt_user_exist_value = (TextView) view
				.findViewById(R.id.txt_user_exist_value);
		conactTypeValidation = (TextView) view
				.findViewById(R.id.conactTypeValidation);
		firstNameValidation = (TextView) view
				.findViewById(R.id.firstNameValidation);
	}

	private void prePopulateData(View view) {

		// Edit mode applies only when the "action" argument equals "Edit", ignoring case. Any
		// other value, or no arguments at all, builds a fresh contact.
		if (getArguments() != null
				&& getArguments().getString("action") != null
				&& getArguments().getString("action")
						.equalsIgnoreCase("Edit")) {
			String responseEntityContact = getArguments().getString("contact");
			// Gson returns null for a null JSON string, so a missing "contact" argument leaves the
			// working contact null and setRegistrationData fills nothing.
			retrievedBusinessEntityContact = new Gson().fromJson(
					responseEntityContact, BusinessEntityContact.class);

		} else {

			retrievedBusinessEntityContact = new BusinessEntityContact();
			BusinessEntity businessEntity = new BusinessEntity();

            // A customer contact is tied to the customer's type code, code and business entity
            // reference. Any other contact is tied to the invoice entity's code and type code.
            if (getArguments() != null && getArguments().getBoolean("IS_CUSTOMER_CONTACT",false)){
                businessEntity.setTypeCode(productRegistration.getCustomer().getTypeCode());
                businessEntity.setCode(productRegistration.getCustomer().getCode());
                businessEntity.setBusinessEntityReference(productRegistration.getCustomerBEReference());
            } else {
                businessEntity.setCode(productRegistration.getInvoiceBECode());
                businessEntity.setTypeCode(productRegistration.getInvoiceBETypeCode());
            }

			retrievedBusinessEntityContact.setBusinessEntity(businessEntity);
		}
		// The spinners are filled only after the working contact exists, because
		// setPrefContactMethodSpinnerValues preselects the contact's stored preferred method.
		setContactTypeSpinnerValues();
		setDepartmentSpinnerValues();
		setPrefContactMethodSpinnerValues();
	}

	private void initBrandPropertiesObject() {
		// The brand manager is looked up by the fully qualified class name; a null result falls
		// back to a default instance, so later reads need no null check.
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance()
				.brandManager
				.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");

		if (mzRegistrationBrandProps == null) {
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

	private void setRegistrationData() {
		try {
			if (retrievedBusinessEntityContact != null
                    && retrievedBusinessEntityContact.getEntityContact() != null) {
                // Fallback selection: when the stored contact type matches no catalog code, the
                // first real entry (index 1) is left selected.
                int position = 1;
                if (contactTypeCodes != null && contactTypeCodes.length > 0) {
                    // Starts at 1 to skip the blank placeholder. For codes ["", "A", "B"] and
                    // stored type "B", index 1 misses and selects 1, then index 2 matches, selects
                    // 2 and stops. With a null stored type nothing changes, and the selection of 1
                    // from setContactTypeSpinnerValues stays.
                    for (int parmCodeIndex = 1; parmCodeIndex < contactTypeCodes.length; parmCodeIndex++) {
                        if (retrievedBusinessEntityContact.getEntityContact() != null
                                && retrievedBusinessEntityContact.getEntityContact().getContactType() != null) {
                            if (retrievedBusinessEntityContact.getEntityContact().getContactType()
                                    .equals(contactTypeCodes[parmCodeIndex])) {

                                contactTypeSpinner.setSelection(parmCodeIndex);
                                break;
                            } else {
                                contactTypeSpinner.setSelection(position);
                            }
                        }
                    }
                }
				if (retrievedBusinessEntityContact.getEntityContact().getEmail() != null) {
					emailEditText.setText(retrievedBusinessEntityContact.getEntityContact().getEmail());
				}
                if (retrievedBusinessEntityContact.getEntityContact().getFirstName() != null) {
                    firstNameEditText.setText(retrievedBusinessEntityContact.getEntityContact().getFirstName());
                }
				if (retrievedBusinessEntityContact.getEntityContact().getLastName() != null){
					lastNameEditText.setText(retrievedBusinessEntityContact
							.getEntityContact().getLastName());
				}
                // Unlike the contact type, there is no fallback here: with no match the department
                // spinner keeps the adapter's default position 0, the blank entry.
                if (departmentCodes != null && departmentCodes.length > 0) {
                    for (int parmCodeIndex = 1; parmCodeIndex < departmentCodes.length; parmCodeIndex++) {
                        if (retrievedBusinessEntityContact.getEntityContact() != null
                                && retrievedBusinessEntityContact.getEntityContact().getDepartment() != null) {
                            if (retrievedBusinessEntityContact.getEntityContact().getDepartment()
                                    .equals(departmentCodes[parmCodeIndex])) {
                                departmentSpinner.setSelection(parmCodeIndex);
                                break;
                            }
                        }
                    }
                }
				if (retrievedBusinessEntityContact.getEntityContact().getPhone() != null) {
					phoneEditText.setText(retrievedBusinessEntityContact
							.getEntityContact().getPhone());
				}
				if (retrievedBusinessEntityContact.getEntityContact()
						.getPhoneExt() != null){
					phoneExtEditText.setText(retrievedBusinessEntityContact
							.getEntityContact().getPhoneExt());
				}
				// Certification info lives on the BusinessEntityContact itself, not on its
				// EntityContact.
				if (retrievedBusinessEntityContact != null
						&& retrievedBusinessEntityContact
								.getCertificationInfo() != null) {
					edit_certificate.setText(retrievedBusinessEntityContact.getCertificationInfo());
				}
				// The user-exists indicator reads Yes only for a positive user id; a null or
				// non-positive id reads No.
				if ((retrievedBusinessEntityContact.getEntityContact()
						.getUserId() != null)
						&& (retrievedBusinessEntityContact
								.getEntityContact().getUserId() > 0)) {

					txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(
							RegistrationSpecs.getInstance().getActivityInstance(),
							R.string.REGISTRATION_LOCALE_YES,
							R.string.REGISTRATION_YES));
				} else {
					txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(
							RegistrationSpecs.getInstance().getActivityInstance(),
							R.string.REGISTRATION_LOCALE_NO,
							R.string.REGISTRATION_NO));
				}


				// With no email the indicator is blanked, matching verifyEnteredEmailId, which
				// also clears it for empty input.
				if(emailEditText.getText().toString().equalsIgnoreCase("")){
					txt_user_exist_value.setText("");
				}
			}
		} catch (Exception e) {
			// Any exception ends the fill at that step, so the fields after it keep their layout
			// defaults.
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Restores the title views hidden by setUpActionBar before the next screen appears. The
		// null checks guard against the static fields not being set.
		if (RegistrationNewActivity.text_actionbar_Record_id != null) {
			RegistrationNewActivity.text_actionbar_Record_id.setVisibility(View.VISIBLE);
		}
		if (RegistrationNewActivity.text_actionbar_title != null) {
			RegistrationNewActivity.text_actionbar_title.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers this fragment as the current one with NavigationHandler each time it returns
		// to the foreground.
		NavigationHandler.getInstance().setCurrentFragment(this);
	}

    UserSessionInfo userSession;

	private void saveRegistrationForm() {
		// Only delegates; the validation and the request happen in saveRegistrationData.
		saveRegistrationData();
	}

	private void setDepartmentSpinnerValues() {
		List<CatalogItem> departmentCatalogItemlist;
		List<CatalogEntryCaches> departmentCatalogEntries = null;
		try {

			// Only the first CatalogItem returned for the department catalog is used.
			departmentCatalogItemlist = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"BusinessEntityDepartmentType");

			if (departmentCatalogItemlist != null
					&& departmentCatalogItemlist.size() != 0) {
				departmentCatalogEntries = departmentCatalogItemlist.get(0)
						.getCatalogEntryCaches();
			}

			// Both arrays are one longer than the entry list to make room for the blank
			// placeholder at 0. If no catalog was found the entry list is still null, the size
			// call throws, and the catch leaves the arrays null and the spinner without an
			// adapter. For entries (D1, Sales) and (D2, Support): codes ["", "D1", "D2"], names
			// ["", "Sales", "Support"].
			departmentCodes = new String[departmentCatalogEntries.size() + 1];
			departmentNames = new String[departmentCatalogEntries.size() + 1];
			departmentCodes[0] = "";
			departmentNames[0] = "";
			for (int parmIndex = 0; parmIndex < departmentCatalogEntries.size(); parmIndex++) {
				departmentCodes[parmIndex + 1] = departmentCatalogEntries
						.get(parmIndex).getEntryCode();
				departmentNames[parmIndex + 1] = departmentCatalogEntries
						.get(parmIndex).getEntryName();
			}

			// The adapter shows the names while the codes stay in the parallel array, so positions
			// line up between the two.
			ArrayAdapter<String> departmentAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					departmentNames);
			departmentSpinner.setAdapter(departmentAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setContactTypeSpinnerValues() {
		List<CatalogItem> contactTypeCatalogItemlist;
		List<CatalogEntryCaches> contactTypeCatalogEntries = null;
		try {

			// Built the same way as the department spinner: first CatalogItem only, with a blank
			// placeholder at index 0.
			contactTypeCatalogItemlist = LocalizationHelper.getInstance().datasource.getCatalogs(RegistrationSpecs.getInstance().getActivityInstance(),
					"BusinessEntityContactType");

			if (contactTypeCatalogItemlist != null
					&& contactTypeCatalogItemlist.size() != 0) {
				contactTypeCatalogEntries = contactTypeCatalogItemlist.get(0)
						.getCatalogEntryCaches();
			}

			// An empty or missing catalog behaves as in setDepartmentSpinnerValues: the exception
			// is caught and contactTypeCodes stays null, which later makes saving fail validation.
			contactTypeCodes = new String[contactTypeCatalogEntries.size() + 1];
			contactTypeNames = new String[contactTypeCatalogEntries.size() + 1];
			contactTypeCodes[0] = "";
			contactTypeNames[0] = "";
			for (int parmIndex = 0; parmIndex < contactTypeCatalogEntries
					.size(); parmIndex++) {
				contactTypeCodes[parmIndex + 1] = contactTypeCatalogEntries
						.get(parmIndex).getEntryCode();
				contactTypeNames[parmIndex + 1] = contactTypeCatalogEntries
						.get(parmIndex).getEntryName();
			}

			ArrayAdapter<String> contactTypeAdapter = new ArrayAdapter<String>(
					getActivity(), R.layout.registration_custom_spinner,
					contactTypeNames);
			contactTypeSpinner.setAdapter(contactTypeAdapter);
			// Preselects the first real contact type; setRegistrationData may move it to the
			// contact's stored type afterwards.
			contactTypeSpinner.setSelection(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveRegistrationData() {
		try {
			if (retrievedBusinessEntityContact != null) {

				EntityContact entityContact;
                if (retrievedBusinessEntityContact.getEntityContact() != null) {
                    // An existing EntityContact is edited in place, so changes made here are
                    // already on the working contact before it is reattached below.
                    entityContact = retrievedBusinessEntityContact.getEntityContact();
                } else {
                    entityContact = new EntityContact();
                }
				if (prefContactMethodSpinner.getSelectedItem() != null
						&& prefContMethodCatalogEntryCacheses != null) {
					// The spinner position indexes the same list that backs its adapter, so no
					// offset is needed.
					entityContact.setPreferredContactMethod(prefContMethodCatalogEntryCacheses
							.get(prefContactMethodSpinner.getSelectedItemPosition())
							.getEntryCode());
				}

				// Contact type is required. Position 0 (blank) or no selection shows the
				// validation text and returns before any other field is written or a request is
				// sent. The preferred method set just above is already on an existing
				// EntityContact object.
				if (contactTypeSpinner.getSelectedItem() != null
						&& contactTypeCodes != null
						&& contactTypeSpinner.getSelectedItemPosition() > 0) {
					entityContact
							.setContactType(contactTypeCodes[contactTypeSpinner
									.getSelectedItemPosition()]);
					conactTypeValidation.setVisibility(View.GONE);
				} else {
					conactTypeValidation.setVisibility(View.VISIBLE);
					return;
				}

				// Text fields are copied as typed, so clearing a field stores an empty string
				// rather than keeping the old value.
				if (emailEditText.getText() != null) {
					entityContact.setEmail(emailEditText.getText().toString());
				}
				if (firstNameEditText.getText() != null) {
					entityContact.setFirstName(firstNameEditText.getText()
							.toString());
				}
				if (lastNameEditText.getText() != null) {
					entityContact.setLastName(lastNameEditText.getText()
							.toString());
				}
				// Position 0 stores the blank placeholder code "" as the department.
				if (departmentSpinner.getSelectedItem().toString() != null
						&& departmentCodes != null) {
					entityContact
							.setDepartment(departmentCodes[departmentSpinner
									.getSelectedItemPosition()]);
				}
				if (phoneEditText.getText() != null) {
					entityContact.setPhone(phoneEditText.getText().toString());
				}
				if (phoneExtEditText.getText() != null) {
					entityContact.setPhoneExt(phoneExtEditText.getText()
							.toString());
				}
				// Needed when a new EntityContact was created above; for an existing one it
				// reattaches the same object.
				retrievedBusinessEntityContact.setEntityContact(entityContact);

			}
			// Runs inside the same try, so a failure while building or sending the request is also
			// caught and printed.
			saveBusinessContactInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Styles the labels, inputs and save button from brand properties. Each property is applied
	 * only when it is non-null and non-empty; otherwise the layout's styling stays.
	 */
	public void applyBranding(View v) {

		if (mzRegistrationBrandProps != null) {

			TextView txt_mandatoryfield = (TextView) v
					.findViewById(R.id.registration_txt_mandatory_field);
			// Colors go through Color.parseColor and sizes through Float.parseFloat, with no catch
			// here, so an unparsable brand value throws out of onCreateView.
			if (mzRegistrationBrandProps.getMandatoryFieldTextColor() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextColor()
							.equals(""))
				txt_mandatoryfield.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getMandatoryFieldTextColor()));

			// TextView.setTextSize(float) treats the value as scaled pixels, so "14" gives 14sp.
			if (mzRegistrationBrandProps.getMandatoryFieldTextSize() != null
					&& !mzRegistrationBrandProps.getMandatoryFieldTextSize()
							.equals(""))
				txt_mandatoryfield.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getMandatoryFieldTextSize()));

			TextView text_mail = (TextView) v
					.findViewById(R.id.emailLabel);

			// Field labels share the NewInfoLabel color and size, while the input fields use the
			// separate NewInfoLabelValue color.
			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals(""))
				text_mail.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals(""))
				text_mail.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));

			TextView contactTypeLabel = (TextView) v
					.findViewById(R.id.contactTypeLabel);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals(""))
				contactTypeLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals(""))
				contactTypeLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));

			// Input text gets only the value color; no size is applied to the input fields.
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals(""))
				emailEditText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));

			TextView firstNameLabel = (TextView) v
					.findViewById(R.id.firstNameLabel);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals(""))
				firstNameLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals(""))
				firstNameLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals(""))
				firstNameEditText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));

			TextView lastNameLabel = (TextView) v
					.findViewById(R.id.lastNameLabel);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals(""))
				lastNameLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals(""))
				lastNameLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));
			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals(""))
				lastNameEditText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));

			TextView departmentLabel = (TextView) v
					.findViewById(R.id.departmentLabel);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals(""))
				departmentLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals(""))
				departmentLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));

			TextView phoneLabel = (TextView) v.findViewById(R.id.phoneLabel);

			if (mzRegistrationBrandProps.getNewInfoLabelTextColor() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextColor()
							.equals(""))
				phoneLabel.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelTextSize() != null
					&& !mzRegistrationBrandProps.getNewInfoLabelTextSize()
							.equals(""))
				phoneLabel.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getNewInfoLabelTextSize()));

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals(""))
				phoneEditText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));

			if (mzRegistrationBrandProps.getNewInfoLabelValueTextColor() != null
					&& !mzRegistrationBrandProps
							.getNewInfoLabelValueTextColor().equals(""))
				phoneExtEditText.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getNewInfoLabelValueTextColor()));

			// The save button has its own RegButton color and size properties.
			if (mzRegistrationBrandProps.getRegButtonTextColor() != null
					&& !mzRegistrationBrandProps.getRegButtonTextColor()
							.equals(""))
				btnSaveForm.setTextColor(Color
						.parseColor(mzRegistrationBrandProps
								.getRegButtonTextColor()));

			if (mzRegistrationBrandProps.getRegButtonTextSize() != null
					&& !mzRegistrationBrandProps.getRegButtonTextSize().equals(
							""))
				btnSaveForm.setTextSize(Float
						.parseFloat(mzRegistrationBrandProps
								.getRegButtonTextSize()));

		}

	}

	/**
	 * Replaces each label's layout text with a localized value. The resource string is used as the
	 * lookup key, and the layout text stays when the lookup returns null.
	 */
	public void displayLocaleLabels(View v) {
		TextView txt_mandatoryfield = (TextView) v
				.findViewById(R.id.registration_txt_mandatory_field);
		TextView contactTypeLabel = (TextView) v
				.findViewById(R.id.contactTypeLabel);
		TextView emailLabel = (TextView) v
				.findViewById(R.id.emailLabel);
		TextView firstNameLabel = (TextView) v
				.findViewById(R.id.firstNameLabel);
		TextView lastNameLabel = (TextView) v
				.findViewById(R.id.lastNameLabel);
		TextView departmentLabel = (TextView) v
				.findViewById(R.id.departmentLabel);
		TextView phoneLabel = (TextView) v.findViewById(R.id.phoneLabel);
		// Each label is looked up twice, once for the null check and once for the text.
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null)
			btnSaveForm
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(
											R.string.REGISTRATION_LABEL_SAVE)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_REQUIRED)) != null)
			txt_mandatoryfield
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_REQUIRED)));
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_CONTACT_TYPE)) != null)
			contactTypeLabel
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_CONTACT_TYPE)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_EMAIl)) != null)
			emailLabel
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(
											R.string.REGISTRATION_LABEL_EMAIl)));
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_FST_NAME)) != null)
			firstNameLabel
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_FST_NAME)));
		if (LocalizationHelper
				.getInstance()
				.getLabelDisplayValue(
						getResources().getString(
								R.string.REGISTRATION_LABEL_LST_NAME)) != null)
			lastNameLabel
					.setText(LocalizationHelper
							.getInstance()
							.getLabelDisplayValue(
									getResources()
											.getString(
													R.string.REGISTRATION_LABEL_LST_NAME)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)) != null)
			departmentLabel.setText(LocalizationHelper.getInstance()
					.getLabelDisplayValue(
							getResources().getString(R.string.REGISTRATION_LABEL_DEPARTMENT)));
		if (LocalizationHelper.getInstance().getLabelDisplayValue(
				getResources().getString(R.string.REGISTRATION_LABEL_PHONE)) != null)
			phoneLabel
					.setText(LocalizationHelper.getInstance()
							.getLabelDisplayValue(
									getResources().getString(
											R.string.REGISTRATION_LABEL_PHONE)));
	}

	private void setPrefContactMethodSpinnerValues() {
		List<CatalogItem> prefContMethodCatalogItemList;
		try {
			// A fresh list on every call, so entries from an earlier fill are not carried over.
			prefContMethodCatalogEntryCacheses= new ArrayList<>();
			prefContMethodCatalogItemList = CatalogUtils.getInstance()
					.getCatalogsFromDB(
							"PreferredContactMethod", RegistrationSpecs.getInstance().getActivityInstance());

			if (prefContMethodCatalogItemList != null && prefContMethodCatalogItemList.size() != 0)
			{
				prefContMethodCatalogEntryCacheses.addAll(prefContMethodCatalogItemList.get(0).getCatalogEntryCaches());
			}

			// The list returned by addEmptyValues replaces the field, and the adapter below is
			// built on that same list, keeping positions aligned with what saveRegistrationData
			// indexes.
			prefContMethodCatalogEntryCacheses = CatalogUtils.getInstance()
					.addEmptyValues(prefContMethodCatalogEntryCacheses);

			CatalogAdapter adapter = new CatalogAdapter(
					RegistrationSpecs.getInstance().getActivityInstance(),
					prefContMethodCatalogEntryCacheses);

			prefContactMethodSpinner.setAdapter(adapter);
			// Starts at the catalog's default position; the loop below overrides it only when the
			// contact has a stored method that matches an entry.
			prefContactMethodSpinner
					.setSelection(CatalogUtils
							.getInstance()
							.getDefaultCatalogPosition(
									prefContMethodCatalogEntryCacheses));

			// Without a stored preferred method, or with an empty list, the default selection
			// chosen above stays.
			if (retrievedBusinessEntityContact == null
					|| retrievedBusinessEntityContact.getEntityContact() == null
					|| retrievedBusinessEntityContact.getEntityContact()
							.getPreferredContactMethod() == null
					|| prefContMethodCatalogEntryCacheses == null
					|| prefContMethodCatalogEntryCacheses.size() <= 0) {
				return;
			}

			// Starts at 1, so the entry at position 0 is never matched. Codes are compared
			// ignoring case: a stored "email" selects an entry coded "EMAIL".
			for (int parmCodeIndex = 1; parmCodeIndex < prefContMethodCatalogEntryCacheses
                    .size(); parmCodeIndex++) {

                if (prefContMethodCatalogEntryCacheses.get(parmCodeIndex) != null
						&& prefContMethodCatalogEntryCacheses
						.get(parmCodeIndex).getEntryCode() != null
						&& retrievedBusinessEntityContact.getEntityContact()
						.getPreferredContactMethod()
						.equalsIgnoreCase(prefContMethodCatalogEntryCacheses
								.get(parmCodeIndex).getEntryCode())) {

					prefContactMethodSpinner.setSelection(parmCodeIndex);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Builds a new BusinessEntityContact for the request instead of sending the working object
     * itself, then posts it as JSON through BEContactTask.
     */
    private void saveBusinessContactInfo(){
        Bundle data = new Bundle();

        String certificationInfo = "";
        if (edit_certificate.getText() != null) {
            certificationInfo = edit_certificate.getText().toString();
        }
        BusinessEntityContact businessEntityContact = new BusinessEntityContact();
        BusinessEntity businessEntity = new BusinessEntity();

        // Only the entity's type code and code are copied, each turned into "" when null; other
        // entity fields, such as the business entity reference set for customer contacts, are not
        // sent.
        businessEntity.setTypeCode(retrievedBusinessEntityContact
                .getBusinessEntity().getTypeCode() != null ? retrievedBusinessEntityContact
                .getBusinessEntity().getTypeCode() : "");
        businessEntity.setCode(retrievedBusinessEntityContact
                .getBusinessEntity().getCode() != null ? retrievedBusinessEntityContact
                .getBusinessEntity().getCode() : "");

        businessEntityContact.setBusinessEntity(businessEntity);
        // The same EntityContact object is shared with the working contact, not copied.
        businessEntityContact
                .setEntityContact(retrievedBusinessEntityContact
                        .getEntityContact());
        businessEntityContact.setCertificationInfo(certificationInfo);

        // The id is carried over only when the working contact has one, as loaded in edit mode.
        if (retrievedBusinessEntityContact != null
                && retrievedBusinessEntityContact.getId() != null) {
            businessEntityContact
                    .setId(retrievedBusinessEntityContact
                            .getId());
        }
        // Gson serializes the request contact into the "contact" string, the same key
        // prePopulateData reads in edit mode.
        data.putString("contact", new Gson().toJson(businessEntityContact));
        data.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties
                .getProperty("BUSSINESS_CONTACT_SAVE"));

        /**
         * This is the callback of async task
         */
        BEContactTaskListener businessEntityContactRetrieveTaskListener = new BEContactTaskListener() {

            @Override
            public void onBusinessEntityContactRetrieveTaskCompleted(
                    MizeResponse meizeResponse) {

                // Statuses are compared ignoring case; a null response, a missing status, or any
                // status other than SUCCESS or FAILURE changes nothing on screen.
                if (meizeResponse != null) {
                    if (meizeResponse.getMeta() != null
                            && meizeResponse.getMeta().getStatus() != null) {
                        // On successful save of the contact

                        if (meizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("SUCCESS")) {
                            CommonUtilities.getInstance()
                                    .showDialog(
                                            RegistrationSpecs.getInstance()
                                                    .getActivityInstance(),
                                            getResources()
                                                    .getString(
                                                            R.string.SAVE_SUCCESS),
                                            getResources()
                                                    .getString(
                                                            R.string.REGISTRATION_INFO),
                                            LocalizationHelper
                                                    .getInstance()
                                                    .getLocaleString(
                                                            RegistrationSpecs
                                                                    .getInstance()
                                                                    .getActivityInstance(),
                                                            R.string.LOCALE_MESG_SAVE_SUCCESS,
                                                            R.string.SAVE_SUCCESS),
                                            getResources()
                                                    .getString(
                                                            R.string.REGISTRATION_OK));
                        }

                        if (meizeResponse.getMeta().getStatus()
                                .equalsIgnoreCase("FAILURE")) {

                            // The failure text is the short description of the app message keyed
                            // "entityContact_firstName", shown under the first name field.
                            firstNameValidation
                                    .setText(CommonUtilities
                                            .getInstance()
                                            .getShortDescriptionMesg(
                                                    meizeResponse
                                                            .getMeta()
                                                            .getAppMessages(),
                                                    "entityContact_firstName"));

                            firstNameValidation
                                    .setVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void getBEContactAfterRetrieved(
                    BusinessEntityContact businessEntityContact) {
                // The returned entity contact goes onto the shared product registration, so later
                // registration screens see the saved values.
                if (businessEntityContact != null
                        && businessEntityContact
                        .getEntityContact() != null) {
                    // The returned contact is stored as the customer contact for a customer
                    // contact, and as the invoice contact otherwise.
                    if (getArguments() != null && getArguments().getBoolean("IS_CUSTOMER_CONTACT", false)) {
                        productRegistration
                                .setCustomerBEContact(businessEntityContact
                                        .getEntityContact());
                    } else {
                        productRegistration
                                .setInvoiceBEContact(businessEntityContact
                                        .getEntityContact());
                    }

                }

            }

        };

        // Writes the same key with the same value again; the Bundle keeps one entry.
        data.putString("service_url", RegistrationSpecs.getInstance().registration_service_properties
                .getProperty("BUSSINESS_CONTACT_SAVE"));
        // Clears any failure message from an earlier save before the new request starts.
        firstNameValidation.setVisibility(View.GONE);
        new BEContactTask(businessEntityContactRetrieveTaskListener).retrieveBEContactDetails(RegistrationSpecs.getInstance()
                .getActivityInstance(), data);

    }

    /**
     * Asks the service whether a user exists for the typed email and sets the indicator to Yes or
     * No from the response status.
     */
    public void verifyEnteredEmailId(String email){

		// The keyboard is hidden on every call, including the empty-email case below.
		imm.hideSoftInputFromWindow(emailEditText
				.getWindowToken(), 0);

		// Empty or null input clears the indicator and sends no request.
		if(email == null || email.isEmpty()){
            txt_user_exist_value.setText("");
            return;
        }

		try {

			BEContactTaskListener userByEmailBEContactTaskListener = new BEContactTaskListener() {

				@Override
				public void onBusinessEntityContactRetrieveTaskCompleted(
						MizeResponse responseStr) {

					// Only a SUCCESS status, ignoring case, means a user exists; a null response
					// or any other status shows No.
					if (responseStr != null
							&& responseStr.getMeta() != null
							&& responseStr.getMeta().getStatus() != null
							&& responseStr.getMeta().getStatus()
									.equalsIgnoreCase("SUCCESS")){
						txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(
								RegistrationSpecs.getInstance().getActivityInstance(),
								R.string.REGISTRATION_LOCALE_YES,
								R.string.REGISTRATION_YES));
					} else{
						txt_user_exist_value.setText(LocalizationHelper.getInstance().getLocaleString(
								RegistrationSpecs.getInstance().getActivityInstance(),
								R.string.REGISTRATION_LOCALE_NO,
								R.string.REGISTRATION_NO));
					}

				}

				// The email check needs only the status, so the retrieved contact is ignored.
				@Override
				public void getBEContactAfterRetrieved(
						BusinessEntityContact businessEntityContact) {
				}
			};


			Bundle data = new Bundle();
			data.putString("email", email);
			// The is_mail_check flag and the USER_BY_EMAIL URL tell BEContactTask to make the
			// email lookup rather than the contact save used in saveBusinessContactInfo.
			data.putBoolean("is_mail_check", true);
			data.putString(
					"service_url",
					RegistrationSpecs.getInstance()
							.registration_service_properties
							.getProperty("USER_BY_EMAIL"));

			new BEContactTask(userByEmailBEContactTaskListener)
					.retrieveBEContactDetails(RegistrationSpecs.getInstance()
							.getActivityInstance(), data);

		} catch (Exception exce) {
			exce.printStackTrace();
		}
	}
}
