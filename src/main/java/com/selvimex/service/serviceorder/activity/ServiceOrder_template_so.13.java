package com.selvimex.service.serviceorder.activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.common.ProductInformationServiccePolicyAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.service.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {
    private boolean isHPClient = false;
    /**
     * This is a field, not a local. updateSRdata overwrites it only when the request has at least
     * one product, and every listener below reads it when tapped rather than when bound, so a tap
     * uses whatever value was last written.
     */
    String model = null;
    private void updateSRdata(final LinearLayout soCardLayout, final ServiceEntityRequest serviceEntityRequest, final int index) {
        String tenantCode=  serviceEntityRequest.getTenantCode();
        String serial = null;
        soCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the card opens detail screen 1 for this request, the same as
                // the products row.
                loadDetailsScreen(1, index);
            }
        });
        TextView partsAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.partsAmountText);
        TextView laborAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.laborAmountText);
        TextView otherAmountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.otherAmountText);
        TextView srProductCountText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.srProductCountText);

        TextView partsLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.partsLableText);
        TextView laborLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.laborLableText);
        TextView otherLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.otherLableText);
        TextView srProductLableText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.srProductLableText);

        LinearLayout layout1 = (LinearLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblmSerailLayout);
        LinearLayout ll_pblm_descp = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.ll_pblm_descp);
        LinearLayout ll_sections = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.ll_sections);
        LinearLayout installSumLayout = (LinearLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.installSumLayout);
        TextView productCountText= (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.productCountText);

        RelativeLayout so_sr_parts_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_parts_layout);
        RelativeLayout so_sr_labor_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_labor_layout);
        RelativeLayout so_sr_others_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_others_layout);
        RelativeLayout so_sr_products_layout = (RelativeLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.so_sr_products_layout);

        // Outside Blue Star this leaves ll_sections at its layout default. Inside Blue Star, the
        // section rows appear only for the listed statuses.
        if(checkBlueStar() && serviceOrder!=null && serviceOrder.getEntityStatus()!=null) {
           String status=serviceOrder.getEntityStatus();
                if(status.equalsIgnoreCase("In Work")|| status.equalsIgnoreCase("InWork")
                        || status.equalsIgnoreCase("MaterialPending")|| status.equalsIgnoreCase("Completed") || status.equalsIgnoreCase("Cancelled"))
                    ll_sections.setVisibility(View.VISIBLE);
            else
                    ll_sections.setVisibility(View.GONE);
        }

        TextView addPartsIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addPartsIconText);
        TextView addLaborIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addLaborIconText);
        TextView addOtherIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addOtherIconText);
        TextView addProductIconText = (TextView) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addProductIconText);
        TextView typeValueText = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.typeValueText);

        TextView prblm_desc_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblm_desc_text);
        TextView prblm_val_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.prblm_val_text);
        TextView model_num_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.model_num_text);
        TextView serial_num_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serial_num_text);
        TextView sr_count_text = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.sr_count_text);
        TextView leftArrowIcon = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.leftArrowIcon);
        TextView rightArrowIcon = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.rightArrowIcon);
        TextView serialInfoIconTxt = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serialInfoIconTxt);
        TextView modelInfoIconTxt = (TextView)soCardLayout.findViewById(com.selvimex.androidutils.R.id.modelInfoIconTxt);
        FrameLayout modelInfoIconFrame = (FrameLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.modelInfoIconFrame);
        FrameLayout serialInfoIconFrame = (FrameLayout)soCardLayout.findViewById(com.selvimex.androidutils.R.id.serialInfoIconFrame);

        serialInfoIconTxt.setTypeface(typeFace);
        modelInfoIconTxt.setTypeface(typeFace);
        leftArrowIcon.setTypeface(typeFace);
        rightArrowIcon.setTypeface(typeFace);
        addPartsIconText.setTypeface(typeFace);
        addLaborIconText.setTypeface(typeFace);
        addOtherIconText.setTypeface(typeFace);
        addProductIconText.setTypeface(typeFace);

        addPartsIconText.setText(getMediumText(addPartsIconText.getText().toString()));
        addLaborIconText.setText(getMediumText(addLaborIconText.getText().toString()));
        addOtherIconText.setText(getMediumText(addOtherIconText.getText().toString()));
        addProductIconText.setText(getMediumText(addProductIconText.getText().toString()));

        partsLableText.setText(getMediumText("Parts"));
        laborLableText.setText(getMediumText("Labor"));
        otherLableText.setText(getMediumText("Others"));
        srProductLableText.setText(getMediumText("Products"));

        // This must run after the default labels are set, because it overrides "Others" and
        // "Products" with the HP wording.
        if(isHPClient){
            otherLableText.setText(getMediumText("Other"));
            srProductLableText.setText(getMediumText("Service"));
            prblm_val_text.setText(getResources().getString(R.string.label_problem_desc));
        }

        // Only the first product supplies model and serial. Any further products are counted but
        // never shown on the card.
        if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null && serviceEntityRequest.getProduct().size() > 0){
            model=serviceEntityRequest.getProduct().get(0).getModel();
            serial = serviceEntityRequest.getProduct().get(0).getSerialNumber();
        }

        leftArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() - 1);
            }
        });

        rightArrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sr_card_pager.setCurrentItem(sr_card_pager.getCurrentItem() + 1);
            }
        });
        // On Blue Star the icon stays hidden but the listener is still attached. The handler
        // checks checkBlueStar again, so taps do nothing there.
        if(model != null && !model.trim().isEmpty()) {
            if(!checkBlueStar()){
                modelInfoIconTxt.setVisibility(View.VISIBLE);
            }
            model_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
               public void onClick(View v) {
                    if (!checkBlueStar()) {
                        launchProductInfo(tenantCode, model);
                    }
                }
            });
        }

        if(serial != null && !serial.trim().isEmpty()){
            // Unlike the model icon, this is shown on Blue Star too. Taps are ignored there by the
            // check in the handler.
            serialInfoIconTxt.setVisibility(View.VISIBLE);
            serial_num_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkBlueStar()) {
                        launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(), serviceEntityRequest.getProduct().get(0).getCategoryCode(), model, serviceEntityRequest.getProduct().get(0).getBrandCode());
                    }
                }
            });
        }

        modelInfoIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBlueStar()) {
                    launchProductInfo(tenantCode, model);
                }
            }
        });
        serialInfoIconFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkBlueStar()) {
                    launchProduct360(serviceEntityRequest.getProduct().get(0).getSerialNumber(), serviceEntityRequest.getProduct().get(0).getCategoryCode(), model, serviceEntityRequest.getProduct().get(0).getBrandCode());
                }
            }
        });

        LinearLayout addPartsLayout = (LinearLayout) soCardLayout.findViewById(com.selvimex.androidutils.R.id.addPartsLayout);
        // INVISIBLE keeps the icons' space so the card layout does not shift. The section click
        // listeners are still attached for completed orders.
        if (serviceOrder.getEntityStatus().equalsIgnoreCase("completed")) {
            addPartsIconText.setVisibility(View.INVISIBLE);
            addLaborIconText.setVisibility(View.INVISIBLE);
            addOtherIconText.setVisibility(View.INVISIBLE);
            addProductIconText.setVisibility(View.INVISIBLE);
        }
        addPartsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This asks Utils for the client rather than reading isHPClient. Both must agree,
                // or the add button and the parts row open different screens.
                if(Utils.getInstance().isAClient("HP"))
                    loadDetailsScreen(3, index);
                else
                    loadDetailsScreen(2, index);

            }
        });

        so_sr_parts_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detail screen indices shift for HP. Parts, labor and others go to 3, 4 and 5
                // instead of 2, 3 and 4. Keep these in step with addPartsLayout and the others
                // handler.
                if(isHPClient)
                    loadDetailsScreen(3, index);
                else
                    loadDetailsScreen(2, index);

            }
        });

        so_sr_labor_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isHPClient)
                    loadDetailsScreen(4, index);
                else
                    loadDetailsScreen(3, index);
            }
        });

        so_sr_others_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blue Star is checked before HP, so on Blue Star this opens index 3, the same
                // index labor uses by default.
                if(checkBlueStar())
                    loadDetailsScreen(3, index);
                else if(isHPClient)
                    loadDetailsScreen(5, index);
                else
                    loadDetailsScreen(4, index);
            }
        });

        if(serviceEntityRequest != null){
            if(serviceEntityRequest.getRequestType() != null && !serviceEntityRequest.getRequestType().isEmpty()){
                // The catalog is looked up with the trimmed type. If no name comes back, the raw
                // untrimmed value is shown instead.
                String dispVal=CatalogUtils.getInstance().getNameFromCatalog(this, "ServiceRequestType", serviceEntityRequest.getRequestType().trim());
                if(dispVal!=null && !dispVal.isEmpty()){
                    typeValueText.setText(dispVal);
                }else
                    typeValueText.setText(serviceEntityRequest.getRequestType());
            }else{
                typeValueText.setText("Not Available");
            }

            if(serviceEntityRequest.getComplaintDescription() != null && !serviceEntityRequest.getComplaintDescription().trim().isEmpty()){
                prblm_desc_text.setText(serviceEntityRequest.getComplaintDescription());
            }else{
                prblm_desc_text.setText("Not Available");
            }

            if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null
                    && serviceEntityRequest.getProduct().size() > 0 &&
                    serviceEntityRequest.getProduct().get(0).getModel() != null && !serviceEntityRequest.getProduct().get(0).getModel().trim().isEmpty()){
                model_num_text.setText(serviceEntityRequest.getProduct().get(0).getModel());
            }else{
                model_num_text.setText("Not Available");
            }

            if(serviceEntityRequest != null && serviceEntityRequest.getProduct() != null
                    && serviceEntityRequest.getProduct().size() > 0 &&
                    serviceEntityRequest.getProduct().get(0).getSerialNumber() != null && !serviceEntityRequest.getProduct().get(0).getSerialNumber().trim().isEmpty()){
                serial_num_text.setText(serviceEntityRequest.getProduct().get(0).getSerialNumber());
            }else{
                serial_num_text.setText("Not Available");
            }

            // The index is zero-based. The second of five requests reads "2 of 5".
            sr_count_text.setText(""+(index+1)+" of "+serviceOrder.getServiceRequests().size());
            partsAmountText.setText(getPartsAmount(serviceEntityRequest));
            laborAmountText.setText(getLaborAmount(serviceEntityRequest));
            otherAmountText.setText(getOtherAmount(serviceEntityRequest));
            // For HP the products slot shows the request type text instead of a count.
            if(isHPClient) {
                if (serviceEntityRequest != null && serviceEntityRequest.getRequestType() != null) {
                    srProductCountText.setText(serviceEntityRequest.getRequestType());
                }
            }else {
                if (serviceEntityRequest.getProduct() != null)
                    srProductCountText.setText("" + serviceEntityRequest.getProduct().size());
            }

                // Install requests hide the problem description and show a quantity instead. A
                // null product list shows "Quantity : 0".
                if (serviceEntityRequest.getRequestType() != null && serviceEntityRequest.getRequestType().equalsIgnoreCase("install")) {
                    ll_pblm_descp.setVisibility(View.GONE);
                    // This has no braces, so only the visibility line depends on the Blue Star
                    // check.
                    if(!checkBlueStar())
                    installSumLayout.setVisibility(View.VISIBLE);
                    if (serviceEntityRequest.getProduct() != null)
                        productCountText.setText("Quantity : " + serviceEntityRequest.getProduct().size());
                    else
                        productCountText.setText("Quantity : " + 0);
                } else {
                    // matches() needs the whole status to equal one alternative, case-sensitively,
                    // unlike the equalsIgnoreCase checks above. For a Blue Star order in any other
                    // status, the problem description is hidden.
                    if (checkBlueStar() && serviceOrder!=null && serviceOrder.getEntityStatus()!= null && !serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Cancelled|Completed"))
                        ll_pblm_descp.setVisibility(View.GONE);
                    else
                        ll_pblm_descp.setVisibility(View.VISIBLE);

                    installSumLayout.setVisibility(View.GONE);
                }
        }
        so_sr_products_layout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadDetailsScreen(1, index);
            }
        });
        // This runs once per card, after all of that card's fields are filled.
        updateProductSerialCount();
    }


    /**
     * This always returns the currency symbol followed by two decimals. It falls back to "0.00"
     * when the request or its parts are missing.
     */
    private CharSequence getPartsAmount (ServiceEntityRequest serviceRequest){
        String updPartsAmt = null;
        BigDecimal partsAmountBD = null;

        if(serviceRequest != null && serviceRequest.getParts() != null && serviceRequest.getParts().size() > 0){
            partsAmountBD = new BigDecimal("0.00");

            // An empty parts list shows zero even if a part total is present. Commas are stripped
            // before parsing, so "1,234.5" becomes 1234.5 and is shown as "1234.50" after the
            // currency symbol. A non-numeric total throws NumberFormatException out of this
            // method.
            if(serviceRequest.getPartAmount() != null && serviceRequest.getPartAmount().getTotalAmount() != null && serviceRequest.getPartAmount().getTotalAmount().trim().length() > 0)
                partsAmountBD = new BigDecimal(serviceRequest.getPartAmount().getTotalAmount().replaceAll(",", "").trim());
            DecimalFormat dFormat = new DecimalFormat("0.00");
            // Formatting goes through double with two fixed decimals, so 7 shows as "7.00".
            updPartsAmt = dFormat.format(partsAmountBD.doubleValue());
        } else
            updPartsAmt= new DecimalFormat("0.00").format(0.00);
        return curSymbol + updPartsAmt;
    }

    private CharSequence getLaborAmount (ServiceEntityRequest serviceRequest){
        String updPartsAmt = null;
        BigDecimal laborAmountBD = null;
        if(serviceRequest != null && serviceRequest.getLaborAmount() != null){
            laborAmountBD = new BigDecimal("0.00");

            // A labor amount object with a blank total shows 0.00. Unlike parts, no item list is
            // needed.
            if(serviceRequest.getLaborAmount().getTotalAmount() != null && serviceRequest.getLaborAmount().getTotalAmount().trim().length() > 0)
                laborAmountBD = new BigDecimal(serviceRequest.getLaborAmount().getTotalAmount().replaceAll(",", "").trim());
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updPartsAmt = dFormat.format(laborAmountBD.doubleValue());
        } else
            updPartsAmt= new DecimalFormat("0.00").format(0.00);

        return (CharSequence) (curSymbol + updPartsAmt);
    }

    private CharSequence getOtherAmount (ServiceEntityRequest serviceRequest){
        String updOthersAmt = null;
        BigDecimal othersAmountBD = null;
        if (serviceRequest != null && serviceRequest.getOtherAmount() != null) {
            othersAmountBD = new BigDecimal("0.00");

            // This follows the same rule as labor. Commas are removed, and text BigDecimal cannot
            // parse throws.
            if(serviceRequest.getOtherAmount().getTotalAmount() != null && serviceRequest.getOtherAmount().getTotalAmount().trim().length() > 0)
                othersAmountBD = new BigDecimal(serviceRequest.getOtherAmount().getTotalAmount().replaceAll(",", "").trim());
            DecimalFormat dFormat = new DecimalFormat("0.00");
            updOthersAmt = dFormat.format(othersAmountBD.doubleValue());

        }else
            updOthersAmt= new DecimalFormat("0.00").format(0.00);

        return (CharSequence) (curSymbol + updOthersAmt);
    }

    /**
     * This posts the first product's serial, category, model and brand as JSON. The lookup result
     * is handled in setProductSerialObj.
     */
    private void launchProduct360(String serial, String categoryValue, String model,String brandCode) {

        ProductSerial productSerial = new ProductSerial();
        productSerial.setSerialNumber(serial);
        productSerial.setCategoryCode(categoryValue);
        productSerial.setModel(model);
        productSerial.setBrandCode(brandCode);

        // Only a SUCCESS response with items continues. Any exception is printed and nothing is
        // shown to the user, including the NullPointerException from a null status.
        AsyncTaskListener servicePolicyAsyncTask = new AsyncTaskListener() {
            public void OnTaskStarted() {
            }
            public void OnTaskInProgress(int progress) {
            }
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {

                    if(mizeResponse!=null && mizeResponse.getMeta()!=null) {
                        Gson gson = getGson();
                        String responseStatus = mizeResponse.getMeta().getStatus();


                        if (responseStatus.equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                          String jsonString = gson.toJson(mizeResponse.getItems());
                            setProductSerialObj(jsonString);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        String registrationObj =getGson().toJson(productSerial);
        Bundle bundle =new Bundle();
        bundle.putString("registrationObj",registrationObj);
        // This runs on the shared AsyncTaskManager pool, not AsyncTask's default serial executor.
        // Completion is handled by the listener above.
        new ProductInformationServiccePolicyAsyncTaskPost(this, bundle, servicePolicyAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);

    }

    private void setProductSerialObj(String jsonString) {

        try {
            // The items are serialized to JSON and parsed again so the first element can be mapped
            // onto ProductSerial.
            JSONArray jsonArray = new JSONArray(jsonString);
            // An empty result array ends here silently. The "no results" dialog appears only when
            // an element exists but fails the checks below.
            if (jsonArray.length() > 0) {
                JSONObject regObj = jsonArray.getJSONObject(0);
                if (regObj != null) {

                    // This overwrites the productSerial field even when the record is rejected
                    // below.
                    productSerial = getGson().fromJson(regObj.toString(), ProductSerial.class);
                    ProductRegistration registration = getGson().fromJson(regObj.toString(), ProductRegistration.class);

                    // A record opens the detail screen only if it has a serial and an id above
                    // zero. Otherwise the user gets the "no results" dialog.
                    if(productSerial != null && productSerial.getSerialNumber()!=null && productSerial.getId() != null && productSerial.getId()>0){

                        Bundle bundle = new Bundle();
                        bundle.putString("productNumber", "");
                        bundle.putString("recordStatus", productSerial.getStatusCode());
                        bundle.putInt("tabIndex", 1);
                        bundle.putString("Serial", productSerial.getSerialNumber());
                        bundle.putString("PROD_SERIAL_OBJ", getGson().toJson(productSerial));

                        // The target activity is looked up by property name. setPackage keeps the
                        // intent inside this app.
                        String intentName = Utils.getInstance().getIntentProperty(this, "ACTIVITY_PRODUCT_INFORMATION_VIEW");
                        Intent intent = new Intent(intentName);
                        intent.setPackage(getPackageName());
                        intent.putExtra("regViewBundle", bundle);
                        startActivity(intent);

                    } else {
                        CommonUtilities.getInstance().showDialog(this, null, getString(com.selvimex.androidutils.R.string.REGISTRATION_INFO), getString(com.selvimex.androidutils.R.string.STRING_NO_RESULTS_FOUND), getString(com.selvimex.androidutils.R.string.REGISTRATION_OK));
                    }
                }
            }
        }catch (JSONException je){
        je.printStackTrace();
    }
        catch (Exception e){
        e.printStackTrace();
    }

    }
}
