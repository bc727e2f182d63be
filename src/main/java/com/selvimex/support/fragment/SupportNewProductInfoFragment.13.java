package com.selvimex.support.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportCasualPartDescriptionAsyncTaskPost;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product information screen of a support request; it holds the current ServiceEntity and
 * refreshes it from part code and serial lookups.
 */
public class SupportNewProductInfoFragment extends Fragment {

    private TextView productNameTxt;
    TextView brandTxt2,categoryTxt2,modelTxt2,seriesTxt2;
    private TextView mandatoryFieldTxt, brandTxt, categoryTxt, modelTxt, purchaseDateTxt, uomTxt,
            parentSerialNoTxt, serialNoTxt, productInfoHeader, usageTxt,tv_sales_order;
    TextView versionTxt,reasonTxt;
    private TextView brandValidation, modelValidation, tv_casualPartValidation, tv_product_casualPart, tv_quantity,
            tv_product_casualPartDesc, productDescriptionTxt, seriesTxt,tv_product_casualPartDescValue;
    private EditText productSerialEditTxt, modelEditTxt, categoriesEditTxt, usageEditTxt,et_product_casualPart;
    Button btnSave;
    SwitchCompat serialNoSwitch;

    /**
     * Only the first service request, and its first product, are read or written by this fragment.
     */
    private ServiceEntity serviceEntity;
    /**
     * Set when a serial lookup is requested, so the next check repeats the lookup even for an
     * unchanged serial.
     */
    private boolean isSerialLookupClicked;

