package com.selvimex.support.fragment;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.R;
import com.selvimex.support.asynctaskpost.SupportProductSerialOnTextCallAsyncTaskPost;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportHelper;
import com.selvimex.support.common.SupportSpecs;
import com.selvimex.support.domainhandler.SupportProductDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportNewProductInfoFragment extends Fragment {

    private EditText modelEditTxt;

    private TextView serialValidation;
    private TextView modelValidation;
    private TextView brandValidation;
    private TextView categoryValidation;
    private TextView tv_casualPartValidation;
    private TextView sales_orderValidation;
    private TextView quantityValidation;
  
    private ServiceEntity serviceEntity;
    private SupportHelper supportHelper;


    private boolean isAAGCO_Client;

    private boolean isTRIMBLE_Client;

    private void productInfoServiceCall() {
        // The category and subcategory are captured before the call because handleProductInfoData
        // replaces serviceEntity with the response and compares the new values against these to
        // detect a request-type change.
        String oldEntityCategory = serviceEntity.getEntityCategory();
        String oldEntitySubCategory = serviceEntity.getEntitySubCategory();
        try {
            AsyncTaskListener casualPartsListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                }

                @Override
                public void OnTaskInProgress(int value) {
                }

                // A response is handled only when its meta and status are both present. With a
                // null status, even app messages are ignored.
                @Override
                public void OnTaskCompleted(MizeResponse cartData) {
                    if (cartData != null) {
                        if (cartData.getMeta() != null) {
                            if (cartData.getMeta().getStatus() != null) {
                                if (cartData.getMeta().getAppMessages() != null) {
                                    SupportActionHandler.getInstance().setServerSideAppMessagesList(cartData.getMeta().getAppMessages());
                                    SupportActionHandler.getInstance().displayServerSideValidations();
                                }

                                // Field validations and entity data are applied before the status
                                // check, so a FAILURE response still updates the form and replaces
                                // serviceEntity.
                                displayAjaxCallValidationsforProduct(cartData.getMeta());
                                handleProductInfoData(cartData , oldEntityCategory , oldEntitySubCategory);
                                if (cartData.getMeta().getStatus().equalsIgnoreCase(
                                    "FAILURE")) {
                                    
                                        // For the AGCO client the generic failure handling is
                                        // skipped, and only the field-level messages above are
                                        // shown.
                                        if(!isAAGCO_Client) {
                                            SupportActionHandler.getInstance().handleFailureData(
                                                    cartData.getMeta());
                                        }
                                    }
                                
                            }

                        }
                    }
                }
            };

            // The first product of the first request is sent with an empty category code. The
            // request still goes out when any link in this chain is missing.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
                    && serviceEntity.getServiceRequests().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct() != null && serviceEntity.getServiceRequests().get(0).getProduct().size() > 0
                    && serviceEntity.getServiceRequests().get(0).getProduct().get(0) != null && serviceEntity.getServiceRequests().get(0).getProduct().get(0).getCategoryCode() != null) {

                serviceEntity.getServiceRequests().get(0).getProduct().get(0).setCategoryCode("");
            }
            
            // For the Trimble client the entity is first reduced to its skeleton, and any existing
            // product name and description are blanked. Null values are left null.
            if(isTRIMBLE_Client) {
                serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                if(serviceEntity.getServiceRequests().get(0)!=null && serviceEntity.getServiceRequests().get(0).getProduct()!=null && serviceEntity.getServiceRequests().get(0).getProduct().size()>0 && serviceEntity.getServiceRequests().get(0).getProduct().get(0)!=null){
                    if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductName()!=null)     serviceEntity.getServiceRequests().get(0).getProduct().get(0).setProductName("");
                    if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getProductDescription()!=null)     serviceEntity.getServiceRequests().get(0).getProduct().get(0).setProductDescription("");
                }
            } 

            // The whole entity travels as JSON under the "serviceEntityObj" key.
            String jsonInString = new Gson().toJson(serviceEntity);

            Bundle bundle = new Bundle();
            bundle.putString("serviceEntityObj", jsonInString);

            //Resetting Prev Display Validations
            serialValidation.setVisibility(View.GONE);
            modelValidation.setVisibility(View.GONE);
            brandValidation.setVisibility(View.GONE);
            categoryValidation.setVisibility(View.GONE);
            sales_orderValidation.setVisibility(View.GONE);
            quantityValidation.setVisibility(View.GONE);
            SupportActionHandler.getInstance().resetServerSideTextValidations();
            SupportActionHandler.getInstance().setAjaxCallValiDateMeta(null);

            SupportProductSerialOnTextCallAsyncTaskPost supportProductSerialOnTextCallAsyncTaskPost = new SupportProductSerialOnTextCallAsyncTaskPost(SupportSpecs.getInstance().getActivityInstance(), bundle, casualPartsListener);

            // This runs on the shared AsyncTaskManager pool rather than the default serial
            // executor, so it can overlap with other tasks.
            supportProductSerialOnTextCallAsyncTaskPost.executeOnExecutor(AsyncTaskManager.THREAD_POOL);


        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in productInfoServiceCall" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Only the first element of the response items is used. It becomes the new serviceEntity,
     * refills the form and brand list, and is published to SupportProductDetails.
     */
    private void handleProductInfoData(MizeResponse cartData, String oldEntityCategory, String oldEntitySubCategory) {
        if (cartData.getItems() != null) {
            String itemsObj = new Gson().toJson(cartData.getItems());
            if (itemsObj != null) {
                try {
                    JSONArray jsonArray = new JSONArray(itemsObj);
                    if (jsonArray.length() > 0) {
                        JSONObject items = jsonArray.getJSONObject(0);
                        if (items != null) {
                            serviceEntity = new Gson().fromJson(items.toString(), ServiceEntity.class);
                            setData();
                            updateBrandsList();
                            SupportProductDetails.getInstance().setServiceEntity(serviceEntity);
                            // This checks the feature flag directly rather than isTRIMBLE_Client.
                            // When the category or subcategory changed, the summary data is
                            // rebuilt from scratch and the user is sent to the "summery" screen.
                            if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance
                                    ().getActivityInstance(), "FEATURE_TRIMBLE_CLIENT")) {
                                if (supportHelper.isRequestTypeChanged(oldEntityCategory, oldEntitySubCategory, serviceEntity.getEntityCategory(), serviceEntity.getEntitySubCategory())) {
                                    SupportActionHandler.getInstance().prepareChildItemsData(SupportActionHandler.getInstance().prepareGroupItemsData(null), null);
                                    SupportActionHandler.getInstance().goToFragment("summery", false);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This runs even when parsing fails or the item array is empty. In that case
                    // it uses whatever entity SupportProductDetails already holds, which may come
                    // from an earlier response.
                    if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SPRT_ENABLE_CALL_FUNCTION") && SupportProductDetails.getInstance().getServiceEntity() != null){
                        if(SupportProductDetails.getInstance().getServiceEntity().getEntityCode() != null) {
                            if(SupportProductDetails.getInstance().getServiceEntity().getEntityStatus() != null){
                                // The contact-info call is made only for an entity that has a code
                                // and whose status is neither Draft nor Additional Info Required.
                                // Status is compared ignoring case.
                                if(!SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Draft") && !SupportProductDetails.getInstance().getServiceEntity().getEntityStatus().equalsIgnoreCase("Additional Info Required")) {
                                    if (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory() != null) {
                                        switch (SupportProductDetails.getInstance().getServiceEntity().getEntityCategory()) {
                                            // SupportRequest always triggers it. RMA triggers it
                                            // only for the two listed subcategory spellings, which
                                            // are matched exactly and case-sensitively.
                                            case "SupportRequest":
                                                processSupportRequestContactInfoService();
                                                break;
                                            case "RMA":
                                                if (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory() != null) {
                                                    switch (SupportProductDetails.getInstance().getServiceEntity().getEntitySubCategory()) {
                                                        case "Support Request - Defective Product":
                                                        case "SupportRequestDefectiveProduct":
                                                            processSupportRequestContactInfoService();
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * Each message's field key is mapped to one validation view. Unknown keys are ignored, and a
     * later message for the same field overwrites the earlier text. Any exception stops processing
     * of the remaining messages.
     */
    private void displayAjaxCallValidationsforProduct(ResponseMeta meta) {
        if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {
            try {
                ArrayList<AppMessage> appMessages = (ArrayList<AppMessage>) meta.getAppMessages();
                for (AppMessage tempAppMessage : appMessages) {
                    if (tempAppMessage != null) {
                        String feildKey = tempAppMessage.getFieldKey();
                        int feildSeveirity = tempAppMessage.getSeverity();
                        String feildShrtDescription = tempAppMessage.getShortDesc();

                        // A result of -1 means the view keeps its current text color.
                        int seveirityColorCode = getTextColorBasedOnSevirity(feildSeveirity);

                        switch (feildKey) {
                            case "serviceRequests_0_product_0_serialNumber":
                                serialValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    serialValidation.setTextColor(seveirityColorCode);
                                serialValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_model":
                                modelValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    modelValidation.setTextColor(seveirityColorCode);
                                modelValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_brandCode":
                                brandValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    brandValidation.setTextColor(seveirityColorCode);
                                brandValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_categoryName":
                                categoryValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    categoryValidation.setTextColor(seveirityColorCode);
                                categoryValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_servicePartCode":
                                tv_casualPartValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    tv_casualPartValidation.setTextColor(seveirityColorCode);
                                tv_casualPartValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_extension_extn02Decimal":
                                quantityValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    quantityValidation.setTextColor(seveirityColorCode);
                                quantityValidation.setVisibility(View.VISIBLE);
                                break;
                            case "serviceRequests_0_product_0_invoiceNo":
                                sales_orderValidation.setText(feildShrtDescription);
                                if (seveirityColorCode != -1)
                                    sales_orderValidation.setTextColor(seveirityColorCode);
                                sales_orderValidation.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            serialValidation.setText("");
            serialValidation.setVisibility(View.GONE);

            modelValidation.setText("");
            modelValidation.setVisibility(View.GONE);
            brandValidation.setText("");
            brandValidation.setVisibility(View.GONE);
            categoryValidation.setText("");
            categoryValidation.setVisibility(View.GONE);
            tv_casualPartValidation.setText("");
            tv_casualPartValidation.setVisibility(View.GONE);
            quantityValidation.setVisibility(View.GONE);
            quantityValidation.setText("");
            sales_orderValidation.setVisibility(View.GONE);
            sales_orderValidation.setText("");

        }


    }


    /**
     * Only severities 3, 4 and 5 have a color. Any other value returns -1, which callers treat as
     * no change.
     */
    private int getTextColorBasedOnSevirity(int feildSeveirity) {
        int coloCode = -1;
        switch (feildSeveirity) {
            case 3:
                coloCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_warning_color);
                break;
            case 4:
                coloCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_4);
                break;
            case 5:
                coloCode = SupportSpecs.getInstance().getMainActivityInstance().getResources().getColor(R.color.support_severity_5);
                break;
            default:
                break;
        }

        return coloCode;
    }

    /**
     * This sets the model on the first product of the first request, hides the keyboard, and then
     * queries the server. If the entity has no request or product, the exception is logged and no
     * call is made.
     */
    public void setBrandCategoryValues(String model) {
        try {

            serviceEntity.getServiceRequests().get(0).getProduct().get(0).setModel(model);
            InputMethodManager inputManager = (InputMethodManager) SupportSpecs.getInstance().getActivityInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(modelEditTxt.getWindowToken(), 0);
            // Form values are copied into the entity before productInfoServiceCall serializes it,
            // so they are included in the request.
            assignValuesToGlobalReference();
            productInfoServiceCall();
        } catch (Exception e) {
            Log.d("CC#" + String.valueOf(SupportNewProductInfoFragment.class), " Exception in brandcategoryonvalidmodel" + e.toString());
            e.printStackTrace();
        }
    }


}
