package com.selvimex.pdi.agco;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.InspectionActionHandler;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.NetworkDetector;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.common.EntityAddressPhone;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.EntityContact;
import com.selvimex.domain.common.State;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.FormDefinition;
import com.selvimex.domain.form.FormInstance;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.inspection.Extension;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.inspection.InspectionFormEquipment;
import com.selvimex.domain.inspection.InspectionFormEquipmentAttribute;
import com.selvimex.domain.inspection.InspectionFormRequestor;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.InspectionInfoFragment;
import com.selvimex.pdi.web.SaveFormDefinitionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import models.UserSessionInfo;

/**
 * Inspection information fragment for AGCO inspection forms.
 */
public class AgcoInspectionInfoFragment extends InspectionInfoFragment {
    public static TextView tvInspectionDateValue;
    public TextView tvComments;
    public TextView tvDateOfManufacturingValue;
    public TextView tvModelNumberValue;
    public EditText tvPDIInspectorValue;
    public EditText tvContactValue;
    public EditText tvSerialNumberValue;
    public Spinner formNameSpinner;
    public EditText tvEngineSerialNumberValue;
    public EditText tvMachineUsageValue;
    public Spinner unitOfMeasureSpinner;
    public EditText tvEmailValue;
    private String manufactureLocationCode = "";

    protected boolean isButtonSubmit = false;
    private static SimpleDateFormat outputFormat = null;
    private String mMachineTypeCode = null;
    private String[] uomCodes = null;
    private String inspectionStatus;
    /**
     * When true, saveAgcoInfo only passes the built form to MainActivity and skips every save
     * path.
     */
    private boolean isBackPressed = false;
    private String formStatus = "";
    private InspectionForm inspectionForm;
    private MenuItem mSaveMenu;
    private MenuItem mSubmitMenu;

