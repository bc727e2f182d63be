package com.selvimex.registration.fragment;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.lookupsearch.LookupSearchResultDisplayActivity;
import com.selvimex.businessentity.BusinessEntityListener;
import com.selvimex.businessentity.RetrieveBusinessEntity;
import com.selvimex.components.customer.CustomerNewActivity;
import com.selvimex.contact.ContactHandler;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;
import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class RegistrationNewCustomerInfoFragment extends Fragment implements RegConstants {

    private EditText customerNo, customerRef, customerName;
    private EditText customerAddressLine1, customerCity, customerZipCode;
    private Spinner customerTypeSpinner, stateSpinner;
    private String[] mCustomerTypeEntryCodes;
    protected String[] stateNames;
    public static int mSelectedCustomerNoIndex = -1;
    public static int mSelectedCustomerRefIndex = -1;
    ProductRegistration productRegistration;
    private RegistrationHelper registrationHelper;
    private UserSessionInfo userSessionInfo;

    protected void getCustomerNumber(int pageIndex) {
        SearchRequest searchRequest = new SearchRequest();
        try {
            List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
            SearchRequestAttribute attribute = new SearchRequestAttribute();
            attribute.setName("search_text");
            attribute.setValue(customerNo.getText().toString());
            attribute.setCondition("CONTAINS");
            attributes.add(attribute);

            attribute = new SearchRequestAttribute();
            attribute.setName("master_TypeCode");
            String category = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            // Index 0 of mCustomerTypeEntryCodes is the empty "any type" entry, so a blank
            // selection expands to every other code joined by commas, e.g. {"", "A", "B"} gives
            // "A,B" for the IN condition.
            if (category.equalsIgnoreCase("")) {
                // No type selected: search across all customer types
                String categories = "";
                if (mCustomerTypeEntryCodes.length > 0) {
                    // Starts at 1 so the empty entry at index 0 is left out of the list.
                    for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                        categories += mCustomerTypeEntryCodes[i] + ",";
                    }
                    // Drops the trailing comma the loop leaves after the last code.
                    categories = categories.substring(0, categories.length() - 1);
                }
                attribute.setValue(categories);
            } else {
                attribute.setValue(category);
            }
            attribute.setCondition("IN");
            attributes.add(attribute);

            // For a single-customer user the search is limited to customers whose parent is the
            // session's own business entity, by both type code and code.
            if (ContactHandler.getInstance().isSingleCustomer(RegistrationSpecs.getInstance().getActivityInstance())) {
                attribute = new SearchRequestAttribute();
                attribute.setName("master_ParentBETypeCode");
                attribute.setValue(userSessionInfo.getBusinessEntity().getTypeCode());
                attribute.setCondition("IN");
                attributes.add(attribute);

                attribute = new SearchRequestAttribute();
                attribute.setName("master_ParentBECode");
                attribute.setValue(userSessionInfo.getBusinessEntity().getCode());
                attribute.setCondition("IN");
                attributes.add(attribute);
            }
            searchRequest.setAttributes(attributes);
            // The lookup entity name comes from the registration properties;
            // FEATURE_TRIMBLE_CLIENT switches it to the customer business entity.
            if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                    "FEATURE_TRIMBLE_CLIENT")) {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty(
                        "business_entity_lookup"));

            } else {
                searchRequest.setEntityName(RegistrationSpecs.getInstance().registration_entities_properties.getProperty(
                        "customer_business_entity"));
            }
            // The sub-container is set to the current container before the lookup activity starts.
            RegistrationSpecs.getInstance().setSubContainerID(getActivity(), RegistrationSpecs.getInstance().getContainerID());
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), LookupSearchResultDisplayActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("type_of_search", "lookup_search");
            mBundle.putString("dbName", "registration.db");
            mBundle.putString("search_request", new Gson().toJson(searchRequest));
            mBundle.putString("json_name", CommonUtilities.getInstance().getJsonFromLoaddedAssets(RegistrationSpecs.getInstance().getActivityInstance(), RegistrationConstants.LABEL_LOOKUP_SEARCH_CUSTOMER_JSON));
            mBundle.putString("sb_img_font", RegistrationSpecs.getInstance().getActivityInstance().getResources().getString(R.string.REGISTRATION_SQUARE_IMAGE));
            mBundle.putString("sb_name", "REGISTRATION");

            intent.putExtras(mBundle);
            // 1007 routes the chosen row back to setCustomerSelectionUpdate in onActivityResult.
            startActivityForResult(intent, 1007);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout layoutCustomerName;
    private TextView txtCustomerAddress, txt_customer_info_icon;
    private LinearLayout layoutCustomerAddress;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1007 customer-number lookup, 1008 customer-reference lookup, 3100 new or
        // edited customer, 1028 customer contact lookup.
        if (requestCode == 1007 && resultCode == Activity.RESULT_OK) {
            String teststr = data.getStringExtra("item_selected");
            HomeList homeListItem = new Gson().fromJson(teststr, HomeList.class);
            setCustomerSelectionUpdate(homeListItem);

            getCustomerDetailsUsingCustCode();
        }

        // Same as 1007 but fills the fields through setCustomerRefResults, which also sets the
        // customer type spinner.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK) {
            String teststr = data.getStringExtra("item_selected");
            HomeList homeListItem = new Gson().fromJson(teststr, HomeList.class);
            setCustomerRefResults(homeListItem);
            getCustomerDetailsUsingCustCode();
        }

        // Both addNewCustomer and the edit flow return here with the saved entity as JSON under
        // BUSINESS_ENTITY_OBJ.
        if (requestCode == 3100 && resultCode == Activity.RESULT_OK) {
            try {
                Bundle bundle = new Bundle();
                bundle = data.getExtras();
                if (bundle != null && bundle.getString("BUSINESS_ENTITY_OBJ") != null) {
                    BusinessEntity businessEntity = new Gson().fromJson(bundle.getString("BUSINESS_ENTITY_OBJ"), BusinessEntity.class);
                    if (businessEntity != null ){
                        // Fields are cleared first because setDataToMainObj only writes non-null
                        // values, so anything the new entity lacks would otherwise keep the
                        // previous customer's text.
                        customerName.setText("");
                        customerNo.setText("");
                        customerRef.setText("");
                        txtCustomerAddress.setText("");
                        setDataToMainObj(businessEntity);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (requestCode == 1028 && resultCode == Activity.RESULT_OK) {
            String targetCustomerCont = data.getStringExtra("item_selected");
            HomeList homeListItem = new Gson().fromJson(targetCustomerCont, HomeList.class);
            // Contact icons and layout are enabled only when the contact resolves and the
            // registration then holds a customer contact.
            if(registrationHelper.getContactDetails(homeListItem, true)!=null) {
                if (productRegistration.getCustomerBEContact() != null) {
                    enableAllOpertaionIconsForCustomerContact();
                    enableCustomerContactAddreessLayout();
                }
            }
        }
    }

    /**
     * Fills number, reference, name and type from a lookup row; attributes with names not listed
     * are ignored and missing ones leave empty text.
     */
    public void setCustomerRefResults(HomeList homeListItem1) {
        try {

            String customer_refer = "";
            String customer_number = "";
            String master_Id = "";
            String customerName = "";
            String customerCode = "";
            Attributes[] attributes2 = homeListItem1.getAttributes();
            for (int a = 0; a < attributes2.length; a++) {
                String attr_name = attributes2[a].getName();
                String attr_value = attributes2[a].getValue();
                switch (attr_name) {
                    case "master_Id":
                        master_Id = attr_value;
                        break;
                    case "master_BusinessEntityReference":
                        customer_refer = attr_value;
                        break;
                    case "master_Code":
                        customer_number = attr_value;
                        break;
                    case "master_TypeCode":
                        customerCode = attr_value;
                        break;
                    case "intl_Name":
                        customerName = attr_value;
                        break;
                }
            }
            // Selects a type only when there is more than one type; there is no break, so the last
            // matching index wins, and the match ignores case.
            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customerCode)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }
            }
            customerRef.setText(customer_refer);
            customerNo.setText(customer_number);
            this.customerName.setText(customerName);
            if (master_Id.trim().length() > 0)
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                        "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);
            // Resets the shared static index to -1, its initial value, once a reference selection
            // has been applied.
            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also fills address, city, zip and state; master_TypeName is read but deliberately not used.
     */
    public void setCustomerReferSelectionUpdate(HomeList homeListItem1) {
        try {

            String customer_refer = "";
            String customer_number = "";
            String customerCode = "";
            String customerZip="",customer_State="",customer_City="", customerAddress="";
            Attributes[] attributes2 = homeListItem1.getAttributes();
            for (int a = 0; a < attributes2.length; a++) {
                String attr_name = attributes2[a].getName();
                String attr_value = attributes2[a].getValue();
                switch (attr_name) {
                    case "master_BusinessEntityReference":
                        // The master reference is taken only without FEATURE_TRIMBLE_CLIENT, while
                        // rel_BeReference is always taken; when both arrive, the one later in the
                        // attribute array wins.
                        if (!AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                "FEATURE_TRIMBLE_CLIENT")) {
                            customer_refer = attr_value;
                        }
                        break;
                    case "rel_BeReference":
                        customer_refer = attr_value;
                        break;

                    case "master_Code":
                        customer_number = attr_value;
                        break;
                    case "master_TypeCode":
                        customerCode = attr_value;
                        break;
                    case "master_TypeName":
                        break;
                    case "master_Zip":
                        customerZip = attr_value;
                        break;
                    case "master_State":
                        customer_State = attr_value;
                        break;
                    case "master_City":
                        customer_City = attr_value;
                        break;
                    case "master_Address1":
                        customerAddress = attr_value;
                        break;

                }
            }
            for (int i = 0; i < mCustomerTypeEntryCodes.length; i++) {
                if (mCustomerTypeEntryCodes.length > 1) {
                    if (mCustomerTypeEntryCodes[i].equalsIgnoreCase(customerCode)) {
                        customerTypeSpinner.setSelection(i);
                    }
                }
            }
            customerRef.setText(customer_refer);
            customerNo.setText(customer_number);

            if (customer_State != null && stateNames != null && stateNames.length > 0) {
                // Starts at 1 to skip the placeholder at index 0; a state with no exact match
                // leaves the spinner where it was.
                for (int i = 1; i < stateNames.length; i++) {
                    if (customer_State.equals(stateNames[i])) {
                        stateSpinner.setSelection(i);
                        break;
                    }
                }
            }

            customerZipCode.setText(customerZip);
            customerCity.setText(customer_City);
            customerAddressLine1.setText(customerAddress);

            // Same reset of the static reference index as in setCustomerRefResults.
            mSelectedCustomerRefIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills number, name and reference from a customer-number lookup row, then matches the type
     * spinner.
     */
    public void setCustomerSelectionUpdate(HomeList homeListItem1) {
        try {

            String customer_number = "";
            String master_Id = "";
            String customerRefNo = "";
            String customerCode = "";
            String customerName = "";
            Attributes[] attributes1 = homeListItem1.getAttributes();
            for (int a = 0; a < attributes1.length; a++) {
                String attr_name = attributes1[a].getName();
                String attr_value = attributes1[a].getValue();
                switch (attr_name) {
                    case "master_Code":
                        customer_number = attr_value;
                        break;
                    case "master_Id":
                        master_Id = attr_value;
                        break;
                    case "master_BusinessEntityReference":
                        customerRefNo = attr_value;
                        break;
                    case "master_TypeCode":
                        customerCode = attr_value;
                        break;
                    case "intl_Name":
                        customerName = attr_value;
                        break;
                }
            }

            customerNo.setText(customer_number);
            this.customerName.setText(customerName);
            customerRef.setText(customerRefNo);
            // The info icon needs both a non-blank id and FEATURE_CUSTOMER360.
            if (master_Id.trim().length() > 0)
                if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                        "FEATURE_CUSTOMER360"))
                    txt_customer_info_icon.setVisibility(View.VISIBLE);

            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0) {
                // Unlike the other selection handlers this match starts at 1, skips the empty
                // entry, is case-sensitive and stops at the first hit.
                for (int i = 1; i < mCustomerTypeEntryCodes.length; i++) {
                    if (customerCode.equals(mCustomerTypeEntryCodes[i])) {
                        customerTypeSpinner.setSelection(i);
                        break;
                    }
                }
            }
            // Resets the static customer-number index to -1 after the selection is applied.
            mSelectedCustomerNoIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleOnSuccessCustomerDetails(String outPutStr) {
        try {
            Gson gson = new Gson();
            // Only the first entity of the response is applied; an empty or null array leaves the
            // registration unchanged.
            BusinessEntity[] businessEntityArray = gson.fromJson(outPutStr, BusinessEntity[].class);
            if (businessEntityArray != null && businessEntityArray.length != 0) {
                if (businessEntityArray[0] != null) {
                    setDataToMainObj(businessEntityArray[0]);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Merges the entity into the registration's existing customer, or a new one if none exists;
     * only non-null fields overwrite, so values from an earlier selection survive where the new
     * entity has none.
     */
    public void setDataToMainObj(BusinessEntity mBusinessEntity) {
        try {
            // With no productRegistration nothing is merged and no field is updated.
            if (productRegistration != null) {
                BusinessEntity customer;
                if (productRegistration.getCustomer() != null) {
                    customer = productRegistration.getCustomer();

                } else
                    customer = new BusinessEntity();
                List<BusinessEntityAddress> addresses;
                if (customer.getAddresses() != null)
                    addresses = customer.getAddresses();
                else
                    addresses = new ArrayList<>();
                BusinessEntityAddress businessEntityAddress = null;
                if (addresses != null && addresses.size() != 0) {
                    businessEntityAddress = addresses.get(0);
                } else {
                    businessEntityAddress = new BusinessEntityAddress();
                }

                EntityAddress address = null;
                if (businessEntityAddress != null && businessEntityAddress.getEntityAddress() != null) {
                    address = businessEntityAddress.getEntityAddress();
                } else {
                    address = new EntityAddress();
                }
                // The customer-info icon is only made visible here, never hidden, so it stays
                // shown once any entity with an id has been applied while FEATURE_CUSTOMER360 is
                // on.
                if (mBusinessEntity.getId() != null) {
                    customer.setId(mBusinessEntity.getId());

                    if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                            "FEATURE_CUSTOMER360"))
                        txt_customer_info_icon.setVisibility(View.VISIBLE);
                }
                // The name, operation icons and name/address layouts are shown only when the first
                // intl entry has a name.
                if (mBusinessEntity.getIntl() != null) {
                    customer.setIntl(mBusinessEntity.getIntl());
                    if (mBusinessEntity.getIntl().size() != 0) {
                        if (((BusinessEntityIntl) mBusinessEntity.getIntl().get(0)).getName() != null) {
                            this.customerName.setText(((BusinessEntityIntl) mBusinessEntity.getIntl().get(0)).getName());
                            enableAllOpertaionIcons();
                            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                    "REG_CUSTMR_INFO_CUSTOMER_NAME_HIDE")) {
                                layoutCustomerName.setVisibility(View.GONE);
                            } else {
                                layoutCustomerName.setVisibility(View.VISIBLE);
                            }
                            layoutCustomerAddress.setVisibility(View.VISIBLE);
                            // The contact add/search icons appear only under
                            // REG_CUSTOMER_CONTACT_LAYOUT_ENABLE.
                            if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(),
                                    "REG_CUSTOMER_CONTACT_LAYOUT_ENABLE")) {
                                enableAddSearchOpertaionIconsForCustomerContact();
                            }
                        }
                    }
                }
                if (mBusinessEntity.getBeAttribute() != null)
                    customer.setBeAttribute(mBusinessEntity.getBeAttribute());
                if (mBusinessEntity.getAddresses() != null && mBusinessEntity.getAddresses().size() != 0) {
                    EntityAddress entityAddress = null;
                    // Take the first preferred address that carries an entity address
                    for (int index = 0; index < mBusinessEntity.getAddresses().size(); index++) {
                        if (mBusinessEntity.getAddresses().get(index) != null && mBusinessEntity.getAddresses().get(index)
                                .getIsPreferred().equalsIgnoreCase("Y")) {
                            if (mBusinessEntity.getAddresses().get(index).getEntityAddress() != null) {
                                entityAddress = mBusinessEntity.getAddresses().get(index).getEntityAddress();
                                txtCustomerAddress.setText(getFullAddressAsTxt(entityAddress));
                                businessEntityAddress.setEntityAddress(entityAddress);

                                if (addresses.size() > 0)
                                    addresses.set(0, businessEntityAddress);
                                else
                                    addresses.add(businessEntityAddress);
                                break;
                            }
                        }
                    }


                }
                if (mBusinessEntity.getCode() != null) {
                    customer.setCode(mBusinessEntity.getCode());
                    customerNo.setText(mBusinessEntity.getCode());
                }
                if (mBusinessEntity.getTypeCode() != null) {
                    customer.setTypeCode(mBusinessEntity.getTypeCode());
                }
                if (mBusinessEntity.getIsActive() != null) {
                    customer.setIsActive(mBusinessEntity.getIsActive());
                }
                if (mBusinessEntity.getBusinessEntityReference() != null) {
                    customer.setBusinessEntityReference(mBusinessEntity.getBusinessEntityReference());
                    this.customerRef.setText(mBusinessEntity.getBusinessEntityReference());
                }
                // Stored back even when it is the same object, which covers the case where a new
                // customer was created above.
                productRegistration.setCustomer(customer);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the customer with a new entity holding only type code, number and reference, so id,
     * names, attributes and addresses merged earlier are not kept.
     */
    public void setTempDataToObj() {
        if (productRegistration != null) {
            BusinessEntity customer = new BusinessEntity();
            if (mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null)
                customer.setTypeCode(mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()]);
            if (customerNo.getText() != null)
                customer.setCode(customerNo.getText().toString());

            if (customerRef.getText() != null)
                customer.setBusinessEntityReference(customerRef.getText().toString());

            productRegistration.setCustomer(customer);
        }
    }

    /**
     * Opens the customer editor in new mode; the selected type code is passed only when an entry
     * exists for the spinner position.
     */
    private void addNewCustomer() {

        Intent intent;
        Bundle extras = new Bundle();

        if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0 &&
                mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() &&
                mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null){
            String typeCode = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            extras.putString("TYPE_CODE",typeCode);
        }

        extras.putBoolean("IS_IN_NEW_MODE",true);
        extras.putBoolean("IS_USER_SESION_INFO_REQRD",true);
        intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
        intent.putExtras(extras);

        // 3100 brings the created customer back to onActivityResult, where it is merged via
        // setDataToMainObj.
        startActivityForResult(intent, 3100);
    }


    /**
     * Fetches the current customer by number and type, then opens the editor on the first match;
     * the editor result comes back under 3100 like a new customer.
     */
    private void openCustomerDetailsInEditMode() {
        try{
            BusinessEntityListener businessEntityListener = new BusinessEntityListener() {
                @Override
                public void onBusinessEntityTaskStarted() {

                }

                @Override
                public void onBusinessEntityTaskCompleted(BusinessEntity businessEntity) {

                }

                @Override
                public void onBusinessEntityTaskCompleted(final MizeResponse mizeResponse) {
                    if (mizeResponse != null && mizeResponse.getMeta()!=null && mizeResponse.getMeta().getStatus()!=null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            // The response items are re-serialised and parsed again so they can be
                            // read as a BusinessEntity array.
                            String sobjItemList = gson.toJson(mizeResponse.getItems());
                            if (sobjItemList != null) {
                                BusinessEntity[] businessEntityArray = gson.fromJson(sobjItemList, BusinessEntity[].class);
                                if (businessEntityArray != null && businessEntityArray.length > 0) {
                                    Intent intent;
                                    Bundle extras = new Bundle();
                                    extras.putBoolean("IS_IN_EDIT_MODE",true);
                                    extras.putString("BUSINESS_ENTITY_OBJ", gson.toJson(businessEntityArray[0]));
                                    intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), CustomerNewActivity.class);
                                    intent.putExtras(extras);
                                    RegistrationNewCustomerInfoFragment.this.startActivityForResult(intent, 3100);
                                }
                            }
                        } else {
                            // Any status other than SUCCESS is passed to handleFailureData; a
                            // response without meta or status is ignored.
                            RegistrationNewCustomerInfoFragment.this.handleFailureData(mizeResponse.getMeta());
                        }
                    }
                }
            };
            String customerType = null,customerNumber = null;
            if (mCustomerTypeEntryCodes != null && mCustomerTypeEntryCodes.length > 0 &&
                    mCustomerTypeEntryCodes.length >= customerTypeSpinner.getSelectedItemPosition() &&
                    mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()] != null)
                customerType = mCustomerTypeEntryCodes[customerTypeSpinner.getSelectedItemPosition()];
            // EditText text is normally non-null, so an empty number still triggers the fetch.
            if (customerNo.getText() != null)
                customerNumber = customerNo.getText().toString();

            // No fetch is made unless both a type code and a number were found.
            if(customerType != null && customerNumber != null){
                Bundle bundle = new Bundle();
                bundle.putString("code", customerNumber);
                bundle.putString("typeCode",customerType);
                RetrieveBusinessEntity retrieveBusinessEntity = new RetrieveBusinessEntity(businessEntityListener);
                retrieveBusinessEntity.getBusinessEntity(RegistrationSpecs.getInstance().getActivityInstance(),bundle);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
