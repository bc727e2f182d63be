package com.selvimex.support.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.catalogs.CatalogAdapter;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.countrieslist.RetrieveCountries;
import com.selvimex.countrieslist.RetrieveCountryListListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.common.Country;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportStateAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects customer details for serviceEntity. The spinners are filled from catalogs and the
 * country list, then preselected from the values already stored on the first product of the first
 * service request. assignValuesToGlobalReference writes the form back into that same product.
 */
public class SupportNewCustomerInfoFragment extends Fragment {

    Spinner countrySpinner, addressTypeSpinner, phoneTypeSpinner,
            customerTypeSpinner, customerSubTypeSpinner;

    /**
     * Each list is the adapter data of the spinner of the same kind, so a spinner position indexes
     * directly into its list. Position 0 is treated as no selection throughout.
     */
    ArrayList<CatalogEntryCaches> addTypeTypeCatalogEntryCacheses, phoneTypeCatalogEntryCacheses,
            cusTypeCatalogEntryCacheses, cusSubTypeCatalogEntryCacheses;
    EditText partnerCRMCaseValue, linkMTPCaseEditTxt, cusRefEditTxt, et_customer_id_criteria;
    TextView custmrNameValue;

    private ServiceEntity serviceEntity;

    /**
     * Parallel to countryCodes and sized one larger than the country list. Index 0 holds "" for
     * the blank choice and index i+1 holds country i.
     */
    private String[] countryNames;
    private String[] countryCodes;


    /**
     * Assign the values to global reference
     */

