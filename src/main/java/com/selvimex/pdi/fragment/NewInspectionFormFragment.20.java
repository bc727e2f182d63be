package com.selvimex.pdi.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.domain.inspection.SerialDomain;
import com.selvimex.domain.product.Product;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.adapter.PhoneNumbersAdapter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects dealer, machine, customer and comment fields from the form views and copies them into
 * inspectionForm. It also handles spinner selection, touch and text-change events.
 */
public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnTouchListener, TextWatcher {

	public int mSelectedLocationID = 0;

	public static ArrayList<HomeList> mModelList;
	private static Logger logger = LoggerFactory.getLogger(NewInspectionFormFragment.class);
	/**
	 * Index into DealerSearchFragment.mDealersList waiting to be applied. -1 means none. Because
	 * it is static, it is shared by all instances. setDealerSelectionUpdate resets it to -1 once
	 * it has been applied.
	 */
	public static int mSelectedDealerID = -1;
	private Spinner dealerSpinner;
	private EditText dealerCodeEditText;
	private TextView dealerNameValue;
	private String dealerName;
	private EditText dealerContactNameValue;
	private EditText userEmailValue;
	private EditText referenceEditText;
	private Spinner countrySpinner;
	private Spinner stateSpinner;
	private Spinner formTypeSpinner;
	private TextView formTypeValue;
	private InspectionForm inspectionForm;

	private TextView versionValue;
	private Spinner versionSpinner;

	private Spinner categorySpinner;
	protected String[] mCategoryCodes;

	private Spinner brandSpinner;
	protected String[] brandCodes;
	protected String[] brandNames;

	private Spinner modelSpinner;

	private String[] formCodes;
	private String[] formNames;
	private String[] modelNames;
	protected String[] countryCodes;
	protected String[] stateCodes;

	private EditText customerNameValue;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText cityEditText;
	private EditText zipCodeEditText;
	private EditText customerEmailAddressValue;
	private EditText machineSerialValue;
	private String[] mDealerCodes;
	private String dealerCode = "";
	private String dealerTypeCode = "";
	private String customerTypeCode = "";
	protected String loginUserEmail;
	protected String loginUserName;
	private String selcetedFormCode = "";
	/**
	 * Static, so it persists across instances. saveData sets it to true when a reopened draft gets
	 * a form code different from selcetedFormCode. Nothing shown here sets it back to false.
	 */
	private static boolean isFormTypeChanged = false;
	private int index = 1;

	private EditText pinValue;
	private EditText machineApplicationValue;
	private TextView lastReportedMachineHoursValue;
	private EditText warrantyStartDateValue;
	private EditText machineLocationValue;
	private EditText engineSerialValue;
	private EditText machineStatusValue;
	public boolean isMachineSerialSearch;

	private EditText currentHoursValue;
	private CheckBox naOfLocation;

	private EditText externalCommentsEditText;
	private EditText internalCommentsEditText;

	public SerialDomain serialDomain;
	/**
	 * Index into SerialListFragment.mSerialList waiting to be applied. -1 means none. It is reset
	 * after setMachineSerialSelectionUpdate applies it.
	 */
	public static int mSelectedSerialIndex = -1;

	private EditText createdDateValue;
	private EditText createdByEditText;

	private EditText edittextOfflineBrandValue;
	private EditText edittextOfflineSeriesValue;
	private InspectionFormItem[] pdiFormList;
	private EditText edittextOfflineCountryValue;
	private EditText edittextOfflineStateValue;
	private EditText editttextOfflineDealerNameValue;
	private EditText edittext_offline_model_value;
	private String loginUser;

	PhoneNumbersAdapter<NewInspectionFormFragment> adapter;

	/**
	 * Copies master_Code, intl_Name and master_TypeCode of the pending dealer into the fields. A
	 * missing attribute leaves the code or name empty, but dealerTypeCode keeps its previous
	 * value. Any exception, such as an out-of-range index, is logged and the fields are left as
	 * they were.
	 */
	private void setDealerSelectionUpdate() {
		try {
			dealerNameValue.requestFocus();
			if (DealerSearchFragment.mDealersList.get(mSelectedDealerID) != null) {
				HomeList dealerName1 = DealerSearchFragment.mDealersList.get(mSelectedDealerID);
				String masterCode = "";
				Attributes attributes[] = dealerName1.getAttributes();
				// Each attribute name is read in its own pass. If a name repeats, the last
				// occurrence wins.
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "master_Code":
						masterCode = attributeValue;
						break;
					default:
						break;
					}

				}
				dealerCode = masterCode;
				dealerCodeEditText.setText(masterCode);

				String dealerName = "";
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "intl_Name":
						dealerName = attributeValue;
						break;
					default:
						break;
					}

				}
				this.dealerName = dealerName;
				dealerNameValue.setText(dealerName);
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "master_TypeCode":
						dealerTypeCode = attributeValue;
						break;
					default:
						break;
					}

				}
				dealerContactNameValue.setText(loginUserName);
				userEmailValue.setText(loginUserEmail);
				// The applied index is kept as the location, then cleared so a later call does not
				// apply the same dealer again.
				mSelectedLocationID = mSelectedDealerID;
				mSelectedDealerID = -1;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Text fields are filled directly while scanning attributes. Category, brand and model only
	 * select a spinner entry when a code matches; otherwise that spinner keeps its current
	 * selection.
	 */
	private void setMachineSerialSelectionUpdate() {
		try {
			machineSerialValue.requestFocus();
			if (SerialListFragment.mSerialList.get(mSelectedSerialIndex) != null) {
				HomeList dealerName1 = SerialListFragment.mSerialList.get(mSelectedSerialIndex);
				String masterCode = "";
				String brandCode = "";
				String modelCode = "";
				Attributes attributes[] = dealerName1.getAttributes();
				String categoryCode = "";
				for (int i = 0; i < attributes.length; i++) {
					String attributeName = attributes[i].getName();
					String attributeValue = attributes[i].getValue();
					switch (attributeName) {
					case "category_Code":
						categoryCode = attributeValue;
						break;
					case "machine_Serial":
						masterCode = attributeValue;
						break;
					case "master_BrandCode":
						brandCode = attributeValue;
						break;
					case "master_Model":
						modelCode = attributeValue;
						break;
					case "pin":
						pinValue.setText(attributeValue);
						break;
					case "engine_Serial_No":
						engineSerialValue.setText(attributeValue);
						break;
					case "last_Recorded_Hours":
						lastReportedMachineHoursValue.setText(attributeValue);
						break;
					case "last_Recorded_Status":
						machineStatusValue.setText(attributeValue);
						break;
					case "warranty_Start_Date":
						warrantyStartDateValue.setText(attributeValue);
						break;
					case "last_Application_Code":
						machineApplicationValue.setText(attributeValue);
						break;

					default:
						break;
					}

				}

				// The search starts at 1, skipping entry 0. In the model list, entry 0 is the
				// blank placeholder.
				for (int i = 1; i < mCategoryCodes.length; i++) {
					if (categoryCode.equals(mCategoryCodes[i])) {
						categorySpinner.setSelection(i);
						break;
					}
				}
				machineSerialValue.setText(masterCode);
				// The bound comes from brandNames but brandCodes is indexed, so both arrays must
				// have the same length.
				for (int i = 1; i < brandNames.length; i++) {
					if (brandCode.equals(brandCodes[i])) {
						brandSpinner.setSelection(i);
						break;
					}
				}
				for (int i = 1; i < modelNames.length; i++) {
					if (modelCode.equals(modelNames[i])) {
						modelSpinner.setSelection(i);
						break;
					}
				}

				// The pending index is cleared before the forms for the new machine are reloaded.
				mSelectedSerialIndex = -1;
				machineSerialValue.requestFocus();
				getInspectionForms();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private void setAdapterForFormTypeSpinner() {
		ArrayAdapter<String> formTypeAdapter = new ArrayAdapter<String>(MainActivity.getInstance(),
				R.layout.custom_spinner, formNames);
		formTypeSpinner.setAdapter(formTypeAdapter);
		// With exactly one form available, position 1 is selected so the spinner shows that form
		// instead of entry 0.
		if (pdiFormList != null) {
			if (pdiFormList.length == 1) {
				formTypeSpinner.setSelection(1);
			}
		}

		if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
			setFormTypeForHeader();
		}
	}

	private String formSelected;

	private void setFormTypeForHeader() {
		if (inspectionForm.getFormInstance() != null
				&& inspectionForm.getFormInstance().getFormDefinition() != null) {
			if (formCodes != null) {
				if (!isMachineSerialSearch) {
					// There is no break, so the last matching code wins. If nothing matches,
					// formSelected keeps its earlier value. The loop variable hides the field
					// index.
					for (int index = 1; index < formCodes.length; index++) {
						if (formCodes[index].equals(inspectionForm.getFormInstance().getFormDefinition()
								.getFormCode())) {
							formTypeSpinner.setSelection(index);
							formSelected = formNames[index];
						}

					}

					// Only non-draft forms also show the form type as plain text.
					if (!MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
							.equalsIgnoreCase("Draft")) {
						formTypeValue.setText(formSelected);
					}
				}
			}
		}
	}

	/**
	 * Sets model adapter.
	 */
	public void setModelAdapter() {
		// The array is one longer than the list, and slot 0 is blank. For example, 3 models give a
		// length of 4 with the models at 1..3. An empty list gives [""], so selection 0 is used.
		modelNames = new String[mModelList.size() + 1];
		modelNames[0] = "";
		for (int j = 0; j < mModelList.size(); j++) {
			Attributes attributes[] = mModelList.get(j).getAttributes();
			String model = "";
			for (int i = 0; i < attributes.length; i++) {
				String attributeName = attributes[i].getName();
				String attributeValue = attributes[i].getValue();
				switch (attributeName) {
				case "master_Model":
					model = attributeValue;
					break;
				default:
					break;
				}

			}
			modelNames[j + 1] = model;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner,
				modelNames);
		modelSpinner.setAdapter(adapter);
		if (modelNames.length == 1) {
			modelSpinner.setSelection(0);
		}
		// A reopened form restores its own model. Otherwise the model from serialDomain is
		// preselected (last match wins) and the forms are reloaded.
		if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
			setModel();
		}
		else {
			if (serialDomain != null) {
				if (serialDomain.getEquipmentModel() != null) {
					for (int i = 1; i < modelNames.length; i++) {
						if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
							modelSpinner.setSelection(i);
						}
					}
				}
			}
			getInspectionForms();
		}
	}

	/**
	 * Same layout as setModelAdapter(), built from Product models. Here exceptions are printed
	 * rather than logged.
	 */
	public void setModelAdapter(Product productList[]) {
		try {
			modelNames = new String[productList.length + 1];
			modelNames[0] = "";
			for (int j = 0; j < productList.length; j++) {
				modelNames[j + 1] = productList[j].getModel();
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.getInstance(), R.layout.custom_spinner,
					modelNames);
			modelSpinner.setAdapter(adapter);
			if (modelNames.length == 1) {
				modelSpinner.setSelection(0);
			}
			if (ExpandableListFragment.isFromExpandableScreen && inspectionForm != null) {
				setModel();
			}
			else {
				if (serialDomain != null) {
					if (serialDomain.getEquipmentModel() != null) {
						for (int i = 1; i < modelNames.length; i++) {
							if (modelNames[i].equals(serialDomain.getEquipmentModel())) {
								modelSpinner.setSelection(i);
							}
						}
					}
				}
				getInspectionForms();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Copies view contents into inspectionForm and does nothing when it is null. An exception is
	 * logged and the remaining steps are skipped, so values set before the failure stay set.
	 */
	public void saveData() {
		try {
			if (inspectionForm != null) {
				if (naOfLocation.isChecked()) {
					inspectionForm.getExtension().setExtn01Code("Y");
				}
				else {
					inspectionForm.getExtension().setExtn01Code("N");
				}
				inspectionForm.setInspectionDate(createdDateValue.getText().toString());
				inspectionForm.setInspectedBy(createdByEditText.getText().toString());
				inspectionForm.setFormCategory("InspectionForm");

				// Form code and version are only updated when online. Offline, the existing form
				// instance is kept as it is.
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {

					FormInstance formInstance = inspectionForm.getFormInstance();
					if (formInstance == null) {
						formInstance = new FormInstance();
					}

					FormDefinition formDefinition = formInstance.getFormDefinition();
					if (formDefinition == null) {
						formDefinition = new FormDefinition();
					}
					String formCode = "";

					// Spinner position p maps to pdiFormList[p - 1] because position 0 comes
					// before the list. For example, position 2 uses pdiFormList[1]. Position 0, or
					// an empty first code, falls back to pdiFormList[0].
					int typeIndex = formTypeSpinner.getSelectedItemPosition();
					if (pdiFormList != null) {
						if (typeIndex > 1) {
							formCode = pdiFormList[typeIndex - 1].getFormCode();
						}
					}
					if (pdiFormList != null) {
						if (typeIndex != 0 && !pdiFormList[0].getFormCode().equals("")) {
							formCode = pdiFormList[typeIndex - 1].getFormCode();
							int count = pdiFormList[typeIndex - 1].getVersionNumbers().size();
							String vn = (String) pdiFormList[typeIndex - 1].getVersionNumbers().get(count - 1);
						}
						else {
							formCode = pdiFormList[0].getFormCode();
							String vn = (String) pdiFormList[0].getVersionNumbers().get(0);
						}
					}
					// The visible version text takes priority over the spinner. If neither gives a
					// value, the version is left unchanged.
					if (versionValue.getVisibility() == View.VISIBLE) {
						formDefinition.setVersionNumber(versionValue.getText().toString());
					}
					else if (versionSpinner.getSelectedItem() != null) {
						formDefinition.setVersionNumber(versionSpinner.getSelectedItem().toString());
					}
					// This must run before setFormCode below. Otherwise an existing definition
					// would already hold the new code and the change would never be seen.
					if (ExpandableListFragment.isFromExpandableScreen
							&& MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
									.equalsIgnoreCase("Draft")
							&& !selcetedFormCode.equalsIgnoreCase(
									inspectionForm.getFormInstance().getFormDefinition().getFormCode())) {
						isFormTypeChanged = true;
					}

					formDefinition.setFormCode(formCode);

					formInstance.setFormDefinition(formDefinition);
					inspectionForm.setFormInstance(formInstance);
				}

				InspectionFormRequestor inspectionRequestor = inspectionForm.getRequestor();
				if (inspectionRequestor == null) {
					inspectionRequestor = new InspectionFormRequestor();
				}

				// Dealer logins take the code from mDealerCodes at the spinner position when
				// online, or from the offline text when not. Other users take it from the dealer
				// code field.
				if (loginUser.equals("dealer")) {
					if (MainActivity.getMainActivityInstance().connectedToInternet()) {
						inspectionRequestor.setCode(mDealerCodes[dealerSpinner.getSelectedItemPosition()]);
					}
					else {
						inspectionRequestor.setCode(editttextOfflineDealerNameValue.getText().toString());
					}

				}
				else {
					inspectionRequestor.setCode(dealerCodeEditText.getText().toString());
				}

				inspectionRequestor.setName(dealerNameValue.getText().toString());
				// An empty type code leaves the requestor's existing type code in place.
				if (!dealerTypeCode.equals("")) {
					inspectionRequestor.setTypeCode(dealerTypeCode);
				}
				inspectionRequestor.setRequestorReference(referenceEditText.getText().toString());
				EntityContact requestorContactEntity = inspectionRequestor.getRequestorContact();
				if (requestorContactEntity == null) {
					requestorContactEntity = new EntityContact();
				}
				requestorContactEntity.setContactName(dealerContactNameValue.getText().toString());
				requestorContactEntity.setEmail(userEmailValue.getText().toString());
				inspectionRequestor.setRequestorContact(requestorContactEntity);
				inspectionForm.setRequestor(inspectionRequestor);

				// machine Serial number
				List<InspectionFormEquipment> inspectionFormEquipmentList = inspectionForm.getInspectionEquipments();
				if (inspectionFormEquipmentList == null) {
					inspectionFormEquipmentList = new ArrayList<>();
				}
				// Only the first equipment entry is filled and written back.
				InspectionFormEquipment inspectionFormEquipment = inspectionFormEquipmentList.get(0);
				if (inspectionFormEquipment == null) {
					inspectionFormEquipment = new InspectionFormEquipment();
				}
				inspectionFormEquipment.setEquipmentSerial(machineSerialValue.getText().toString());
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					if (brandCodes != null) {
						inspectionFormEquipment.setEquipmentBrand(brandCodes[brandSpinner.getSelectedItemPosition()]);
					}
					if (mCategoryCodes != null) {
						inspectionFormEquipment
								.setEquipmentCategory(mCategoryCodes[categorySpinner.getSelectedItemPosition()]);
					}
					inspectionFormEquipment.setEquipmentModel(modelSpinner.getSelectedItem().toString());
				}
				else {
					inspectionFormEquipment.setEquipmentModel(edittext_offline_model_value.getText().toString());
					inspectionFormEquipment.setEquipmentBrand(edittextOfflineBrandValue.getText().toString());
					inspectionFormEquipment.setEquipmentCategory(edittextOfflineSeriesValue.getText().toString());
				}
				// A new Extension replaces any earlier one on each save. Slots: 01 pin, 02
				// location, 03 current hours, 04 last hours, 05 status, 06 application, 07 engine
				// serial, date 01 warranty start.
				Extension extension = new Extension();
				extension.setExtn01Code(pinValue.getText().toString());
				extension.setExtn02Code(machineLocationValue.getText().toString());
				extension.setExtn03Code(currentHoursValue.getText().toString());
				extension.setExtn04Code(lastReportedMachineHoursValue.getText().toString());
				extension.setExtn05Code(machineStatusValue.getText().toString());
				extension.setExtn06Code(machineApplicationValue.getText().toString());
				extension.setExtn07Code(engineSerialValue.getText().toString());
				extension.setExtn01Date(warrantyStartDateValue.getText().toString());
				inspectionFormEquipment.setExtension(extension);

				// Model and Part Serial number Concept
				ArrayList<ExtensionList> equipmentFields = new ArrayList<>();
				// Model and serial fields are paired by index, so serialEditList must be at least
				// as long as modelEditList. Rows where both are empty are dropped.
				for (int i = 0; i < MainActivity.modelEditList.size(); i++) {
					ExtensionList extnList = new ExtensionList();
					if (!MainActivity.modelEditList.get(i).getText().toString().isEmpty()
							|| !MainActivity.serialEditList.get(i).getText().toString().isEmpty()) {
						extnList.setExtn01Code(MainActivity.modelEditList.get(i).getText().toString());
						extnList.setExtn02Code(MainActivity.serialEditList.get(i).getText().toString());

						equipmentFields.add(extnList);
					}
				}

				inspectionFormEquipment.setExtensionList(equipmentFields);
				inspectionFormEquipmentList.set(0, inspectionFormEquipment);

				inspectionForm.setInspectionEquipments(inspectionFormEquipmentList);

				InspectionFormEquipmentOwner equipmentOwnerEntity = inspectionForm.getEquipmentOwner();
				if (equipmentOwnerEntity == null) {
					equipmentOwnerEntity = new InspectionFormEquipmentOwner();
				}
				// customer info
				equipmentOwnerEntity.setCode(customerNameValue.getText().toString());
				if (!customerTypeCode.equals("")) {
					equipmentOwnerEntity.setTypeCode(customerTypeCode);
				}
				// The owner gets a fresh Locale that carries only the form locale's id.
				Locale localeEntity = new Locale();
				localeEntity.setId(inspectionForm.getLocale().getId());
				equipmentOwnerEntity.setOwnerLocale(localeEntity);

				EntityAddress entityAddress = equipmentOwnerEntity.getOwnerAddress();
				if (entityAddress == null) {
					entityAddress = new EntityAddress();
				}
				entityAddress.setAddress1(addressLine1EditText.getText().toString());
				entityAddress.setAddress2(addressLine2EditText.getText().toString());
				entityAddress.setAddress3(addressLine3EditText.getText().toString());
				entityAddress.setZip(zipCodeEditText.getText().toString());
				entityAddress.setCity(cityEditText.getText().toString());
				entityAddress.setEmail(customerEmailAddressValue.getText().toString());
				Country countryEntity = entityAddress.getCountry();
				if (countryEntity == null) {
					countryEntity = new Country();
				}
				State stateEntity = entityAddress.getState();
				if (stateEntity == null) {
					stateEntity = new State();
				}
				// Online, codes are taken by spinner position, so each code array must line up
				// with its spinner entries.
				if (MainActivity.getMainActivityInstance().connectedToInternet()) {
					if (countryCodes != null) {
						countryEntity.setCode3(countryCodes[countrySpinner.getSelectedItemPosition()]);
					}
					if (stateCodes != null) {
						stateEntity.setCode(stateCodes[stateSpinner.getSelectedItemPosition()]);
					}
				}
				else {
					countryEntity.setCode3(edittextOfflineCountryValue.getText().toString());
					stateEntity.setCode(edittextOfflineStateValue.getText().toString());
				}
				entityAddress.setState(stateEntity);
				entityAddress.setCountry(countryEntity);
				equipmentOwnerEntity.setOwnerAddress(entityAddress);
				inspectionForm.setEquipmentOwner(equipmentOwnerEntity);

				List<EntityComment> entityCommentList = inspectionForm.getComments();
				if (entityCommentList == null) {
					entityCommentList = new ArrayList<>();
				}
				// Both comments are appended to the list from getComments on every call.
				EntityComment entityComment = new EntityComment();
				entityComment.setCommentType("Internal");
				entityComment.setComments(internalCommentsEditText.getText().toString());

				EntityComment entityExternalComment = new EntityComment();
				entityExternalComment.setCommentType("External");
				entityExternalComment.setComments(externalCommentsEditText.getText().toString());
				entityCommentList.add(entityComment);
				entityCommentList.add(entityExternalComment);

			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

	}

	/**
	 * Date picker dialog that opens on the current date and writes the chosen date into the
	 * inspection date view.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(MainActivity.getInstance(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			String dates = Integer.toString((month + 1)) + "-" + Integer.toString(day) + "-" + Integer.toString(year);

			// The target view depends on connectivity: the online and offline layouts use
			// different date views.
			if (MainActivity.getMainActivityInstance().connectedToInternet()) {
				TextView inspectionDate = (TextView) MainActivity.getInstance().findViewById(R.id.inspectionDateText);
				inspectionDate.setText(dates);
			}
			else {
				TextView inspectionDate = (TextView) MainActivity.getInstance()
						.findViewById(R.id.inspectionDateTextOffline);
				inspectionDate.setText(dates);

			}

		}

	}
}
