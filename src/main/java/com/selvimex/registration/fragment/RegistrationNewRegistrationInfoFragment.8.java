package com.selvimex.registration.fragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import java.util.List;

public class RegistrationNewRegistrationInfoFragment extends Fragment implements
		RegConstants {

	/**
	 * productRegistrationTypeCodes and productRegistrationTypeNames are parallel to
	 * registrationTypesSpinner, with a blank entry at index 0.
	 */
	private String[] productRegistrationTypeCodes;
	private String[] productRegistrationTypeNames;
	private String[] purchaseLocationTypeCodes;
	private String[] childBusinessEntityCodes;
	private Spinner registrationTypesSpinner;
	private Spinner purchaseLocationTypesSpinner;
	private EditText purchaseLocationEditText;
	private EditText registrationDateEditText;
	private EditText purchaseDate;
	private EditText purchasePriceValue;
	private EditText purchaseOrderValue;
	private EditText cusDeliveryDate;
	private EditText referenceNumber;
	private EditText registration_edittxt_sales_rep;
	private Spinner registration_newStaus_spinner;
	private TextView createdDateValue;
	private TextView updatedDateValue;
	private TextView purchaseLocNameValue;
	private Spinner purLocSpinner;
	private LinearLayout purLocSpinnerLayout;
	private LinearLayout purLocSearchLayout;
	ProductRegistration productRegistration;
	private EditText salesPersonValue;
	private String[] regRelatedStatus;
	private EditText usageValue;
	private Spinner uomSpinner;
	public MZRegistrationBrandProperties mzRegistrationBrandProps;
	/**
	 * Whether a purchase location search was done; on save, the invoice
	 * business entity id and the dealer customer reference are then cleared.
	 */
	private static boolean isPurchaseLocationSearchClicked = false;
	/**
	 * uomCodes is read by uomSpinner position.
	 */
	private String[] uomCodes;

	/**
	 * Fills the registration type spinner with a leading blank entry. A null list leaves the
	 * spinner and both arrays unchanged.
	 */
	private void setAdapterForProductRegistrationTypes(
			List<CatalogEntryCaches> entryCaches) {
		if (entryCaches != null) {
			try {
				// Both arrays get one extra slot so that index 0 holds a blank entry and spinner
				// position i maps to code i. For example, three cache entries give arrays of
				// length 4, with position 0 blank and positions 1 to 3 holding the entries.
				productRegistrationTypeCodes = new String[entryCaches.size() + 1];
				productRegistrationTypeNames = new String[entryCaches.size() + 1];
				productRegistrationTypeCodes[0] = "";
				productRegistrationTypeNames[0] = "";
				for (int i = 0; i < entryCaches.size(); i++) {
					productRegistrationTypeCodes[i + 1] = entryCaches.get(i)
							.getEntryCode();
					productRegistrationTypeNames[i + 1] = entryCaches.get(i)
							.getEntryName();
				}
				if (productRegistrationTypeNames == null
						|| productRegistrationTypeNames.length == 0) {
					productRegistrationTypeNames = new String[1];
					productRegistrationTypeNames[0] = "";
				}
				@SuppressWarnings("rawtypes")
				ArrayAdapter fromAdapter = new ArrayAdapter<String>(
						getActivity(),
						R.layout.registration_simple_spinner_item_medium,
						productRegistrationTypeNames);
				registrationTypesSpinner.setAdapter(fromAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the registration into the form fields, selecting spinner entries by code and choosing
	 * which location icons to enable.
	 */
	private void setRegistrationData() {

		try {
			if (productRegistration != null) {

				if (productRegistration.getRegistrationType() != null
						&& productRegistrationTypeCodes != null
						&& productRegistrationTypeCodes.length > 0) {
					// The loop starts at 1 to skip the blank entry. If no code matches, the
					// spinner keeps its current selection.
					for (int i = 1; i < productRegistrationTypeCodes.length; i++) {
						if (productRegistration.getRegistrationType().equals(
								productRegistrationTypeCodes[i])) {
							registrationTypesSpinner.setSelection(i);
							break;
						}
					}
				}

				if (productRegistration != null
						&& productRegistration.getCreatedDate() != null) {

					// A created date on a registration with no positive id is replaced by the
					// current date, so only saved registrations show their stored created date.
					if (productRegistration.getId() != null
							&& productRegistration.getId() > 0) {

						createdDateValue.setText(productRegistration
								.getCreatedDate());
					} else {
						setCurrentDate();
					}
				}

				if (productRegistration.getUpdatedDate() != null) {
					updatedDateValue.setText(productRegistration
							.getUpdatedDate());
				}

				// The registration's own invoice values take precedence, and the product serial's
				// values are used only when the registration's are null or empty. Type codes match
				// ignoring case.
				if (productRegistration.getInvoiceBETypeCode() != null
						&& !productRegistration.getInvoiceBETypeCode()
								.isEmpty()) {

					if (purchaseLocationTypeCodes != null
							&& purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
							if (productRegistration.getInvoiceBETypeCode()
									.equalsIgnoreCase(
											purchaseLocationTypeCodes[i])) {
								purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}

				} else if (productRegistration.getProductSerial()
						.getInvoiceBETypeCode() != null
						&& !productRegistration.getProductSerial()
								.getInvoiceBETypeCode().isEmpty()) {
					if (purchaseLocationTypeCodes != null
							&& purchaseLocationTypeCodes.length > 0) {
						for (int i = 1; i < purchaseLocationTypeCodes.length; i++) {
							if (productRegistration.getProductSerial()
									.getInvoiceBETypeCode()
									.equalsIgnoreCase(
											purchaseLocationTypeCodes[i])) {
								purchaseLocationTypesSpinner.setSelection(i);
								break;
							}
						}
					}
				}

				if (productRegistration.getInvoiceBECode() != null
						&& !productRegistration.getInvoiceBECode().isEmpty()) {
					purchaseLocationEditText.setText(productRegistration
							.getInvoiceBECode());
				} else if (productRegistration.getProductSerial()
						.getInvoiceBECode() != null
						&& !productRegistration.getProductSerial()
								.getInvoiceBECode().isEmpty()) {

					purchaseLocationEditText.setText(productRegistration
							.getProductSerial().getInvoiceBECode());
				}

				if (productRegistration.getInvoiceBEName() != null
						&& !productRegistration.getInvoiceBEName().isEmpty()) {
					purchaseLocNameValue.setText(productRegistration
							.getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							R.color.reg_new_text_disabled));
				} else if (productRegistration.getProductSerial()
						.getInvoiceBEName() != null
						&& !productRegistration.getProductSerial()
								.getInvoiceBEName().isEmpty()) {

					purchaseLocNameValue.setText(productRegistration
							.getProductSerial().getInvoiceBEName());
					purchaseLocNameValue.setTextColor(Utils.getInstance().getColor(
							RegistrationSpecs.getInstance()
									.getActivityInstance(),
							R.color.reg_new_text_disabled));
				}

				if (productRegistration.getRegistrationDate() != null) {
					registrationDateEditText.setText(productRegistration
							.getRegistrationDate());
				}

				if (productRegistration.getPurchaseDate() != null) {
					purchaseDate.setText(productRegistration.getPurchaseDate());
				}

				if (productRegistration.getPurchasePrice() != null) {
					purchasePriceValue.setText(productRegistration
							.getPurchasePrice());
				}

				if (productRegistration.getInvoiceNumber() != null) {
					purchaseOrderValue.setText(productRegistration
							.getInvoiceNumber());
				}

				if (productRegistration.getCustomerDeliveryDate() != null) {
					cusDeliveryDate.setText(productRegistration
							.getCustomerDeliveryDate());
				}

				if (productRegistration.getCustomerBEReference() != null) {
					referenceNumber.setText(productRegistration
							.getCustomerBEReference());
				}

				if (productRegistration.getSalesPerson() != null) {
					salesPersonValue.setText(productRegistration
							.getSalesPerson());
				}

				if (productRegistration.getUsageUOM1() != null
						&& uomCodes != null && uomCodes.length > 0) {
					// The loop starts at 1, skipping position 0, so a UOM stored at index 0 is
					// never selected.
					for (int i = 1; i < uomCodes.length; i++) {
						if (productRegistration.getUsageUOM1().equals(
								uomCodes[i])) {
							uomSpinner.setSelection(i);
							break;
						}
					}
				}

				if (productRegistration.getUsageValue1() != null) {
					usageValue.setText(productRegistration.getUsageValue1());
				}

				// Add and search icons are enabled only for a serial whose invoice type is
				// "dealer", in any case, and whose invoice code is non-empty. Every other case
				// gets the search icon only.
				if (productRegistration != null
						&& productRegistration.getProductSerial() != null
						&& productRegistration.getProductSerial()
								.getInvoiceBETypeCode() != null
						&& productRegistration
								.getProductSerial()
								.getInvoiceBETypeCode()
								.equalsIgnoreCase("dealer")
						&& !productRegistration.getInvoiceBECode().equals("")) {

					enableAddSearchOpertaionIcons();
				} else {
					enableOnlySearchIcon();

				}
				
				// Enable all operations (add, search, edit) when the registration
				// already has an associated contact.
				if(productRegistration.getInvoiceBEContact().getContactType()!=null && 
						productRegistration.getInvoiceBEContact().getFirstName()!=null && !productRegistration.getInvoiceBEContact().getFirstName().isEmpty()){
					enableAddreessLayout();
					enableAllOpertaionIcons();
				}
			}
		} catch (Exception e) {
			// Any exception stops filling at the failing field, and the fields set before it keep
			// their new values.
			e.printStackTrace();
		}
	}

	/**
	 * Copies form values into productRegistration, reading every spinner by position from its
	 * parallel code array.
	 */
	private void saveRegistrationData() {

		try {
			if (productRegistration != null) {

				// The extension must exist before setExtn01Value is called on it below.
				if (productRegistration.getExtension() == null) {
					EntityExtension entityExtension = new EntityExtension();
					productRegistration.setExtension(entityExtension);
				}

				if (registration_edittxt_sales_rep.getText() != null) {
					productRegistration.getExtension().setExtn01Value(
							registration_edittxt_sales_rep.getText()
									.toString());
				}

				if (cusDeliveryDate.getText() != null) {
					productRegistration.setCustomerDeliveryDate(cusDeliveryDate
							.getText().toString());
				}

				if (referenceNumber.getText() != null) {
					productRegistration
							.setCustomerBEReference(referenceNumber.getText()
									.toString());
				}

				if (salesPersonValue.getText() != null) {
					productRegistration.setSalesPerson(salesPersonValue
							.getText().toString());
				}

				if (purchaseLocationTypesSpinner.getSelectedItem().toString() != null) {
					productRegistration
							.setInvoiceBETypeCode(purchaseLocationTypesSpinner
									.getSelectedItem().toString());
				}

				// When the search layout is visible, the typed code is saved. Otherwise the code
				// is taken from childBusinessEntityCodes at the purLocSpinner position, so that
				// array must stay parallel to the spinner's items.
				if (purLocSearchLayout.getVisibility() == View.VISIBLE) {
					if (purchaseLocationEditText.getText() != null) {
						productRegistration
								.setInvoiceBECode(purchaseLocationEditText
										.getText().toString());
					}
				} else if (purLocSpinner.getSelectedItem() != null
						&& childBusinessEntityCodes != null
						&& childBusinessEntityCodes[purLocSpinner
								.getSelectedItemPosition()] != null) {
					productRegistration
							.setInvoiceBECode(childBusinessEntityCodes[purLocSpinner
									.getSelectedItemPosition()]);
				}

				if (purchaseLocNameValue.getText() != null) {
					productRegistration
							.setInvoiceBEName(purchaseLocNameValue.getText()
									.toString());
				}

				// Position 0 stores the blank code "" as the registration type.
				if (registrationTypesSpinner != null
						&& productRegistrationTypeCodes != null
						&& productRegistrationTypeCodes.length > 0
						&& productRegistrationTypeCodes[registrationTypesSpinner
								.getSelectedItemPosition()] != null) {
					productRegistration
							.setRegistrationType(productRegistrationTypeCodes[registrationTypesSpinner
									.getSelectedItemPosition()]);
				}

				if (registrationDateEditText.getText() != null) {
					productRegistration.setRegistrationDate(registrationDateEditText.getText().toString());
				}

				if (purchaseDate.getText() != null) {
					productRegistration.setPurchaseDate(purchaseDate.getText()
							.toString());
				}

				if (purchasePriceValue.getText() != null) {
					productRegistration
							.setPurchasePrice(purchasePriceValue.getText()
									.toString());
				}

				if (purchaseOrderValue.getText() != null) {
					productRegistration
							.setInvoiceNumber(purchaseOrderValue.getText()
									.toString());
				}

				productRegistration.setProductSerial(productRegistration
						.getProductSerial());

				// The selected item's display text is stored here. The regRelatedStatus check
				// further down may replace it.
				if (RegistrationConstants.IS_RELATED_EDIT_NEW_MODE) {
					productRegistration
							.setStatusCode(registration_newStaus_spinner
									.getSelectedItem().toString());
				}

				if (usageValue.getText().toString() != null) {
					productRegistration.setUsageValue1(usageValue.getText()
							.toString());
				}
				if (uomCodes != null && uomSpinner.getSelectedItem() != null) {
					productRegistration
							.setUsageUOM1(uomCodes[uomSpinner
									.getSelectedItemPosition()]);
				}

				// When regRelatedStatus is set, this overwrites the status text stored above, so
				// the status code comes from the array entry at the spinner position rather than
				// the spinner's display text.
				if (regRelatedStatus != null
						&& registration_newStaus_spinner.getSelectedItem() != null) {
					productRegistration.setStatusCode(regRelatedStatus[registration_newStaus_spinner.getSelectedItemPosition()]);
				}

			}
		} catch (Exception e) {
			// A failure partway leaves the registration partly updated with form values.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the form into the registration, applies the feature-specific clearing, then saves
	 * only if client-side validation passes.
	 */
	private void saveRegistrationForm() {

		saveRegistrationData();

		if(AccessControlManager
				.getInstance()
				.isFeatureIncluded(
						RegistrationSpecs.getInstance().getActivityInstance(), 
						"FEATURE_TRIMBLE_CLIENT")){
			// The flag is static, so it is shared by every instance of this fragment. It is reset
			// here so the clearing applies to only one save after a search. It runs after
			// saveRegistrationData, so the zero id and null reference replace whatever that call
			// copied.
			if(isPurchaseLocationSearchClicked){
				productRegistration.setInvoiceBEId(0L);
				productRegistration.setDealerCustomerReference(null);
				isPurchaseLocationSearchClicked = false;
			}
		}

		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().saveData(productRegistration);
		} else {
			displayClientSideValidationMessages();
		}
	}

	/**
	 * Save & Submit Data
	 */
	private void submitRegistrationForm() {
		// Form values are copied first and field errors cleared afterwards, just before
		// validation. Register does the same steps in the opposite order.
		saveRegistrationData();

		// Clear the per-field error messages before validating.
		clearFieldErrorMessages();

		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().submitData(productRegistration);
		} else {
			displayClientSideValidationMessages();
		}
	}

	/**
	 * Field errors are cleared before the form values are copied. The registration is sent only if
	 * validation passes.
	 */
	private void registerRegistrationForm() {
		clearFieldErrorMessages();
		saveRegistrationData();
		if (RegistrationActionHandler.getInstance().isClientSideValidationSuccess()) {
			RegistrationActionHandler.getInstance().registerData(productRegistration);
		} else {
			displayClientSideValidationMessages();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		if (item.getItemId() == R.id.registration_save) {

			saveRegistrationForm();

		} else if (item.getItemId() == R.id.register_submit) {

			submitRegistrationForm();

		} else if (item.getItemId() == R.id.register_delete) {

			// Delete, email, PDF and copy need a saved registration with an id. When the id is
			// null they do nothing but still return true, which marks the item as handled.
			if (productRegistration != null && productRegistration.getId() != null) {
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().confirmDelete(registrationId);
			}
		} else if (item.getItemId() == R.id.register_email) {
			if (productRegistration != null && productRegistration.getId() != null) {
				RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
			}
		} else if (item.getItemId() == R.id.register_print_pdf) {
			if (productRegistration != null && productRegistration.getId() != null) {
				Bundle bundle = new Bundle();
				// These keys and values form the request passed to PdfDownloadAsyncTask.
				bundle.putString("entityId",String.valueOf(productRegistration.getId()));
				bundle.putString("entityType","ProductRegistration");
				bundle.putString("serviceUrl", "/generate/pdf");
				PdfDownloadAsyncTask pdfAsyncTask = new PdfDownloadAsyncTask(RegistrationSpecs.getInstance()
						.getActivityInstance(), bundle);
				pdfAsyncTask.execute(new Void[0]);
			}
		} else if (item.getItemId() == R.id.registration_register) {
			registerRegistrationForm();
		} else if (item.getItemId() == R.id.register_stolen) {
			// The status changes need only a non-null registration. Without one they return false,
			// so the item is reported as not handled.
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToStolen(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_replace) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReplace(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_transfer) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToTransfer(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_reopen) {
			if (productRegistration != null) {
				RegistrationActionHandler.getInstance().changeStatusToReOpen(productRegistration);
			} else {
				return false;
			}
		} else if (item.getItemId() == R.id.register_copy) {
			if (productRegistration != null && productRegistration.getId() != null) {
				String registrationId = String.valueOf(productRegistration.getId());
				RegistrationActionHandler.getInstance().openInCopyMode(registrationId);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Looks up the business entity for the selected purchase location type and code, and the
	 * listener receives the result.
	 */
	private void getPurchaseLocationName(BusinessEntityListener listener) {

		String code = null;
		String typeCode = null;

		// location type
		if (purchaseLocationTypesSpinner.getSelectedItem() != null
				&& purchaseLocationTypesSpinner.getSelectedItem() != ""
				&& purchaseLocationTypeCodes != null) {
			// The type code is read by spinner position, so purchaseLocationTypeCodes must stay
			// parallel to the spinner's items.
			typeCode = purchaseLocationTypeCodes[purchaseLocationTypesSpinner
					.getSelectedItemPosition()];
		}

		if (purLocSearchLayout.getVisibility() == View.VISIBLE) {
			if (purchaseLocationEditText.getText() != null
					&& !purchaseLocationEditText.getText().toString()
							.isEmpty()) {

				code = purchaseLocationEditText.getText().toString();
			}
		} else if (purLocSpinnerLayout.getVisibility() == View.VISIBLE
				&& purLocSpinner.getSelectedItem() != null
				&& purLocSpinner.getSelectedItem() != ""
				&& childBusinessEntityCodes != null) {
			code = childBusinessEntityCodes[purLocSpinner
					.getSelectedItemPosition()];
		}

		// The lookup needs both a type code and a location code. If either is missing, the shown
		// name is cleared and only the search icon is enabled.
		if (typeCode != null && code != null) {
			Bundle bundle = new Bundle();

			bundle.putString("code", code);
			bundle.putString("typeCode", typeCode);

			// When a blank type at position 0 is selected, no lookup runs and the name and icons
			// are left unchanged.
			if (purchaseLocationTypesSpinner.getSelectedItemPosition() > 0) {
				RetrieveBusinessEntity businessEntity = new RetrieveBusinessEntity(
						listener);
				businessEntity.getBusinessEntity(RegistrationSpecs
						.getInstance().getActivityInstance(), bundle);
			}
		} else {
			purchaseLocNameValue.setText("");
			enableOnlySearchIcon();
		}
	}

	/**
	 * Parses the failure JSON as Meta and shows its app message short descriptions in one dialog.
	 */
	private void handleFailureData(String failureResponse) {
		try {

			Gson gson = new Gson();
			Meta m = gson.fromJson(failureResponse, Meta.class);

			String errors = "";
			// Each short description is followed by a newline. For example, messages "A" and "B"
			// give "A\nB\n".
			for (int i = 0; i < m.getAppMessages().size(); i++) {
				errors = errors + ((AppMessage) m.getAppMessages().get(i)).getShortDesc()
						+ "\n";
			}

			// The dialog is shown only when at least one message was parsed.
			if (m != null && m.getAppMessages().size() > 0) {
				CommonUtilities.getInstance()
						.showDialog(
								RegistrationSpecs.getInstance().activityInstance,
								null,
								RegistrationSpecs.getInstance().activityInstance
										.getString(R.string.REGISTRATION_INFO),
								errors,
								RegistrationSpecs.getInstance().activityInstance
										.getString(R.string.REGISTRATION_OK));
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the registration brand properties, falling back to default
	 * properties when none are configured.
	 */
	private void initBrandPropertiesObject(){
		// get the brand provider object
		mzRegistrationBrandProps = (MZRegistrationBrandProperties) RegistrationSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZRegistrationBrandProperties");
		if(mzRegistrationBrandProps == null){
			mzRegistrationBrandProps = new MZRegistrationBrandProperties();
		}
	}

}
