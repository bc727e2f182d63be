package com.selvimex.support.fragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.common.SupportSpecs;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding the product fields of a service request form. It shows or locks each field from
 * the branding screen data, and clears the UI and the first service request when the product or
 * reason changes.
 */
public class SupportNewProductInfoFragment extends Fragment {

    Spinner productSourceSpinner;
    private Spinner brandSpinner;
    private EditText categoriesEditTxt;
    private EditText modelEditTxt;

    private LinearLayout ll_product_source;
    private LinearLayout ll_product_name;
    private EditText productNameValue;

    private EditText productSerialEditTxt;
    private EditText parentSerialEditTxt;
    private EditText purchaseDateEditTxt;
    private EditText versionEditTxt;
    private EditText usageEditTxt;

    private EditText et_product_casualPart;
    private TextView tv_product_casualPartDescValue;


    LinearLayout ll_brand;
    LinearLayout ll_category;
    LinearLayout ll_model;
    LinearLayout ll_usage;
    LinearLayout ll_version;
    LinearLayout ll_reason_spinner;
    LinearLayout ll_uom_spinner;


    private TextView productSourceSpinnerIcon,purchaseDateIcon,purchaseDateTxt,categorySearchIcon,modelSearchIcon,productSerialSearchIcon,productSerialScan;
    private TextView parentSerialSearchIcon,parentSerialScan,brandSpinnerIcon,uomSpinnerIcon,brandValidation,modelValidation,serialValidation;

    private Spinner categorySpinner;
    private Spinner reasonSpinner;
    Spinner uomSpinner;
    private LinearLayout ll_brand_validation;
    private LinearLayout ll_serial;
    private LinearLayout parentSerialLayout;

    private LinearLayout ll_modelValidation;

    private LinearLayout layout_purchaseDate;

    private ServiceEntity serviceEntity;


