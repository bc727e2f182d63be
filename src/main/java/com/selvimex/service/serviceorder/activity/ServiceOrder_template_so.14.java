package com.selvimex.service.serviceorder.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.common.GetProductInfoAsyncTaskPost;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestLabor;
import com.selvimex.domain.serviceentity.ServiceEntityRequestOther;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceOrder_template_so extends MZActivity_template_SO {

    /**
     * Read only when choosing whether the total includes the currency symbol.
     */
    private boolean isHPClient = false;

    /*
     *This method calls the service call to Product Information
     @param m_tenantCode
     @param m_modelNum
     */
    private void launchProductInfo(String m_tenantCode, String m_modelNum) {

        AsyncTaskListener productDetailsAsyncTask = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {

                // Opens details only when the status equals "SUCCESS", ignoring case, and items
                // are present; any other response is ignored silently.
                if (mizeResponse != null && mizeResponse.getMeta() != null && mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS") && mizeResponse.getItems() != null) {
                    try {
                        // Items are serialized back to JSON with Gson so they can be read as a
                        // JSONArray; only the first element is passed on.
                        String jsonString = getGson().toJson(mizeResponse.getItems());
                        if (jsonString != null) {
                            JSONArray jsonArray = new JSONArray(jsonString);
                            if (jsonArray.length() > 0) {
                                JSONObject jsonObj = jsonArray.getJSONObject(0);
                                if (jsonObj != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("JSON_STRING", jsonObj.toString());
                                    bundle.putBoolean("isFromSO", true);
                                    // The action name comes from the intent properties under this
                                    // key, not from a fixed class.
                                    String intentName = Utils.getInstance().getIntentProperty(ServiceOrder_template_so.this, "ACTIVITY_PRODUCT_DETAILS");
                                    Intent intent = new Intent(intentName);
                                    // Limits the implicit intent to this app's own package, so
                                    // only its own activity can receive the product JSON.
                                    intent.setPackage(getPackageName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, and no screen opens.
                        e.printStackTrace();
                    }
                }

            }
        };

        Bundle bundle = new Bundle();
        bundle.putString("model", m_modelNum);
        bundle.putString("tenantCode", m_tenantCode);
        // Runs on AsyncTaskManager.THREAD_POOL through executeOnExecutor, not through plain
        // execute().
        new GetProductInfoAsyncTaskPost(this, bundle, productDetailsAsyncTask).executeOnExecutor(AsyncTaskManager.THREAD_POOL);

    }

    /**
     * Builds the large total for the screen. HP clients use the order's own total; others sum each
     * request's total. The symbol is scaled 1.5x, the whole part and the '.' 1.7x, and the cents
     * 0.9x, e.g. "$" + "1234." + "50".
     */
    public CharSequence getFormattedTotalSOAmount(ServiceEntity serviceEntity) {

        SpannableString curSymSpan = new SpannableString(curSymbol);
        curSymSpan.setSpan(new RelativeSizeSpan(1.5f), 0, curSymbol.length(), 0);

        SpannableString amountMajorSpan;
        SpannableString amountMinorSpan;

        if (Utils.getInstance().isAClient("HP")) {
            BigDecimal totalAmount = new BigDecimal("0.00");
            if (serviceEntity != null && serviceEntity.getTotalAmount() != null && serviceEntity.getTotalAmount().getTotalAmount() != null && serviceEntity.getTotalAmount().getTotalAmount().trim().length() > 0) {
                // Commas are stripped as grouping separators, so "1,234.50" parses as 1234.50. Any
                // other non-numeric text throws NumberFormatException, which this method does not
                // catch.
                totalAmount = new BigDecimal(serviceEntity.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
            }

            DecimalFormat dFormat = new DecimalFormat("0.00");
            // Rounds to two places, so 1234.5 becomes "1234.50".
            String updPartsAmt = dFormat.format(totalAmount.doubleValue());

            if (updPartsAmt.indexOf('.') != -1) {
                // The major part keeps the '.', so "1234.50" splits into "1234." and "50".
                String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                amountMajorSpan = new SpannableString(majorAmtStr);
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);

                amountMinorSpan = new SpannableString(minorAmtStr);
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
            } else {
                amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            }
        } else {
            // A missing or empty request list shows 0.00.
            if (serviceEntity != null && serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                BigDecimal totalAmount = new BigDecimal("0.00");
                for (ServiceEntityRequest serviceRequest : serviceEntity.getServiceRequests()) {
                    BigDecimal totalPartsAmt = new BigDecimal("0.00");
                    BigDecimal totalLaborAmt = new BigDecimal("0.00");
                    BigDecimal totalOtherAmt = new BigDecimal("0.00");
                    BigDecimal curTotalAmt = new BigDecimal("0.00");

                    // A request with a blank total counts as zero in the sum.
                    if (serviceRequest.getTotalAmount() != null && serviceRequest.getTotalAmount().getTotalAmount() != null && serviceRequest.getTotalAmount().getTotalAmount().trim().length() > 0) {
                        curTotalAmt = new BigDecimal(serviceRequest.getTotalAmount().getTotalAmount().replaceAll(",", "").trim());
                    }

                    totalAmount = totalAmount.add(curTotalAmt);
                }

                DecimalFormat dFormat = new DecimalFormat("0.00");
                String updPartsAmt = dFormat.format(totalAmount.doubleValue());

                if (updPartsAmt.indexOf('.') != -1) {
                    String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                    String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                    amountMajorSpan = new SpannableString(majorAmtStr);
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);

                    amountMinorSpan = new SpannableString(minorAmtStr);
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
                } else {
                    amountMajorSpan = new SpannableString("0.");
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                    amountMinorSpan = new SpannableString("00");
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);

                }

            } else {

                amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
            }

        }

        // When isHPClient is true, the currency symbol is left out and only the amount is
        // returned.
        return isHPClient ? TextUtils.concat(amountMajorSpan, amountMinorSpan) : TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan);
    }

    /*
     * This method is launches Map activity and passes the data to it
     */
    private void showRouteMap(String selectedCustomerName, String selectedCustomerAddr, String selectedCustomerContact, LatLong customerLoction, Location currentLoction) {
        // The receiver gets these values nested under "MAP_DATA". The latitude and longitude keys
        // exist only for non-null locations, so it has to check that a key is present before
        // reading it.
        Bundle bundle = new Bundle();
        bundle.putString("CUSTOMER_NAME", selectedCustomerName);
        bundle.putString("CUSTOMER_ADDRESS", selectedCustomerAddr);
        bundle.putString("CUSTOMER_CONTACT", selectedCustomerContact);

        if (currentLoction != null) {
            bundle.putDouble("CURRENT_LOCATION_LAT", currentLoction.getLatitude());
            bundle.putDouble("CURRENT_LOCATION_LONG", currentLoction.getLongitude());
        }

        if (customerLoction != null) {
            bundle.putDouble("CUSTOMER_LOCATION_LAT", customerLoction.getLatitude());
            bundle.putDouble("CUSTOMER_LOCATION_LONG", customerLoction.getLongitude());
        }

        Intent mapIntent = new Intent("com.selvimex.activity_open_calender_activity");
        mapIntent.putExtra("MAP_DATA", bundle);
        mapIntent.putExtra("IS_FROM_SO", true);
        startActivity(mapIntent);
    }


    /* Get Formatted Customer Address from Service Call Object */
    public String getCustomerAddressString(ServiceEntity serviceEntity) {
        if (serviceEntity != null && serviceEntity.getRequester() != null) {
            // Besides returning the text, this updates the customerName and customerAddress fields
            // and both text views.
            customerName = serviceEntity.getRequester().getName();
            EntityAddress custAddr;
            // Each present part is appended with its own separator. For example, address1 "1 Main
            // St", city "Austin" and zip "78701" give "1 Main St, \n\nAustin,  - 78701." before
            // trimming.
            StringBuffer sBuffer = new StringBuffer();
            custAddr = serviceEntity.getRequester().getAddress();
            if (custAddr != null) {
                if (custAddr.getAddress1() != null && custAddr.getAddress1().length() > 0)
                    sBuffer.append(custAddr.getAddress1().trim() + ", " + "\n");
                if (custAddr.getAddress2() != null && custAddr.getAddress2().length() > 0)
                    sBuffer.append(custAddr.getAddress2().trim() + ", ");
                if (custAddr.getAddress3() != null && custAddr.getAddress3().length() > 0)
                    sBuffer.append(custAddr.getAddress3().trim() + ", ");
                if (custAddr.getCity() != null && custAddr.getCity().length() > 0)
                    sBuffer.append("\n" + custAddr.getCity().trim() + ", ");
                if (custAddr.getState() != null && custAddr.getState().getName() != null && custAddr.getState().getName().length() > 0)
                    sBuffer.append(custAddr.getState().getName().trim() + " ");
                if (custAddr.getCountry() != null && custAddr.getCountry().getName() != null && custAddr.getCountry().getName().length() > 0)
                    sBuffer.append(" " + custAddr.getCountry().getName().trim());
                if (custAddr.getZip() != null && custAddr.getZip().length() > 0)
                    sBuffer.append(" - "
                            + custAddr.getZip().trim() + ".");
            }
            customerAddress = sBuffer.toString();


            if (customerName != null && customerName.trim().length() > 0) {
                customerNameTxt.setText(customerName);
            } else {
                customerNameTxt.setText("Customer Name Not Available");
            }

            // Text that is only whitespace counts as no address.
            if (customerAddress != null && customerAddress.trim().length() > 0) {
                customerAddressTxt.setText(customerAddress.trim());
            } else {
                customerAddressTxt.setText("Customer Address Not Available");
            }

        }

        // For a null entity or requester this returns whatever customerAddress already held, and
        // the views are left unchanged.
        return customerAddress;
    }


    /*
     This method is show the total cost summary dialog .
     */
    @Override
    public void showTotalAmountDetailsDialog() {

        // HP clients get a separate summary screen; all others get the bottom sheet built below.
        if (Utils.getInstance().isAClient("HP")) {
            Intent soIntent = new Intent(this, SOTotalAmountSummary.class);
            // The order JSON is passed through the MZDataController singleton, not as an intent
            // extra, so it must be set before the activity starts.
            MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
            // 10245 is the request code the result comes back with.
            startActivityForResult(soIntent, 10245);
        } else {

            totalSumDialog = new BottomSheetDialog(this);
            LayoutInflater inflater = getLayoutInflater();
            final View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.so_total_amt_sum_layout, null);
            totalSumDialog.setContentView(dialogView);

            // The sheet's container exists only after setContentView, so this lookup must follow
            // it; calling it earlier gives no parent to wrap.
            final BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) dialogView.getParent());
            totalSumDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Height is known only after layout, so the peek height is set when the dialog
                    // shows; the sheet then opens to the full content height, not a partial peek.
                    mBehavior.setPeekHeight(dialogView.getHeight());
                }
            });

            TextView closeTotalSumIconTxt = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.closeTotalSumIconTxt);
            closeTotalSumIconTxt.setTypeface(typeFace);
            TextView printIconText = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.printIconText);
            printIconText.setTypeface(typeFace);

            printIconText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    printAndInvoiceServiceCall(false);
                }
            });

            closeTotalSumIconTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    totalSumDialog.dismiss();
                }
            });

            LinearLayout sr_total_list_layout = (LinearLayout) dialogView.findViewById(com.selvimex.androidutils.R.id.sr_total_list_layout);
            TextView totalCostValue = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.totalCostValue);


            SpannableString curSymSpan = new SpannableString(curSymbol);
            // In this dialog the symbol is scaled to 0.9x, smaller than the 1.5x used on the main
            // total.
            curSymSpan.setSpan(new RelativeSizeSpan(0.9f), 0, curSymbol.length(), 0);


            if (serviceOrder != null && serviceOrder.getServiceRequests() != null) {
                BigDecimal allCostBD = new BigDecimal("0.00");
                for (final ServiceEntityRequest sReq : serviceOrder.getServiceRequests()) {
                    // Inflated with a null parent, so one row is created per request and added to
                    // the list at the end of the loop.
                    LinearLayout srTotSumLayout = (LinearLayout) inflater.inflate(com.selvimex.androidutils.R.layout.sr_summary_exp_layout, null);

                    LinearLayout srTotLayout = (LinearLayout) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srTotLayout);
                    final LinearLayout srSumExpandedLayout = (LinearLayout) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srSumExpandedLayout);

                    TextView srTitleTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srTitleTxt);
                    srTitleTxt.setText("Service Request " + sReq.getRequestCode());

                    final TextView expIconTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.expIconTxt);
                    expIconTxt.setTypeface(typeFace);

                    // Toggles the detail rows and the icon. A layout that is INVISIBLE matches
                    // neither branch and stays as it is.
                    srTotLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (srSumExpandedLayout.getVisibility() == View.VISIBLE) {
                                srSumExpandedLayout.setVisibility(View.GONE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_CIRCLE_DOWN2));
                            } else if (srSumExpandedLayout.getVisibility() == View.GONE) {
                                srSumExpandedLayout.setVisibility(View.VISIBLE);
                                expIconTxt.setText(getString(com.selvimex.androidutils.R.string.ICON_ARROW_UP2));
                            }
                        }
                    });

                    TextView partsTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.partsTotalTxt);
                    TextView laborTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.laborTotalTxt);
                    TextView otherTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.otherTotalTxt);
                    TextView deductibleTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.deductibleTxt);
                    TextView discountTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.discountTotalTxt);
                    TextView taxTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.taxTotalTxt);
                    TextView srTotalTxt = (TextView) srTotSumLayout.findViewById(com.selvimex.androidutils.R.id.srTotalTxt);

                    if (sReq != null) {
                        BigDecimal totalBD = new BigDecimal("0.00");
                        BigDecimal partsTotalBD = new BigDecimal("0.00");
                        BigDecimal laborTotalBD = new BigDecimal("0.00");
                        BigDecimal othersTotalBD = new BigDecimal("0.00");
                        BigDecimal discountTotalBD = new BigDecimal("0.00");
                        BigDecimal taxTotalBD = new BigDecimal("0.00");
                        BigDecimal deductibleBD = new BigDecimal("0.00");

                        // A part with a blank adjusted amount adds zero.
                        if (sReq.getParts() != null && sReq.getParts().size() > 0) {
                            for (ServiceEntityRequestPart part : sReq.getParts()) {
                                BigDecimal partAmt = new BigDecimal("0.00");
                                if (part.getPartAmount() != null && part.getPartAmount().getAdjustedTotalAmount() != null && part.getPartAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                    partAmt = new BigDecimal(part.getPartAmount().getAdjustedTotalAmount().trim().replaceAll(",", ""));
                                }
                                partsTotalBD = partsTotalBD.add(partAmt);
                            }
                            totalBD = totalBD.add(partsTotalBD);
                        }

                        for (ServiceEntityRequestLabor labor : sReq.getLabors()) {
                            BigDecimal laborAmt = new BigDecimal("0.00");
                            if (labor.getLaborAmount() != null && labor.getLaborAmount().getAdjustedTotalAmount() != null && labor.getLaborAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                laborAmt = new BigDecimal(labor.getLaborAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                            }
                            laborTotalBD = laborTotalBD.add(laborAmt);
                        }
                        totalBD = totalBD.add(laborTotalBD);

                        for (ServiceEntityRequestOther other : sReq.getOtherCharges()) {
                            BigDecimal otherAmt = new BigDecimal("0.00");
                            if (other.getChargeAmount() != null && other.getChargeAmount().getAdjustedTotalAmount() != null && other.getChargeAmount().getAdjustedTotalAmount().trim().length() > 0) {
                                otherAmt = new BigDecimal(other.getChargeAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                            }
                            othersTotalBD = othersTotalBD.add(otherAmt);
                        }


                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getAdjustedTotalAmount() != null && sReq.getTotalAmount().getAdjustedTotalAmount().trim().length() > 0) {
                            // When the request carries an adjusted total, it replaces the running
                            // parts-plus-labor sum; otherwise the shown request total is parts
                            // plus labor only.
                            totalBD = new BigDecimal(sReq.getTotalAmount().getAdjustedTotalAmount().replaceAll(",", "").trim());
                        }

                        // Discount, tax and deductible are only displayed; none of them changes
                        // totalBD.
                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getDiscountAmount() != null && sReq.getTotalAmount().getDiscountAmount().trim().length() > 0) {
                            discountTotalBD = new BigDecimal(sReq.getTotalAmount().getDiscountAmount().replaceAll(",", "").trim());
                        }

                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getTaxAmount() != null && sReq.getTotalAmount().getTaxAmount().trim().length() > 0) {
                            taxTotalBD = new BigDecimal(sReq.getTotalAmount().getTaxAmount().replaceAll(",", "").trim());
                        }

                        if (sReq.getTotalAmount() != null && sReq.getTotalAmount().getDeductibleAmount() != null && sReq.getTotalAmount().getDeductibleAmount().trim().length() > 0) {
                            deductibleBD = new BigDecimal(sReq.getTotalAmount().getDeductibleAmount().replaceAll(",", "").trim());
                        }


                        // BigDecimal.toString keeps the scale of its inputs, so sums show at least
                        // two decimals (0.00 + 12.5 gives "12.50"), while a parsed value such as
                        // "5" for discount shows as "5".
                        partsTotalTxt.setText(curSymbol + partsTotalBD.toString());
                        laborTotalTxt.setText(curSymbol + laborTotalBD.toString());
                        otherTotalTxt.setText(curSymbol + othersTotalBD.toString());
                        deductibleTxt.setText(curSymbol + deductibleBD.toString());
                        discountTotalTxt.setText(curSymbol + discountTotalBD.toString());
                        taxTotalTxt.setText(curSymbol + taxTotalBD.toString());
                        srTotalTxt.setText(curSymbol + totalBD.toString());
                        allCostBD = allCostBD.add(totalBD);
                    }
                    sr_total_list_layout.addView(srTotSumLayout);
                }

                DecimalFormat dFormat = new DecimalFormat("0.00");
                String updPartsAmt = "";

                if (serviceOrder.getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount() != null && serviceOrder.getTotalAmount().getTotalAmount().trim().length() > 0) {
                    // If the order total is blank, updPartsAmt stays empty and the else branch
                    // below shows only the symbol followed by "00".
                    updPartsAmt = dFormat.format(new BigDecimal(serviceOrder.getTotalAmount().getTotalAmount().replaceAll(",", "").trim()));
                }

                SpannableString amountMajorSpan;
                SpannableString amountMinorSpan;

                if (updPartsAmt.indexOf('.') != -1) {
                    String majorAmtStr = updPartsAmt.substring(0, updPartsAmt.indexOf('.') + 1);
                    String minorAmtStr = updPartsAmt.substring(updPartsAmt.indexOf('.') + 1);

                    amountMajorSpan = new SpannableString(majorAmtStr);
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, majorAmtStr.length(), 0);
                    amountMinorSpan = new SpannableString(minorAmtStr);
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, minorAmtStr.length(), 0);
                } else {
                    // Reached for an empty string, or when the formatted text has no '.', for
                    // example where the default locale uses another decimal separator.
                    amountMajorSpan = new SpannableString(updPartsAmt);
                    amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, updPartsAmt.length(), 0);
                    amountMinorSpan = new SpannableString("00");
                    amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);
                }

                totalCostValue.setText(TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan));
            } else {

                SpannableString amountMajorSpan = new SpannableString("0.");
                amountMajorSpan.setSpan(new RelativeSizeSpan(1.7f), 0, "0.".length(), 0);

                SpannableString amountMinorSpan = new SpannableString("00");
                amountMinorSpan.setSpan(new RelativeSizeSpan(0.9f), 0, "00".length(), 0);

                totalCostValue.setText(TextUtils.concat(curSymSpan, amountMajorSpan, amountMinorSpan));
            }

            totalSumDialog.setCancelable(true);
            totalSumDialog.show();
        }
    }
}
