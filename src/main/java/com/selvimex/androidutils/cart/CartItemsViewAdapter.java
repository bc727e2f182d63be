/*
 * Binds each cart line item to a list row that shows its name, code, type, quantity, unit price
 * and extended amount, and lets the user change the quantity, open part details or delete the
 * line. The adapter edits the list handed to its constructor. Quantity changes and deletions are
 * copied into the PickListDetails singleton: the temporary pick list when the adapter was built
 * for the not-logged-in flow, and the regular pick list otherwise. The add and remove buttons
 * reach their row's quantity field through the view tag. A text watcher writes typed quantities
 * back into the shared pick list at the same position.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.product.ProductIntl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter class for binding data with Cart Item List View.
 * 
 */
public class CartItemsViewAdapter extends BaseAdapter {

    /** The rowlayouts. */
    int rowLayout;

    /** The cartlist items list. */
    List<PickListItem> cartListItemsList;

    /** The activity. */
    Activity activity;

    /** The is changed value text. */
    boolean isTextChanged;

    /** The part item cart post request. */
    PartItemCartPostRequest partItemCartPostRequest;

    /**
     * Assigned in populateRow to the extended-amount view of the row being bound; the add and
     * remove handlers write the recalculated total here and then read it back to store on the
     * item.
     */
    private TextView txtlextamt;

    /** The typeface. */
    private Typeface typeFace;
    /**
     * Also reassigned on every populateRow call; the add and remove handlers do not use this field
     * but reach their own row's quantity field through the button tag.
     */
    private EditText edtQtyval;

    /** The is from without login. */
    boolean isFromWithoutLogin = false;

