package com.selvimex.pdi.agco;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import java.util.List;

/**
 * Form variant that fills the dealer, machine and inspector fields from an InspectionForm and adds
 * its own labels and required-field markers.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {

    private EditText tvEngineSerialNumberValue;
    private TextView tvManufacturingLocationValue;
    private TextView tvDateOfManufacturingValue;

    private EditText tvMachineUsageValue;
    private EditText tvContactValue;
    private EditText tvEmailValue;
    private EditText tvSerialNumberValue;
    private TextView tvModelNumberValue, tvPhoneNumberValue, tvDealerCodeValue, tvDealerAddressValue;
    private String[] mTypeCatalogEntryCodes;
    private String[] mMachineTypeCodesList;
    private String[] uomCodes;
    private Spinner uomSpinner;
    private EditText tvPDIInspectorValue;

    /**
     * Static, so one instance of this view is shared by every instance of this fragment.
     */
    private static TextView inspectionDateText;

    private Spinner inspectionTypeSpinner;
    private Spinner machineTypeSpinner;

    /**
     * Overrides the base hook with an empty body, so this form does nothing here.
     */
    @Override
    public void getCountries() {

    }

    /**
     * Fills the form from the given inspection. A null form leaves every field untouched. Fields
     * with no value keep whatever text they already had.
     */
    public void populateData(InspectionForm inspectionForm) {
        if (inspectionForm != null) {
            // Any exception stops filling at that point. Fields set before it keep their new
            // values, and later fields keep their old ones.
            try {
                if(inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getCode()!=null)
                {
                    tvDealerCodeValue.setText(inspectionForm.getRequestor().getCode());
                }
                SpannableStringBuilder builder =new SpannableStringBuilder();
                String dBAAddress = null, dBAName = null;

                if (inspectionForm != null && inspectionForm.getRequestor()!=null) {
                    dBAName = inspectionForm.getRequestor().getName();
                    // The literal text "null" counts as no name, the same as a real null.
                    if (dBAName == null || dBAName.trim().equals("null")) {
                        dBAName = "";
                    }
                    // The name always ends with a newline, so the address starts on its own line
                    // even when the name is empty.
                    dBAName += "\n";
                    SpannableString dbaSPstr= new SpannableString(dBAName);
                    // The dealer name is shown in red. The address appended later is shown in
                    // black, inside the same text.
                    dbaSPstr.setSpan(new ForegroundColorSpan(Color.RED), 0, dBAName.length(), 0);
                    builder.append(dbaSPstr);
                }
                if (inspectionForm != null && inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorAddress() != null) {
                    // Address parts are joined as line1 \n line2 \n city, state, zip \n country.
                    // For example "A1", "A2", "City", "State", "Zip", "Country" gives
                    // "A1\nA2\nCity, State, Zip\nCountry". Any null part is left out with its
                    // separator.
                    if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() != null)

                        dBAAddress = inspectionForm.getRequestor().getRequestorAddress().getAddress1();

                    if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() != null)

                        dBAAddress = dBAAddress + "\n" + inspectionForm.getRequestor().getRequestorAddress().getAddress2();

                    if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null)

                        dBAAddress = dBAAddress + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCity();


                    if (inspectionForm.getRequestor().getRequestorAddress().getState() != null && inspectionForm.getRequestor().getRequestorAddress().getState().getName() != null)

                        dBAAddress = dBAAddress + ", " + inspectionForm.getRequestor().getRequestorAddress().getState().getName();


                    if (inspectionForm.getRequestor().getRequestorAddress().getZip() != null)

                        dBAAddress = dBAAddress + ", " + inspectionForm.getRequestor().getRequestorAddress().getZip();


                    if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null && inspectionForm.getRequestor().getRequestorAddress().getCountry().getName() != null)

                        dBAAddress = dBAAddress + "\n" + inspectionForm.getRequestor().getRequestorAddress().getCountry().getName();

                }
                // Whenever a requestor exists, dBAName is non-null here, so the address view is
                // always rewritten, even when there is no address.
                if (dBAAddress != null || dBAName != null) {
                    if (dBAAddress == null || dBAAddress.equals("null")) {
                        dBAAddress = "";
                    }
                    SpannableString address = new SpannableString(dBAAddress);
                    address.setSpan(new ForegroundColorSpan(Color.BLACK), 0, dBAAddress.length(), 0);
                    builder.append(address);

                    tvDealerAddressValue.setText(builder, TextView.BufferType.SPANNABLE);
                }

                // Only the first phone of the address is shown.
                if (inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorAddress() != null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones() != null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size() > 0) {
                    tvPhoneNumberValue.setText(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
                }
                // Inspection type must match a catalog code exactly, case included. If nothing
                // matches, the spinner keeps its current selection.
                if (inspectionForm.getInspectionType() != null && mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes.length > 0)
                    for (int i = 0; i < mTypeCatalogEntryCodes.length; i++) {
                        if (mTypeCatalogEntryCodes[i] != null && mTypeCatalogEntryCodes[i].equals(inspectionForm.getInspectionType())) {
                            inspectionTypeSpinner.setSelection(i);
                            break;
                        }
                    }


                // The search starts at index 1, so the first entry is never chosen here. Category
                // matching ignores case.
                if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory() != null && mMachineTypeCodesList != null && mMachineTypeCodesList.length > 0) {
                    for (int i = 1; i < mMachineTypeCodesList.length; i++) {
                        if (mMachineTypeCodesList[i] != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentCategory().equalsIgnoreCase(mMachineTypeCodesList[i])) {
                            machineTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
                // Called only after both spinners have been set from the form.
                getAgcoInspectionForms();
                // Only the first equipment entry is read. Any others are ignored.
                if (inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0) {
                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial() != null) {
                        tvSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentSerial());
                    }
                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentModel() != null) {
                        tvModelNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getEquipmentModel());
                    }



                    // The engine serial number is read from the first extension value.
                    if (inspectionForm.getInspectionEquipments().get(0).getExtension() != null && inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value() != null) {
                        tvEngineSerialNumberValue.setText(inspectionForm.getInspectionEquipments().get(0).getExtension().getExtn01Value());
                    }
                                   if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() > 0){
                        List<InspectionFormEquipmentAttribute> inspectionFormEquipmentAttributeList = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes();
                        // The first attribute with code "mfgLocationCode" wins. If there is none,
                        // the code stays empty and the location field is not touched.
                        String manufactureLocationCode = "";
                        for (int i = 0; i < inspectionFormEquipmentAttributeList.size(); i++) {
                            if (inspectionFormEquipmentAttributeList.get(i) != null && inspectionFormEquipmentAttributeList.get(i).getAttributeCode().equals("mfgLocationCode")) {
                                manufactureLocationCode = inspectionFormEquipmentAttributeList.get(i).getAttributeValue();
                                break;
                            }
                        }
                        if (manufactureLocationCode != null && !manufactureLocationCode.equals("")) {
                            // The code is turned into a display name through the
                            // "ManufactLocation" catalog. Only the first catalog returned is
                            // searched.
                            List<CatalogItem> labelsFromDB = MainActivity.getMainActivityInstance().fields.datasource.getCatalogs(MainActivity.getInstance(), "ManufactLocation");
                            if (labelsFromDB != null && labelsFromDB.size() > 0) {
                                int size = labelsFromDB.get(0).getCatalogEntryCaches().size();
                                for (int i = 0; i < size; i++) {
                                    if (labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryCode().equals(manufactureLocationCode)) {
                                        tvManufacturingLocationValue.setText(labelsFromDB.get(0).getCatalogEntryCaches().get(i).getEntryName());
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes() != null && inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes().size() > 0) {
                        List<InspectionFormEquipmentAttribute> inspectionFormEquipmentAttributeList = inspectionForm.getInspectionEquipments().get(0).getEquipmentAttributes();
                        for (int i = 0; i < inspectionFormEquipmentAttributeList.size(); i++) {
                            // The first "dateOfMFG" attribute is shown exactly as stored, with no
                            // date formatting.
                            if (inspectionFormEquipmentAttributeList.get(i) != null && inspectionFormEquipmentAttributeList.get(i).getAttributeCode().equals("dateOfMFG")) {
                                tvDateOfManufacturingValue.setText(inspectionFormEquipmentAttributeList.get(i).getAttributeValue());
                                break;
                            }
                        }
                    }


                    // As with machine type, index 0 is never matched. The unit code comparison
                    // ignores case.
                    if (inspectionForm.getInspectionEquipments().get(0).getUom() != null && uomCodes != null && uomCodes.length > 0) {
                        for (int i = 1; i < uomCodes.length; i++) {
                            if (inspectionForm.getInspectionEquipments().get(0).getUom().equalsIgnoreCase(uomCodes[i])) {
                                uomSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    if (inspectionForm.getInspectionEquipments().get(0).getUsage() != null) {
                        tvMachineUsageValue.setText(inspectionForm.getInspectionEquipments().get(0).getUsage());
                    }
                }
                // Contact name and email are set separately, so either one can be filled without
                // the other.
                if (inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorContact() != null && inspectionForm.getRequestor().getRequestorContact().getContactName() != null) {
                    tvContactValue.setText(inspectionForm.getRequestor().getRequestorContact().getContactName());
                }
                if (inspectionForm.getRequestor()!=null && inspectionForm.getRequestor().getRequestorContact() != null && inspectionForm.getRequestor().getRequestorContact().getEmail() != null) {
                    tvEmailValue.setText(inspectionForm.getRequestor().getRequestorContact().getEmail());
                }

                if (inspectionForm.getInspectedBy() != null) {
                    tvPDIInspectorValue.setText(inspectionForm.getInspectedBy());
                }
                if (inspectionForm.getInspectionDate() != null) {
                    inspectionDateText.setText(inspectionForm.getInspectionDate());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces each caption with its localized label plus ":". Where the lookup returns null, the
     * caption keeps its text from the layout.
     */
    public void displayLocalizationLabels(View v) {
        // Each lookup is run twice: once to test for null and once to set the text.
        TextView tvDealerCode = (TextView) v.findViewById(R.id.tvDealerCode);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspLocation)) != null)
            tvDealerCode.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspLocation)) + ":");


        TextView tvDealerAddress = (TextView) v.findViewById(R.id.tvDealerAddress);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Dealer_Name)) != null)
            tvDealerAddress.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Dealer_Name)) + ":");


        TextView tvPhoneNumber = (TextView) v.findViewById(R.id.tvPhoneNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Phone)) != null)
            tvPhoneNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Phone)) + ":");


        TextView tvRegion = (TextView) v.findViewById(R.id.tvRegion);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Region)) != null)
            tvRegion.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Region)) + ":");

        TextView tvPdiNumber = (TextView) v.findViewById(R.id.tvPdiNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_PDI_Number)) != null)
            tvPdiNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_PDI_Number)) + ":");


        TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_FormType)) != null)
            tvInspectionType.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_FormType)) + ":");


        TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Category)) != null)
            tvMachineType.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Category)) + ":");


        TextView tvInspectionDate = (TextView) v.findViewById(R.id.tvInspectionDate);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectionDate)) != null)
            tvInspectionDate.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectionDate)) + ":");


        TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Form_Name)) != null)
            tvFormName.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Form_Name)) + ":");


        TextView tvSerialNumber = (TextView) v.findViewById(R.id.tvSerialNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_ProductSerial)) != null)
            tvSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_ProductSerial)) + ":");


        TextView tvModelNumber = (TextView) v.findViewById(R.id.tvModelNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Model)) != null)
            tvModelNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Model)) + ":");


        TextView tvEngineSerialNumber = (TextView) v.findViewById(R.id.tvEngineSerialNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Engine_Serial_Number)) != null)
            tvEngineSerialNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Engine_Serial_Number)) + ":");


        TextView tvManufacturingLocation = (TextView) v.findViewById(R.id.tvManufacturingLocation);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Manufacture_Location)) != null)
            tvManufacturingLocation.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Manufacture_Location)) + ":");


        TextView tvDateOfManufacturing = (TextView) v.findViewById(R.id.tvDateOfManufacturing);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Date_of_Manufacture)) != null)
            tvDateOfManufacturing.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Date_of_Manufacture)) + ":");

        TextView tvUnitOfMeasure = (TextView) v.findViewById(R.id.tvUnitOfMeasure);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Unit_of_Measure)) != null)
            tvUnitOfMeasure.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Unit_of_Measure)) + ":");


        TextView tvMachineUsage = (TextView) v.findViewById(R.id.tvMachineUsage);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Machine_Usage)) != null)
            tvMachineUsage.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Machine_Usage)) + ":");


        TextView tvContact = (TextView) v.findViewById(R.id.tvContact);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerContact)) != null)
            tvContact.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerContact)) + ":");


        TextView tvEmail = (TextView) v.findViewById(R.id.tvEmail);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerMail)) != null)
            tvEmail.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_DealerMail)) + ":");


        TextView tvPDIInspector = (TextView) v.findViewById(R.id.tvPDIInspector);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectedBy)) != null)
            tvPDIInspector.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_InspectedBy)) + ":");


        TextView textComments = (TextView) v.findViewById(R.id.textComments);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_External_Comments)) != null)
            textComments.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_External_Comments)) + ":");


        TextView tvVersionNumber = (TextView) v.findViewById(R.id.tvVersionNumber);
        if (LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Version)) != null)
            tvVersionNumber.setText(LocalizationHelper.getLabelDisplayValue(this.getResources().getString(R.string.Label_Version)) + ":");


    }

    /**
     * Appends a red asterisk to the captions of the three required fields. It reads the text
     * currently shown, so it must run after displayLocalizationLabels, or the later call would
     * overwrite the asterisk. Calling it twice adds a second asterisk.
     */
    public void setMandatoryFields(View v) {

        // Html.fromHtml turns this markup into a red "*" span.
        String requiredIndication = "<font color='#EE0000'>*</font>";


        TextView tvInspectionType = (TextView) v.findViewById(R.id.tvInspectionType);
        // toString() drops any styling already on the caption before the markup is appended.
        tvInspectionType.setText(Html.fromHtml(tvInspectionType.getText().toString() + requiredIndication));


        TextView tvMachineType = (TextView) v.findViewById(R.id.tvMachineType);
        tvMachineType.setText(Html.fromHtml(tvMachineType.getText().toString() + requiredIndication));

        TextView tvFormName = (TextView) v.findViewById(R.id.tvFormName);
        tvFormName.setText(Html.fromHtml(tvFormName.getText().toString() + requiredIndication));

    }


}
