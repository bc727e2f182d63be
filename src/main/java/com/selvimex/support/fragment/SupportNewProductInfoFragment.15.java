package com.selvimex.support.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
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
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.productinformation.activity.ProductInformationViewActivity;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportBusinessEntityAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewProductInfoFragment extends Fragment {

    private String[] brandCodes;
    private EditText categoriesEditTxt;
    private EditText purchaseDateEditTxt;
    private EditText modelEditTxt;
    private EditText productSerialEditTxt;
    private ServiceEntity serviceEntity;
    private Spinner brandSpinner;
    private TextView serialValidation;
    private TextView tv_uomValidation;
    private TextView tv_uomUsageValidation;
    private TextView tv_casualPartValidation;
    private UserSessionInfo userSessionInfo;
    private TextView versionValidation;
    /**
     * Shared by every instance of this fragment and by DatePickerFragment. A date picked in one
     * dialog becomes the default for the next dialog, and the picked date and its day fields
     * persist for the life of the process.
     */
    private static final Calendar calendar = Calendar.getInstance();

    public void recheckBrandIsBasedOnProductandModel() {
        // The condition is met when either the first product's model or its serial number is
        // non-empty. The first service request and its first product must exist, or get(0) throws.
        if ((serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() != null
                &&  !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel().equals("")
                || (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() != null
                &&  !serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber().equals(""))
                )) {
            assignValuesToGlobalReference();
            productInfoServiceCall();
        }
    }
    /**
     * Looks up the session company's business entity and caches region and extension codes from
     * the first returned item. Nothing is requested when the session, the company, or its code or
     * typeCode is null. When offline, a dialog is shown and the cached codes stay unchanged.
     */
    private void getBusinessEntityValues() {
        AsyncTaskListener purLocSpinnerAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if (mizeResponse != null && mizeResponse.getMeta() != null) {
                    Gson gson = new Gson();
                    // Any status other than SUCCESS, ignoring case, is passed to the shared
                    // failure handler. The cached codes are left untouched.
                    if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                        if (mizeResponse.getItems() != null) {
                            // The untyped items are round-tripped through JSON so Gson can bind
                            // them as BusinessEntity[].
                            String jsonString = gson.toJson(mizeResponse.getItems());
                            if (jsonString != null) {
                                BusinessEntity businessEntityArray[] = gson.fromJson(jsonString, BusinessEntity[].class);
                                if (businessEntityArray != null && businessEntityArray.length > 0 && businessEntityArray[0] != null) {
                                    // A missing region defaults to "NA", while missing extension
                                    // codes default to an empty string.
                                    tempRegionCode = businessEntityArray[0].getBeAttribute() != null && businessEntityArray[0].getBeAttribute().getRegion() != null ? businessEntityArray[0].getBeAttribute().getRegion() : "NA";
                                    tempExtn05Code = businessEntityArray[0].getExtension() != null && businessEntityArray[0].getExtension().getExtn05Code() != null ? businessEntityArray[0].getExtension().getExtn05Code() : "";
                                    tempExtn02Code = businessEntityArray[0].getExtension() != null && businessEntityArray[0].getExtension().getExtn02Code() != null ? businessEntityArray[0].getExtension().getExtn02Code() : "";
                                }
                            }

                        }
                    } else {
                        SupportActionHandler.getInstance().handleFailureData(mizeResponse.getMeta());
                    }
                }
            }
        };
        if (userSessionInfo != null) {
            BusinessEntity businessEntity = userSessionInfo.getCompany();
            if (businessEntity != null && businessEntity.getTypeCode() != null && businessEntity.getCode() != null) {
                Bundle businessEntityBundle = new Bundle();
                businessEntityBundle.putString("code",businessEntity.getCode());
                businessEntityBundle.putString("typeCode",businessEntity.getTypeCode());
                if (ConnectionManager.getInstance()
                        .isInternetAvailable(SupportSpecs.getInstance().getActivityInstance())) {
                    new SupportBusinessEntityAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), businessEntityBundle, purLocSpinnerAsyncTaskListener)
                            .executeOnExecutor(AsyncTaskManager.THREAD_POOL);

                } else {
                    CommonUtilities.getInstance().showDialog(SupportSpecs.getInstance().activityInstance, null,
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_INFO),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),
                            SupportSpecs.getInstance().activityInstance.getString(R.string.SUPPORT_OK));
                }
            }
        }
    }
    boolean isNonEditableCatalog;
    int nonEditableColorCode;
    private ArrayList<CatalogEntryCaches> productSourceCatalogEntryCacheses;
    Spinner productSourceSpinner;
    String tempRegionCode;
    String tempExtn05Code;
    String tempExtn02Code;
    private TextView reasonValidation;
    /**
     * Fills the product-source spinner from the first "ProductSource" catalog only. It then
     * preselects the entry whose code matches the product's productSource, ignoring case. Any
     * exception is printed and leaves the spinner as far as it got.
     */
    private void setProductSourceSpinnerValues() {
        try {
            productSourceCatalogEntryCacheses = new ArrayList<CatalogEntryCaches>();
            List<CatalogItem> catalogItemList;

            catalogItemList = CatalogUtils.getInstance().getCatalogsFromDB("ProductSource",
                    SupportSpecs.getInstance().getActivityInstance());

            if (catalogItemList != null && !(catalogItemList.size() == 0)) {
                productSourceCatalogEntryCacheses.addAll(catalogItemList.get(0).getCatalogEntryCaches());
            }

            // The list returned here replaces the field, so the index lookups below use the same
            // list the adapter shows.
            productSourceCatalogEntryCacheses = CatalogUtils.getInstance().addEmptyValues(productSourceCatalogEntryCacheses);
            CatalogAdapter catalogAdapter = new CatalogAdapter(SupportSpecs.getInstance().getActivityInstance(),
                    productSourceCatalogEntryCacheses, isNonEditableCatalog, nonEditableColorCode);
            productSourceSpinner.setAdapter(catalogAdapter);

            // A non-null but empty request or product list throws at get(0). The catch below
            // absorbs it, and the spinner keeps its default selection.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct() != null
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource() != null) {
                if (productSourceCatalogEntryCacheses != null && productSourceCatalogEntryCacheses.size() > 0) {
                    // The search starts at position 1, so position 0 is never chosen by a match.
                    // The first matching code wins.
                    for (int selectedPosition = 1; selectedPosition < productSourceCatalogEntryCacheses.size(); selectedPosition++) {
                        if (productSourceCatalogEntryCacheses.get(selectedPosition) != null &&
                                productSourceCatalogEntryCacheses.get(selectedPosition).getEntryCode() != null) {
                            if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductSource().equalsIgnoreCase(productSourceCatalogEntryCacheses.get(selectedPosition).getEntryCode())) {
                                productSourceSpinner.setSelection(selectedPosition);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean isTRIMBLE_Client;
    private void getProductRegistrtionDetails() {
        AsyncTaskListener regAsyncTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                if(mizeResponse != null && mizeResponse.getMeta() != null
                        && mizeResponse.getMeta().getStatus() != null
                        && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                        && mizeResponse.getItems() != null )
                {
                    Gson gson = new Gson();
                    String jsonString = gson.toJson(mizeResponse.getItems());
                    if (jsonString != null )
                    {
                        try {
                            JSONArray jsonArray = new JSONArray(jsonString);
                                // Only the first returned record is used. Parse errors are printed
                                // and nothing is launched.
                                if (jsonArray.length() > 0) {
                                    JSONObject regObj = jsonArray.getJSONObject(0);
                            if (regObj != null) {
                                if(!isTRIMBLE_Client) {
                                    ProductSerial productSerial = new Gson().fromJson(regObj.toString() , ProductSerial.class);
                                    launchProduct360(productSerial);
                                }else
                                {
                                    ProductRegistration productRegistration = new Gson().fromJson(regObj.toString() , ProductRegistration.class);
                                    launchProduct360(productRegistration);
                                }
                            }
                        }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The emptiness test uses the raw text, but the serial actually sent is trimmed, so input
        // made only of spaces passes here.
        if ((productSerialEditTxt.getText() != null && !productSerialEditTxt.getText().toString().isEmpty() )) {
            ProductRegistration productRegistration = new ProductRegistration();
            ProductSerial productSerialObj = new ProductSerial();
                productSerialObj.setSerialNumber(productSerialEditTxt.getText().toString().trim());
                productRegistration.setProductSerial(productSerialObj);
            // For the non-TRIMBLE path, a ProductSerial carrying model, brand and category is
            // posted under the key "registrationObj". The other path sends a ProductRegistration
            // that wraps only the serial number. The listener parses the reply into the matching
            // type.
            if(!isTRIMBLE_Client) {
                productSerialObj.setModel(modelEditTxt.getText().toString());

                // brandCodes must follow the spinner's item order, one code per position. The
                // selected position is used directly as the array index.
                if (brandCodes != null && brandSpinner != null)
                    productSerialObj.setBrandCode(
                            brandCodes[brandSpinner.getSelectedItemPosition()]);
                productSerialObj.setCategoryCode(categoriesEditTxt.getText().toString());
                String productSerialJsonString = new Gson().toJson(productSerialObj);
                Bundle productSerialBundle = new Bundle();
                productSerialBundle.putString("registrationObj", productSerialJsonString);
                new ProductInformationServiccePolicyAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                        productSerialBundle, regAsyncTaskListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

            }else
            {
                supportHelper.getRegsitrationDetails(regAsyncTaskListener, new Gson().toJson(productRegistration));
            }

        }
    }

    /**
     * Launches only when the serial number is present and the id is positive. The activity is
     * started through the shared activity with request code 3456, so that activity receives the
     * result, not this fragment.
     */
    private void launchProduct360(ProductSerial productSerial)
    {
        try {
            if (productSerial != null && productSerial != null && productSerial.getSerialNumber() != null
                    && productSerial.getId() != null && productSerial.getId() > 0) {
                Bundle regViewBundle = new Bundle();
                // productNumber is sent as an empty string; tabIndex 1 selects the second tab.
                regViewBundle.putString("productNumber", "");
                regViewBundle.putString("recordStatus", productSerial.getStatusCode());
                regViewBundle.putInt("tabIndex", 1);
                regViewBundle.putString("Serial", productSerial.getSerialNumber());
                regViewBundle.putString("PROD_SERIAL_OBJ", new Gson().toJson(productSerial));
                Intent regViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                        ProductInformationViewActivity.class);
                regViewInt.putExtra("regViewBundle", regViewBundle);
                SupportSpecs.getInstance().getActivityInstance().startActivityForResult(regViewInt, 3456);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Started from this fragment without a request code, so no result comes back. A null
     * ProductSerial throws here, and the calling listener's catch absorbs it.
     */
    private void launchProduct360(ProductRegistration productRegistration) {

        if (productRegistration != null) {
            // Launching the seperate activity
            Bundle regViewBundle = new Bundle();
            regViewBundle.putString("recordStatus", productRegistration.getStatusCode());
            regViewBundle.putString("Serial", productRegistration.getProductSerial().getSerialNumber());
            regViewBundle.putString("PROD_REG_OBJ", new Gson().toJson(productRegistration));
            Intent regViewInt = new Intent(SupportSpecs.getInstance().getActivityInstance(), ProductInformationViewActivity.class);
            regViewInt.putExtra("regViewBundle", regViewBundle);
            startActivity(regViewInt);

        }
    }

    private SupportHelper supportHelper;

    /**
     * Unlike the other listeners, this one does not compare the status value. Any response that
     * has a status and at least one item replaces serviceEntity.
     */
    private void processSupportRequestContactInfoService() {
        AsyncTaskListener supportRequestContactListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {
                    if (mizeResponse != null && mizeResponse.getMeta() != null
                            && mizeResponse.getMeta().getStatus() != null) {
                        String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());
                        if (serviceEntityObj != null) {
                            JSONArray jsonArray = new JSONArray(serviceEntityObj);
                            if (jsonArray.length() > 0) {
                                JSONObject supportObj = jsonArray.getJSONObject(0);
                                if (supportObj != null) {
                                    // The entity is stored locally and in SupportProductDetails
                                    // before setData runs.
                                    serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                    SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                    setData();


                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        supportHelper.doSupportRequestContactInfoServiceCall(supportRequestContactListener);
    }


    /**
     * Hides all six validation labels, so every label reference must be bound before this runs.
     */
    private void refreshValidationMessages() {

        serialValidation.setVisibility(View.GONE);
        reasonValidation.setVisibility(View.GONE);
        versionValidation.setVisibility(View.GONE);
        tv_uomValidation.setVisibility(View.GONE);
        tv_uomUsageValidation.setVisibility(View.GONE);
        tv_casualPartValidation.setVisibility(View.GONE);
    }

    /**
     * Returns false only when a server-side message targets the first request's first product
     * serial number, matched ignoring case. An empty or null message list, or any exception,
     * yields true.
     */
    public boolean isValidSerialNo() {
        try {
            if(SupportActionHandler.getInstance().getServerSideAppMessagesList() != null && SupportActionHandler.getInstance().getServerSideAppMessagesList().size() > 0) {
                for(AppMessage appMessage : SupportActionHandler.getInstance().getServerSideAppMessagesList() )
                {
                    if(appMessage != null && appMessage.getFieldKey() != null &&
                            (appMessage.getFieldKey().equalsIgnoreCase("serviceRequests_0_product_0_serialNumber")
                            ))
                    {
                        return false;
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Returns true only when the first request's first product has a non-empty model. Any missing
     * link in that chain yields false. Server-side messages are not consulted.
     */
    public boolean isValidModelNo() {
        try {

            if( serviceEntity != null && serviceEntity.getServiceRequests() != null &&
                    serviceEntity.getServiceRequests().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null)
            {
                ServiceEntityRequestProduct serviceEntityRequestProduct = serviceEntity.getServiceRequests().get(0).getProduct().get(0);
                if(serviceEntityRequestProduct.getModel() != null &&
                        !serviceEntityRequestProduct.getModel().isEmpty() )
                {
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    ArrayList<CatalogEntryCaches> reasonCatalogEntryCaches;
    /**
     * Rebuilds the fixed six-entry list on every call and replaces the field. Each entry's code
     * equals its name, and "EDIT" is always first.
     */
    private ArrayList<CatalogEntryCaches> getDefaultReasonSpinnerValues() {
            reasonCatalogEntryCaches = new ArrayList<CatalogEntryCaches>();
            CatalogEntryCaches catalogEntryCaches = new CatalogEntryCaches();
            catalogEntryCaches.setEntryCode("EDIT");
            catalogEntryCaches.setEntryName("EDIT");
            reasonCatalogEntryCaches.add(catalogEntryCaches);
            CatalogEntryCaches catalogEntryCaches1 = new CatalogEntryCaches();
            catalogEntryCaches1.setEntryCode("Serial Number Not Found");
            catalogEntryCaches1.setEntryName("Serial Number Not Found");
            reasonCatalogEntryCaches.add(catalogEntryCaches1);
            CatalogEntryCaches catalogEntryCaches2 = new CatalogEntryCaches();
            catalogEntryCaches2.setEntryCode("Fendias");
            catalogEntryCaches2.setEntryName("Fendias");
            reasonCatalogEntryCaches.add(catalogEntryCaches2);
            CatalogEntryCaches catalogEntryCaches3 = new CatalogEntryCaches();
            catalogEntryCaches3.setEntryCode("Multitool");
            catalogEntryCaches3.setEntryName("Multitool");
            reasonCatalogEntryCaches.add(catalogEntryCaches3);
            CatalogEntryCaches catalogEntryCaches4 = new CatalogEntryCaches();
            catalogEntryCaches4.setEntryCode("Wintest");
            catalogEntryCaches4.setEntryName("Wintest");
            reasonCatalogEntryCaches.add(catalogEntryCaches4);
            CatalogEntryCaches catalogEntryCaches5 = new CatalogEntryCaches();
            catalogEntryCaches5.setEntryCode("Wineem4");
            catalogEntryCaches5.setEntryName("Wineem4");
            reasonCatalogEntryCaches.add(catalogEntryCaches5);
        return reasonCatalogEntryCaches;
    }

    /**
     * Opens at the date held in the shared static calendar and writes the chosen date, formatted
     * for the locale, into the activity's purchase date field.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the last picked date (initially today) as the default date in the picker
            final int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, and DatePickerDialog takes the same numbering, so
            // March is passed as 2 without adjustment.
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(SupportSpecs.getInstance().activityInstance, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The month from DatePickerDialog is also zero-based, so it goes straight into
            // Calendar. The time-of-day fields keep whatever the shared calendar already holds.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            // Calendar.DATE is the same field as DAY_OF_MONTH.
            calendar.set(Calendar.DATE, day);
            final java.text.DateFormat dateFormat = DateFormatManager.getDateFormatForLocale(SupportSpecs.
                    getInstance().getActivityInstance());
            String currentDate = dateFormat
                    .format(calendar.getTime());
            // This is a static nested class with no reference to the fragment, so the field is
            // found through the activity's view tree. The activity's layout must contain
            // R.id.purchaseDateEditTxt, or setText below throws.
            EditText purchaseDateEditTxt = (EditText) SupportSpecs.getInstance().getActivityInstance().findViewById(R.id
                    .purchaseDateEditTxt);
            purchaseDateEditTxt.setText(currentDate);

        }
    }

}
