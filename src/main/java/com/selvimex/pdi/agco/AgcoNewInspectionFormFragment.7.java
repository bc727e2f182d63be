package com.selvimex.pdi.agco;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.MizeUtil;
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
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.fragment.NewInspectionFormFragment;
import com.selvimex.pdi.web.PostInspectionAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * AGCO variant of the new inspection form. doInspection turns the on-screen fields into an
 * InspectionForm and either posts it as JSON or, when isSerial is set, saves it straight to the
 * local database.
 */
public class AgcoNewInspectionFormFragment extends NewInspectionFormFragment {

    private Spinner machineTypeSpinner, uomSpinner, formNameSpinner, inspectionTypeSpinner;
    private InspectionFormItem[] pdiFormList;
    private String[] mMachineTypeCodesList;
    /**
     * Static, so every instance of this fragment shares one date field.
     */
    private static TextView inspectionDateText;
    private TextView tvModelNumberValue;
    private EditText tvSerialNumberValue;
    private EditText tvPDIInspectorValue;
    private EditText tvEmailValue;
    private EditText tvContactValue;
    private BusinessEntity[] businessEntity;
    private EditText tvMachineUsageValue;
    private EditText tvEngineSerialNumberValue;
    private String[] uomCodes;
    private String[] mTypeCatalogEntryCodes;
    private EditText tvComments;
    private ModelDomain[] modelDomain;
    /**
     * Set from outside. When true, doInspection saves to the local database instead of posting and
     * skips the mandatory-field block.
     */
    public boolean isSerial;

    @Override
    public void doInspection() {

        // Collects the missing field names separated by commas. Only its emptiness is checked; the
        // dialog shows a fixed message rather than this text.
        String errorString = "";

        // Position 0 is the placeholder entry and counts as missing. mTypeCatalogEntryCodes is
        // indexed in step with the spinner entries, so a non-zero position gives the matching
        // catalog code.
        int pos = inspectionTypeSpinner.getSelectedItemPosition();
        if (pos == 0) {
            errorString += "Inspection Type" + ",";
        }

        String selectedInspectionType = "";
        if(mTypeCatalogEntryCodes != null && mTypeCatalogEntryCodes[pos] != null && pos > 0) {
            selectedInspectionType = mTypeCatalogEntryCodes[pos];
        }

        if (inspectionDateText.getText().toString() == null || inspectionDateText.getText().toString().equals("")) {
            errorString += "Inspection Date" + ",";
        }
        int machineTypePos = machineTypeSpinner.getSelectedItemPosition();
        if (machineTypePos <= 0) {
            errorString += "Machine Type" + ",";
        }
        int formIndex = 0;
        String formCode = "";
        String versionNumber = "";
        formIndex = formNameSpinner.getSelectedItemPosition();
        // Counts as missing when nothing past the placeholder is chosen and the shown item is
        // empty, or when the first listed form has an empty code.
        if ((formIndex <= 0 && formNameSpinner != null && formNameSpinner.getSelectedItem() != null && formNameSpinner.getSelectedItem().equals(""))
                || (pdiFormList != null && pdiFormList[0].getFormCode().equals(""))) {
            errorString += R.string.please_complete_form + ",";
        }



        EntityContact contact = new EntityContact();
        // Email and contact name are set only when typed. The email is trimmed but the name is
        // sent as entered.
        if (tvEmailValue.getText().toString().length() > 0) {
            contact.setEmail(tvEmailValue.getText().toString().trim());
        }

        if (tvContactValue.getText().toString().length() > 0) {
            contact.setContactName(tvContactValue.getText().toString());
        }
        // When isSerial is true, validation errors are ignored and the form is still built and
        // saved locally. The mandatory-fields dialog only blocks the posting path.
        if (!errorString.equals("") && isSerial != true) {
            MizeUtil.showDialog(MainActivity.getInstance(),getResources().getString(R.string.mandatory_fields));
        } else {
            if (pdiFormList != null) {
                // Spinner item 0 is a placeholder, so item n maps to pdiFormList[n - 1]. For
                // example, formIndex 3 uses pdiFormList[2] with its last version: with three
                // versions, ind = 2. If the placeholder itself shows a non-empty name, item 0 maps
                // to pdiFormList[0] with its last version. Otherwise it uses the first version.
                if (formIndex == 0 || pdiFormList[0].getFormCode().equals("")) {
                    if (formIndex == 0 && !formNameSpinner.getSelectedItem().equals("")) {
                        formCode = pdiFormList[0].getFormCode();
                        int ind = pdiFormList[0].getVersionNumbers().size() - 1;
                        versionNumber = pdiFormList[0].getVersionNumbers().get(ind);
                    } else {
                        formCode = pdiFormList[0].getFormCode();
                        versionNumber = pdiFormList[0].getVersionNumbers().get(0);
                    }
                } else {
                    formCode = pdiFormList[formIndex - 1].getFormCode();
                    int ind = pdiFormList[formIndex - 1].getVersionNumbers().size() - 1;
                    versionNumber = pdiFormList[formIndex - 1].getVersionNumbers().get(ind);
                }
            }
            String brand = "";
            String mfgCode = "";
            // The first equipment attribute with code mfgLocationCode wins; later matches are
            // ignored. mfgCode stays empty when there is no model, equipment or attribute.
            if (modelDomain != null && modelDomain.length != 0 && modelDomain[0] != null) {
                if (modelDomain[0].getInspectionEquipments() != null && modelDomain[0].getInspectionEquipments().length != 0) {
                    if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes() != null &&
                            modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length > 0) {
                        for (int i = 0; i < modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes().length; i++) {
                            if (modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeCode().equals("mfgLocationCode")) {
                                mfgCode = modelDomain[0].getInspectionEquipments()[0].getEquipmentAttributes()[i].getAttributeValue();
                                break;
                            }
                        }
                    }
                }
            }

            // The brand comes from the first equipment of the first model and stays empty when
            // none is present.
            if (modelDomain != null && modelDomain.length > 0) {
                if (modelDomain[0].getInspectionEquipments() != null) {
                    if (modelDomain[0].getInspectionEquipments()[0].getEquipmentBrand() != null) {
                        brand = modelDomain[0].getInspectionEquipments()[0].getEquipmentBrand();
                    }
                }
            }
            InspectionForm form = new InspectionForm();
            String dateString = inspectionDateText.getText().toString();


            // The same source check drives the search-bar name and icon in getProductSerialNumber.
            // Any source other than SB_ADVANCED_INSPECTION is treated as PDI.
            if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
                form.setFormCategory("AdvancedInspection");
            }else{
                form.setFormCategory("PDI");
            }