    /**
     * A localized label replaces the layout text only when the helper returns non-null; otherwise
     * the text from the layout is kept. The paired views (brandTxt2, categoryTxt2, modelTxt2,
     * seriesTxt2) get the same text as their counterparts.
     */
    private void displayLocaleLabels(View view) {
        if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_REQUIRED))!=null){
            mandatoryFieldTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_REQUIRED)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PRODUCT_INFO))!=null){
            productInfoHeader.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PRODUCT_INFO)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_BRAND))!=null){
            brandTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND)));
            brandTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string.SUPPORT_LOCAL_LABEL_BRAND)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_CATEGORY))!=null){
            categoryTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CATEGORY)));
            categoryTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CATEGORY)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_MODEL))!=null){
            modelTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_MODEL)));
            modelTxt2.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_MODEL)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PRODUCT_NAME))!=null){
            productNameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PRODUCT_NAME)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_SERIAL_NO))!=null){
            serialNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_SERIAL_NO)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PARENT_SERIAL_NO))!=null){
            parentSerialNoTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PARENT_SERIAL_NO)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_PURCHASE_DATE))!=null){
            purchaseDateTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_PURCHASE_DATE)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string
                .SUPPORT_LOCAL_LABEL_UOM))!=null){
            uomTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_UOM)));
        }if(LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString
                (R.string.SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED))!=null){
            brandValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_BRAND_NAME_REQUIRED)));
        }if(LocalizationHelper.getInstance().getMessageDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_MODEL_REQUIRED))!=null){
            modelValidation.setText(LocalizationHelper.getInstance().getMessageDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_MODEL_REQUIRED)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP))!=null){
            // The serial, model and category fields share one hint.
            productSerialEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            modelEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
            categoriesEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER_OR_LOOKUP)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_USAGE_VAL))!=null){
            usageTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_USAGE_VAL)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_HINT_ENTER))!=null){
            // Usage and part number fields share the plain entry hint.
            usageEditTxt.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER)));
            et_product_casualPart.setHint(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_HINT_ENTER)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM))!=null){
            tv_product_casualPart.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CAUSAL_PART_NUM)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP))!=null){
            tv_product_casualPartDesc.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_CAUSAL_PART_DESCP)));
        }if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R
                .string.SUPPORT_LOCAL_LABEL_BTN_SAVE))!=null){
            btnSave.setText(LocalizationHelper.getInstance().getLabelDisplayValue(
                    getResources().getString(R.string
                            .SUPPORT_LOCAL_LABEL_BTN_SAVE)));
        }
        // These texts are set unconditionally; getLocaleString takes the activity and two string
        // resource ids per label.
        seriesTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LABEL_SERIES, R.string.SUPPORT_SERIES));

        seriesTxt2.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LABEL_SERIES, R.string.SUPPORT_SERIES));

        reasonTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LABEL_REASON, R.string.SUPPORT_REASON));
        serialNoSwitch.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SUPPORT_LABEL_SRL_NO_INVALID, R.string.SPRT_SERIAL_NO_INVALID_OR_NOT_AVAILABLE));
        versionTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SPRT_LABEL_MODEL_OR_PRODUCT_DESC_OR_VERSION, R.string.SPRT_MODEL_OR_PRODUCT_DESC_OR_VERSION));

        tv_quantity.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SUPPORT_LOCAL_LABEL_QTY, R.string.support_quantity));

        productDescriptionTxt.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().
                getActivityInstance(),R.string.SUPPORT_LOCAL_LABEL_PORDUCTION_DESCRIPTION, R.string.SUPPORT_PRODUCT_DESC));

        tv_sales_order.setText(LocalizationHelper.getInstance().getLocaleString(SupportSpecs.getInstance().getActivityInstance()
                ,R.string.SUPPORT_LOCAL_LABEL_SALES_ORDER, R.string.support_sales_order));

    }

    /**
     * Triggers a part description lookup when the entered part code is new.
     */
    public void getCasualPartDescription(String casualPart) {
        // A lookup runs only for a non-empty code that differs, ignoring case, from the part code
        // already stored on the first service request, so entering the same code again sends
        // nothing. casualPart must not be null.
        if(!casualPart.equals("") && serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().get(0) != null){

           if(serviceEntity.getServiceRequests().get(0).getServicePartCode() == null) {
               setCasualPartDescriptionValue(casualPart);
           }else if(!casualPart.equalsIgnoreCase(serviceEntity.getServiceRequests().get(0)
                    .getServicePartCode())){
               setCasualPartDescriptionValue(casualPart);
           }
        }
    }

    /**
     * Stores the part code, closes the keyboard and posts the entity to fetch the part
     * description.
     */
    public void setCasualPartDescriptionValue(String casualPart){
        try{
            // The code is written onto the entity before the request, so it travels in the
            // serialized payload and a repeat of the same code is skipped by
            // getCasualPartDescription.
            serviceEntity.getServiceRequests().get(0).setServicePartCode(casualPart);

            InputMethodManager imm = (InputMethodManager)SupportSpecs.getInstance().
                    getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(et_product_casualPart.getWindowToken(), 0);

            AsyncTaskListener casualPartsListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int progressStatus) {
                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    // Only a response whose meta status is "SUCCESS", compared without case,
                    // changes the entity. A null response, meta or status is ignored and leaves
                    // the screen as it was.
                    if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus() != null) {
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                // The items go out to JSON and back so that the first item can be
                                // read as a ServiceEntity; any further items are ignored.
                                String serviceEntityObj = new Gson().toJson(mizeResponse.getItems());

                                if (serviceEntityObj != null) {
                                    try {
                                        JSONArray jsonArray = new JSONArray(serviceEntityObj);
                                        if (jsonArray.length() > 0) {
                                            JSONObject supportObj = jsonArray.getJSONObject(0);
                                            if (supportObj != null) {
                                                // The server's entity replaces the local one
                                                // entirely, then the views are refreshed and the
                                                // shared SupportProductDetails copy is pointed at
                                                // the same object.
                                                serviceEntity = new Gson().fromJson(supportObj.toString(), ServiceEntity.class);
                                                setData();
                                                SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure is only logged; the previous entity and
                                        // the views stay unchanged.
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // On a non-success status the validation from meta is shown and any
                            // stale part description is cleared.
                            displayAjaxCallValidationsforProduct(mizeResponse.getMeta());
                            tv_product_casualPartDescValue.setText("");
                        }
                    }
                }
            };

            // This runs before serialization so that whatever it assigns is part of the request
            // payload.
            assignValuesToGlobalReference();
            String serviceEntityObj = new Gson().toJson(serviceEntity);
            // The earlier part validation is hidden while the new lookup is pending.
            tv_casualPartValidation.setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            // The async task receives the whole entity as JSON under this key.
            bundle.putString("serviceEntityObj", serviceEntityObj);
            // Runs on AsyncTaskManager.THREAD_POOL rather than AsyncTask's default serial
            // executor, so it is not queued behind other tasks on that executor.
            new SupportCasualPartDescriptionAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(),
                    bundle, casualPartsListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

        } catch (Exception e) {
            // Any failure before the task starts, such as a missing request list, is only logged
            // and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * The model is compared case-sensitively, unlike the part code and the serial, so a change in
     * case alone triggers setBrandCategoryValues.
     */
    public void setBrandCategoryBasesOnValidModel(String model){
        if(!model.equals("") && serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel() == null) {
                setBrandCategoryValues(model);
            }else if(!model.equals(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getModel())){
                setBrandCategoryValues(model);
            }
        }
    }

    /**
     * A null serial is skipped but an empty one passes. The same serial is looked up again only
     * while isSerialLookupClicked is set, and the flag is cleared only on that branch.
     */
    public void setBrandModelCategoryBasesOnValidProductSerial(String producSerial){
        if(producSerial != null
                && serviceEntity != null
                && serviceEntity.getServiceRequests() != null
                && serviceEntity.getServiceRequests().get(0) != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct() != null
                && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null) {

            // With no stored serial the lookup always runs, and isSerialLookupClicked keeps its
            // value.
            if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber() == null) {
                setModelBrandCategoryValues(producSerial);
            }else if(isSerialLookupClicked || !producSerial.equalsIgnoreCase(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getSerialNumber())){
                isSerialLookupClicked = false;
                setModelBrandCategoryValues(producSerial);
            }
        }
    }

    /**
     * Stores the serial, closes the keyboard and requests product info for it.
     */
    public void setModelBrandCategoryValues(String producSerial) {

        try {

            // The serial is stored before the service call so the request carries it and an
            // unchanged serial is not looked up twice.
            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setSerialNumber(producSerial);

            InputMethodManager imm = (InputMethodManager)SupportSpecs.getInstance().
                    getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

            // The keyboard is closed before the lookup starts.
            imm.hideSoftInputFromWindow(productSerialEditTxt.getWindowToken(), 0);

            // Runs before productInfoServiceCall so that whatever it assigns is in place when the
            // call is made.
            assignValuesToGlobalReference();
            productInfoServiceCall();

        } catch (Exception e) {
            // Failures here are only logged; no service call is made.
            Log.d("CC#" + SupportNewProductInfoFragment.class, " Exception in modelbrandcategoryonvalidserialnumber" + e.toString());
            e.printStackTrace();
        }
    }
}