    /**
     * mSaveMenu and mSubmitMenu must already be assigned. A title keeps its resource text when no
     * localized label exists.
     */
    protected void displayLocaleLabels() {
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)) != null)
            mSaveMenu.setTitle(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Save)));
        if (LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Submit)) != null)
            mSubmitMenu.setTitle(LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Label_Submit)));
    }

    /**
     * Returns true for the four handled items and false otherwise; the result of super is not
     * used.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        boolean itemSelected = true;
        if(item.getItemId() == R.id.saveItem) {
            FloatingMenuHelper.closeNavigationDrawer();
            // Action type 0 saves without switching to the submit status.
            saveAgcoInfo(0);
        } else if (item.getItemId() == R.id.submit) {
            handleSubmitButton();
        }else if (item.getItemId()== R.id.printPdf){
            // Printing needs a saved form; without an id the menu item does nothing but still
            // counts as handled.
            if (inspectionForm.getId()!=null) {
                Bundle bundle= new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),bundle,false);
            }
        }else if (item.getItemId() == R.id.printBlankPdf){
            if (inspectionForm.getId()!=null) {
                Bundle bundle= new Bundle();
                bundle.putString("formId", String.valueOf(inspectionForm.getId()));
                bundle.putString("serviceUrl","/inspectionForm/generatePdf");
                // Same service as the normal print; only this flag asks for a blank form.
                bundle.putBoolean("printBlankPdf",true);
                InspectionActionHandler.getInstance().formPrintPdf(getActivity(),bundle,false);
            }
        }else{
            itemSelected = false;
        }

        return itemSelected;
    }

    /**
     * Marks the save as a submit so saveAgcoInfo sends "Pending". Nothing shown resets the flag,
     * so later submits also send "Pending".
     */
    public void handleSubmitButton(){
        isButtonSubmit = true;
        changeStatus("Pending");
    }

    protected void changeStatus(String status) {

        if(inspectionForm != null){

            inspectionForm.setInspectionStatus(status);

        }
        saveAgcoInfo(1);
    }

    /**
     * Copies the on-screen values into inspectionForm and then posts it, stores it locally, or
     * hands it to MainActivity when isBackPressed is set. actionType is 0 from the Save menu and 1
     * from changeStatus, and it is passed on to the post task.
     */
    private void saveAgcoInfo(int actionType) {
        String tempInspStatus = inspectionStatus;
        if(isButtonSubmit && actionType == 1)
            tempInspStatus = "Pending";
        String formCode = "";
        String formVersionNumer = "";
        int formIndex = formNameSpinner.getSelectedItemPosition();
        if (inspectionForm != null) {

            if (formIndex == 0 || inspectionForm.getFormInstance().getFormDefinition().getFormCode().equals("")) {

                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                formVersionNumer = inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            } else {

                formCode = inspectionForm.getFormInstance().getFormDefinition().getFormCode();
                formVersionNumer = inspectionForm.getFormInstance().getFormDefinition().getVersionNumber();
            }
        }

        String brand = "";
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand() != null) {
            brand = inspectionForm.getInspectionEquipments().get(0).getEquipmentBrand();
        }

        // From here on inspectionForm is dereferenced unchecked, so it must be non-null even
        // though earlier blocks test it.
        String dateString = AgcoInspectionInfoFragment.tvInspectionDateValue.getText().toString();
        inspectionForm.setInspectionType(inspectionForm.getInspectionType());
        inspectionForm.setFormCategory("PDI");
        inspectionForm.setInspectionStatus(tempInspStatus);
        inspectionForm.setId(inspectionForm.getId());
        inspectionForm.setInspectionDate(dateString);

        if (tvPDIInspectorValue != null && tvPDIInspectorValue.getText().toString() != null) {
            inspectionForm.setInspectedBy(tvPDIInspectorValue.getText().toString());
        } else {
            inspectionForm.setInspectedBy("");
        }

        FormInstance instance = new FormInstance();
        FormDefinition definition= new FormDefinition();
        definition.setFormCode(formCode);

        Form mform = new Form();
        // getForm() must be non-null here; its id and section groups are copied from the current
        // definition.
        mform.setId(inspectionForm.getFormInstance().getFormDefinition().getForm().getId());
        mform.setSectionGroups(inspectionForm.getFormInstance().getFormDefinition().getForm().getSectionGroups());

        definition.setForm(mform);

        definition.setVersionNumber(formVersionNumer);
        instance.setFormDefinition(definition);
        inspectionForm.setFormInstance(inspectionForm.getFormInstance());
        InspectionFormRequestor requestor = new InspectionFormRequestor();
        // Matching is case-insensitive on a substring, so any TYPECODE containing "dealer" copies
        // code, type and name. In that case getRequestor() must be non-null. Otherwise the new
        // requestor carries none of them.
        if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
            requestor.setCode(inspectionForm.getRequestor().getCode());
            requestor.setTypeCode(inspectionForm.getRequestor().getTypeCode());
            requestor.setName(inspectionForm.getRequestor().getName());
        }
        EntityContact ec = new EntityContact();

        // Length is tested before trimming, so an entry of "  " (length 2) is stored as "" rather
        // than left unset.
        if (tvEmailValue.getText().toString().length() > 0)
            ec.setEmail(tvEmailValue.getText().toString().trim());
        if (tvContactValue.getText().toString().length() > 0)
            ec.setContactName(tvContactValue.getText().toString().trim());

        requestor.setRequestorContact(ec);
        EntityAddress ea = new EntityAddress();

        ea.setType("");

        // The address is rebuilt field by field only when a requestor address exists; otherwise
        // the requestor is sent without one.
        if (inspectionForm != null && inspectionForm.getRequestor() != null && inspectionForm.getRequestor().getRequestorAddress() != null) {

            if (inspectionForm.getRequestor().getRequestorAddress().getAddress1() !=null ){
                ea.setAddress1(inspectionForm.getRequestor().getRequestorAddress().getAddress1());
            }

           if (inspectionForm.getRequestor().getRequestorAddress().getAddress2() !=null ){
                ea.setAddress2(inspectionForm.getRequestor().getRequestorAddress().getAddress2());
            }

            if  (inspectionForm.getRequestor().getRequestorAddress().getZip() !=null ){
                ea.setZip(inspectionForm.getRequestor().getRequestorAddress().getZip());
            }

            if (inspectionForm.getRequestor().getRequestorAddress().getCity() != null ){
                ea.setCity(inspectionForm.getRequestor().getRequestorAddress().getCity());
            }

            // Whenever an address exists, a Country is attached, even an empty one. A State is
            // attached only if the source has one.
            Country country= new Country();
            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null ){
                country.setCode(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode());
            }

            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null ){
                country.setName(inspectionForm.getRequestor().getRequestorAddress().getCountry().getName());
            }

            if (inspectionForm.getRequestor().getRequestorAddress().getCountry() != null ){
                country.setCode3(inspectionForm.getRequestor().getRequestorAddress().getCountry().getCode3());
            }

            ea.setCountry(country);

            State state;

            if (inspectionForm.getRequestor().getRequestorAddress().getState() != null ){
                state=new State();
                state.setName(inspectionForm.getRequestor().getRequestorAddress().getState().getName());
                state.setCode(inspectionForm.getRequestor().getRequestorAddress().getState().getCode());
                ea.setState(state);
            }
            // Only the value of the first phone is kept; other phones and other phone fields are
            // dropped.
            if (inspectionForm.getRequestor().getRequestorAddress().getAddressPhones()!= null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().size()>0 && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0)!= null && inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue() != null ){
                List<EntityAddressPhone> entityAddressPhone= new ArrayList<>();
                EntityAddressPhone entityAddressPhoneObj= new EntityAddressPhone();
                entityAddressPhoneObj.setPhoneValue(inspectionForm.getRequestor().getRequestorAddress().getAddressPhones().get(0).getPhoneValue());
                entityAddressPhone.add(entityAddressPhoneObj);

                ea.setAddressPhones(entityAddressPhone);
            }

            requestor.setRequestorAddress(ea);
        }

        // This replaces the requestor read above, so every read of the old requestor must come
        // before this line.
        inspectionForm.setRequestor(requestor);

        List<InspectionFormEquipment> inspectionEquipments = new ArrayList<>();

        InspectionFormEquipment equipment = new InspectionFormEquipment();
        equipment.setEquipmentBrand(brand);
        if(mMachineTypeCode != null)
            equipment.setEquipmentCategory(mMachineTypeCode);
        equipment.setEquipmentModel(tvModelNumberValue.getText().toString());
        equipment.setEquipmentSerial(tvSerialNumberValue.getText().toString());

        Extension extension = new Extension();
        extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());
        equipment.setExtension(extension);

        // Uses the spinner position as an index, so uomCodes must be non-null and cover every
        // spinner entry. With nothing selected the position is -1 and this throws.
        equipment.setUom(uomCodes[unitOfMeasureSpinner.getSelectedItemPosition()]);
        equipment.setUsage(tvMachineUsageValue.getText().toString());

        // The model number goes out twice, as equipmentModel and as the warrantyModelCode
        // attribute.
        List<InspectionFormEquipmentAttribute> equipmentAttributes = new ArrayList<>();

        InspectionFormEquipmentAttribute equipmentAttributesObj1 = new InspectionFormEquipmentAttribute();

        equipmentAttributesObj1.setAttributeCode("warrantyModelCode");
        equipmentAttributesObj1.setAttributeValue(tvModelNumberValue.getText().toString());

        InspectionFormEquipmentAttribute equipmentAttributesObj2 = new InspectionFormEquipmentAttribute();

        equipmentAttributesObj2.setAttributeCode("mfgLocationCode");
        equipmentAttributesObj2.setAttributeValue(manufactureLocationCode);

        InspectionFormEquipmentAttribute equipmentAttributesObj3 = new InspectionFormEquipmentAttribute();

        equipmentAttributesObj3.setAttributeCode("dateOfMFG");
        equipmentAttributesObj3.setAttributeValue(tvDateOfManufacturingValue.getText().toString());

        equipmentAttributes.add(equipmentAttributesObj1);
        equipmentAttributes.add(equipmentAttributesObj2);
        equipmentAttributes.add(equipmentAttributesObj3);

        equipment.setEquipmentAttributes(equipmentAttributes);
        inspectionEquipments.add(equipment);
        inspectionForm.setInspectionEquipments(inspectionEquipments);

        // Replaces any existing comments with a single External comment taken from the view.
        List<EntityComment> comments = new ArrayList<>();

        EntityComment com1 = new EntityComment();

        com1.setCommentType("External");
        com1.setComments(tvComments.getText().toString());
        comments.add(com1);
        inspectionForm.setComments(comments);

        new Gson().toJson(inspectionForm);

        formStatus = MainActivity.getMainActivityInstance().getFormStatus();
        UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(InspectionSpecs.activityInstance);
        // A transient locale takes precedence over the session locale. Its fields are copied into
        // the form's existing locale object, which must be non-null.
        if(userSessionInfo.getTransientLocale() != null){
            inspectionForm.getLocale().setId(userSessionInfo.getTransientLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getTransientLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getTransientLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getTransientLocale().getName());
        }else {
            inspectionForm.getLocale().setId(userSessionInfo.getLocale().getId());
            inspectionForm.getLocale().setLanguageCode(userSessionInfo.getLocale().getLanguageCode());
            inspectionForm.getLocale().setCountryCode(userSessionInfo.getLocale().getCountryCode());
            inspectionForm.getLocale().setName(userSessionInfo.getLocale().getName());
        }

        // On back press nothing is saved here; the built form is only handed to MainActivity.
        if (!isBackPressed) {
            // Posts only when connected and either on Wi-Fi, or on cellular where a notification
            // is required and cellular use was allowed. Every other case falls back to saving
            // locally.
            if (MainActivity.getMainActivityInstance().connectedToInternet() && ((NetworkDetector.isCellularNetworkNotificationRequired() && MainActivity.isDownloadOKWithCellular) || NetworkDetector.isWifi)) {
                SaveFormDefinitionAsyncTaskPost request = new SaveFormDefinitionAsyncTaskPost(MainActivity.getInstance(), new Gson().toJson(inspectionForm), actionType);
                // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
                // queuing on the serial default executor.
                request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
            } else {

                saveFormData(inspectionForm);
                // Prefers the localized message and falls back to the bundled string when no
                // localized value exists.
                if (LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)) != null)
                {
                    Toast.makeText(MainActivity.getInstance(),LocalizationHelper.getMessageDisplayValue(getResources().getString(R.string.Msg_Form_Saved_Success)), Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(MainActivity.getInstance(), MainActivity.getInstance().getString(R.string.save_success), Toast.LENGTH_LONG).show();
                }
            }
        }else {
            MainActivity.getMainActivityInstance().setInspectionForm(inspectionForm);
        }

    }

    @Override
    public void saveFormData(InspectionForm inspectionForm) {

        super.saveFormData(inspectionForm);
    }

    /**
     * Reformats an MM-dd-yyyy string with outputFormat, which must be assigned before this is
     * called. Only ParseException is caught, so unparseable text returns null. Text that follows a
     * valid date prefix is ignored.
     */
    public static String getDate(String inputDate){

        String outputDate=null;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy");

        try {
            Date date2 = format.parse(inputDate);
            outputDate = AgcoInspectionInfoFragment.outputFormat.format(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    /**
     * Opens the serial lookup screen. The result comes back through request code 1004, which the
     * result handler must match.
     */
    private void getProductSerialNumber(int pageIndex) {
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<>();
        // Attributes are added only for the AGCO client feature; otherwise the search request goes
        // out with an empty attribute list.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            SearchRequestAttribute requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("serialNumber");
            requestAttribute.setValue(tvSerialNumberValue.getText().toString());
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("regionCode");
            requestAttribute.setValue("");
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("contractCode");
            requestAttribute.setValue("");
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("dealerCode");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("warrantyProductCode");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("warrantyModelCode");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("customerName");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("customerCity");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("customerState");
            requestAttribute.setValue(null);
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("requestorTypeX0020");
            requestAttribute.setValue("PDI");
            attributes.add(requestAttribute);

            requestAttribute = new SearchRequestAttribute();
            requestAttribute.setName("supportLocation");
            requestAttribute.setValue("");
            attributes.add(requestAttribute);
        }

        searchRequest.setAttributes(attributes);
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")) {
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        } else if (AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.activityInstance, "SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME", null, null)) {
            searchRequest.setEntityName("ProductSerialLookup");
        } else {
            searchRequest.setEntityName("ProductSerialLookup");
        }

        Intent intent = new Intent(InspectionSpecs.getActivityInstance(), LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        // The limit is passed as the string "50", not as an int.
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")) {
            mBundle.putString("totalCountRestricted", "50");
        }
        if (AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT"))
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        mBundle.putString("type_of_search", "lookup_search");
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "support_lookup_search_product_serial.json"));

        mBundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        if(InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")){
            mBundle.putString("sb_name", getResources().getString(R.string.adv_insp));
            mBundle.putString("sb_img_font", getResources().getString(R.string.sb_adv_inspection));
        }
        else{
            mBundle.putString("sb_name", getResources().getString(R.string.PDI));
            mBundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1004);
    }

    /**
     * Takes the serial number from a lookup result row. If there are several serialNumber
     * attributes, the last one wins. If there are none, the field is cleared to "".
     * attributesArray and every attribute name must be non-null, because a String switch on null
     * throws.
     */
    public void setSerialSelectionUpdateForWebServiceLookup(HomeList homeListItem) {
        Attributes[] attributesArray = homeListItem.getAttributes();
        String productSerialNumberText = "";
        String strAttributeName = "";
        String strAttributeValue = "";

        for (int i = 0; i < attributesArray.length; i++) {
            strAttributeName = attributesArray[i].getName();
            strAttributeValue = attributesArray[i].getValue();

            switch (strAttributeName) {
                case "serialNumber":
                    productSerialNumberText = strAttributeValue;
                    break;
                case "warrantyModelCode":
                    break;
                case "contractCodeDescription":
                    break;
                default:
                    break;
            }
        }
        tvSerialNumberValue.setText(productSerialNumberText);
        // The view keeps the untrimmed value, while the first equipment gets it trimmed. Nothing
        // is updated when no equipment exists yet.
        if (inspectionForm != null && inspectionForm.getInspectionEquipments() != null && inspectionForm.getInspectionEquipments().size() > 0 && inspectionForm.getInspectionEquipments().get(0) != null) {
            inspectionForm.getInspectionEquipments().get(0).setEquipmentSerial(tvSerialNumberValue.getText().toString().trim());
        }
    }


}
