package com.selvimex.pdi.fragment;
import android.app.Fragment;
import android.os.Environment;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.common.ApplicationContext;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.formtemplate.InspectionFormTemplate;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NewInspectionFormFragment extends Fragment implements
		AdapterView.OnItemSelectedListener,  View.OnTouchListener , TextWatcher {
	private TextView inspectionLocationCode;
	private EditText inspectedByEditTextOffline;
	private EditText dealerContactEditTextOffline;
	private EditText dealerEmailEditTextOffline;

	private EditText customerEmailEditTextOffline;
	private EditText customerNumEditTextOffline;
	private Spinner customerTypeSpinnerOffline;
	private Spinner subTypeSpinnerOffline;
	private Spinner addressTypeSpinnerOffline;
	private EditText modelEditTextOffline;
	private EditText customerNameEditTextOffline;
	private EditText refNumEditTextOffline;

	private EditText addressLine1EditTextOffline;
	private EditText addressLine2EditTextOffline;
	private EditText addressLine3EditTextOffline;
	private EditText zipCodeEditTextOffline;
	private EditText stateEditTextOffline;
	private EditText countryEditTextOffline;
	private EditText cityEditTextOffline;
	private Spinner inspectionFormSpinnerOffline;

	private String[] mCustomerTypeEntryCodes;
	private String[] mCustomerSubTypeEntryCodes;
	private String[] mAddressTypeEntryCodes;

	private InspectionForm inspectionForm;

	public static boolean isNewFormCreated;
	private int locationPosition;
	protected String typeCode;
	public FormDefinition[] selinspectionForm;
	private String[] mTypeCatalogEntryCodes;
	private String[] mLocationCatalogEntryCodes;

	public void doInspectionOffline() {
		try {

			EditText inspectionLocationNumberOffline = (EditText) MainActivity
					.getInstance().findViewById(
							R.id.inspectionLocationNumberOffline);
			String inspectionLocationCode = "";
			if (inspectionLocationNumberOffline != null) {
				inspectionLocationCode = inspectionLocationNumberOffline
						.getText().toString();
			}

			EditText serialNumber = (EditText) MainActivity.getInstance()
					.findViewById(R.id.serialNumberOffline);
			String serial = "";
			if (serialNumber != null) {
				serial = serialNumber.getText().toString();
			}

			EditText brandOffline = (EditText) MainActivity.getInstance()
					.findViewById(R.id.brandOffline);
			String brandCode = "";
			if (brandOffline != null) {
				brandCode = brandOffline.getText().toString();
			}

			EditText categoryOffline = (EditText) MainActivity.getInstance()
					.findViewById(R.id.categoryOffline);
			String categoryCode = "";
			if (categoryOffline != null) {
				categoryCode = categoryOffline.getText().toString();
			}

			TextView inspectionDateTextOffline = (TextView) MainActivity
					.getInstance().findViewById(R.id.inspectionDateTextOffline);

			Spinner typeSpinnerOffline = (Spinner) MainActivity.getInstance()
					.findViewById(R.id.typeSpinnerOffline);
			String selectedType = mTypeCatalogEntryCodes[typeSpinnerOffline
					.getSelectedItemPosition()];
			String inspectedBy = inspectedByEditTextOffline.getText()
					.toString();
			String dealerPhone = dealerContactEditTextOffline.getText()
					.toString();

			String email = dealerEmailEditTextOffline.getText().toString();
			String equipmentModel = modelEditTextOffline.getText().toString();

			int formIndex = inspectionFormSpinnerOffline
					.getSelectedItemPosition();

			if (isFormValid(inspectionLocationCode, serial, brandCode,
					categoryCode, equipmentModel, formIndex)) {

				ArrayList<InspectionFormTemplate> inspecFormList = MainActivity
						.getMainActivityInstance().getFormTemplateList();

				String formCode = "";
				for (int formTemplatesListIndex = 0; formTemplatesListIndex < inspecFormList
						.size(); formTemplatesListIndex++) {

					String formName = inspectionFormSpinnerOffline
							.getSelectedItem().toString();

					if (formName
							.equals(inspecFormList.get(formTemplatesListIndex)
									.getInspectionFormName())) {
						formCode = inspecFormList.get(formTemplatesListIndex)
								.getInspectionFormCode();
						selinspectionForm = inspecFormList
								.get(formTemplatesListIndex).getFormDefinition();
					}
				}

				InspectionForm inspectionForm = new InspectionForm();

				String dateString = inspectionDateTextOffline.getText()
						.toString();

				inspectionForm
						.setFormCategory(ApplicationContext.formCategory);
				inspectionForm.setInspectionDate(dateString);
				inspectionForm.setInspectionType(selectedType);
				inspectionForm.setInspectionStatus("Draft");
				inspectionForm.setInspectedBy(inspectedBy);

				FormInstance instance = new FormInstance();
				FormDefinition definition = selinspectionForm[0];
				definition.setFormCode(formCode);
				instance.setFormDefinition(definition);
				inspectionForm.setFormInstance(instance);

				InspectionFormRequestor requestor = new InspectionFormRequestor();
				
				if (typeCode != null && typeCode.equals("dealer")) {
					requestor.setTypeCode(typeCode);
				    requestor.setCode(inspectionLocationCode);
					
				}
				if (typeCode != null && typeCode.equals("admin")) {
					requestor.setTypeCode(mLocationCatalogEntryCodes[locationPosition]);
					requestor.setCode(inspectionLocationCode);
				}

				EntityContact ec = new EntityContact();

				if (email.length() > 0) {
					ec.setEmail(email);
					requestor.setRequestorContact(ec);
				}
				if (dealerPhone.length() > 0) {
					ec.setPhone(dealerPhone);
					requestor.setRequestorContact(ec);
				}

				inspectionForm.setRequestor(requestor);

				List<InspectionFormEquipment> inspectionEquipments = new ArrayList<InspectionFormEquipment>();

				InspectionFormEquipment equipment = new InspectionFormEquipment();
				equipment.setEquipmentBrand(brandCode);
				equipment.setEquipmentCategory(categoryCode);
				equipment.setEquipmentModel(equipmentModel);
				equipment.setEquipmentSerial(serial);

				inspectionEquipments.add(equipment);

				inspectionForm.setInspectionEquipments(inspectionEquipments);

				InspectionFormEquipmentOwner equipmentOwner = new InspectionFormEquipmentOwner();
				equipmentOwner.setCode(customerNumEditTextOffline.getText()
						.toString());
				equipmentOwner.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinnerOffline
						.getSelectedItemPosition()]);
				equipmentOwner.setSubTypeCode(mCustomerSubTypeEntryCodes[subTypeSpinnerOffline
						.getSelectedItemPosition()]);
				equipmentOwner.setName(customerNameEditTextOffline.getText()
						.toString());
				equipmentOwner.setOwnerReference(refNumEditTextOffline.getText()
						.toString());

				EntityAddress ownerAddress = new EntityAddress();
				ownerAddress.setType(mAddressTypeEntryCodes[addressTypeSpinnerOffline
						.getSelectedItemPosition()]);
				ownerAddress.setAddress1(addressLine1EditTextOffline.getText()
						.toString());
				ownerAddress.setAddress2(addressLine2EditTextOffline.getText()
						.toString());
				ownerAddress.setAddress3(addressLine3EditTextOffline.getText()
						.toString());
				ownerAddress.setCity(cityEditTextOffline.getText().toString());
				ownerAddress.setZip(zipCodeEditTextOffline.getText()
						.toString());
				ownerAddress.setEmail(customerEmailEditTextOffline.getText()
						.toString());

				State state = new State();
				state.setCode(stateEditTextOffline.getText().toString());
				Country country = new Country();
				country.setCode3(countryEditTextOffline.getText().toString());

				ownerAddress.setState(state);
				ownerAddress.setCountry(country);

				equipmentOwner.setOwnerAddress(ownerAddress);

				inspectionForm.setEquipmentOwner(equipmentOwner);

				long randomInsectionId = (long) (Math.random() * 1E08 * 1E06);
				InspectionForm[] formData = new InspectionForm[1];
				formData[0] = inspectionForm;
				MainActivity.getMainActivityInstance()
						.saveOfflineInspectionFormToDB(
								randomInsectionId + "", formData, true, false);
				isNewFormCreated = true;
				goToFormDefinition("", randomInsectionId);
			}

		} catch (Exception e) {
			e.printStackTrace();
			MizeUtil.showDialog(MainActivity.getInstance(),
					R.string.dataError);
		}

	}

	private boolean isFormValid(String inspectionLocationCode, String serial,
			String brandCode, String categoryCode, String equipmentModel,
			int formIndex) {
		boolean isValid = true;
		String errorMsg = "";
		int mandatoryFieldCount = 0;

		if (!(inspectionFormSpinnerOffline.getAdapter().getCount() <= 1)
				&& formIndex == 0) {
			mandatoryFieldCount++;
			errorMsg += "Form Name";
		}

		if (inspectionLocationCode.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Location Code";
		}
		if (serial.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Serial Number";
		}
		if (brandCode.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Brand";
		}
		if (categoryCode.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Category";
		}
		if (equipmentModel.length() == 0) {
			if (mandatoryFieldCount > 0)
				errorMsg += ", ";
			mandatoryFieldCount++;
			errorMsg += "Model";
		}

		if (mandatoryFieldCount > 1) {
			isValid = false;
			MizeUtil.showDialog(
					MainActivity.getInstance(), errorMsg + " are required.");
		} else if (mandatoryFieldCount == 1) {
			isValid = false;
			MizeUtil.showDialog(MainActivity.getInstance(),
					errorMsg + " is required.");
		}
		return isValid;
	}

	/**
	 * Copies the local users database to external storage as a backup.
	 * 
	 * @throws IOException
	 */
	public static void backupDatabase() throws IOException {

		String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";

		File dbFile = new File(inFileName);

		FileInputStream fis = new FileInputStream(dbFile);

		String outFileName = Environment.getExternalStorageDirectory() + "/"
				+ "users.db";

		OutputStream output = new FileOutputStream(outFileName);

		byte[] buffer = new byte[1024];

		int length;

		while ((length = fis.read(buffer)) > 0) {

			output.write(buffer, 0, length);

		}

		output.flush();

		output.close();

		fis.close();
	}

}
