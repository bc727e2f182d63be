package com.selvimex.partreturns.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.common.DropdownModel;
import com.selvimex.dateformat.DateFormatManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.shipping.ShipmentItem;
import com.selvimex.domain.shipping.ShipmentTracking;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZTouchSpinner;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.partreturns.asynctask.PartsReturnsSaveAsyncTask;
import com.selvimex.partsorder.asynctask.PartsOrderDetailsAsyncPost;
import com.selvimex.web.MizeAsyncTask;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PartsReturns_template_so extends MZActivity_template_SO {

    /* for shipping data  */
    MZTouchSpinner shipping_method_spinner;
    TextView shipping_method_error_icon;
    TextView shipping_method_error_msg;

    MZTouchSpinner shipping_carrier_spinner;
    TextView shipping_carrier_error_icon;
    TextView shipping_carrier_error_msg;

    TextView confirm_date_view_text_view;
    TextView confirm_date_error_icon;
    TextView confirm_date_error_msg;

    AsyncTaskListener PartsOrderDetailsUpdateTaskListener = null;

    /**
     * Saves tracking data to the given url. On success it retrieves the return order through
     * "returnOrderNew/retrieve" and reopens this screen with the fresh copy. The retrieve listener
     * must be assigned before the save task starts, because the save listener hands it on.
     */
    private void callSaveTrackingInfoAsync(String url, Bundle extras) {
        PartsOrderDetailsUpdateTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int taskStatusCode) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse response) {
                com.couchbase.lite.util.Log.e("DONE", String.valueOf(response));

                try {
                    if (response != null && response.getMeta() != null) {
                        Gson gs = new Gson();
                        String jsonStringTemp = gs.toJson(response.getMeta());

                        // A null status throws and is swallowed by the catch, so neither branch
                        // runs.
                        if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (response.getItems() != null) {
                                // Only the first item is read. An empty list throws here, and the
                                // catch below swallows it, so no toast and no refresh happen.
                                String jsonString = gs.toJson(response.getItems().get(0));
                                PurchaseOrder salesOrder = new Gson().fromJson(jsonString, PurchaseOrder.class);
                                String msg = "";
                                if (response.getMeta().getAppMessages() != null) {
                                    List<AppMessage> appMsgList = response.getMeta().getAppMessages();
                                    for (AppMessage cuMsg : appMsgList) {
                                        // Each matching message overwrites msg, so only the last
                                        // SysproError description is shown.
                                        if (cuMsg.getCode().equalsIgnoreCase("SysproError")) {
                                            msg = cuMsg.getShortDesc();
                                        }

                                    }
                                }
                                // The null check covers messages whose short description is null.
                                if (msg != null && msg.trim().length() > 0) {
                                    msg = msg + "\n" + salesOrder.getId() + " Saved succesfully";
                                } else {
                                    msg = salesOrder.getId() + " Saved succesfully";
                                }
                                Toast.makeText(PartsReturns_template_so.this, msg, Toast.LENGTH_SHORT).show();


                                Intent refreshIntent = new Intent(PartsReturns_template_so.this, PartsReturns_template_so.class);

                                // The original extras are copied first so the putExtra calls below
                                // replace keys such as DOMAIN_OBJECT and MODE instead of keeping
                                // the old values.
                                Bundle extras = getIntent().getExtras();
                                refreshIntent.putExtras(extras);

                                refreshIntent.putExtra("DOMAIN_OBJECT", jsonString);

                                refreshIntent.putExtra("META_JSON",
                                        new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this,
                                                Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_META_JSON"));

                                refreshIntent.putExtra("BRANDING_JSON",
                                        new OfflineDataHelper().getEntityFromDB(PartsReturns_template_so.this,
                                                Utils.getInstance().getMetaStorageName(PartsReturns_template_so.this, SB_NAME) + "_COMP_STYLE"));


                                String defJsonStr = CommonUtilities.getInstance().getJsonFromLoaddedAssets(PartsReturns_template_so.this, "empty_domain.json");

                                refreshIntent.putExtra("TEMPLATE_JSON_OBJ", defJsonStr);

                                refreshIntent.putExtra("IS_NEW", false);

                                // A null status throws here. The exception is caught below and the
                                // refresh is skipped.
                                if (salesOrder.getStatus().equalsIgnoreCase("In_Process") || salesOrder.getStatus().equalsIgnoreCase("Pending")) {
                                    refreshIntent.putExtra("MODE", 3);
                                } else {
                                    refreshIntent.putExtra("MODE", 4);
                                }

                                refreshIntent.putExtra("STATUS_CODE", salesOrder.getStatus());
                                refreshIntent.putExtra("CUR_SEL_IND", 0);
                                refreshIntent.putExtra("ERR_MAP", new Gson().toJson(createErrorMsgMap(response.getMeta().getAppMessages())));


                                // Starting a new instance and finishing this one reloads the
                                // screen from the retrieved order, so the stale copy does not stay
                                // on the back stack.
                                startActivity(refreshIntent);
                                finish();

                            }
                        } else {
                            handleFailureData(jsonStringTemp);

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        };


        /* Saves the shipment tracking information */
        AsyncTaskListener saveTaskListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {
                String domObjJSonString = PartsReturns_template_so.this.domObjJSonString;
            }

            @Override
            public void OnTaskInProgress(int taskStatusCode) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse response) {
                Log.e("DONE", String.valueOf(response));
                if (response != null) {
                    try {

                        if (response.getMeta() != null) {
                            new Gson();

                            if (response.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                performEntityLockOperation(PartsReturns_template_so.this, false, true);
                                String id = purchaseOrder.getNumber();
                                /* Retrieve the updated return order to refresh the domain object */
                                Bundle nBundle = new Bundle();
                                nBundle.putString("SERVICE_URL", "returnOrderNew/retrieve");
                                if (id != null) {
                                    // Without a return order number no retrieve is sent, so the
                                    // screen stays as it is after a successful save.
                                    new PartsOrderDetailsAsyncPost(PartsReturns_template_so.this, id, nBundle, PartsOrderDetailsUpdateTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                }
                            }
                            else {
                                String metaStr = "";

                                setErrorMsgMap(createErrorMsgMap(response.getMeta().getAppMessages()));
                                // A null message list throws here after the error map is set, so
                                // no dialog appears. Each description is followed by a newline.
                                for (int i = 0; i < response.getMeta().getAppMessages().size(); i++) {
                                    metaStr = metaStr + response.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(PartsReturns_template_so.this, "", "Failed to Save Shipment Tracking Information.", metaStr, "OK");
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }


        };
        new PartsReturnsSaveAsyncTask(PartsReturns_template_so.this, url, extras, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }
    /**
     * Returns true only when a carrier, a method and a confirmation date are all set. Otherwise
     * every missing field is flagged at once rather than stopping at the first.
     */
    private boolean isValidShipmentTracking() {
        boolean isValid = false;

        // Position 0 counts as no selection.
        if (shipping_carrier_spinner.getSelectedItemPosition() != 0 &&
                shipping_method_spinner.getSelectedItemPosition() != 0 &&
                !confirm_date_view_text_view.getText().toString().trim().isEmpty()) {
            isValid = true;
        } else {
            if (shipping_carrier_spinner.getSelectedItemPosition() == 0) {
                shipping_carrier_error_icon.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setVisibility(View.VISIBLE);
                shipping_carrier_error_msg.setText("Valid Shipment Carrier is required");

            } else {
                shipping_carrier_error_icon.setVisibility(View.GONE);
                shipping_carrier_error_msg.setVisibility(View.GONE);
            }

            if (shipping_method_spinner.getSelectedItemPosition() == 0) {
                shipping_method_error_icon.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setVisibility(View.VISIBLE);
                shipping_method_error_msg.setText("Valid Shipping Method is required");

            } else {
                shipping_method_error_icon.setVisibility(View.GONE);
                shipping_method_error_msg.setVisibility(View.GONE);
            }
            if (confirm_date_view_text_view.getText().toString().trim().isEmpty()) {
                confirm_date_error_icon.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setVisibility(View.VISIBLE);
                confirm_date_error_msg.setText("Valid Confirmation Date is required");

            } else {
                confirm_date_error_icon.setVisibility(View.GONE);
                confirm_date_error_msg.setVisibility(View.GONE);
            }
        }

        return isValid;
    }
    private void showSignature(){
        /*Intent for Signature Activity*/
        Intent intent = new Intent(this, MZSignatureActivity.class);
        // The signature result comes back tagged with request code 2018.
        startActivityForResult(intent, 2018);
    }
    /**
     * Builds a tracking request from purchaseOrder, with one shipment item per order item.
     */
    private ShipmentTracking getNewShipmentRequest() {

        ShipmentTracking shipmentTracking = new ShipmentTracking();

        try {

            // The concatenation turns a null number into the text "null" rather than null.
            shipmentTracking.setEntityCode("" + purchaseOrder.getNumber());

            shipmentTracking.setEntityType(purchaseOrder.getRequestType());

            List<ShipmentItem> shipmentItemsList = new ArrayList<>();

            if (purchaseOrder.getOrderItems() != null && purchaseOrder.getOrderItems().size() > 0) {
                for (int count = 0; count < purchaseOrder.getOrderItems().size(); count++) {
                    ShipmentItem shipmentItem = new ShipmentItem();

                    shipmentItem.setItemNumber(purchaseOrder.getOrderItems().get(count).getNumber());
                    shipmentItem.setItemDescription(purchaseOrder.getOrderItems().get(count).getName());
                    shipmentItem.setItemType(purchaseOrder.getOrderItems().get(count).getType());
                    shipmentItem.setQuantity(purchaseOrder.getOrderItems().get(count).getRequestedQuantity());
                    // An item without an amount throws here. The catch returns the request without
                    // items or from-entity set, and items added so far are dropped.
                    shipmentItem.setUnitPrice(purchaseOrder.getOrderItems().get(count).getAmount().getRequestedAmount());
                    shipmentItem.setIsReturnable(purchaseOrder.getOrderItems().get(count).getIsReturnable());
                    shipmentItem.setItemId(purchaseOrder.getOrderItems().get(count).getId());

                    shipmentItemsList.add(shipmentItem);
                }
            }

            shipmentTracking.setShipmentItems(shipmentItemsList);
            shipmentTracking.setFromEntity("PO");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return shipmentTracking;

    }


    /**
     * Static, with a no-arg constructor, because the framework recreates fragments through that
     * constructor. After such a recreation context and dateTxtView are null.
     */
    public static class MZDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        Activity context;
        TextView dateTxtView;

        public MZDatePickerFragment() {
        }

        public MZDatePickerFragment(Activity context, TextView textView) {
            this.context = context;
            this.dateTxtView = textView;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final int year = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so no offset is applied.
            final int month = Calendar.getInstance().get(Calendar.MONTH);
            final int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(context, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Show the chosen date in the text view
            Calendar calendar = Calendar.getInstance();
            // The month arrives zero-based and goes straight into Calendar. The time of day stays
            // at the current time, and only the date part is formatted.
            calendar.set(Calendar.YEAR,year);
            calendar.set(Calendar.MONTH,month);
            calendar.set(Calendar.DAY_OF_MONTH,day);

            // The text uses the locale-specific pattern, and validation only checks that it is not
            // empty.
            String dateString = DateFormatManager.getDateFormatForLocale(context).format(calendar.getTime());
            dateTxtView.setText(dateString);
        }
    }

    /**
     * Inner class so rows can read typeFace and MODE from the activity. The spinner's current
     * position decides which row shows the selection mark.
     */
    public class MZCatalogAdapter extends BaseAdapter {
        Context context;
        ArrayList<DropdownModel> objectList;
        MZTouchSpinner spinner;
        private LayoutInflater inflater;
        int textViewResourceId;
        TextView textView;
        TextView text_selected_Image;

        public MZCatalogAdapter(Context con, int textViewResourceId,
                                ArrayList<DropdownModel> users, MZTouchSpinner spinner) {
            context = con;
            objectList = users;
            this.textViewResourceId = textViewResourceId;
            inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            this.spinner = spinner;

        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getItem and getView are not asked for any
            // position.
            return objectList != null ? objectList.size() : 0;
        }


        @Override
        public Object getItem(int position) {
            return objectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids change if the list is reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(textViewResourceId, null);
            }
            // These fields are reassigned for every row and only ever hold the views of the last
            // row drawn.
            textView = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text1);
            textView.setText(objectList.get(position).getName());
            text_selected_Image = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);
            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            }
            if (MODE == 3) {
                text_selected_Image.setVisibility(View.GONE);
            }
            // Row 0 never shows the selection mark.
            if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }
            text_selected_Image.setVisibility(View.GONE);
            // The model is stored as the tag so a handler can read the chosen entry from the row
            // view.
            row.setTag(objectList.get(position));
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            /* Sets the view for each item of the spinner's drop-down list */
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(textViewResourceId, null);
            }
            textView = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text1);
            textView.setText(objectList.get(position).getName());
            text_selected_Image = (TextView) row
                    .findViewById(com.selvimex.androidutils.R.id.text_selected_Image);
            text_selected_Image.setTypeface(typeFace);
            if (position == spinner.getSelectedItemPosition()) {
                text_selected_Image.setVisibility(View.VISIBLE);
            } else {
                text_selected_Image.setVisibility(View.GONE);
            } if (position == 0) {
                text_selected_Image.setVisibility(View.GONE);
            }
            row.setTag(objectList.get(position));
            return row;
        }

    }

}