            form.setSource("Android");
            form.setErrorSeverity(0);
            form.setInspectionType(selectedInspectionType);
            form.setInspectionStatus("Draft");
            form.setInspectionDate(dateString);
            if (tvPDIInspectorValue != null && tvPDIInspectorValue.getText().toString() != null) {
                form.setInspectedBy(tvPDIInspectorValue.getText().toString());
            } else {
                form.setInspectedBy("");
            }
            FormInstance instance = new FormInstance();
            FormDefinition definition = new FormDefinition();
            definition.setFormCode(formCode);
            // A null version, or the text "null" in any case, is sent as version "1".
            if (versionNumber != null && !versionNumber.toLowerCase().equals("null")) {
                definition.setVersionNumber(versionNumber);
            } else {
                definition.setVersionNumber("1");
            }
            instance.setFormDefinition(definition);
            form.setFormInstance(instance);
            InspectionFormRequestor requestor = new InspectionFormRequestor();
            // Requestor code, type and name are filled only when the stored TYPECODE contains
            // "dealer". Other users send just the contact and the address.
            if (MainActivity.getMainActivityInstance().getPreference("TYPECODE").toLowerCase().contains("dealer")) {
                if (businessEntity != null) {
                    requestor.setCode(businessEntity[0].getCode());
                    requestor.setTypeCode(businessEntity[0].getTypeCode());
                    requestor.setName(businessEntity[0].getName());
                }
            }
            requestor.setRequestorContact(contact);
            EntityAddress entityAddress = new EntityAddress();
            // The address type is always sent as an empty string, even when no business address is
            // available.
            entityAddress.setType("");
            if (businessEntity != null && businessEntity.length != 0) {
                if (businessEntity[0].getAddresses() != null && businessEntity[0].getAddresses() != null
                        && businessEntity[0].getAddresses().size() != 0) {
                    entityAddress.setAddress1(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress1());
                    entityAddress.setAddress2(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddress2());
                    entityAddress.setZip(businessEntity[0].getAddresses().get(0).getEntityAddress().getZip());
                    entityAddress.setCity(businessEntity[0].getAddresses().get(0).getEntityAddress().getCity());
                    Country country = new Country();
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null &&
                            businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry() != null) {
                        country.setCode(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode());
                        country.setName(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getName());
                        country.setCode3(businessEntity[0].getAddresses().get(0).getEntityAddress().getCountry().getCode3());
                    }
                    entityAddress.setCountry(country);
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress() != null &&
                            businessEntity[0].getAddresses().get(0).getEntityAddress().getState() != null) {
                        State state = new State();
                        state.setName(businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getName());
                        state.setCode(businessEntity[0].getAddresses().get(0).getEntityAddress().getState().getCode());
                        entityAddress.setState(state);
                    }
                    // At most the first two phones of the first business address are copied, in
                    // their original order.
                    List<EntityAddressPhone> addressPhones = new ArrayList<EntityAddressPhone>();
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                            && businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 0) {
                        EntityAddressPhone addressPhone1 = new EntityAddressPhone();
                        addressPhone1.setPhoneType(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneType());
                        addressPhone1.setPhoneValue(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(0).getPhoneValue());
                        addressPhones.add(addressPhone1);
                    }
                    if (businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones() != null
                            && businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().size() > 1) {
                        EntityAddressPhone addressPhone2 = new EntityAddressPhone();
                        addressPhone2.setPhoneType(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(1).getPhoneType());
                        addressPhone2.setPhoneValue(businessEntity[0].getAddresses().get(0).getEntityAddress().getAddressPhones().get(1).getPhoneValue());
                        addressPhones.add(addressPhone2);
                    }
                    entityAddress.setAddressPhones(addressPhones);
                }
            }
            requestor.setRequestorAddress(entityAddress);
            form.setRequestor(requestor);
            List<InspectionFormEquipment> inspectionEquipments = new ArrayList<InspectionFormEquipment>();
            InspectionFormEquipment equipment = new InspectionFormEquipment();
            equipment.setEquipmentBrand(brand);
            // mMachineTypeCodesList is indexed by the machine type spinner position, so both must
            // list their entries in the same order.
            if(mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()] != null) {
                equipment.setEquipmentCategory(mMachineTypeCodesList[machineTypeSpinner.getSelectedItemPosition()]);
            }
            equipment.setEquipmentModel(tvModelNumberValue.getText().toString());
            equipment.setEquipmentSerial(tvSerialNumberValue.getText().toString());
            Extension extension = new Extension();
            extension.setExtn01Value(tvEngineSerialNumberValue.getText().toString());

            if(uomSpinner.getSelectedItem() != null){
                // uomCodes must be parallel to the uomSpinner entries. The code at the selected
                // position is sent, not the shown label.
                equipment.setUom(uomCodes[uomSpinner.getSelectedItemPosition()]);
            }
            equipment.setUsage(tvMachineUsageValue.getText().toString());
            // Only extension 01 carries a value, the engine serial. Codes 02 to 04 are sent as
            // names without values.
            extension.setExtn02Code("warrantyModelCode");
            extension.setExtn03Code("mfgLocationCode");
            extension.setExtn04Code("dateOfMFG");
            equipment.setExtension(extension);
            inspectionEquipments.add(equipment);
            form.setInspectionEquipments(inspectionEquipments);
            List<EntityComment> comments = new ArrayList<EntityComment>();
            EntityComment entityComment = new EntityComment();
            entityComment.setCommentType("External");
            entityComment.setComments(tvComments.getText().toString());
            comments.add(entityComment);
            form.setComments(comments);
            String json = new Gson().toJson(form);
            System.out.println("Inspection Json: " + json);
            try {
                // Each byte of the platform-default encoding becomes one char. Non-ASCII text is
                // therefore carried as its byte sequence, not as the original characters.
                json = new String(json.getBytes(), "ISO8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (isSerial != true) {
                new PostInspectionAsyncTaskPost(MainActivity.getInstance(), json).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            } else {
                // Every locally saved form gets the fixed id 1111.
                form.setId(Long.parseLong("1111"));
                InspectionForm[] array = {form};
                MainActivity.getMainActivityInstance().saveFormToDB(array, false);
            }
        }
    }

    /**
     * One-shot flag: it is cleared on first use, so only the next navigation takes the
     * back-stack-clearing path.
     */
    public boolean IS_OTHER_INSPECTION;
    @Override
    public void goToExpandableList(Bundle bundle){
        if(IS_OTHER_INSPECTION){
            IS_OTHER_INSPECTION = false;
            ExpandableListFragment mFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
            final FragmentManager mFragmentManager = getFragmentManager();

            NavigationHandler mNavigationHandler = NavigationHandler.getInstance();
            // The back stack is emptied before switching tabs so back navigation does not return
            // to the form screens.
            mNavigationHandler.clearBackStack(mFragmentManager);

            MainActivity.getMainActivityInstance().navigateToTabFragment(mFragment, bundle);
        }
        else {
            ExpandableListFragment mFragment = MainActivity.getMainActivityInstance().getExpandableListFragment();
            MainActivity.getMainActivityInstance().navigateToTabFragment(mFragment, bundle);
        }
    }

    /**
     * Builds a product serial lookup and opens the search result screen. The choice comes back
     * through onActivityResult with request code 1004.
     */
    private void getProductSerialNumber(int pageIndex) {
        // The lookup screen is placed in the current container.
        InspectionSpecs.getInstance().setSubContainer_ID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());
        SearchRequest searchRequest = new SearchRequest();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();

        /** to perform AGCO AssetLookup */
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")){
            // Attributes are added only for AGCO clients, in a fixed order. The serial comes from
            // the field, region and contract are empty, the customer and dealer filters are null,
            // and supportLocation is ALL. Without that feature, the request carries an empty
            // attribute list.
            SearchRequestAttribute attribute2 = new SearchRequestAttribute();
            attribute2.setName("serialNumber");
            attribute2.setValue(tvSerialNumberValue.getText().toString());
            attributes.add(attribute2);

            SearchRequestAttribute attribute5 = new SearchRequestAttribute();
            attribute5.setName("regionCode");
            attribute5.setValue("");
            attributes.add(attribute5);

            SearchRequestAttribute attribute6 = new SearchRequestAttribute();
            attribute6.setName("contractCode");
            attribute6.setValue("");
            attributes.add(attribute6);

            SearchRequestAttribute attribute3 = new SearchRequestAttribute();
            attribute3.setName("dealerCode");
            attribute3.setValue(null);
            attributes.add(attribute3);

            SearchRequestAttribute attribute4 = new SearchRequestAttribute();
            attribute4.setName("warrantyProductCode");
            attribute4.setValue(null);
            attributes.add(attribute4);

            SearchRequestAttribute attribute7 = new SearchRequestAttribute();
            attribute7.setName("warrantyModelCode");
            attribute7.setValue(null);
            attributes.add(attribute7);

            SearchRequestAttribute attribute8 = new SearchRequestAttribute();
            attribute8.setName("customerName");
            attribute8.setValue(null);
            attributes.add(attribute8);

            SearchRequestAttribute attribute9 = new SearchRequestAttribute();
            attribute9.setName("customerCity");
            attribute9.setValue(null);
            attributes.add(attribute9);

            SearchRequestAttribute attribute10 = new SearchRequestAttribute();
            attribute10.setName("customerState");
            attribute10.setValue(null);
            attributes.add(attribute10);

            SearchRequestAttribute attribute11 = new SearchRequestAttribute();
            // This attribute is sent with a name but no value ever set.
            attribute11.setName("requestorTypeX0020");
            attributes.add(attribute11);

            SearchRequestAttribute attribute12 = new SearchRequestAttribute();
            attribute12.setName("supportLocation");
            attribute12.setValue("ALL");
            attributes.add(attribute12);

        }/** end AGCO AssetLookup */

        searchRequest.setAttributes(attributes);

        /** To perform AGCO AssetLookup. to set the entity name based on client access privilege/config */
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")){
            // AGCO clients query the web service lookup entity; every other client gets
            // ProductSerialLookup.
            searchRequest.setEntityName("ProductSerialWebServiceLookup");
        }else{
            if(AccessControlManager.getInstance().isAccessAllowed(InspectionSpecs.activityInstance,"SUPPORT_PRODUCT_SERIAL_LOOKUP_ENTITY_NAME",null,null)){
                searchRequest.setEntityName("ProductSerialLookup");
            }else{
                searchRequest.setEntityName("ProductSerialLookup");
            }
        }

        Activity activity = InspectionSpecs.getActivityInstance();
        Intent intent = new Intent(activity, LookupSearchResultDisplayActivity.class);
        Bundle mBundle = new Bundle();
        /** Restrict TOTAL COUNT */
        if(AccessControlManager.getInstance().isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_RESTRICT_SERIAL_LOOKUP_TOTAL_COUNT")){
            // Caps the reported result count at 50 when the feature is enabled.
            mBundle.putString("totalCountRestricted", "50");
        }/** end Restrict TOTAL COUNT */
        /** search by asset - AGCO */
        AccessControlManager mAccessControlManager = AccessControlManager.getInstance();
        if(mAccessControlManager.isFeatureIncluded(InspectionSpecs.getActivityInstance(), "FEATURE_AGCO_CLIENT")){
            // Tells the result screen that serialNumber is the field being searched.
            mBundle.putString("changed_serial_search_attribute", "serialNumber");
        }/** end search by asset - AGCO */
        mBundle.putString("type_of_search", "lookup_search");
        // The request is passed to the result screen as a JSON string, together with the local
        // database name and the lookup layout JSON read from assets.
        mBundle.putString("search_request", new Gson().toJson(searchRequest));
        mBundle.putString("dbName", "support.db");
        mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(InspectionSpecs.getActivityInstance(), "support_lookup_search_product_serial.json"));
        if (InspectionSpecs.getInstance().selectedSrc.equalsIgnoreCase("SB_ADVANCED_INSPECTION")) {
            mBundle.putString("sb_name", getResources().getString(R.string.adv_insp));
            mBundle.putString("sb_img_font", getResources().getString(R.string.sb_adv_inspection));
        } else {
            mBundle.putString("sb_name", getResources().getString(R.string.PDI));
            mBundle.putString("sb_img_font", getResources().getString(R.string.PDI_ICON));
        }
        intent.putExtras(mBundle);
        startActivityForResult(intent, 1004);
    }

}
