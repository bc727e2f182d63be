package com.selvimex.registration.fragment;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.xref.EntityXRefResult;
import com.selvimex.entityxref.EntityXrefListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegPurLocationNameActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.UserSessionInfo;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements RegConstants {
	private TextView uomSpinnerArrow, purchaseLoactionTypesIcon, purchaseDateCalanderIcon, customerDeliveryDateIcon,
			registrationDateImageView, registrationTpyesSpinnerIcon, purLocSpinnerIcon,purchaseLocationSearch;
	private TextView registrationTpyesImageView;
	private Spinner purchaseLocationTypesSpinner, uomSpinner, registrationTypesSpinner;
	private Spinner purLocSpinner;
	private TextView txt_add_icon, txt_search_icon, txt_edit_icon, txt_remove_icon, txt_sales_rep_search_icon;
	private EditText purchaseLocationEditText, registration_edittxt_sales_rep;
	private TextView purchaseLocNameValue;
	InputMethodManager imm;
	private Button btnSaveForm;
	ProductRegistration productRegistration;
	private RegistrationSummeryItem actionBarInfo;
	private RegistrationSummeryItem sectionHeader;
	private UserSessionInfo userSessionInfo;
	private RegistrationHelper registrationHelper;
	private HashMap<String, Boolean> clientsidevalidateMap;
	/**
	 * Shared with every instance of this fragment, see the date icon listeners.
	 */
	static private int DATE_FLAG = 0;

	private String[] purchaseLocationTypeCodes;

	/**
	 * Static, so its value outlives this fragment instance and is shared with any other.
	 */
	private static boolean isPurchaseLocationSearchClicked = false;

	private int mPdiPageIndex;

	TextView invoiceBETypeCodeValidation, invoiceBECodeValidation;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.registration_new_registration_info, container, false);
		registrationHelper = new RegistrationHelper();
		actionBarInfo = registrationHelper.getSectionHeaderObject("registration_information_group", null);
		sectionHeader = registrationHelper.getSectionHeaderObject("registration_information_group",
				"registration_information");
		clientsidevalidateMap = new HashMap<String, Boolean>();
		// The fresh map above is replaced by the action handler's map. Later puts go to this map
		// and are handed back through setClientsidevalidateMap after each change.
		clientsidevalidateMap = RegistrationActionHandler.getInstance().getClientsidevalidateMap();

		setUpActionBar();
		intializeview(view);
		setUpSectionHeader(view);

		productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
		userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(RegistrationSpecs.getInstance().activityInstance);
		setHasOptionsMenu(true);

		// Data is filled in before the flags rearrange fields and before validation fields are set
		// up, and all of it before any listener is attached.
		prePopulateData(view);
		setRegistrationData();
		rearrangeDataBasedOnFlags(view);
		initializeValidationFields();

		// In related edit-new mode the edit view is shown directly. Otherwise checkForEditMode
		// decides.
		if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE == false) {
			checkForEditMode(view);
		} else {
			displayEditMode(view);
		}
		initBrandPropertiesObject();
		displayLocaleLabels(view);
		applyBranding(view);
		disableEditTextHint();

		// The organization type cross-reference is requested only while the shared specs hold no
		// list. Only the list callback stores a result.
		if (RegistrationSpecs.getInstance().getUserOrganizationTypeXrefResultList() == null) {
			EntityXrefListener entityXrefListener = new EntityXrefListener() {
				@Override
				public void onEntityXrefCompleted(MizeResponse mizeResponse) {

				}

				@Override
				public void onEntityXrefCompleted(List<EntityXRefResult> entityXRefResultsList) {
					RegistrationSpecs.getInstance().setUserOrganizationTypeXrefValues(entityXRefResultsList);
				}


			};
			registrationHelper.doXrefServiceforUserOrganizationTypeValues(entityXrefListener);
		}

		// The arrow icons only forward taps to their spinners.
		uomSpinnerArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uomSpinner.performClick();
			}
		});
		registrationDateImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks which date field opened the picker: 1 is the registration date, 2 the
				// purchase date, 4 the customer delivery date. The flag is static, so it is shared
				// by every instance and the last tap wins.
				DATE_FLAG = 1;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});
		purchaseDateCalanderIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DATE_FLAG = 2;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		customerDeliveryDateIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DATE_FLAG = 4;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");

			}
		});

		// Registration type selection is not acted on here.
		registrationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		txt_sales_rep_search_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salesRepLookUpServiceCall();
			}
		});

		purchaseLocationSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the lookup privilege is granted and the feature is absent, the location
				// activity opens with request code 1021. Every other case loads page 1 of purchase
				// locations in place.
				if ((AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs
						.getInstance()
						.getActivityInstance(), "REGISTRATION_CUST_PROD_SERIAL_LOOKUP", null, null)) ) {
					if (!(AccessControlManager
							.getInstance()
							.isFeatureIncluded(RegistrationSpecs
											.getInstance()
											.getActivityInstance(),
									"FEATURE_TRIMBLE_CLIENT"))) {
						Intent intent = new Intent(RegistrationSpecs.getInstance().activityInstance, RegPurLocationNameActivity.class);
						startActivityForResult(intent, 1021);

					} else {
						mPdiPageIndex = 1;
						isPurchaseLocationSearchClicked = true;
						getProductPurchaseLocations(mPdiPageIndex);
					}
				} else {
					mPdiPageIndex = 1;
					isPurchaseLocationSearchClicked = true;
					getProductPurchaseLocations(mPdiPageIndex);
				}
			}
		});
		registrationTpyesSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationTypesSpinner.performClick();
			}
		});
		purchaseLoactionTypesIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purchaseLocationTypesSpinner.performClick();
			}
		});
		btnSaveForm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveRegistrationForm();
			}
		});
		// Android also reports the spinner's initial selection, so this runs once when the form is
		// shown, not only on a tap. Type codes are read by spinner position, so the array must
		// line up with the spinner's items.
		purchaseLocationTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				if (purchaseLocationTypeCodes != null &&
						(purchaseLocationTypeCodes.length > 0) &&
						registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[position])) {
					enableAddSearchOpertaionIcons();
				} else {
					enableOnlySearchIcon();
				}

				if (purchaseLocationTypeCodes != null) {
					// A real type choice clears both invoice validation markers and drops their
					// server-side messages, then pushes the map back to the handler.
					if (position > 0) {
						invoiceBETypeCodeValidation.setVisibility(View.GONE);
						invoiceBECodeValidation.setVisibility(View.GONE);

						clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
						clientsidevalidateMap.put("productRegistration_invoiceBETypeCode", true);

						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBETypeCode");
						CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");

						RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);
						if (purchaseLocationTypeCodes[position] != null) {
							setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[position]);
						}
					} else if (position == 0) {
						// Position 0 falls back to the code at index 1 for the child spinner, so
						// the array needs at least two entries whenever it is non-null.
						if (purchaseLocationTypeCodes[1] != null) {
							setAdapterForChildBusinessEntity(purchaseLocationTypeCodes[1]);
						}
					}
				}

				// The selected contact is cleared only when no type is stored or the stored type
				// differs, ignoring case, from the chosen code. Reselecting the same type keeps
				// the contact.
				if ((productRegistration != null && productRegistration.getInvoiceBETypeCode() == null) || (productRegistration != null && productRegistration.getInvoiceBETypeCode() != null && !productRegistration.getInvoiceBETypeCode().equalsIgnoreCase(purchaseLocationTypeCodes[position]))) {
					removeSelectedContact();
					productRegistration.setInvoiceBETypeCode(purchaseLocationTypesSpinner.getSelectedItem().toString());
				}

				// An empty string stands in for a missing invoice code, so doBusinessEntityDetails
				// never receives null.
				String mInvoiceCode = (productRegistration == null || productRegistration.getInvoiceBECode() == null) ? "" : productRegistration.getInvoiceBECode();

				doBusinessEntityDetails(mInvoiceCode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		purLocSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
					@Override
					public void onBusinessEntityTaskStarted() {

					}

					@Override
					public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {
						// With no localized names the invoice entity id is reset to "", and the
						// name and icons are left as they were.
						if (businessEntity != null) {
							RegistrationActionHandler.getInstance().setInvoiceBEId(businessEntity.getId().toString());
							if (businessEntity.getIntl() != null && businessEntity.getIntl().size() > 0) {
								if (businessEntity.getIntl().get(0).getName() != null) {
									purchaseLocNameValue.setText((businessEntity.getIntl().get(0).getName()));
									purchaseLocNameValue.setTextColor(Utils
											.getInstance()
											.getColor(RegistrationSpecs
													.getInstance()
													.getActivityInstance(),R.color.reg_new_text_disabled));

									// Edit and remove are offered only when the stored contact has
									// both a preferred contact method and a first name. Otherwise
									// only add and search are offered, or only search if the type
									// does not allow adding.
									if (registrationHelper.isInvoicBECustomerCanAdd(purchaseLocationTypeCodes[purchaseLocationTypesSpinner.getSelectedItemPosition()])) {
										if (productRegistration != null &&
												productRegistration.getInvoiceBEContact() != null &&
												productRegistration.getInvoiceBEContact().getPreferredContactMethod() != null &&
												productRegistration.getInvoiceBEContact().getFirstName() != null) {
											enableAllOpertaionIcons();
										} else {
											enableAddSearchOpertaionIcons();
										}
									} else {
										enableOnlySearchIcon();
									}
								}
							} else {
								RegistrationActionHandler.getInstance().setInvoiceBEId("");
							}
						}
					}

					@Override
					public void onBusinessEntityTaskCompleted(MizeResponse mizeResponse) {
						// Any status other than SUCCESS, ignoring case, clears the shown name and
						// leaves only the search icon.
						if (!(mizeResponse.getMeta().getStatus()).equalsIgnoreCase("SUCCESS")) {
							enableOnlySearchIcon();
							purchaseLocNameValue.setText("");
							purchaseLocNameValue.setTextColor(Utils
									.getInstance()
									.getColor(RegistrationSpecs
											.getInstance()
											.getActivityInstance(),R.color.reg_new_text_disabled));
						}
					}
				};

				getPurchaseLocationName(businessEntityListener);

				// Position 0 is not treated as a real choice, so it leaves the invoice code
				// validation state unchanged.
				if (position > 0) {
					invoiceBECodeValidation.setVisibility(View.GONE);
					clientsidevalidateMap.put("productRegistration_invoiceBECode", true);
					CommonUtilities.getInstance().removeAndUpdateSelectedFeildKeyFromServerSideValidation(RegistrationActionHandler.getInstance().getServerSideAppMessagesList(), "productRegistration_invoiceBECode");
					RegistrationActionHandler.getInstance().setClientsidevalidateMap(clientsidevalidateMap);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		purLocSpinnerIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				purLocSpinner.performClick();
			}
		});
		registrationTpyesImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationTypesSpinner.performClick();
			}
		});

		txt_search_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchBusinessEntityContactsLookup();
			}
		});

		txt_edit_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationHelper.retrieveContact(false);
			}
		});

		txt_add_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				registrationHelper.createNewContact();
			}
		});

		txt_remove_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeSelectedContact();
			}
		});

		//Invoice Location
		new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), purchaseLocationEditText, new EditTextChangeListener() {
			@Override
			public void OnEditTextChanged(String s) {
				String tempCode = s;

				// The lookup runs when the field is emptied or differs, ignoring case, from the
				// stored invoice code. While no code is stored, non-empty text triggers nothing.
				if (tempCode != null && (tempCode.isEmpty() || (productRegistration != null && productRegistration.getInvoiceBECode() != null && !tempCode.equalsIgnoreCase(productRegistration.getInvoiceBECode())))) {
					doBusinessEntityDetails(tempCode);
					imm.hideSoftInputFromWindow(purchaseLocationEditText.getWindowToken(), 0);
				}
			}
		}, 3500, false);

		//Sales Representative
		new EditTextWatcher(RegistrationSpecs.getInstance().getActivityInstance(), registration_edittxt_sales_rep, new EditTextChangeListener() {
			@Override
			public void OnEditTextChanged(String s) {
				// The baseline is the stored extension 01 value when there is one, otherwise "".
				// Validation runs only when the field text differs from it, ignoring case, so an
				// empty field with nothing stored is never validated.
				String tempSalesRep = "";

				if (tempSalesRep != null && (tempSalesRep.isEmpty() && (productRegistration != null && productRegistration.getExtension() != null && productRegistration.getExtension().getExtn01Value() != null))) {
					tempSalesRep = productRegistration.getExtension().getExtn01Value();
				}

				if (registration_edittxt_sales_rep != null && registration_edittxt_sales_rep.getText() != null &&
						!(registration_edittxt_sales_rep.getText().toString()).equalsIgnoreCase(tempSalesRep)) {
					validateSalesRep(registration_edittxt_sales_rep.getText().toString());
				}

			}
		}, false);

		showFieldsBasedOnScreenData();
		return view;
	}

	/**
	 * Opens the sales rep lookup with request code 1044. The search matches entities whose text
	 * contains the trimmed field value, limited to the salesrep type.
	 */
	private void salesRepLookUpServiceCall() {

		// The sub container is set from the current container before the lookup screen starts.
		RegistrationSpecs.getInstance()
				.setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
		// Form values are saved before leaving for the lookup activity.
		saveRegistrationData();
		SearchRequest searchRequest = new SearchRequest();
		List<SearchRequestAttribute> attributes = new ArrayList<>();

		SearchRequestAttribute attribute = new SearchRequestAttribute();
		attribute.setName("search_text");
		attribute.setValue(registration_edittxt_sales_rep.getText().toString().trim());
		attribute.setCondition("CONTAINS");
		attributes.add(attribute);

		SearchRequestAttribute attribute1 = new SearchRequestAttribute();
		attribute1.setName("master_TypeCode");
		attribute1.setValue("salesrep");
		attribute1.setCondition("IN");
		attributes.add(attribute1);

		searchRequest.setEntityName("BusinessEntityLookup");
		searchRequest.setAttributes(attributes);

		Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
		Bundle mBundle = new Bundle();

		mBundle.putString("type_of_search", "lookup_search");

		mBundle.putString("dbName", "registration.db");
		mBundle.putString("search_request", new Gson().toJson(searchRequest));
		mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_SALES_REP_JSON));
		mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
		mBundle.putString("sb_name", "REGISTRATION");

		intent.putExtras(mBundle);
		startActivityForResult(intent, 1044);
	}

}