    private void assignValuesToGlobalReference() {
        // Copies the form into the first product of the first service request. Each level that is
        // null or empty is replaced by a new object instead of failing. Nothing happens while
        // serviceEntity is null.
        if (serviceEntity != null) {
            ServiceEntityRequest serviceRequest = null;
            List<ServiceEntityRequest> serviceRequestsList = null;
            List<ServiceEntityRequestProduct> productList = null;
            ServiceEntityRequestProduct serviceRequestProduct = null;
            if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                serviceRequestsList = serviceEntity.getServiceRequests();
            } else {
                serviceRequestsList = new ArrayList<ServiceEntityRequest>();
            }
            if (serviceRequestsList.size() > 0 && serviceRequestsList.get(0) != null) {
                serviceRequest = serviceRequestsList.get(0);
            } else {
                serviceRequest = new ServiceEntityRequest();
            }
            if (serviceRequest.getProduct() != null) {
                productList = serviceRequest.getProduct();
            } else {
                productList = new ArrayList<ServiceEntityRequestProduct>();
            }
            if (productList != null && productList.size() > 0) {
                serviceRequestProduct = productList.get(0);
            } else {
                serviceRequestProduct = new ServiceEntityRequestProduct();
            }
            if (cusRefEditTxt.getText() != null) {
                serviceRequestProduct.setCustomerBEReference(cusRefEditTxt.getText().toString());
            }
            // With this feature enabled, the customer name is not copied from custmrNameValue;
            // otherwise that text overwrites it.
            if (AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_SERVICEREQUEST_0_PRODUCT_CUSTOMERBENAME_WITH_ADDRESS"))
            {

            }else {
                if(custmrNameValue.getText()!=null) {
                    serviceRequestProduct.setCustomerBEName(custmrNameValue.getText().toString());
                }
            }
            if(et_customer_id_criteria.getText()!=null){
                serviceRequestProduct.setCustomerBECode(et_customer_id_criteria.getText()
                        .toString());
            }
            // The type code is copied only for a non-blank position. Leaving position 0 selected
            // keeps any type code already on the product instead of clearing it.
            if (customerTypeSpinner.getSelectedItemPosition() > 0
                    && cusTypeCatalogEntryCacheses != null
                    && cusTypeCatalogEntryCacheses.size() > 0
                    && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()) != null
                    && cusTypeCatalogEntryCacheses.get(customerTypeSpinner.getSelectedItemPosition()).getEntryCode() != null) {
                serviceRequestProduct.setCustomerBETypeCode(
                        cusTypeCatalogEntryCacheses.get(
                                customerTypeSpinner.getSelectedItemPosition())
                                .getEntryCode());
            }

            if (partnerCRMCaseValue.getText() != null) {
                serviceEntity.setEntityReference(partnerCRMCaseValue.getText().toString());
            }
            if (linkMTPCaseEditTxt.getText() != null) {
                // The extension is created on demand so the case-link text always has a place to
                // go.
                if (serviceEntity.getExtension()==null){
                    serviceEntity.setExtension(new EntityExtension());
                }
                serviceEntity.getExtension().setExtn01Code(linkMTPCaseEditTxt.getText().toString());
            }
        }

    }
    private void setCustomerTypeSpinnerValues() {
        try {
            cusTypeCatalogEntryCacheses = new ArrayList<>();
            // Only the entries of the first catalog item are used. A missing or empty catalog
            // still produces the padded list, so the spinner always gets an adapter.
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("SRCustomerType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                cusTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());
            //add empty values
            cusTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), cusTypeCatalogEntryCacheses);
            customerTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(cusTypeCatalogEntryCacheses);
            customerTypeSpinner.setSelection(selectedItemPosition);

            // This has to run after setAdapter, because setSelection indexes into the adapter that
            // was just set.
            selecteCustomerTypeSpinnerByUsingExistingValues();
        } catch (Exception e) {

            // Any failure is only logged, which may leave the spinner without an adapter or
            // selection.
            e.printStackTrace();
        }
    }
    /**
     * Selects the entry whose code matches the stored customer type code, ignoring case. The loop
     * starts at 1 to skip the blank entry. If nothing matches, the earlier default selection
     * stays.
     */
    private void selecteCustomerTypeSpinnerByUsingExistingValues() {
        try {
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerBETypeCode() != null && cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < cusTypeCatalogEntryCacheses.size(); i++) {
                        if (cusTypeCatalogEntryCacheses != null && cusTypeCatalogEntryCacheses.get(i) != null && cusTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerBETypeCode().equalsIgnoreCase(cusTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Same order as the customer type spinner: catalog, padding, default, then the stored sub type
     * code. Exceptions here are swallowed without logging.
     */
    private void setCustomerSubTypeSpinnerValues() {
        try {
            cusSubTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("CustomerSubType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                cusSubTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());
            //add empty values
            cusSubTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(cusSubTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), cusSubTypeCatalogEntryCacheses);
            customerSubTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(cusSubTypeCatalogEntryCacheses);
            customerSubTypeSpinner.setSelection(selectedItemPosition);
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null
                        && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerBESubTypeCode() != null && cusSubTypeCatalogEntryCacheses != null && cusSubTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < cusSubTypeCatalogEntryCacheses.size(); i++) {
                        if (cusSubTypeCatalogEntryCacheses.get(i) != null && cusSubTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().get(0).getCustomerBESubTypeCode().equalsIgnoreCase(cusSubTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            customerSubTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Preselects from the type of the customer address on the first product. Without that address,
     * the catalog default stays.
     */
    private void setAddressTypeSpinnerValues() {
        try {
            addTypeTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("AddressType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                addTypeTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());

            //add empty values
            addTypeTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(addTypeTypeCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(addTypeTypeCatalogEntryCacheses);
            addressTypeSpinner.setSelection(selectedItemPosition);
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0) != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getType() != null && addTypeTypeCatalogEntryCacheses != null && addTypeTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < addTypeTypeCatalogEntryCacheses.size(); i++) {
                        if (addTypeTypeCatalogEntryCacheses.get(i) != null && addTypeTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getType().equalsIgnoreCase(addTypeTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            addressTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * Preselects from the phone type of the first phone on the customer address. Other phones are
     * not considered.
     */
    private void setPhoneTypeSpinnerValues() {
        try {
            phoneTypeCatalogEntryCacheses = new ArrayList<>();
            List<CatalogItem> catalogList = CatalogUtils.getInstance()
                    .getCatalogsFromDB("PhoneType", SupportSpecs.getInstance().getActivityInstance());
            if (catalogList != null && catalogList.size() != 0)
                phoneTypeCatalogEntryCacheses.addAll(catalogList.get(0).getCatalogEntryCaches());
            //add empty value
            phoneTypeCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(phoneTypeCatalogEntryCacheses);

            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(), phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setAdapter(catalogAdapter);
            //select spinner by using catalog entry cache values
            int selectedItemPosition = CatalogUtils.getInstance().getDefaultCatalogPosition(phoneTypeCatalogEntryCacheses);
            phoneTypeSpinner.setSelection(selectedItemPosition);
            ServiceEntityRequest srvcEntityRequest;

            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null && srvcEntityRequest.getProduct() != null && srvcEntityRequest.getProduct().size() > 0 && srvcEntityRequest.getProduct().get(0) != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().size() > 0 && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0) != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType() != null && phoneTypeCatalogEntryCacheses != null && phoneTypeCatalogEntryCacheses.size() > 0) {
                    for (int i = 1; i < phoneTypeCatalogEntryCacheses.size(); i++) {
                        if (phoneTypeCatalogEntryCacheses.get(i) != null && phoneTypeCatalogEntryCacheses.get(i).getEntryCode() != null && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getAddressPhones().get(0).getPhoneType().equalsIgnoreCase(phoneTypeCatalogEntryCacheses.get(i).getEntryCode())) {
                            phoneTypeSpinner.setSelection(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads Country list to the spinner
     */
    private void getCountry() {
        // Items are serialized back to JSON so updateCountry can parse them as Country[]. A null
        // response, or one without meta or status, is ignored. Any status other than SUCCESS goes
        // to the failure handler.
        RetrieveCountryListListener mCallback = new RetrieveCountryListListener() {
            @Override
            public void onRetrieveAllCountriesAsList(MizeResponse mizeResponse) {
                if (mizeResponse != null) {
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getItems() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            Gson gson = new Gson();
                            String returnValue = gson.toJson(mizeResponse.getItems());
                            updateCountry(returnValue);
                        } else {
                            SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());

                        }
                    }
                }
            }
        };

        // The locale comes from the stored LANG_CODE and COUNTRY_CODE preferences and is
        // concatenated into the JSON as is.
        String jsonobj = "{\"intls\":[{\"locale\":{\"languageCode\":\"" + CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "LANG_CODE") + "\",\"countryCode\":\"" +
                CommonUtilities.getInstance().getPreference(SupportSpecs.getInstance().activityInstance, "COUNTRY_CODE")+"\"}}]}";

        Bundle b = new Bundle();
        b.putString("json",jsonobj);
        RetrieveCountries countries = new RetrieveCountries(mCallback);
        countries.getListOfCountries(SupportSpecs.getInstance().activityInstance,b);

    }

    /**
     * Rebuilds the country arrays and the spinner from the JSON list. For example, 3 countries
     * give arrays of length 4, and spinner position 2 maps to countryList[1]. With no countries,
     * both arrays hold only "".
     */
    private void updateCountry(String returnValue) {
        try {
            Gson gson = new Gson();
            Country[] countryList = gson.fromJson(returnValue, Country[].class);
            int countryListSize = countryList.length;
            countryNames = new String[countryListSize + 1];
            countryCodes = new String[countryListSize + 1];
            countryNames[0] = "";
            countryCodes[0] = "";
            for (int i = 0; i < countryList.length; i++) {
                countryNames[i + 1] = countryList[i].getName();
                countryCodes[i + 1] = countryList[i].getCode3();
            }
            setAdapterForCountrySpinner();
            // A single country is selected automatically. Otherwise the blank entry is selected
            // until the stored country code matches below.
            if (countryList.length != 1) {
                countrySpinner.setSelection(0);
            } else {
                countrySpinner.setSelection(1);
            }
            ServiceEntityRequest srvcEntityRequest;
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().size() > 0) {
                srvcEntityRequest = serviceEntity.getServiceRequests().get(0);
                if (srvcEntityRequest != null
                        && srvcEntityRequest.getProduct() != null
                        && srvcEntityRequest.getProduct().size() > 0
                        && srvcEntityRequest.getProduct().get(0) != null
                        && srvcEntityRequest.getProduct().get(0).getCustomerAddress() != null
                        && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getCountry() != null
                        && srvcEntityRequest.getProduct().get(0).getCustomerAddress().getCountry().getCode3() != null
                        && countryCodes != null && countryCodes.length > 0) {
                    // Matching on code3 ignores case and starts at 1, so the blank entry can never
                    // match.
                    for (int i = 1; i < countryCodes.length; i++) {
                        if (srvcEntityRequest.getProduct().get(0).getCustomerAddress().getCountry()
                                .getCode3().equalsIgnoreCase(countryCodes[i])) {
                            countrySpinner.setSelection(i);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Before any countries have loaded, this falls back to a single blank entry so the spinner
     * still has an adapter.
     */
    protected void setAdapterForCountrySpinner() {
        try {
            if(countryNames==null || countryNames.length==0) {
                countryNames = new String[1];
                countryNames[0] ="";
            }
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(SupportSpecs.getInstance().getActivityInstance(), R.layout.custom_spinner_layout, countryNames);
            countrySpinner.setAdapter(arrayAdapter);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Loads State list to the spinner based on countryCode value
     */
    private void getStates() {
        // Loads the states for the selected country. Only SUCCESS responses reach updateState;
        // other responses with items go to the failure handler. Responses without items are
        // dropped.
        AsyncTaskListener stateListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Gson gson = new Gson();
                if (mizeResponse != null && mizeResponse.getItems() != null) {
                    String returnValue = gson.toJson(mizeResponse.getItems());
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        updateState(returnValue);
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());

                    }
                }
            }
        };

        // Relies on countryCodes being aligned with the country spinner, so position 0 yields "".
        String code3 = countryCodes[countrySpinner.getSelectedItemPosition()];
        // Unlike getCountry, the locale here is fixed in the JSON rather than read from
        // preferences.
        String jsonobj = "{\"code3\":\"" + code3 + "\",\"intls\":[{\"locale\":{\"languageCode\":\"eng\",\"countryCode\":\"USA\"}}]}";
        Bundle b = new Bundle();
        b.putString("STATE_VALUES", jsonobj);
        // With the blank country selected, no request is sent and no dialog is shown.
        if (!code3.equals("")) {
            // When there is no connection, only an informational dialog is shown and the request
            // is not retried.
            if (ConnectionManager.getInstance().isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                new SupportStateAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), b, stateListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
            } else {
                CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null, SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                        SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg), SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
            }
        }

    }

}
