package com.selvimex.pdi.agco;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormItem;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.domain.ModelDomain;
import com.selvimex.pdi.agco.web.ReportMissingSerialAsyncTaskPost;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.web.MizeAsyncTask;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fills a new inspection form from the spinners and text fields, and reports a missing serial by
 * posting that form.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {
	/**
	 * Static so that the static DatePickerFragment below can write the chosen date into it; it
	 * holds one view for the whole class.
	 */
	private static TextView inspectionDateText;
	Dialog dialog;

	private ModelDomain[] modelDomain;

	private TextView tvModelNumberValue;
	private String[] uomCodes;
	private String[] mTypeCatalogEntryCodes;

	private EditText tvSerialNumberValue, tvMachineUsageValue,
			tvEngineSerialNumberValue, tvContactValue,
			tvEmailValue, tvPDIInspectorValue, tvComments;

	private String LABEL_LOOKUP_EMAIL_MODEL_JSON;
	private BusinessEntity[] businessEntity;
	private String[] mMachineTypeCodesList;
	private InspectionForm tempInspectionForm;
	boolean isInspectedByLookup;

	/**
	 * Posts the form as encoded JSON. On success it shows a confirmation, dismisses the dialog and
	 * opens the returned form. Exceptions are only printed.
	 */
	public void doReportMissingSerialCall(InspectionForm inspectionFormRef) {

		try {

			AsyncTaskListener reportMissingSerialListener = new AsyncTaskListener() {

				@Override
				public void OnTaskStarted() {
				}

				@Override
				public void OnTaskInProgress(int progress) {
				}

				@Override
				public void OnTaskCompleted(final MizeResponse mizeResponse) {
					// A null response, meta or status is ignored without any message.
					if (mizeResponse != null && mizeResponse.getMeta() != null
							&& mizeResponse.getMeta().getStatus() != null) {
						if (mizeResponse.getMeta().getStatus()
								.equalsIgnoreCase("SUCCESS")) {

							Gson gson = new Gson();
							try {
								// Cleared once the report succeeds.
								tempInspectionForm = null;

								// English default, used when the localized label lookup returns
								// null.
								String missingserialsmessage = "Missing Serial Report Mail sent successfully";
								if(LocalizationHelper.getLabelDisplayValue(getResources()
										.getString(
												R.string.Label_Missing_Serial_Report_Sent))!=null){
														
								missingserialsmessage = LocalizationHelper.getLabelDisplayValue(getResources()
										.getString(
												R.string.Label_Missing_Serial_Report_Sent));
								}
								CommonUtilities.getInstance().showDialog(
										InspectionSpecs.getActivityInstance(),
										missingserialsmessage,
										InspectionSpecs
												.getActivityInstance()
												.getResources().getString(R.string.info),
										missingserialsmessage,
										InspectionSpecs
												.getActivityInstance()
												.getResources()
												.getString(R.string.ok));

								// dismiss dialog
								dialog.dismiss();
								// The whole response is serialized and handed to the form screen,
								// with the flag set first so that screen treats it as newly
								// created.
								String inspectionFormJsonString = gson
										.toJson(mizeResponse);
								// Navigate to selected Form
								isNewFormCreated = true;
								goToFormDefinition(inspectionFormJsonString, 0);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Any status other than SUCCESS, in any letter case, goes to the
							// shared failure handler.
							InspectionActionHandler.getInstance()
									.handleFailureData(mizeResponse.getMeta());
						}
					}
				}
			};

			if (inspectionFormRef != null) {

				String inspFormObj = new Gson().toJson(inspectionFormRef);
				// Encode PARAM

				inspFormObj = CommonUtilities.getInstance().getEncodedJson(
						inspFormObj);

				Bundle bundle = new Bundle();
				bundle.putString("INSPECTION_FORM_OBJ", inspFormObj);
				new ReportMissingSerialAsyncTaskPost(MainActivity.getInstance(),
						bundle, reportMissingSerialListener).executeOnExecutor(
						MizeAsyncTask.THREAD_POOL);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every check runs, so a single mandatory-fields dialog covers all missing fields.
	 */
	public boolean isValidForm() {
		boolean valid = true;

		// Checking TYPE OF INSPECTION
		int inspnSelectItem = inspectionTypeSpinner.getSelectedItemPosition();

		// Position 0 of the inspection type spinner is not a real type.
		if (inspnSelectItem == 0) {
			valid = false;
		}

		// Checking DATE
		if (inspectionDateText.getText().toString() == null
				|| inspectionDateText.getText().toString().equals("")) {
			valid = false;
		}

		// Checking MACHINE TYPE
		int machineSelectItem = machineTypeSpinner.getSelectedItemPosition();
		// The check is <= 0, so "no selection" (-1) also fails.
		if (machineSelectItem <= 0) {

			valid = false;
		}

		// Checking FORM NAME
		int formSelectItem = formNameSpinner.getSelectedItemPosition();
		// Position 0 fails only when the selected form name itself is empty.
		if (formSelectItem <= 0) {
			if (formNameSpinner != null && formNameSpinner.getSelectedItem() != null) {

				if (formNameSpinner.getSelectedItem().equals("")) {
			valid = false;

				}
			}
		}

		// An empty form code in the first entry means no usable form, whatever is selected.
		if ((pdiFormList != null && pdiFormList[0].getFormCode().equals(""))) {
			valid = false;
		}

		if (!valid) {
			MizeUtil.showDialog(MainActivity.getInstance(), getResources()
					.getString(R.string.mandatory_fields));
		}

		return valid;

	}

	/**
	 * Builds a Draft InspectionForm from the current screen values and keeps it in
	 * tempInspectionForm.
	 */
	public void assignValueToObj() {

		int inspnSelectItem = inspectionTypeSpinner.getSelectedItemPosition();
		String inspnSelectedValue = "";
		// Codes are indexed by spinner position. Position 0 leaves the type empty.
		if (mTypeCatalogEntryCodes != null
				&& mTypeCatalogEntryCodes[inspnSelectItem] != null
				&& inspnSelectItem > 0) {
			inspnSelectedValue = mTypeCatalogEntryCodes[inspnSelectItem];
		}

		String formCode = "";
		String versionNumber = "";
		int formSelectItem = formNameSpinner.getSelectedItemPosition();

		EntityContact ec = new EntityContact();
		if (tvEmailValue.getText().toString().length() > 0) {
			ec.setEmail(tvEmailValue.getText().toString().trim());
		}

		if (tvContactValue.getText().toString().length() > 0) {
			ec.setContactName(tvContactValue.getText().toString());
		}

		// pick form code and latest version of the selected form
		if(pdiFormList != null){
			// When the list has real forms, spinner positions are shifted by one, so position 2
			// maps to pdiFormList[1]. The last entry of its version list is used, so ["1","2","3"]
			// gives "3".
			if (formSelectItem != 0 && !(pdiFormList[0].getFormCode().equals(""))) {
				formCode = pdiFormList[formSelectItem - 1].getFormCode();
                int ind = pdiFormList[formSelectItem - 1].getVersionNumbers().size()-1;
				versionNumber = pdiFormList[formSelectItem - 1].getVersionNumbers().get(ind);
			} else if (formSelectItem == 0
					&& !formNameSpinner.getSelectedItem().equals("")) {
				formCode = pdiFormList[0].getFormCode();
				
				int ind = pdiFormList[0].getVersionNumbers().size() - 1;
				versionNumber = pdiFormList[0].getVersionNumbers().get(ind);
			} else {
				formCode = pdiFormList[0].getFormCode();
				versionNumber = pdiFormList[0].getVersionNumbers().get(0);
			}
			
		}

		String mfgLocationCodeValue = "";
		String brand = "";
		if (modelDomain != null && modelDomain.length != 0
				&& modelDomain[0] != null
				&& modelDomain[0].getInspectionEquipments() != null
				&& modelDomain[0].getInspectionEquipments().length != 0
				&& modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentAttributes() != null
				&& modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentAttributes().length > 0) {

			// The first attribute with code mfgLocationCode wins. Only the first equipment of the
			// first model is searched.
			for (int i = 0; i < modelDomain[0].getInspectionEquipments()[0]
					.getEquipmentAttributes().length; i++) {

				if (modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentAttributes()[i].getAttributeCode().equals(
								"mfgLocationCode")) {

					mfgLocationCodeValue = modelDomain[0]
							.getInspectionEquipments()[0]
							.getEquipmentAttributes()[i].getAttributeValue();
					break;
				}
			}

		}

		if (modelDomain != null
				&& modelDomain.length > 0
				&& modelDomain[0].getInspectionEquipments() != null
				&& (modelDomain[0].getInspectionEquipments()[0]
						.getEquipmentBrand() != null)) {

			brand = (modelDomain[0].getInspectionEquipments()[0]
					.getEquipmentBrand());
		}

		// map values to the new inspection form
		InspectionForm form = new InspectionForm();

		String visitDateSrtingValue = inspectionDateText.getText().toString();

		// The source screen decides the category, with PDI for anything other than advanced
		// inspection.
		if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase(
				"SB_ADVANCED_INSPECTION")){
			form.setFormCategory("AdvancedInspection");
		}
		else{
			form.setFormCategory("PDI");
		}

		form.setSource("Android");
		form.setErrorSeverity(0);

		form.setInspectionType(inspnSelectedValue);
		form.setInspectionStatus("Draft");
		form.setInspectionDate(visitDateSrtingValue);
		if (tvPDIInspectorValue != null
				&& tvPDIInspectorValue.getText().toString() != null) {
			form.setInspectedBy(tvPDIInspectorValue.getText().toString());
		} else {

			form.setInspectedBy("");
		}

		FormInstance formInstance = new FormInstance();
		FormDefinition formDefinition = new FormDefinition();
		formDefinition.setFormCode(formCode);

		// A literal "null" string, in any case, is treated like null, and the version defaults to
		// "1".
		if (versionNumber != null && !versionNumber.toLowerCase().equals("null")) {
			formDefinition.setVersionNumber(versionNumber);
		}
		else{
			formDefinition.setVersionNumber("1");
		}

		formInstance.setFormDefinition(formDefinition);
		form.setFormInstance(formInstance);

		// Requestor

		InspectionFormRequestor requestor = new InspectionFormRequestor();

		// The requestor identity comes from the business entity only for users whose TYPECODE
		// contains "dealer". The contact is always set.
		if ((MainActivity.getMainActivityInstance().getPreference("TYPECODE")
				.toLowerCase().contains("dealer")) && businessEntity != null) {

			requestor.setCode(businessEntity[0].getCode());
			requestor.setTypeCode(businessEntity[0].getTypeCode());
			requestor.setName(businessEntity[0].getName());

		}

		requestor.setRequestorContact(ec);

		// Requestor Address
		EntityAddress ea = new EntityAddress();
		ea.setType("");
		// Only the first address of the first business entity is copied. Without one, the address
		// has just an empty type.
		if (businessEntity != null && businessEntity.length != 0
				&& businessEntity[0].getAddresses() != null
				&& (businessEntity[0].getAddresses() != null && businessEntity[0]
						.getAddresses().size() != 0)) {

			ea.setAddress1(businessEntity[0].getAddresses().get(0)
					.getEntityAddress().getAddress1());
			ea.setAddress2(businessEntity[0].getAddresses().get(0)
					.getEntityAddress().getAddress2());
			ea.setZip(businessEntity[0].getAddresses().get(0).getEntityAddress()
					.getZip());
			ea.setCity(businessEntity[0].getAddresses().get(0)
					.getEntityAddress().getCity());

			// The country is always set, even when it has no fields because the source address has
			// no country.
			Country country = new Country();

			if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getCountry() != null) {

				country.setCode(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getCountry().getCode());

				country.setName(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getCountry().getName());
				country.setCode3(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getCountry().getCode3());
			}
			ea.setCountry(country);

			if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getState() != null) {

				State state = new State();

				state.setName(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getState().getName());
				state.setCode(businessEntity[0].getAddresses().get(0)
						.getEntityAddress().getState().getCode());
				ea.setState(state);
			}

			List<EntityAddressPhone> addressPhones = new ArrayList<EntityAddressPhone>();

			// At most the first two phone numbers are copied, in their original order.
			if ((businessEntity[0].getAddresses().get(0).getEntityAddress()
					.getAddressPhones() != null)
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddressPhones().size() > 0) {

				EntityAddressPhone addressPhone = new EntityAddressPhone();

				addressPhone.setPhoneType(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(0)
						.getPhoneType());
				addressPhone.setPhoneValue(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(0)
						.getPhoneValue());

				addressPhones.add(addressPhone);
			}

			if ((businessEntity[0].getAddresses().get(0).getEntityAddress()
					.getAddressPhones() != null)
					&& businessEntity[0].getAddresses().get(0)
							.getEntityAddress().getAddressPhones().size() > 1) {

				EntityAddressPhone addressPhone2 = new EntityAddressPhone();

				addressPhone2.setPhoneType(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(1)
						.getPhoneType());
				addressPhone2.setPhoneValue(businessEntity[0].getAddresses()
						.get(0).getEntityAddress().getAddressPhones().get(1)
						.getPhoneValue());

				addressPhones.add(addressPhone2);
			}

			ea.setAddressPhones(addressPhones);

		}

		requestor.setRequestorAddress(ea);

		form.setRequestor(requestor);

		List<InspectionFormEquipment> inspectionEquipments = new ArrayList<InspectionFormEquipment>();

		InspectionFormEquipment inspectionFormEquipment = new InspectionFormEquipment();

		inspectionFormEquipment.setEquipmentBrand(brand);
		// Machine type codes and UOM codes are both indexed by spinner position.
		if (mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()] != null) {
			
			inspectionFormEquipment.setEquipmentCategory(mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]);
		}
		inspectionFormEquipment.setEquipmentModel(tvModelNumberValue.getText()
				.toString());
		inspectionFormEquipment.setEquipmentSerial(tvSerialNumberValue
				.getText().toString());

		Extension extension = new Extension();
		// Extension slot 01 carries the engine serial. Slots 02 to 04 get only their codes here.
		extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());

		if (uomSpinner.getSelectedItem() != null) {
			inspectionFormEquipment.setUom(uomCodes[uomSpinner
					.getSelectedItemPosition()]);
		}

		inspectionFormEquipment.setUsage(tvMachineUsageValue.getText()
				.toString());
		extension.setExtn02Code("warrantyModelCode");
		extension.setExtn03Code("mfgLocationCode");
		extension.setExtn04Code("dateOfMFG");

		inspectionFormEquipment.setExtension(extension);

		inspectionEquipments.add(inspectionFormEquipment);

		form.setInspectionEquipments(inspectionEquipments);

		List<EntityComment> comments = new ArrayList<EntityComment>();

		EntityComment comment = new EntityComment();

		// The comment is always added, even when the text is empty.
		comment.setCommentType("External");
		comment.setComments(tvComments.getText().toString());

		comments.add(comment);

		form.setComments(comments);

		tempInspectionForm = form;

	}

	/**
	 * Opens the contact lookup screen, limited to the logged-in user's CODE and TYPECODE.
	 */
	private void getContactInfo(String searchTxt) {

		SearchRequest searchRequest = new SearchRequest();
		try {
			List<SearchRequestAttribute> searchRequestAttributes = new ArrayList<SearchRequestAttribute>();

			SearchRequestAttribute attribute = new SearchRequestAttribute();
			attribute.setName("search_text");
			attribute.setValue(searchTxt);
			attribute.setCondition("CONTAINS");
			searchRequestAttributes.add(attribute);

			SearchRequestAttribute attribute1 = new SearchRequestAttribute();
			attribute1.setName("master_Code");
			attribute1.setValue(MainActivity.getMainActivityInstance()
					.getPreference("CODE"));
			attribute1.setCondition("IN");
			searchRequestAttributes.add(attribute1);

			SearchRequestAttribute attribute2 = new SearchRequestAttribute();
			attribute2.setName("master_TypeCode");
			attribute2.setValue(MainActivity.getMainActivityInstance()
					.getPreference("TYPECODE"));
			attribute2.setCondition("IN");
			searchRequestAttributes.add(attribute2);

			SearchRequestAttribute attribute3 = new SearchRequestAttribute();
			attribute3.setName("cnt_ContactType");
			// An empty value is sent for the contact type.
			attribute3.setValue("");
			attribute3.setCondition("IN");
			searchRequestAttributes.add(attribute3);

			searchRequest.setAttributes(searchRequestAttributes);
			searchRequest.setEntityName("BusinessEntityContact");

			InspectionSpecs.getInstance();
			Intent intent = new Intent(InspectionSpecs.getActivityInstance(),
					LookupSearchResultDisplayActivity.class);
			Bundle mBundle = new Bundle();

			mBundle.putString("type_of_search", "lookup_search");

			mBundle.putString("dbName", "insp_lookup.db");

			mBundle.putString("search_request",
					new Gson().toJson(searchRequest));

			mBundle.putString("json_name",
					CommonUtilities.getInstance().getJsonFromLoaddedAssets(
							InspectionSpecs.getActivityInstance(),
							LABEL_LOOKUP_EMAIL_MODEL_JSON));
			if (InspectionSpecs.getInstance().selectedSrc
					.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {

				mBundle.putString("sb_name", getResources().getString(
						R.string.adv_insp));
				mBundle.putString("sb_img_font", getResources().getString(
						R.string.sb_adv_inspection));
			} else {

				mBundle.putString("sb_name", getResources().getString(
						R.string.PDI));
				mBundle.putString("sb_img_font", getResources().getString(
						R.string.PDI_ICON));
			}

			intent.putExtras(mBundle);

			// request code tells whether the lookup fills the inspector or the contact
			if (isInspectedByLookup) {
				startActivityForResult(intent, 31016);
			} else {
				startActivityForResult(intent, 1013);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private Spinner uomSpinner, formNameSpinner, inspectionTypeSpinner,
			machineTypeSpinner;
	private InspectionFormItem[] pdiFormList;

	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(MainActivity.getInstance(), this, year,
					month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The "00" pattern pads to two digits, so month index 2 and day 7 become "03" and
			// "07".
			String inspectionDateFormat = "00";
			DecimalFormat mFormat = new DecimalFormat(inspectionDateFormat);

			String year_string = mFormat.format(Double.valueOf(year));
			// DatePicker months start at 0, hence the +1.
			String month_string = mFormat.format(Double.valueOf(Integer
					.toString(month + 1)));
			String day_string = mFormat.format(Double.valueOf(Integer
					.toString(day)));

			// Built as MM-dd-yyyy with an unpadded year, then passed through getDate before
			// display.
			String checkinDateString = month_string + "-" + day_string + "-"
					+ Integer.toString(year);

			String check_in_time_str = getDate(checkinDateString);
			inspectionDateText.setText(check_in_time_str);

		}
	}

}