    /**
     * Fetches product details for a model and tenant, then opens the product details screen with
     * the first returned item. Nothing is opened when the call fails, the status is not SUCCESS,
     * or the item list is empty.
     */
    private void launchProductInfo(String m_tenantCode,String m_modelNum) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // The status is compared ignoring case, so "success" and "Success" both count.
                String jsonString = null;
                if (mizeResponse != null &&
                        mizeResponse.getMeta() != null &&
                        mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    try {

                        // The items are serialized with Gson and parsed back as a JSONArray so
                        // that only the first element can be passed on as a plain JSON string. Any
                        // further items are dropped.
                        jsonString = new Gson().toJson(mizeResponse.getItems());
                        if(jsonString != null){

                            JSONArray jsonArray = new JSONArray(jsonString);

                            if(jsonArray.length() > 0){

                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                if(jsonObj != null){

                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    // isFromSO is always true from this path, so the details
                                    // screen can tell it was opened from this form.
                                    bundle.putBoolean("isFromSO", true);
                                    // The action name is read from app properties under
                                    // ACTIVITY_PRODUCT_DETAILS. Setting the package keeps this
                                    // implicit intent resolving only within this app.
                                    String intentName = Utils.getInstance().getIntentProperty(SupportSpecs.getInstance().getActivityInstance(), "ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    intent.setPackage(SupportSpecs.getInstance().getActivityInstance().getPackageName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Parse or launch errors are only logged. The user stays on this screen
                        // with no message.
                        e.printStackTrace();
                    }
                }
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("model",m_modelNum);
        bundle.putString("tenantCode",m_tenantCode);

        // executeOnExecutor on the shared pool lets this request run alongside other tasks instead
        // of queueing behind them.
        new GetProductInfoAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);
    }

    // Hides all product fields, then shows those listed in the screen data and enables the editable ones.
    private void showFieldsBasedOnScreenData() {

        try {

            if (CXBranding.getInstance().getScreenDataJson() != null) {

                // Every field is hidden before parsing, so only labels listed in the screen data
                // end up visible. The reason and version rows are not touched here and keep their
                // current visibility.
                ll_product_source.setVisibility(View.GONE);
                ll_brand.setVisibility(View.GONE);
                ll_brand_validation.setVisibility(View.GONE);
                ll_category.setVisibility(View.GONE);
                ll_model.setVisibility(View.GONE);
                ll_modelValidation.setVisibility(View.GONE);
                ll_serial.setVisibility(View.GONE);
                parentSerialLayout.setVisibility(View.GONE);
                ll_product_name.setVisibility(View.GONE);
                layout_purchaseDate.setVisibility(View.GONE);
                ll_usage.setVisibility(View.GONE);
                ll_uom_spinner.setVisibility(View.GONE);

                // An exception anywhere below is caught at the end of the method. Fields shown
                // before the failure stay visible, and all later ones stay hidden. A missing
                // SB_Support key or Screen_ProductInfo array throws, which leaves every field
                // hidden.
                JSONObject jsonObjectScreenData = new JSONObject(CXBranding.getInstance().getScreenDataJson());
                if (jsonObjectScreenData != null && jsonObjectScreenData.optString("SB_Support") != null) {


                    JSONObject jsonObjectSBSupport = new JSONObject(jsonObjectScreenData.getString("SB_Support"));

                    if (jsonObjectSBSupport != null && jsonObjectSBSupport.getJSONArray("Screen_ProductInfo") != null) {


                        JSONArray jsonArrayPrdInfo = jsonObjectSBSupport.getJSONArray("Screen_ProductInfo");

                        if (jsonArrayPrdInfo != null) {
                            for (int count = 0; count < jsonArrayPrdInfo.length(); count++) {
                                // Each entry pairs a labelCode with the status rules that
                                // isFieldEditable checks against the entity's current status and
                                // code.
                                JSONObject jsonObjectCodeAndStatus = jsonArrayPrdInfo.getJSONObject(count);

                                // get throws when labelCode is absent, so a single entry without
                                // it stops the loop for all remaining entries.
                                if (jsonObjectCodeAndStatus != null && jsonObjectCodeAndStatus.get("labelCode") != null) {

                                    String strLabelCode = jsonObjectCodeAndStatus.get("labelCode").toString();
                                    // Label codes with no case here are ignored. A code listed
                                    // twice is applied twice, and the last editability result
                                    // wins.
                                    switch (strLabelCode) {

                                        case "PRD_SOURCE":
                                            ll_product_source.setVisibility(View.VISIBLE);

                                            // serviceEntity must be set before this runs. A null
                                            // entity throws and is caught, leaving the rest
                                            // hidden.
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                productSourceSpinner.setEnabled(true);
                                                productSourceSpinnerIcon.setVisibility(View.VISIBLE);

                                            } else {

                                                productSourceSpinner.setEnabled(false);
                                                productSourceSpinnerIcon.setVisibility(View.GONE);


                                            }
                                            break;


                                        case "BRAND":
                                            ll_brand.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                brandSpinner.setEnabled(true);
                                                brandSpinnerIcon.setVisibility(View.VISIBLE);
                                            } else {
                                                brandSpinner.setEnabled(false);
                                                brandSpinnerIcon.setVisibility(View.GONE);
                                                // A locked brand also hides its validation message
                                                // so no error shows on a field the user cannot
                                                // change.
                                                brandValidation.setVisibility(View.GONE);
                                            }
                                            break;

                                        case "CATEGORY":
                                            ll_category.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                categoriesEditTxt.setEnabled(true);
                                                categorySearchIcon.setVisibility(View.VISIBLE);
                                            }else{
                                                categorySearchIcon.setVisibility(View.GONE);
                                                // The hint is cleared on locked fields so an empty,
                                                // disabled box does not prompt for input.
                                                categoriesEditTxt.setHint("");
                                                categoriesEditTxt.setEnabled(false);
                                            }
                                            break;

                                        case "MODEL":
                                            ll_model.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                modelSearchIcon.setVisibility(View.VISIBLE);
                                                modelEditTxt.setEnabled(true);
                                                break;
                                            }
                                            else{
                                                modelSearchIcon.setVisibility(View.GONE);
                                                modelEditTxt.setEnabled(false);
                                                modelValidation.setVisibility(View.GONE);
                                                modelEditTxt.setHint("");
                                            }
                                            break;

                                        case "PRD_SERIAL":
                                            ll_serial.setVisibility(View.VISIBLE);
                                            if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                productSerialEditTxt.setEnabled(true);
                                                productSerialSearchIcon.setVisibility(View.VISIBLE);
                                                productSerialScan.setVisibility(View.VISIBLE);
                                            }else {
                                                serialValidation.setVisibility(View.GONE);
                                                productSerialEditTxt.setEnabled(false);
                                                productSerialSearchIcon.setVisibility(View.GONE);
                                                productSerialScan.setVisibility(View.GONE);
                                            }

                                            break;

                                        case "EDAX_SYSTEM":
                                            parentSerialLayout.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                    parentSerialEditTxt.setEnabled(true);
                                                    parentSerialSearchIcon.setVisibility(View.VISIBLE);
                                                    parentSerialScan.setVisibility(View.VISIBLE);
                                                } else {
                                                    parentSerialEditTxt.setEnabled(false);
                                                    parentSerialSearchIcon.setVisibility(View.GONE);
                                                    parentSerialScan.setVisibility(View.GONE);
                                                }
                                            break;

                                        case "PRD_NAME":
                                            ll_product_name.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                    productNameValue.setEnabled(true);
                                                    break;
                                                } else {
                                                    productNameValue.setEnabled(false);
                                                    productNameValue.setHint("");
                                                }
                                            break;

                                        case "PURCHASE_DATE":
                                            layout_purchaseDate.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {

                                                purchaseDateEditTxt.setEnabled(true);
                                                purchaseDateIcon.setVisibility(View.VISIBLE);

                                            }else{
                                                    // A locked purchase date also recolors its title and
                                                    // value to the field title color.
                                                    purchaseDateTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                                                    purchaseDateEditTxt.setTextColor(Utils.getInstance().getColor(SupportSpecs.getInstance().getActivityInstance(), R.color.support_new_field_title_color));
                                                purchaseDateEditTxt.setEnabled(false);
                                                purchaseDateIcon.setVisibility(View.GONE);
                                            }

                                            break;

                                        case "USAGE":
                                            ll_usage.setVisibility(View.VISIBLE);

                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                usageEditTxt.setEnabled(true);
                                                break;
                                            } else {
                                                usageEditTxt.setEnabled(false);
                                                usageEditTxt.setHint("");
                                            }
                                            break;

                                        case"UOM":
                                            ll_uom_spinner.setVisibility(View.VISIBLE);
                                                if (CommonUtilities.getInstance().isFieldEditable(SupportSpecs.getInstance().getActivityInstance(), jsonObjectCodeAndStatus, serviceEntity.getEntityStatus(), serviceEntity.getEntityCode())) {
                                                    uomSpinner.setEnabled(true);
                                                    uomSpinnerIcon.setVisibility(View.VISIBLE);
                                                }else {
                                                    uomSpinner.setEnabled(false);
                                                    uomSpinnerIcon.setVisibility(View.GONE);
                                                }
                                            break;
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the values that depend on the selected reason: UOM, usage and the part code with its
     * description, in both the UI and the first service request. Brand and category are cleared
     * only when isValidModelNo() returns false, so a valid model keeps them. Complaint, model and
     * extension values are left as they are.
     */
    private void resetReasonSpinnerRespectedValues() {

        // Index 0 is taken as the spinner's empty or default entry, here and in
        // resetRespectedValues.
        uomSpinner.setSelection(0);
        usageEditTxt.setText("");
        et_product_casualPart.setText("");
        tv_product_casualPartDescValue.setText("");

        if (!isValidModelNo()) {

            brandSpinner.setSelection(0);
            categorySpinner.setSelection(0);

        }

        // The first service request is the only one this fragment reads or writes.
        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {


            serviceEntity.getServiceRequests().get(0).setUsageUOM1(null);
            serviceEntity.getServiceRequests().get(0).setUsageValue1(null);
            serviceEntity.getServiceRequests().get(0).setServicePartCode(null);
            serviceEntity.getServiceRequests().get(0).setServicePartDescription(null);

        }

        if (!isValidModelNo()) {
            if (serviceEntity.getServiceRequests().get(0).getProduct() != null &&
                    serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 &&
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryName(null);
            }
        }

    }


    /**
     * Full reset when the product changes. It hides the reason and version rows, returns every
     * input to its default, then clears the matching domain values.
     */
    private void resetRespectedValues() {

        ll_reason_spinner.setVisibility(View.GONE);
        ll_version.setVisibility(View.GONE);



        // The reason spinner's tag is reset together with its selection, so both hold 0
        // afterwards.
        reasonSpinner.setTag(0);
        reasonSpinner.setSelection(0);
        versionEditTxt.setText("");
        brandSpinner.setSelection(0);
        categorySpinner.setSelection(0);
        uomSpinner.setSelection(0);
        usageEditTxt.setText("");
        et_product_casualPart.setText("");
        tv_product_casualPartDescValue.setText("");
        resetDomainObjectValues();

    }

    /**
     * Clears every product-dependent value on the first service request and its first product.
     * Each level is null-checked, so an entity with no requests or no products is left unchanged.
     */
    private void resetDomainObjectValues() {

        if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0 && serviceEntity.getServiceRequests().get(0) != null) {

            serviceEntity.getServiceRequests().get(0).setUsageUOM1(null);
            serviceEntity.getServiceRequests().get(0).setUsageValue1(null);
            serviceEntity.getServiceRequests().get(0).setServicePartCode(null);
            serviceEntity.getServiceRequests().get(0).setServicePartDescription(null);
            serviceEntity.getServiceRequests().get(0).setComplaintCode(null);
            serviceEntity.getServiceRequests().get(0).setComplaintName(null);

            if (serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setBrandName(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryName(null);
                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(null);

                if (serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension() != null) {
                    // Extension flags 01 and 03 are reset to "N" rather than null, while extension
                    // 02's code and value are cleared.
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn01Value("N");
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn03Value("N");
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn02Code(null);
                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn02Value(null);

                }

            }

        }
    }
}
