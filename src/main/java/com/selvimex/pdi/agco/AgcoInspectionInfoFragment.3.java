package com.selvimex.pdi.agco;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.agco.web.AgcoAsyncProcessTask;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.widget.EditTextChangeListener;
import com.selvimex.widget.EditTextWatcher;

/**
 * This fragment binds the inspection-info fields of v and starts model lookups when the serial
 * number changes.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment 
{
	/**
	 * While this is null, every non-empty serial entry triggers getModel.
	 */
	private InspectionForm inspectionForm;
    
   
	// Control declaration
	public Spinner inspectionTypeSpinner, machineTypeSpinner, formNameSpinner,
	unitOfMeasureSpinner;
	
	public EditText tvSerialNumberValue;
	public EditText tvEngineSerialNumberValue;
	public EditText tvMachineUsageValue;
	public EditText tvContactValue;
	public EditText tvEmailValue;

	/**
	 * This field is static, so it holds the view from whichever instance ran init most recently.
	 */
	public static TextView tvInspectionDateValue;
	public EditText tvPDIInspectorValue;
	public TextView tvDealerCodeValue, tvPhoneNumberValue, tvRegionValue,
	tvDealerAddressValue, tvPdiNumberValue, tvModelNumberValue,
	tvManufacturingLocationValue, tvDateOfManufacturingValue;
	public TextView tvErrorSerialReportPending, tvErrorSerialReportSubmitted,tvErrorSerialReportSubmittedIcon;

	public TextView tvVersionNumberValue;
	public TextView tvComments;
	public LinearLayout layoutPdiNumber, layoutVersionNo,
	layoutErrSerialReportSubmitted;
	public Button unitOfMeasureSpinnerArrow, btnRelatedInspection;
	public ImageView imgScanBarcode;
	public View v;
	
	/**
	 * This is set to true when the barcode icon is tapped while online. It is never reset in this
	 * class.
	 */
	public boolean isSerial = false;

	// Sets the localized text of each field label, followed by a colon
	public void displayLocalizationLabels(View v)
	{
		TextView tvDealerCode = (TextView) v.findViewById(R.id.tvDealerCode);
		// A null display value leaves the label's layout text as it is, with no colon added. The
		// same rule applies to every label below.
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspLocation)) != null)
		{
			tvDealerCode.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspLocation)) + ":");
		}
		TextView tvDealerAddress = (TextView) v.findViewById(R.id.tvDealerAddress);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Dealer_Name)) != null)
		{
			tvDealerAddress.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Dealer_Name)) + ":");
		}
		TextView tvPhoneNumber = (TextView) v.findViewById(R.id.tvPhoneNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Phone)) != null)
		{
			tvPhoneNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Phone)) + ":");
		}
		TextView tvRegion = (TextView) v.findViewById(R.id.tvRegion);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Region)) != null)
		{
			tvRegion.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Region)) + ":");
		}
		TextView tvPdiNumber = (TextView) v.findViewById(R.id.tvPdiNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_PDI_Number)) != null)
		{
			tvPdiNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_PDI_Number)) + ":");
		}
		TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_FormType)) != null)
		{
			tvInspectionType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_FormType)) + ":");
		}
		TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Category)) != null)
		{
			tvMachineType.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Category)) + ":");
		}
		TextView tvInspectionDate = (TextView) v.findViewById(R.id.tvInspectionDate);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectionDate)) != null)
		{
			tvInspectionDate.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectionDate)) + ":");
		}
		TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Form_Name)) != null)
		{
			tvFormName.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Form_Name)) + ":");
		}
		TextView tvSerialNumber = (TextView) v.findViewById(R.id.tvSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_ProductSerial)) != null)
		{
			tvSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_ProductSerial)) + ":");
		}
		TextView tvModelNumber = (TextView) v.findViewById(R.id.tvModelNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Model)) != null)
		{
			tvModelNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Model)) + ":");
		}
		TextView tvEngineSerialNumber = (TextView) v.findViewById(R.id.tvEngineSerialNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Engine_Serial_Number)) != null)
		{
			tvEngineSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Engine_Serial_Number)) + ":");
		}
		TextView tvManufacturingLocation = (TextView) v.findViewById(R.id.tvManufacturingLocation);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Manufacture_Location)) != null)
		{
			tvManufacturingLocation.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Manufacture_Location)) + ":");
		}
		TextView tvDateOfManufacturing = (TextView) v.findViewById(R.id.tvDateOfManufacturing);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Date_of_Manufacture)) != null)
		{
			tvDateOfManufacturing.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Date_of_Manufacture)) + ":");
		}
		TextView tvUnitOfMeasure = (TextView) v.findViewById(R.id.tvUnitOfMeasure);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Unit_of_Measure)) != null)
		{
			tvUnitOfMeasure.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Unit_of_Measure)) + ":");
		}
		TextView tvMachineUsage = (TextView) v.findViewById(R.id.tvMachineUsage);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Machine_Usage)) != null)
		{
			tvMachineUsage.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Machine_Usage)) + ":");
		}
		TextView tvContact = (TextView) v.findViewById(R.id.tvContact);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerContact)) != null)
		{
			tvContact.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerContact)) + ":");
		}
		TextView tvEmail = (TextView) v.findViewById(R.id.tvEmail);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_DealerMail)) != null)
		{
			tvEmail.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_DealerMail)) + ":");
		}
		TextView tvPDIInspector = (TextView) v.findViewById(R.id.tvPDIInspector);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_InspectedBy)) != null)
		{
			tvPDIInspector.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_InspectedBy)) + ":");
		}
		TextView textComments = (TextView) v.findViewById(R.id.textComments);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_External_Comments)) != null)
		{
			textComments.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_External_Comments)) + ":");
		}
		TextView tvVersionNumber = (TextView) v.findViewById(R.id.tvVersionNumber);
		if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Version)) != null)
		{
			tvVersionNumber.setText(LocalizationHelper.getLabelDisplayValue(getResources()
					.getString(R.string.Label_Version)) + ":");
		}
	}

	// Marks the mandatory labels with a red star and hides the spinner arrows
	@SuppressWarnings("deprecation")
	public void setMandatoryFields(View v)
	{
		// Must run after displayLocalizationLabels, because it reads each label's current text and
		// appends the star; a second call appends a second star. The label text is parsed as HTML
		// together with the star, so a "<" or "&" in a localized label is treated as markup.
		String star = "<font color='#EE0000'>*</font>";
		TextView view = (TextView) v.findViewById(R.id.tvInspectionDate);
		TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
		tvInspectionType.setText(Html.fromHtml(tvInspectionType.getText().toString() + star));
		TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
		tvMachineType.setText(Html.fromHtml(tvMachineType.getText().toString() + star));
		TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
		tvFormName.setText(Html.fromHtml(tvFormName.getText().toString() + star));
		Button inspectionTypeSpinnerArrow = (Button) v.findViewById(R.id.inspectionTypeSpinnerArrow);
		// The arrows for the three mandatory spinners are hidden. Unlike the unit-of-measure
		// arrow, no click listener is set on them here.
		inspectionTypeSpinnerArrow.setVisibility(View.GONE);
		Button machineTypeSpinnerArrow = (Button) v.findViewById(R.id.machineTypeSpinnerArrow);
		machineTypeSpinnerArrow.setVisibility(View.GONE);
		Button formNameSpinnerArrow = (Button) v.findViewById(R.id.formNameSpinnerArrow);
		formNameSpinnerArrow.setVisibility(View.GONE);
	}

	/**
	 * This relies on the fields assigned in init. Called before init, the first line throws a
	 * NullPointerException.
	 */
	public void setDisableFields(View v)
	{
		tvInspectionDateValue.setEnabled(false);
		tvEngineSerialNumberValue.setEnabled(false);
		unitOfMeasureSpinner.setEnabled(false);
		tvMachineUsageValue.setEnabled(false);
		tvContactValue.setEnabled(false);
		tvEmailValue.setEnabled(false);
		tvComments.setEnabled(false);
		tvSerialNumberValue.setEnabled(false);
		imgScanBarcode.setEnabled(false);
		unitOfMeasureSpinnerArrow.setEnabled(false);
		tvPDIInspectorValue.setEnabled(false);
		// The unit-of-measure arrow is hidden as well as disabled, so no tap can open the disabled
		// spinner.
		unitOfMeasureSpinnerArrow.setVisibility(View.GONE);
	}
	  
    public void updateUI() {
	}
		
	@SuppressWarnings("deprecation")
	public void init() 
	{
		// Get ccmize font for shown icons
		Typeface typeFace = Typeface.createFromAsset(MainActivity.getInstance().getAssets(), "fonts/ccmize.ttf");
		
		layoutPdiNumber = (LinearLayout) v.findViewById(R.id.layoutPdiNumber);		
		tvPdiNumberValue = (TextView) v.findViewById(R.id.tvPdiNumberValue);
		tvDealerCodeValue = (TextView) v.findViewById(R.id.tvDealerCodeValue);
		tvDealerAddressValue = (TextView) v.findViewById(R.id.tvDealerAddressValue);
		tvPhoneNumberValue = (TextView) v.findViewById(R.id.tvPhoneNumberValue);
		tvRegionValue = (TextView) v.findViewById(R.id.tvRegionValue);
		tvInspectionDateValue = (TextView) v.findViewById(R.id.tvInspectionDateValue);
		tvModelNumberValue = (TextView) v.findViewById(R.id.tvModelNumberValue);
		tvManufacturingLocationValue = (TextView) v.findViewById(R.id.tvManufacturingLocationValue);
		tvDateOfManufacturingValue = (TextView) v.findViewById(R.id.tvDateOfManufacturingValue);

		tvErrorSerialReportPending = (TextView) v.findViewById(R.id.tvErrorReportPending);
		// The pending-report text is underlined. Its click handling is not set in this class.
		tvErrorSerialReportPending.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

		tvErrorSerialReportSubmitted = (TextView) v.findViewById(R.id.tvErrorReportSubmitted);
                tvErrorSerialReportSubmittedIcon = (TextView) v.findViewById(R.id.tvErrorReportSubmittedIcon);
                tvErrorSerialReportSubmittedIcon.setTypeface(typeFace);
		layoutErrSerialReportSubmitted = (LinearLayout) v.findViewById(R.id.layoutErrorReportSubmitted);
		
		
		layoutVersionNo = (LinearLayout) v.findViewById(R.id.layoutVersionNo);
		// The version row is forced visible whatever its layout default.
		layoutVersionNo.setVisibility(View.VISIBLE);


		tvVersionNumberValue = (TextView) v.findViewById(R.id.tvVersionNumberValue);

		// Spinners
		inspectionTypeSpinner = (Spinner) v.findViewById(R.id.inspectionTypeSpinner);
		machineTypeSpinner = (Spinner) v.findViewById(R.id.machineTypeSpinner);
		formNameSpinner = (Spinner) v.findViewById(R.id.formNameSpinner);

		unitOfMeasureSpinner = (Spinner) v.findViewById(R.id.unitOfMeasureSpinner);
		unitOfMeasureSpinnerArrow = (Button) v.findViewById(R.id.unitOfMeasureSpinnerArrow);
		// The arrow has no dropdown of its own; it opens the spinner's dropdown by clicking it.
		unitOfMeasureSpinnerArrow.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				unitOfMeasureSpinner.performClick();
			}
		});

		// Edit texts
		tvSerialNumberValue = (EditText) v.findViewById(R.id.tvSerialNumberValue);
		tvEngineSerialNumberValue = (EditText) v.findViewById(R.id.tvEngineSerialNumberValue);

		tvMachineUsageValue = (EditText) v.findViewById(R.id.tvMachineUsageValue);
		tvContactValue = (EditText) v.findViewById(R.id.tvContactValue);
		tvEmailValue = (EditText) v.findViewById(R.id.tvEmailValue);
		tvPDIInspectorValue = (EditText) v.findViewById(R.id.tvPDIInspectorValue);
		tvComments = (TextView) v.findViewById(R.id.tvComments);
		btnRelatedInspection = (Button) v.findViewById(R.id.btnRelatedInspection);
		
		String strErrorReportPending = LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Report_Missing_Serial_No));
		// As with the field labels, a missing localized value keeps the layout's text.
		if(strErrorReportPending!=null)
		{
			tvErrorSerialReportPending.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Report_Missing_Serial_No)));
		}

		String strErrorReportSubmitted = LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Reported_Missing_Serial));
		if(strErrorReportSubmitted!=null)
		{
			tvErrorSerialReportSubmitted.setText(LocalizationHelper.getLabelDisplayValue(getResources().getString( R.string.Label_Reported_Missing_Serial)));
		}

		// This runs on both gaining and losing focus, since hasFocus is never checked. A lookup
		// happens only when online and the field is not empty.
		tvSerialNumberValue.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// The connectivity check comes first, so offline focus changes never hide the
				// keyboard or start a lookup.
				if(MainActivity.getMainActivityInstance().connectedToInternet())
				{
					String query = ((TextView) v).getText().toString();

					if ((tvSerialNumberValue.getText() != null)
							&& (tvSerialNumberValue.getText().toString().length() != 0)) 
					{
						// The keyboard is hidden before the lookup starts.
						MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);
	
						// The lookup is skipped only when the trimmed text equals the trimmed
						// serial of the form's first equipment. With no form, no equipment or a
						// null serial, every non-empty value is looked up.
						if ((inspectionForm != null)
								&& (inspectionForm.getInspectionEquipments() != null)
								&& (inspectionForm.getInspectionEquipments().size() > 0)
								&& (((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial() != null)) 
						{
							String formSerial = ((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial().trim();
	
							// Look up the model only when the serial differs from the form's
							if (!formSerial.equals(query.trim())) 
							{
								getModel(query);
	
							}
						} 
						else 
						{
							getModel(query);
						}
	
					}
				}
			}
		});

		// Listen to keyboard "Enter" click
		tvSerialNumberValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Any editor action triggers this, not only Enter. Unlike the other two paths, it
			// looks up the serial even when it matches the form's serial.
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if(MainActivity.getMainActivityInstance().connectedToInternet())
				{
					String query = v.getText().toString();

					if (tvSerialNumberValue.getText().toString().length() != 0) {

						MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);

						getModel(query);

					}

					// When online, the action is always consumed, even for empty text. When
					// offline, false is returned so the default handling still runs.
					handled = true;
				}
				return handled;
			}

		});

		// Listen to serial number text changes
		new EditTextWatcher(MainActivity
				.getInstance(), tvSerialNumberValue,
				new EditTextChangeListener() {
					@Override
					public void OnEditTextChanged(String string) {
						if ((string.length() != 0)
								&& MainActivity.getMainActivityInstance().connectedToInternet()) {

							MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.tvSerialNumberValue);

							if ((inspectionForm != null)
									&& (inspectionForm
											.getInspectionEquipments() != null)
									&& (inspectionForm
											.getInspectionEquipments().size() > 0)
									&& (((InspectionFormEquipment) inspectionForm.getInspectionEquipments().get(0)).getEquipmentSerial() != null)) {
								String formSerial = ((InspectionFormEquipment) inspectionForm
										.getInspectionEquipments().get(0))
										.getEquipmentSerial().trim();

								if (!formSerial.equals(string.trim())) {

									getModel(string);

								}
							} else {

								getModel(string);

							}
						}
					}
				}, 1500, false);

		imgScanBarcode = (ImageView) v.findViewById(R.id.imgScanBarcode);
		// Visibility is decided once, from connectivity at init time. INVISIBLE keeps the icon's
		// layout space. Taps are checked for connectivity again in the listener.
		if(ConnectionManager.getInstance().isInternetAvailable(MainActivity.getInstance())){

			imgScanBarcode.setVisibility(View.VISIBLE);

		}else{
			imgScanBarcode.setVisibility(View.INVISIBLE);
		}
		imgScanBarcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(MainActivity.getMainActivityInstance().connectedToInternet())
				{
					Bundle bundle = new Bundle();
					if (tvSerialNumberValue.getText().toString()!= null){
						bundle.putString("SERIAL", tvSerialNumberValue.getText().toString());
					}else{
						bundle.putString("SERIAL", "");
					}
					// The flag is set before the scan is started, so it is already true when the
					// scan result comes back.
					isSerial = true;

					getProductSerialNumber(1);
				}
			}
		});
	}
	
	/**
	 * The serial field is found through the activity, not through v. Its text comes from
	 * AgcoAsyncProcessTask.Serialvalue.
	 */
	@Override
	public void updateResults(String serialvalue) {
		EditText edtSerialNumber = (EditText) MainActivity.getInstance().findViewById(R.id.tvSerialNumberValue);
		edtSerialNumber.setText(AgcoAsyncProcessTask.Serialvalue);
	}
}
