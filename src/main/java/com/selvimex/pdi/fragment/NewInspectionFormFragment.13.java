package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.web.PostInspectionAsyncTaskPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that collects an inspection form from its views and posts it as JSON. The code arrays
 * (brand, country, state, category, dealer and the catalog-entry arrays) are read by spinner
 * position, so each must line up one-to-one with its spinner's entries.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnTouchListener, TextWatcher {
    
    private Spinner inspectionFormSpinner;

    protected String typeCode;
    protected String [] brandCodes;
    protected String [] countryCodes;
    protected String [] stateCodes;
    protected String [] mCategoryCodes;
    
    private String [] mTypeCatalogEntryCodes;
    private String [] mLocationCatalogEntryCodes;

    private String location;
    private int locationPosition;
    private String mLocationNumber;
    private String mLocationName;
    
    private String [] mDealerCodes;

    private InspectionFormItem []pdiFormList;
    
    private String [] mAddressTypeEntryCodes;
    private String [] mCustomerTypeEntryCodes;
    private String [] mCustomerSubTypeEntryCodes;
    private String dealerTypeCode = "";

    
    private CheckBox naOfLocation;
    private TextView dealerNameValue;
    
    private Spinner typeSpinner;
	private EditText machineSerialValue;
	private EditText machineApplicationValue;
	private EditText pinValue;
	private EditText machineLocationValue;
	private EditText currentHoursValue;
	private TextView lastReportedMachineHoursValue;
	private EditText machineStatusValue;
	private EditText engineSerialValue;
	private EditText warrantyStartDateValue;
	private EditText inspectedByEditText;
	private EditText createdByEditText;
	private EditText modelEditText;
	private EditText dealerCodeEditText;
	private EditText createdDateValue;
	private EditText customerNameValue;
	private EditText customerEmailAddressValue;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText zipCodeEditText;
	private EditText cityEditText;
	private EditText dealerContactNameValue;
    private EditText internalCommentsEditText;
    private EditText externalCommentsEditText;
	
	 private Spinner countrySpinner;
	 private Spinner stateSpinner;
	 private Spinner modelSpinner;
	 private Spinner brandSpinner;
	 private Spinner versionSpinner;
	 private Spinner categorySpinner;
	 private TextView versionValue;
	 private Spinner formTypeSpinner;
	 private Spinner dealerSpinner;
	 private Spinner customerTypeSpinner;
	 private EditText customerNameEditText;
	 private EditText refNumEditText;
	 private EditText customerNumEditText;
	 private EditText referenceEditText;
	 private EditText dealerContactEditText;
	 private EditText dealerEmailEditText;
	 private EditText locationEditText;
	 
	 private EditText customerEmailEditText;
	 
	 private EditText userEmailValue;
	 
	 private Spinner subTypeSpinner;
	 private Spinner addressTypeSpinner;
	 
	 private String loginUser;

	 /**
	  * Builds one InspectionForm and posts it in the background. It takes one of two layouts
	  * depending on the tenant code. Any exception thrown while reading views or arrays is caught
	  * below, and then nothing is posted.
	  */
	 public void doInspection(){
		  try {
		// Only a tenant code equal to "kcma", ignoring case, takes this branch. A missing config
		// source or tenant code falls through to the generic layout in the else branch.
		if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
				CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("kcma")) {

				InspectionForm inspectionForm = new InspectionForm();

			EntityExtension extension = new EntityExtension();
			// The checkbox state is always sent as "Y" or "N", never left unset.
			if (naOfLocation.isChecked()) {
				extension.setExtn01Code("Y");
			} else {
				extension.setExtn01Code("N");
			}
				inspectionForm.setExtension(extension);

				inspectionForm.setInspectionType("Pre-Delivery");
				inspectionForm.setSource("Mobile");
				inspectionForm.setInspectionStatus("Draft");

				inspectionForm.setFormCategory("InspectionForm");

				inspectionForm.setInspectionDate(createdDateValue.getText().toString());
				inspectionForm.setInspectedBy(createdByEditText.getText().toString());

				FormInstance formInstance = new FormInstance();
				FormDefinition formDefinition = new FormDefinition();
				String formCode = "";

				int formIndex = formTypeSpinner.getSelectedItemPosition();

				// Validation for mandatory fields
				String errorString = "";
					// A dealer code counts as missing only when the text field is blank and the
					// dealer spinner's code is also empty. When mDealerCodes is null, this field
					// is never flagged.
					if (dealerCodeEditText.getText().toString().trim().equals("") && mDealerCodes != null && mDealerCodes[dealerSpinner.getSelectedItemPosition()].equals("")) {

						errorString = "Dealer Code #";
					}
					if (categorySpinner.getSelectedItem().toString().equals("")) {
						if (!errorString.equals(""))
							errorString = errorString + ", ";

						errorString = errorString + "Series #";
					}

					if (modelSpinner.getSelectedItem().toString().equals("")) {
						if (!errorString.equals(""))
							errorString = errorString + ", ";

						errorString = errorString + "Machine Model";
					}
					if (formIndex <= 0) {
						if (!errorString.equals(""))
							errorString = errorString + ", ";

						errorString = errorString + "Form type";
					}
					// errorString only decides whether to stop here; the dialog shows a generic
					// message, not the collected field names.
					if (!errorString.equals("")) {
						MizeUtil.showDialog(MainActivity.getInstance(), "Please fill all the mandatory fields(*)");
					} else {
				// Form spinner position 0 is the placeholder, which validation has already
				// rejected. So position n maps to pdiFormList[n - 1]; for example, position 3
				// reads pdiFormList[2].
				if (pdiFormList != null) {
					formCode = pdiFormList[formIndex - 1].getFormCode();
				}

				if (pdiFormList != null) {
					if (formIndex != 0 && !pdiFormList[0].getFormCode().equals("")) {
						formCode = pdiFormList[formIndex - 1].getFormCode();
						int ind = pdiFormList[formIndex - 1].getVersionNumbers().size() - 1;
						String version = (String) pdiFormList[formIndex - 1].getVersionNumbers().get(ind);
					} else {
						formCode = pdiFormList[0].getFormCode();
						String version = (String) pdiFormList[0].getVersionNumbers().get(0);
					}
				}
				// The version comes from the read-only label when it is shown, otherwise from the
				// version spinner. If neither applies, no version number is set.
				if (versionValue.getVisibility() == View.VISIBLE) {
					formDefinition.setVersionNumber(versionValue.getText().toString());
				} else if (versionSpinner.getSelectedItem() != null) {
					formDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
				}
				formDefinition.setFormCode(formCode);
				formInstance.setFormDefinition(formDefinition);
				inspectionForm.setFormInstance(formInstance);

				InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
				inspectionFormRequestor.setCode(dealerCodeEditText.getText().toString());
				inspectionFormRequestor.setName(dealerNameValue.getText().toString());
				if (!dealerTypeCode.equals("")) {
					inspectionFormRequestor.setTypeCode(dealerTypeCode);
				}
				// For dealer logins this replaces the code taken from the text field two
				// statements up, so it must stay after that setCode.
				if (loginUser.equals("dealer")) {
					inspectionFormRequestor.setCode(dealerSpinner.getSelectedItem().toString());
				}
				inspectionFormRequestor.setRequestorReference(referenceEditText.getText().toString());
				EntityContact entityContact = new EntityContact();
				entityContact.setContactName(dealerContactNameValue.getText().toString());
				entityContact.setEmail(userEmailValue.getText().toString());
				inspectionFormRequestor.setRequestorContact(entityContact);

				// The requestor and owner addresses below are filled from the same address fields,
				// but each gets its own Country and State objects.
				EntityAddress entityAddress = new EntityAddress();
				entityAddress.setAddress1(addressLine1EditText.getText().toString());
				entityAddress.setAddress2(addressLine2EditText.getText().toString());
				entityAddress.setAddress3(addressLine3EditText.getText().toString());
				entityAddress.setZip(zipCodeEditText.getText().toString());
				entityAddress.setCity(cityEditText.getText().toString());
				Country country = new Country();
				if (countryCodes != null) {
					country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
				}
				State state = new State();
				if (stateCodes != null) {
					state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
				}
				entityAddress.setState(state);
				entityAddress.setCountry(country);
				inspectionFormRequestor.setRequestorAddress(entityAddress);

				inspectionForm.setRequestor(inspectionFormRequestor);

				List<InspectionFormEquipment> inspectionFormEquipmentList = new ArrayList<>();
				InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

				// Each extension slot carries one fixed field, so reordering these setters changes
				// what the receiver sees in each slot.
				Extension extension2 = new Extension();
				extension2.setExtn01Code(pinValue.getText().toString());
				extension2.setExtn02Code(machineLocationValue.getText().toString());
				extension2.setExtn03Code(currentHoursValue.getText().toString());
				extension2.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
				extension2.setExtn05Code(machineStatusValue.getText().toString());
				extension2.setExtn06Code(machineApplicationValue.getText().toString());
				extension2.setExtn07Code(engineSerialValue.getText().toString());
				extension2.setExtn01Date(warrantyStartDateValue.getText().toString());
				inspectionFormEquipment.setExtension(extension2);

				inspectionFormEquipment.setEquipmentSerial(machineSerialValue.getText().toString());
				inspectionFormEquipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
				if (brandCodes != null) {
					inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
				}
				if (mCategoryCodes != null) {
					inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
				}

				ArrayList<ExtensionList> extensionlist = new ArrayList<ExtensionList>();
				// modelEditList and serialEditList are read in pairs by index and must be the same
				// length. A row is sent if either its model or its serial is filled; rows with
				// both blank are dropped.
				for(int i=0; i < MainActivity.modelEditList.size(); i++){
				 ExtensionList extn = new ExtensionList();
					if(!MainActivity.modelEditList.get(i).getText().toString().isEmpty() || !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {
						extn.setExtn01Code((MainActivity.modelEditList.get(i).getText().toString()));
						extn.setExtn02Code((MainActivity.serialEditList.get(i).getText().toString()));
						extensionlist.add(extn);
					}
				}
				inspectionFormEquipment.setExtensionList(extensionlist);
				inspectionFormEquipmentList.add(0, inspectionFormEquipment);
				inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);

				InspectionFormEquipmentOwner inspectionFormEquipmentOwner = new InspectionFormEquipmentOwner();
				// In this layout the owner code is filled from the customer name field, and the
				// owner type is always "customer".
				inspectionFormEquipmentOwner.setCode(customerNameValue.getText().toString());
				inspectionFormEquipmentOwner.setTypeCode("customer");

				Locale locale = new Locale();
				locale.setId("1");
				inspectionFormEquipmentOwner.setOwnerLocale(locale);

				EntityAddress ownerAddress = new EntityAddress();
				ownerAddress.setAddress1(addressLine1EditText.getText().toString());
				ownerAddress.setAddress2(addressLine2EditText.getText().toString());
				ownerAddress.setAddress3(addressLine3EditText.getText().toString());
				ownerAddress.setZip(zipCodeEditText.getText().toString());
				ownerAddress.setCity(cityEditText.getText().toString());
				ownerAddress.setEmail(customerEmailAddressValue.getText().toString());
				Country country2 = new Country();
				if (countryCodes != null) {
					country2.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
				}
				State state2 = new State();
				if (stateCodes != null) {
					state2.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
				}
				ownerAddress.setState(state2);
				ownerAddress.setCountry(country2);
				inspectionFormEquipmentOwner.setOwnerAddress(ownerAddress);

				inspectionForm.setEquipmentOwner(inspectionFormEquipmentOwner);

				List<EntityComment> entityCommentList = new ArrayList<EntityComment>();

				EntityComment entityComment1 = new EntityComment();
				entityComment1.setCommentType("Internal");
				entityComment1.setComments(internalCommentsEditText.getText().toString());

				EntityComment entityComment2 = new EntityComment();
				entityComment2.setCommentType("External");
				entityComment2.setComments(externalCommentsEditText.getText().toString());
				// The order is fixed: Internal at index 0, External at index 1. Both are sent even
				// when their text is empty.
				entityCommentList.add(0, entityComment1);
				entityCommentList.add(1, entityComment2);

				inspectionForm.setComments(entityCommentList);

				Gson gson = new Gson();

				// The JSON is built before the second check. When that check fails, it shows its
				// own dialog and nothing is posted.
				String jsonInString = gson.toJson(inspectionForm);
				if (isMandatoryFieldsFilledOrNot()) {
					PostInspectionAsyncTaskPost postAsyncTask = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonInString);

					postAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
				}
			}
		} else {
			// These views are looked up on the activity rather than held as fields. A missing
			// serial view leaves the serial empty, while a missing type or category view throws
			// and lands in the catch.
			EditText serialView = (EditText)MainActivity.getInstance().findViewById(R.id.serialNumber);
			String serialNum = "";
			if (serialView != null) {
				serialNum = serialView.getText().toString();
			}


			Spinner mTypeSpinner = (Spinner)MainActivity.getInstance().findViewById(R.id.typeSpinner);

			// mTypeCatalogEntryCodes is read without a null check, so it must already be loaded
			// when this branch runs.
			String inspectionType = mTypeCatalogEntryCodes[mTypeSpinner.getSelectedItemPosition()];

			String inspectedBy = inspectedByEditText.getText().toString();
			String phone = dealerContactEditText.getText().toString();
			String emailAddress = dealerEmailEditText.getText().toString();
			String model = modelEditText.getText().toString();

			Spinner categorySpinner = (Spinner)MainActivity.getInstance().findViewById(R.id.categorySpinner);

			String formCode = "";


			int formIndex = inspectionFormSpinner.getSelectedItemPosition();

			// Position 0 means no form was chosen. Any other position n selects pdiFormList[n -
			// 1].
			if (formIndex == 0) {
				MizeUtil.showDialog(MainActivity.getInstance(), R.string.please_complete_form);
			} else {

				int brandIndex = brandSpinner.getSelectedItemPosition();

				if (pdiFormList != null) {
					formCode = pdiFormList[formIndex - 1].getFormCode();
				}

				if (pdiFormList != null) {
					if (formIndex != 0 && !pdiFormList[0].getFormCode().equals("")) {
						formCode = pdiFormList[formIndex - 1].getFormCode();
						int ind = pdiFormList[formIndex - 1].getVersionNumbers().size() - 1;
						String version = (String) pdiFormList[formIndex - 1].getVersionNumbers().get(ind);
					} else {
						formCode = pdiFormList[0].getFormCode();
						String version = (String) pdiFormList[0].getVersionNumbers().get(0);
					}
				}

				InspectionForm inspectionForm = new InspectionForm();

				TextView inspectionDateTextValue = (TextView)MainActivity.getInstance().findViewById(R.id.inspectionDateText);
				String inspectionDate = inspectionDateTextValue.getText().toString();


				inspectionForm.setFormCategory(ApplicationContext.formCategory);
				inspectionForm.setInspectionDate(inspectionDate);
				inspectionForm.setInspectionType(inspectionType);
				inspectionForm.setInspectionStatus("Draft");
				inspectionForm.setInspectedBy(inspectedBy);

				FormInstance formInstance = new FormInstance();
				FormDefinition formDefinition = new FormDefinition();
				formDefinition.setFormCode(formCode);
				// This layout always sends version "1", whatever version the chosen form lists.
				formDefinition.setVersionNumber("1");
				formInstance.setFormDefinition(formDefinition);
				inspectionForm.setFormInstance(formInstance);


				InspectionFormRequestor inspectionFormRequestor = new InspectionFormRequestor();
				// Only "dealer" and "admin" fill the requestor. For any other typeCode, the
				// requestor is sent without code, type or name.
				if (typeCode.equals("dealer")) {
					inspectionFormRequestor.setCode(mLocationNumber);
					inspectionFormRequestor.setTypeCode(typeCode);
					inspectionFormRequestor.setName(mLocationName);
				}
				if (typeCode.equals("admin")) {
					inspectionFormRequestor.setCode(locationEditText.getText().toString());
					// locationPosition must index mLocationCatalogEntryCodes, which is the
					// position saved when the location was picked.
					inspectionFormRequestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
					inspectionFormRequestor.setName(location);
				}
				EntityContact entityContact = new EntityContact();

				// A single contact object is shared by both checks, so email and phone both end up
				// on it when both are present. If both are empty, no contact is attached.
				if (emailAddress.length() > 0) {
					entityContact.setEmail(emailAddress);
					inspectionFormRequestor.setRequestorContact(entityContact);
				}
				if (phone.length() > 0) {
					entityContact.setPhone(phone);
					inspectionFormRequestor.setRequestorContact(entityContact);
				}

				inspectionForm.setRequestor(inspectionFormRequestor);


				List<InspectionFormEquipment> inspectionFormEquipmentList = new ArrayList<>();
				InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();
				// Unlike the country and state codes, the brand and category arrays are read
				// without a null check here. A null array ends in the catch dialog.
				inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
				inspectionFormEquipment.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
				inspectionFormEquipment.setEquipmentModel(model);
				inspectionFormEquipment.setEquipmentSerial(serialNum);

				inspectionFormEquipmentList.add(inspectionFormEquipment);

				inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);


				InspectionFormEquipmentOwner inspectionFormEquipmentOwner = new InspectionFormEquipmentOwner();
				inspectionFormEquipmentOwner.setCode(customerNumEditText.getText().toString());
				// The customer type, subtype and address type arrays are also read by spinner
				// position without null checks.
				inspectionFormEquipmentOwner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
				inspectionFormEquipmentOwner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinner.getSelectedItemPosition()]);
				inspectionFormEquipmentOwner.setName(customerNameEditText.getText().toString());
				inspectionFormEquipmentOwner.setOwnerReference(refNumEditText.getText().toString());

				EntityAddress ownerAddress = new EntityAddress();
				ownerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinner.getSelectedItemPosition()]);
				ownerAddress.setAddress1(addressLine1EditText.getText().toString());
				ownerAddress.setAddress2(addressLine2EditText.getText().toString());
				ownerAddress.setAddress3(addressLine3EditText.getText().toString());
				ownerAddress.setCity(cityEditText.getText().toString());
				ownerAddress.setZip(zipCodeEditText.getText().toString());
				ownerAddress.setEmail(customerEmailEditText.getText().toString());
				ownerAddress.setAddressPhones(getEntityAddressPhones());

				Country country = new Country();
				if (countryCodes != null) {
					country.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
				}
				State state = new State();
				if (stateCodes != null) {
					state.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
				}

				ownerAddress.setState(state);
				ownerAddress.setCountry(country);


				inspectionFormEquipmentOwner.setOwnerAddress(ownerAddress);
				inspectionForm.setEquipmentOwner(inspectionFormEquipmentOwner);

				Gson gson = new Gson();

				String jsonInString = gson.toJson(inspectionForm);

				PostInspectionAsyncTaskPost postAsyncTask = new PostInspectionAsyncTaskPost(MainActivity.getInstance(), jsonInString);

				postAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
			}
		}
	}
	catch (Exception e) {
		  // A wide catch covers index-out-of-range, null and parsing failures from anywhere above.
		  // The user sees only the data error dialog.
		  e.printStackTrace();
		 MizeUtil.showDialog(MainActivity.getInstance(), R.string.dataError);
	  }
    }

	 /**
	  * Returns true only when every required field is present. Dealer logins need a dealer chosen
	  * past the placeholder; other logins need a typed dealer code. On false it shows the
	  * mandatory-fields dialog itself, so callers don't need to.
	  */
	 public boolean isMandatoryFieldsFilledOrNot() {
		 if (loginUser.equals("dealer")) {
			 // isCommonMandatoryFieldsFilledOrNot returns true when something is missing, hence
			 // the negation.
			 if (dealerSpinner.getSelectedItemPosition() > 0 && !isCommonMandatoryFieldsFilledOrNot()) {
				 return true;
			 }
		 } else {
			 if (!dealerCodeEditText.getText().toString().isEmpty() &&
					 !isCommonMandatoryFieldsFilledOrNot()) {

				 return true;
			 }
		 }
		 MizeUtil.showDialog(MainActivity.getInstance(), R.string.mandatory_fields);
		 return false;
	 }

	 // Returns true when any of the shared mandatory fields is still missing
	 private boolean isCommonMandatoryFieldsFilledOrNot() {
		 // A spinner at position 0 is its placeholder and counts as missing, so a value must be at
		 // position 1 or later to pass.
		 if (customerNameValue.getText().toString().isEmpty() ||
				 addressLine1EditText.getText().toString().isEmpty()||
				 cityEditText.getText().toString().isEmpty()||
				 (countrySpinner.getSelectedItemPosition() <= 0) ||
				 (stateSpinner.getSelectedItemPosition() <= 0)||
				 zipCodeEditText.getText().toString().isEmpty()||
				 (brandSpinner.getSelectedItemPosition() <= 0) ||
				 (categorySpinner.getSelectedItemPosition() <= 0) ||
				 (formTypeSpinner.getSelectedItemPosition() <= 0) ||
				 machineSerialValue.getText().toString().isEmpty()) {
			 return true;
		 }
		 return false;
	 }
}