    /**
     * Instantiates a new cart items view adapter.
     * 
     * @param context
     *            the activity.
     * @param cartListItemsList
     *            the cart list items list.
     */
    public CartItemsViewAdapter(final Activity context,
        final List<PickListItem> cartListItemsList) {
        // This constructor leaves isFromWithoutLogin false, so all edits go to the regular pick
        // list in PickListDetails.
        activity = context;
        this.cartListItemsList = cartListItemsList;
        rowLayout = R.layout.cartitems_row;
        // The icon font is loaded once per adapter and applied to the delete, add, remove and info
        // labels of every row.
        typeFace =
            Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    /**
     * Instantiates a new cart items view adapter.
     * 
     * @param context
     *            the activity
     * @param cartListItemsList
     *            the cart list items list.
     * @param isFromWithoutLogin
     *            the is from without login.
     */
    public CartItemsViewAdapter(final Activity context,
        final List<PickListItem> cartListItemsList,
        final boolean isFromWithoutLogin) {
        activity = context;
        this.cartListItemsList = cartListItemsList;
        rowLayout = R.layout.cartitems_row;
        typeFace =
            Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
        // When true, quantity edits and deletions go to the temporary pick list in
        // PickListDetails, and deletions are not sent to the cart save handler.
        this.isFromWithoutLogin = isFromWithoutLogin;

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows.
        if (cartListItemsList != null) {
            return cartListItemsList.size();
        } else {
            return 0;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(final int position) {
        // Returns the position itself, boxed, rather than the PickListItem; callers that need the
        // data use getListItems().
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, final View convertView,
        final ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each bind attaches
        // a fresh set of listeners to a fresh view.
        final View view =
            activity.getLayoutInflater().inflate(rowLayout, parent, false);
        populateRow(view, position);
        return view;
    }

    /**
     * Binds view to data.
     *
     * @param view            the view.
     * @param position            the position.
     */
    private void populateRow(final View view, final int position) {
        final TextView txtpartName = (TextView) view.findViewById(R.id.txtpartName);
        final TextView txtpartInfo = (TextView) view.findViewById(R.id.txtpartInfo);
        final TextView txtType = (TextView) view.findViewById(R.id.txtTypeVaue);
        edtQtyval = (EditText) view.findViewById(R.id.editvalue);

        final TextView txtunitprice =
            (TextView) view.findViewById(R.id.txtunitprice);
        txtlextamt = (TextView) view.findViewById(R.id.txtlextamt);
        final TextView txtdelete = (TextView) view.findViewById(R.id.txtdelete);
        final TextView txtremove = (TextView) view.findViewById(R.id.txtremove);
        final TextView txtadd = (TextView) view.findViewById(R.id.txtadd);
        final TextView txtPartNo = (TextView) view.findViewById(R.id.txtPartNo);

        txtdelete.setTypeface(typeFace);
        txtadd.setTypeface(typeFace);
        txtpartInfo.setTypeface(typeFace);
        // The quantity field travels as the tag of the add and remove buttons, so their click
        // handlers edit this row's field.
        txtadd.setTag(edtQtyval);
        txtremove.setTag(edtQtyval);
        // Requests a numeric keyboard for the quantity field; the watcher and button handlers
        // below parse its text as a number.
        edtQtyval.setInputType(InputType.TYPE_CLASS_NUMBER);
        txtremove.setTypeface(typeFace);
        // With an empty list nothing is filled in, but the listeners below are still attached.
        if (cartListItemsList.size() > 0) {
            if (cartListItemsList.get(position).getItemQty() != null) {
                // intValue drops any fractional part, so a stored quantity of 2.75 shows as "2".
                edtQtyval.setText(String.valueOf(cartListItemsList.get(position)
                    .getItemQty().intValue()));
            }
            if (cartListItemsList.get(position).getAmount() != null) {
                if (cartListItemsList.get(position).getAmount()
                    .getRequestedAmount() != null) {
                    // Unit price and extended amount are shown as stored; the extended amount is
                    // recalculated only by the add and remove buttons.
                    txtunitprice.setText(cartListItemsList.get(position)
                        .getAmount().getRequestedAmount().toString());
                }
                if (cartListItemsList.get(position).getAmount()
                    .getTotalAdjustedAmount() != null) {
                    txtlextamt.setText(cartListItemsList.get(position)
                        .getAmount().getTotalAdjustedAmount().toString());
                }
            }
            if (cartListItemsList.get(position).getItemType() != null) {
                txtType.setText(cartListItemsList.get(position).getItemType());
            }
            // Name and number come from a different source for each item type, compared
            // case-insensitively: the plan's service policy term, the part, or the product. Any
            // other type leaves both views as the layout defines them.
            if (cartListItemsList.get(position).getItemType() != null
                && cartListItemsList.get(position).getItemType()
                .equalsIgnoreCase("Plan")) {
                // The plan name is the term name of the first entry in the term's intl list.
                if (cartListItemsList.get(position) != null
                    && cartListItemsList.get(position).getPlan() != null
                    && cartListItemsList.get(position).getPlan()
                    .getServicePolicyTerm() != null
                    && cartListItemsList.get(position).getPlan()
                    .getServicePolicyTerm().getIntls() != null
                    && cartListItemsList.get(position).getPlan()
                    .getServicePolicyTerm().getIntls().get(0)
                    .getTermName() != null) {
                    txtpartName.setText(cartListItemsList.get(position).getPlan()
                        .getServicePolicyTerm().getIntls().get(0).getTermName());

                }
                if (cartListItemsList.get(position) != null
                    && cartListItemsList.get(position).getPlan() != null
                    && cartListItemsList.get(position).getPlan()
                    .getServicePolicyTerm() != null) {
                    // Unlike the name, the plan code is shown whenever the service policy term
                    // exists, without a check on the code itself.
                    txtPartNo.setText(cartListItemsList.get(position).getPlan()
                        .getServicePolicyTerm().getCode());

                }
            } else if ("Part".equalsIgnoreCase(cartListItemsList.get(position).getItemType())) {
                // The part name is the name of the first PartIntl entry; an empty or missing list
                // leaves the name unset.
                if (cartListItemsList.get(position).getPart() != null
                    && cartListItemsList.get(position).getPart().getPartIntl() != null
                    && !cartListItemsList.get(position).getPart().getPartIntl().isEmpty()
                    && cartListItemsList.get(position).getPart()
                    .getPartIntl().get(0) != null
                    && cartListItemsList.get(position).getPart()
                    .getPartIntl().get(0).getName() != null) {
                    txtpartName.setText(cartListItemsList.get(position)
                        .getPart().getPartIntl().get(0).getName());

                }
                if (cartListItemsList.get(position).getPart() != null
                    && cartListItemsList.get(position).getPart().getCode() != null) {
                    txtPartNo.setText(cartListItemsList.get(position).getPart().getCode());

                }
            } else if ("Product".equalsIgnoreCase(cartListItemsList.get(position).getItemType())) {
                // The product name is likewise taken from the first ProductIntl entry.
                if (cartListItemsList.get(position).getProduct().getProductIntl() != null
                    && cartListItemsList.get(position).getProduct()
                    .getProductIntl().get(0) != null
                    && cartListItemsList.get(position).getProduct()
                    .getProductIntl().get(0).getName() != null) {
                    txtpartName.setText(cartListItemsList.get(position)
                        .getProduct().getProductIntl().get(0).getName());

                }
                if (cartListItemsList.get(position).getProduct() != null
                    && cartListItemsList.get(position).getProduct().getProductCode() != null) {
                    txtPartNo.setText(cartListItemsList.get(position).getProduct().getProductCode());
                }
            }
        }
        // The watcher is attached after the quantity text is filled in above, so that initial
        // setText does not write back into the pick list. Later setText calls from the add and
        // remove buttons do trigger it.
        edtQtyval.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start,
                final int before, final int count) {
                // Clearing the field skips the update, so the shared pick list keeps the previous
                // quantity.
                if (!s.toString().isEmpty() && s.toString() != null) {
                // Typed text such as "07" is parsed to 7 and stored as the part quantity of the
                // item at the same position in the shared pick list.
                int val = new BigDecimal(s.toString()).signum();
                    if ((val>0)) {
                    try {
                        // The target list depends on the login mode chosen at construction.
                        if (isFromWithoutLogin) {
                            PickListDetails.getInstance().getPickListTemp()
                                .getListItems().get(position)
                                .setPartQty(new BigDecimal(s.toString()));
                        } else {
                            PickListDetails.getInstance().getPickList()
                                .getListItems().get(position)
                                .setPartQty(new BigDecimal(s.toString()));
                        }

                    } catch (final Exception e) {
                        // If the shared pick list is missing or has no item at this position, the
                        // exception is printed and only the field shows the new value.
                        e.printStackTrace();
                    }
                    } else {
                        try {
                            if (isFromWithoutLogin) {
                                PickListDetails.getInstance().getPickListTemp().getListItems().get(position).setPartQty(new BigDecimal(s.toString()));
                            } else {
                                PickListDetails.getInstance().getPickList().getListItems().get(position).setPartQty(new BigDecimal(s.toString()));
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence s,
                final int start, final int count, final int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
            }
        });

        // Adds one to the row's quantity. When a unit price is known, it also recalculates the
        // extended amount, stores both on the item and republishes the list.
        txtadd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The quantity field of this row is kept as the button's tag
                final EditText edt = (EditText) v.getTag();
                int qty = 0;
                // An empty field counts as 0, so the first tap shows 1.
                if (edt.getText() == null || edt.getText().toString().isEmpty()) {
                     qty = Integer.parseInt("0".toString());
                } else {
                    try {
                        qty = Integer.parseInt(edt.getText().toString());
                    } catch (final NumberFormatException e) {
                        // A typed quantity too long for an int is left as it is.
                        return;
                    }
                }
                if ((qty >=0)) {
                    qty = qty + 1;
                    // Setting the text also runs the row's text watcher, which writes the new
                    // quantity into the shared pick list.
                    edt.setText(qty + "");
                    // Without a requested amount only the displayed quantity changes; the item's
                    // quantity and adjusted total stay as they were.
                    if (cartListItemsList.get(position).getAmount() != null
                        && cartListItemsList.get(position).getAmount()
                        .getRequestedAmount() != null) {
                        // The price passes through Double, so a whole price such as "10" becomes
                        // "10.0"; at quantity 3 the total is shown and stored as "30.0".
                        final Double unitprice =
                            Double.valueOf(cartListItemsList.get(position)
                                .getAmount().getRequestedAmount());
                        // Computed in decimal. For example, a unit price of "12.5" and a quantity of
                        // 3 gives 37.5, shown as "37.5".
                        final BigDecimal lextAmt = new BigDecimal(unitprice.toString()).multiply(new BigDecimal(qty));
                        txtlextamt.setText(lextAmt + "");
                        cartListItemsList.get(position).setItemQty(
                            new BigDecimal(qty));
                        // The adjusted total is stored as text taken back from the view that was
                        // just set.
                        cartListItemsList
                            .get(position)
                            .getAmount()
                            .setTotalAdjustedAmount(
                                new BigDecimal(txtlextamt.getText().toString())
                                    .toString());
                        // The whole adapter list, not only this item, replaces the items of the
                        // matching pick list in PickListDetails.
                        if (isFromWithoutLogin) {
                            PickListDetails.getInstance().getPickListTemp()
                                .setListItems(cartListItemsList);
                        } else {
                            PickListDetails.getInstance().getPickList()
                                .setListItems(cartListItemsList);
                        }
                        // Refreshing rebinds every visible row from the updated list.
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // Mirrors the add handler but subtracts one.
        txtremove.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The quantity field of this row is kept as the button's tag
                final EditText edt = (EditText) v.getTag();
                int qty = 0;
                if (edt.getText() == null || edt.getText().toString().isEmpty()) {
                    qty = Integer.parseInt("0".toString());
                } else {
                    try {
                        qty = Integer.parseInt(edt.getText().toString());
                    } catch (final NumberFormatException e) {
                        // A typed quantity too long for an int is left as it is.
                        return;
                    }
                }
                // Only quantities above 1 are lowered, so this button never takes a row below 1;
                // an empty field or "1" is left unchanged.
                if ((edt.getText() != null) && !(edt.getText().toString().isEmpty()) && (qty>1)) {
                    qty = qty - 1;
                    edt.setText(qty + "");
                    if (cartListItemsList.get(position).getAmount() != null
                        && cartListItemsList.get(position).getAmount()
                        .getRequestedAmount() != null) {
                        final Double unitprice =
                            Double.valueOf(cartListItemsList.get(position)
                                .getAmount().getRequestedAmount());
                        // For example, a quantity of 4 lowered to 3 at a unit price of "2.5" gives
                        // 7.5.
                        final BigDecimal lextAmt = new BigDecimal(unitprice.toString()).multiply(new BigDecimal(qty));
                        txtlextamt.setText(lextAmt + "");
                        cartListItemsList.get(position).setItemQty(
                            new BigDecimal(qty));
                        cartListItemsList
                            .get(position)
                            .getAmount()
                            .setTotalAdjustedAmount(
                                new BigDecimal(txtlextamt.getText().toString())
                                    .toString());
                        if (isFromWithoutLogin) {
                            PickListDetails.getInstance().getPickListTemp()
                                .setListItems(cartListItemsList);
                        } else {
                            PickListDetails.getInstance().getPickList()
                                .setListItems(cartListItemsList);
                        }

                        notifyDataSetChanged();
                    }
                }
            }
        });
        // Handles the part-information request started from the info label; only OnTaskCompleted
        // does anything.
        final AsyncTaskListener partDetailListener = new AsyncTaskListener() {

            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(final int progress) {

            }

            @Override
            public void OnTaskCompleted(final MizeResponse mizeResponse) {
                // Only a response with items, meta and a status of SUCCESS, compared
                // case-insensitively, opens the detail screen; anything else is ignored without a
                // message.
                if (mizeResponse != null && mizeResponse.getItems() != null
                    && mizeResponse.getMeta() != null
                    && mizeResponse.getMeta().getStatus() != null
                    && mizeResponse.getMeta().getStatus()
                    .equalsIgnoreCase("SUCCESS")) {
                    try {
                        // Only the first returned item is serialized with Gson and passed as the
                        // partObj extra.
                        final Object obj = mizeResponse.getItems().get(0);
                        final String jsonString =
                            new Gson().toJson(obj).toString();
                        final String intentName =
                            Utils.getInstance().getIntentProperty(
                                activity, "ACTIVITY_PART_INFORMATION");
                        Intent intent = null;
                        intent = new Intent(intentName);
                        // The action name comes from the app's intent properties, and the class
                        // name pins the target to the part information activity in this app's
                        // package.
                        intent.setClassName(activity.getPackageName(),
                            "com.selvimex.partinformation.activity.PartInformationActivity");
                        intent.putExtra("partObj", jsonString);
                        intent.putExtra("isFromOtherSB", true);
                        // The part code is read again here; any exception while building or
                        // starting the intent is caught and printed.
                        intent.putExtra("part_code", cartListItemsList.get(position)
                            .getPart().getCode());
                        intent.putExtra("PART_SUBSTITITE_FROM_CTXMENU", false);
                        activity.startActivity(intent);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        // Requests details for this row's part code with a GET to /part/retrieveInfo.
        txtpartInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Bundle reqBundle = new Bundle();
                reqBundle.putString("REQUEST_TYPE", "GET");
                reqBundle.putString("URL", "/part/retrieveInfo");
                if (ConnectionManager.getInstance().isInternetAvailable(activity)) {
                    final HashMap<String, String> queryMap = new HashMap<String, String>();
                    // Without a part code the query map stays empty, and the request is still
                    // sent.
                    if (cartListItemsList.get(position) != null && cartListItemsList.get(position).getPart() != null && cartListItemsList.get(position).getPart().getCode() != null) {
                        queryMap.put("code", cartListItemsList.get(position).getPart().getCode());
                    }
                    // The task runs on AsyncTaskManager's shared thread pool and reports back
                    // through partDetailListener.
                    new GenericAsyncTask(activity, reqBundle, queryMap, partDetailListener, false).executeOnExecutor(
                        AsyncTaskManager.THREAD_POOL);
                } else {
                    // When offline, nothing is requested and an informational dialog is shown
                    // instead.
                    CommonUtilities.getInstance().showDialog(
                        activity,
                        null,
                        activity.getString(R.string.info),
                        activity.getString(R.string.Label_netWorkMsg),
                        activity.getString(R.string.ok));
                }
            }
        });
        // Deletion waits for confirmation. Back or outside taps cannot dismiss the dialog; only
        // Yes or No closes it.
        txtdelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                final AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity);
                builder.setTitle("Warning !");
                builder.setMessage("Are you sure you want to Delete?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                final DialogInterface dialog,
                                final int id) {
                                // The row is removed from the adapter's list by the position
                                // captured when this row was bound, and then the view is
                                // refreshed.
                                cartListItemsList.remove(position);
                                notifyDataSetChanged();
                                // Without login, the reduced list is only stored in the temporary
                                // pick list. With login, the regular pick list is passed to the
                                // cart save handler with the action "delete".
                                if (isFromWithoutLogin) {
                                    PickListDetails.getInstance()
                                        .getPickListTemp()
                                        .setListItems(cartListItemsList);
                                } else {
                                    CartActionHandler.getInstance().saveToCart(
                                        PickListDetails.getInstance()
                                            .getPickList(), activity, "delete");
                                }

                                // Action for 'Yes' Button
                                dialog.cancel();
                            }
                         })
                     .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                final DialogInterface dialog,
                                final int id) {
                                // Action for 'NO' Button
                                dialog.cancel();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * To retrieve listView Adapter data .
     * 
     * @return the cart list items, or null if there are none
     */
    public List<PickListItem> getListItems() {
        // Returns the list the adapter edits in place, so the caller sees quantity and deletion
        // changes; a null list is returned as null.
        if (cartListItemsList != null) {
            return cartListItemsList;
        }
        return null;
    }
}
