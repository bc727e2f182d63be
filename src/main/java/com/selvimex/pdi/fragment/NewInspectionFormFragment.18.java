package com.selvimex.pdi.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.common.BrandingHelper;
import com.selvimex.domain.branding.MZNewInspectBrandProperties;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.inspection.ExtensionList;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormAudit;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentOwner;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewInspectionFormFragment extends Fragment implements AdapterView.OnItemSelectedListener,
		View.OnTouchListener, TextWatcher {

	private EditText edittextOfflineSeriesValue;
	private TextView textViewOfflineFormTypeValue;
	private EditText edittextOfflineBrandValue;
	private EditText editttextOfflineDealerNameValue;
	private EditText edittextOfflineStateValue;
	private EditText edittextOfflineCountryValue;

	private CheckBox naOfLocation;

	private EditText internalCommentsEditText;

	private EditText referenceEditText;

	private EditText dealerContactNameValue;
	private EditText userEmailValue;

	protected String typeCode;
	private InspectionForm inspectionForm;

	private TextView formStatusTextView;
	private EditText createdDateValue;
	private EditText createdByEditText;
	private EditText dealerCodeEditText;

	private String dealerCode = "";
	private String dealerTypeCode = "";

	private EditText pinValue;
	private EditText machineSerialValue;
	private EditText engineSerialValue;
	private EditText machineLocationValue;
	private EditText currentHoursValue;
	private TextView lastReportedMachineHoursValue;
	private EditText machineStatusValue;
	private EditText warrantyStartDateValue;
	private EditText machineApplicationValue;
	private EditText customerNameValue;
	private EditText addressLine1EditText;
	private EditText addressLine2EditText;
	private EditText addressLine3EditText;
	private EditText cityEditText;
	private EditText zipCodeEditText;
	private EditText customerEmailAddressValue;
	private EditText externalCommentsEditText;
	private TextView submittedDateValue;
	private TextView dealerNameValue;
	private TextView version;
	private TextView versionValue;

	private Map<String, List<String>> versionNumbers;
	private Spinner versionSpinner;
	private LinearLayout versionLayout;
	private String dealerName;
	public boolean isNAChecked;

	private List<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();
	private int index = 1;

	private LinearLayout productDetailsDefinitionLayout2;

	public MZNewInspectBrandProperties mzNewInspectBrandProperties;
	/**
	 * Populates the header, equipment, owner, comment, version and audit fields
	 * from the current inspection form
	 */
	private void populateInspectionHeaderFields() {

		if (inspectionForm != null) {
			formStatusTextView.setText(inspectionForm.getInspectionStatus());
			createdDateValue.setText(inspectionForm.getInspectionDate());

			createdByEditText.setText(inspectionForm.getInspectedBy());

			if (inspectionForm.getRequestor() != null) {
				// Users whose type is not "dealer" see the dealer code field. For dealer users the
				// code is shown only offline, in the offline dealer name field.
				if (!typeCode.equals("dealer")) {
					dealerCodeEditText.setText(inspectionForm.getRequestor().getCode());
				} else if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
					editttextOfflineDealerNameValue.setText(inspectionForm.getRequestor()
							.getCode());
				}

				// These are kept for the location lookup further down, so this block must run
				// before it.
				dealerCode = inspectionForm.getRequestor().getCode();
				dealerTypeCode = inspectionForm.getRequestor().getTypeCode();
				dealerName = inspectionForm.getRequestor().getName();
				dealerNameValue.setText(inspectionForm.getRequestor().getName());
				referenceEditText.setText(inspectionForm.getRequestor().getRequestorReference());
				if (inspectionForm.getRequestor().getRequestorContact() != null) {
					dealerContactNameValue
							.setText(inspectionForm.getRequestor().getRequestorContact()
									.getContactName());
							userEmailValue.setText(inspectionForm.getRequestor()
									.getRequestorContact().getEmail());
				}
			}

			List<InspectionFormEquipment> equipments = inspectionForm.getInspectionEquipments();
			// Only the first equipment entry fills the machine fields.
			if (equipments != null && equipments.size() != 0) {

				// Brand and series are written into the offline text fields only when there is no
				// connection.
				if (!MainActivity.getMainActivityInstance().connectedToInternet()) {

					edittextOfflineBrandValue.setText(equipments.get(0).getEquipmentBrand());

					edittextOfflineSeriesValue.setText(equipments.get(0).getEquipmentCategory());
				}

				machineSerialValue.setText(equipments.get(0).getEquipmentSerial());
				// Each extension code is copied only when non-null, so existing field text is kept
				// otherwise.
				if (equipments.get(0).getExtension() != null) {
					if (equipments.get(0).getExtension().getExtn01Code() != null) {
						pinValue.setText(equipments.get(0).getExtension().getExtn01Code());
					}
					if (equipments.get(0).getExtension().getExtn07Code() != null) {
						engineSerialValue
								.setText(equipments.get(0).getExtension().getExtn07Code());
					}
					if (equipments.get(0).getExtension().getExtn02Code() != null) {
						machineLocationValue.setText(equipments.get(0).getExtension()
								.getExtn02Code());
					}
					if (equipments.get(0).getExtension().getExtn03Code() != null) {
						currentHoursValue.setText(equipments.get(0).getExtension().getExtn03Code());
					}
					if (equipments.get(0).getExtension().getExtn04Code() != null) {
						lastReportedMachineHoursValue.setText(equipments.get(0).getExtension()
								.getExtn04Code());
					}
					if (equipments.get(0).getExtension().getExtn05Code() != null) {
						machineStatusValue.setText(equipments.get(0).getExtension().getExtn05Code());
					}
					if (equipments.get(0).getExtension().getExtn01Date() != null) {
						warrantyStartDateValue.setText(equipments.get(0).getExtension()
								.getExtn01Date());
					}
					if (equipments.get(0).getExtension().getExtn06Code() != null) {
						machineApplicationValue.setText(equipments.get(0).getExtension()
								.getExtn06Code());
					}
				}
			}

			InspectionFormEquipmentOwner equipmentOwner = inspectionForm.getEquipmentOwner();
			if (equipmentOwner != null) {
				customerNameValue.setText(equipmentOwner.getCode());
				if (equipmentOwner.getOwnerAddress() != null) {
					addressLine1EditText.setText(equipmentOwner.getOwnerAddress().getAddress1());
					addressLine2EditText.setText(equipmentOwner.getOwnerAddress().getAddress2());
					addressLine3EditText.setText(equipmentOwner.getOwnerAddress().getAddress3());
					cityEditText.setText(equipmentOwner.getOwnerAddress().getCity());
					zipCodeEditText.setText(equipmentOwner.getOwnerAddress().getZip());
					customerEmailAddressValue.setText(equipmentOwner.getOwnerAddress().getEmail());
					if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
						if (equipmentOwner.getOwnerAddress().getCountry() != null) {
							edittextOfflineCountryValue.setText(equipmentOwner.getOwnerAddress()
									.getCountry().getCode3());
						}
						if (equipmentOwner.getOwnerAddress().getState() != null) {
							edittextOfflineStateValue.setText(equipmentOwner.getOwnerAddress()
									.getState().getCode());
						}
					}
				}
			}

			// Offline, the form type is shown as its form code text.
			if (!MainActivity.getMainActivityInstance().connectedToInternet()) {
				if (inspectionForm.getFormInstance().getFormDefinition().getFormCode() != null) {
					textViewOfflineFormTypeValue.setText(inspectionForm.getFormInstance()
							.getFormDefinition().getFormCode());
				}
			}

			List<EntityComment> comments = inspectionForm.getComments();
			if (comments != null && comments.size() != 0) {
				// When several comments share a type, the last non-null one is what ends up in the
				// field.
				for (int index = 0; index < comments.size(); index++) {
					if (comments.get(index).getComments() != null
							&& comments.get(index).getCommentType().equals("Internal")) {
						internalCommentsEditText.setText(comments.get(index).getComments());
					}
					if (comments.get(index).getComments() != null
							&& comments.get(index).getCommentType().equals("External")) {
						externalCommentsEditText.setText(comments.get(index).getComments());
					}

				}
			}

			/* Show version only for Draft type */
			if (MainActivity.getMainActivityInstance().getInspectionForm().getInspectionStatus()
					.equalsIgnoreCase("Draft")) {
				// Version controls are shown only when the form held by MainActivity is a Draft.
				if (inspectionForm.getFormInstance() != null
						&& inspectionForm.getFormInstance().getFormDefinition() != null) {
					if (versionNumbers != null) {
						List<String> versions = versionNumbers.get(inspectionForm.getFormInstance()
								.getFormDefinition().getFormCode());

						// With exactly one known version it is shown as plain text and the spinner
						// is hidden. With more than one, the spinner selects the matching entry.
						// If none matches, the spinner keeps its current selection.
						if (versions != null && versions.size() == 1) {
							version.setVisibility(View.VISIBLE);
							versionValue.setVisibility(View.VISIBLE);
							versionValue.setText(inspectionForm.getFormInstance()
									.getFormDefinition().getVersionNumber());
							versionLayout.setVisibility(View.GONE);
						} else if (versions != null && versions.size() > 1) {
							version.setVisibility(View.VISIBLE);
							versionLayout.setVisibility(View.VISIBLE);

							for (int index = 0; index < versions.size(); index++) {
								if (inspectionForm
										.getFormInstance()
										.getFormDefinition()
										.getVersionNumber()
										.equalsIgnoreCase(
												versions.get(index))) {
									versionSpinner.setSelection(index);
									break;
								}
							}
						}
					} else {
						// With no version map at all, the form's own version number is shown as
						// text.
						versionValue.setVisibility(View.VISIBLE);
						versionValue.setText(inspectionForm.getFormInstance().getFormDefinition()
								.getVersionNumber());

					}
				}
			}

			if (inspectionForm.getAudits() != null && inspectionForm.getAudits().size() != 0) {
				int size = inspectionForm.getAudits().size();

				// Scan from the end. The last "Pending" audit in the list sets the submitted date.
				// Splitting on whitespace keeps the text before the first gap, so "A B" gives "A".
				// A value that starts with whitespace gives an empty string.
				for (int index = size - 1; index >= 0; index--) {

					if (((InspectionFormAudit) inspectionForm.getAudits().get(index)).getEntityAudit() != null
							&& ((InspectionFormAudit) inspectionForm.getAudits().get(index)).getEntityAudit()
									.getStatusCode() != null) {
						if (((InspectionFormAudit) inspectionForm.getAudits().get(index)).getEntityAudit()
								.getStatusCode().equals("Pending")) {
							submittedDateValue.setText(((InspectionFormAudit) inspectionForm
									.getAudits().get(index))
									.getEntityAudit().getStatusDate()
									.split("\\s+")[0]);
							break;
						}
					}
				}

			}


			// Extension code "Y" marks the location as N/A. The location lookup uses the requestor
			// code and type saved above, or the empty strings if there was no requestor.
			if(inspectionForm.getExtension()!=null && inspectionForm.getExtension().getExtn01Code()!=null &&
					inspectionForm.getExtension().getExtn01Code().equals("Y")) {
				naOfLocation.setChecked(true);
				isNAChecked = true;
				Bundle bundle = new Bundle();
				bundle.putString("code", dealerCode);
				bundle.putString("typeCode", dealerTypeCode);
				getInspectionLocation(dealerCode, dealerTypeCode);
			}
			else{
				naOfLocation.setChecked(false);
			}



		}
	}

	/**
	 * Populates the installed-attachment rows from the first equipment's extension list
	 */
	private void populateDynamicFieldAttachementViews() {
		// Attachment rows come only from the first equipment. If its extension list is null, no
		// row is added.
		if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null
				&& inspectionForm.getInspectionEquipments().size() != 0) {
			if (((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getExtensionList() != null) {
				List<ExtensionList> equipmentFields = ((InspectionFormEquipment) inspectionForm
						.getInspectionEquipments().get(0)).getExtensionList();
				if (equipmentFields.size() != 0) {
					for (int i = 0; i < equipmentFields.size(); i++) {
						String installedModel = equipmentFields.get(i).getExtn01Code();
						String instatlledSerial = equipmentFields.get(i).getExtn02Code();
						// Rows are numbered from 1 in list order.
						addDynamicFieldAttachmentView(i + 1, installedModel, instatlledSerial);
					}
				} else if (equipmentFields.size() == 0) {
					// An empty list still gets one blank row, labelled with the current index.
					addDynamicFieldAttachmentView(index, "", "");
				}
			}
		}
	}

	/**
	 * Adds an installed-attachment row with model and serial fields and add/delete buttons
	 */
	private void addDynamicFieldAttachmentView(int index1, String installedModel, String installedSerial) {

		// Builds one attachment row: a title, then model and serial fields with delete and add
		// buttons. It registers the row in linearLayouts and redraws the container.
		LinearLayout mainLayout = new LinearLayout(MainActivity.getInstance()
				.getApplicationContext());
		TextView windowTitle = new TextView(MainActivity.getInstance().getApplicationContext());
		LinearLayout.LayoutParams windowTitleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		windowTitle.setLayoutParams(windowTitleParams);
		windowTitle.setPadding(20, 5, 10, 0);
		windowTitle.setText(getResources().getString(R.string.field_installed_attachment)
				+ index1);
		BrandingHelper.setTextColorToTextViewText(windowTitle, mzNewInspectBrandProperties.getLabelColor());

		mainLayout.setOrientation(LinearLayout.VERTICAL);

		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(params);
		mainLayout.addView(windowTitle);

		LinearLayout subLayout = new LinearLayout(MainActivity.getInstance()
				.getApplicationContext());
		subLayout.setWeightSum(5.0f);
		subLayout.setOrientation(LinearLayout.HORIZONTAL);

		ActionBar.LayoutParams subLayoutparams = new ActionBar.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		subLayout.setLayoutParams(subLayoutparams);
		subLayout.setPadding(15, 5, 15, 0);

		// Row height in pixels depends on the screen size bucket. Small is 145, normal is 135,
		// large wraps its content, and xlarge or undefined is 75.
		int screenLayoutSize = MainActivity.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int height;

		switch (screenLayoutSize) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			height = 145;
			break;
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			height = 135;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			height = LinearLayout.LayoutParams.WRAP_CONTENT;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
		default:
			height = 75;

		}

		// EditText field
		LinearLayout.LayoutParams editTextFieldparams = new LinearLayout.LayoutParams(0, height, 1.9f);
		// The row's weights add up to the weight sum of 5.0: 1.9 + 1.9 for the two fields and 0.6
		// + 0.6 for the two buttons. Width 0 lets the weights set each width.
		editTextFieldparams.setMargins(10, 0, 10, 0);

		final EditText modelEditText = new EditText(MainActivity.getInstance()
				.getApplicationContext());
		modelEditText.setId(1001);
		modelEditText.setLayoutParams(editTextFieldparams);
		modelEditText.setBackgroundResource(R.drawable.background_border);
		modelEditText.setHint("Model");
		modelEditText.setTextColor(Color.BLACK);

		// Every call appends here, including rebuilds, so the shared list gains one entry for each
		// row built.
		MainActivity.modelEditList.add(modelEditText);


		final EditText serialEditText = new EditText(MainActivity.getInstance()
				.getApplicationContext());
		serialEditText.setId(1002);
		serialEditText.setLayoutParams(editTextFieldparams);
		serialEditText.setBackgroundResource(R.drawable.background_border);
		serialEditText.setHint("Serial #");
		serialEditText.setTextColor(Color.BLACK);

		MainActivity.serialEditList.add(serialEditText);

		// Add/Minus Button
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(0, height, 0.6f);
		layoutParam.setMargins(5, 0, 5, 0);

		final Button addButton = new Button(MainActivity.getInstance().getApplicationContext());
		addButton.setLayoutParams(layoutParam);
		addButton.setBackgroundResource(R.drawable.pluss);

		// Both values must be non-null and non-empty, or neither field is filled. A row where only
		// one field was typed comes back blank after a rebuild.
		if (installedModel != null && installedSerial != null && !installedModel.isEmpty()
				&& !installedSerial.isEmpty()) {
			modelEditText.setText(installedModel);
			serialEditText.setText(installedSerial);
		}

		// Keep model before serial. resetFieldInstalledAttachmentsView reads the values back by
		// position. The delete button goes before the add button.
		subLayout.addView(modelEditText);
		subLayout.addView(serialEditText);

		final Button deleteButton = new Button(MainActivity.getInstance().getApplicationContext());
		deleteButton.setLayoutParams(layoutParam);
		deleteButton.setBackgroundResource(R.drawable.minuss);
		subLayout.addView(deleteButton);
		subLayout.addView(addButton);

		mainLayout.addView(subLayout);
		linearLayouts.add(mainLayout);
		addLayouts(linearLayouts);

		// Outside the expandable screen, index is moved only by the add button and by the reset to
		// 1 in a rebuild, not by the number passed in.
		if (ExpandableListFragment.isFromExpandableScreen) {
			index = index1;
		}
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Increment first, so the new row is labelled with the next number.
				index++;
				addDynamicFieldAttachmentView(index, "", "");
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The last remaining row can never be deleted. The button's parent is the
				// horizontal sub-layout, and its parent is the row stored in linearLayouts.
				if (linearLayouts.size() != 1) {
					linearLayouts.remove(linearLayouts.indexOf(deleteButton.getParent()
							.getParent()));
					resetFieldInstalledAttachmentsView();
				}
			}

		});
	}

	/**
	 * Rebuilds the remaining attachment rows, keeping their entered values, so they are numbered in order
	 */
	protected void resetFieldInstalledAttachmentsView() {

		// Copy the rows before resetting the list, because each addDynamicFieldAttachmentView call
		// below appends to linearLayouts. Looping over that same list while it grows would never
		// end.
		List<LinearLayout> linearLayoutsInstance = new ArrayList<LinearLayout>();

		for (int i = 0; i < linearLayouts.size(); i++) {
			linearLayoutsInstance.add(linearLayouts.get(i));
		}
		linearLayouts = new ArrayList<LinearLayout>();
		// Numbering starts over for the rebuilt rows.
		index = 1;

		for (int i = 0; i < linearLayoutsInstance.size(); i++) {

			String installedModel = "";
			String installedSerial = "";

			for (int j = 0; j < linearLayoutsInstance.get(i).getChildCount(); j++) {

				if (linearLayoutsInstance.get(i).getChildAt(j) instanceof LinearLayout) {
					LinearLayout layout = (LinearLayout) linearLayoutsInstance
							.get(i).getChildAt(j);
					// This relies on the order used in addDynamicFieldAttachmentView: the first
					// EditText in a row is the model and the second is the serial.
					boolean flag = true;
					for (int k = 0; k < layout.getChildCount(); k++) {
						if (layout.getChildAt(k) instanceof EditText) {
							if (flag) {
								flag = false;
								EditText model = (EditText) layout
										.getChildAt(k);
								installedModel = model.getText().toString();
							} else {
								EditText serial = (EditText) layout
										.getChildAt(k);
								installedSerial = serial.getText().toString();
							}
						}
					}
				}
			}
			// Rebuilt rows are renumbered 1..n, which closes gaps left by a deletion.
			addDynamicFieldAttachmentView(i + 1, installedModel, installedSerial);
		}
	}

	/**
	 * This API will just refresh and add the updated views again
	 */
	private void addLayouts(List<LinearLayout> linearLayouts2) {
		// All rows are rebuilt from the list, so the container always matches linearLayouts in
		// order.
		productDetailsDefinitionLayout2.removeAllViews();
		for (LinearLayout layout : linearLayouts2) {
			// A view that still has a parent cannot be added again. It is detached first, and the
			// cast assumes that parent is a LinearLayout.
			if (layout.getParent() != null) {
				((LinearLayout) layout.getParent()).removeView(layout);
			}
			productDetailsDefinitionLayout2.addView(layout);
		}
	}

}
