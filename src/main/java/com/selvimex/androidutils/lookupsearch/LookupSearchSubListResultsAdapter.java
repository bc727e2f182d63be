/*
 * Fills one list row per purchase order item with its number, name and requested quantity, and
 * inflates a fresh row view on each getView call. When a list of main request parts is supplied,
 * any item whose number equals a part code, ignoring case, is drawn in the hint colour. It also
 * gets a click listener that only shows a short notice. The row count comes from the item list, so
 * that list must be non-null whenever the list view asks for its size.
 */
package com.selvimex.androidutils.lookupsearch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;

import java.util.List;

public class LookupSearchSubListResultsAdapter extends ArrayAdapter<PurchaseOrderItem> {

    private Activity activity;
    private int rowLayout;
    private List<PurchaseOrderItem> purchaseOrderItemsList;
    private List<ServiceEntityRequestPart> mainPartsList;
    TextView txtPartRefVal, txtPartNameVal, txtQtyValue;


    /**
     * Without a main parts list, no row is ever greyed out or given the notice listener.
     */
    public LookupSearchSubListResultsAdapter(Activity activity, List<PurchaseOrderItem> purchaseOrderItems) {
        super(activity, R.layout.lookup_search_sublist_results_row);
        this.activity = activity;
        this.rowLayout = R.layout.lookup_search_sublist_results_row;
        this.purchaseOrderItemsList = purchaseOrderItems;
    }

    public LookupSearchSubListResultsAdapter(Activity activity, List<PurchaseOrderItem> purchaseOrderItems, List<ServiceEntityRequestPart> mainPartsList) {
        super(activity, R.layout.lookup_search_sublist_results_row);
        this.activity = activity;
        this.rowLayout = R.layout.lookup_search_sublist_results_row;
        this.purchaseOrderItemsList = purchaseOrderItems;
        this.mainPartsList = mainPartsList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // convertView is ignored and every row is newly inflated, so the grey colour and click
        // listener set for a matching item cannot carry over to a row later shown for another
        // item.
        View view = inflater.inflate(rowLayout, parent, false);
            populateRow(view, position);
        return view;
    }

    private void populateRow(View view, final int position) {

        try {
            // These shared fields are reassigned on every call, so they only ever refer to the row
            // currently being filled.
            txtPartRefVal = (TextView) view.findViewById(R.id.txtPartRefVal);
            txtPartNameVal = (TextView) view.findViewById(R.id.txtPartNameVal);
            txtQtyValue = (TextView) view.findViewById(R.id.txtQtyValue);

            if (purchaseOrderItemsList != null && purchaseOrderItemsList.size() != 0) {
                txtPartRefVal.setText(purchaseOrderItemsList.get(position).getNumber());
                txtPartNameVal.setText(purchaseOrderItemsList.get(position).getName());
                txtQtyValue.setText(purchaseOrderItemsList.get(position).getRequestedQuantity());
            }

            // Parts already in the main list are greyed out and only show a notice when tapped
            if (mainPartsList != null && mainPartsList.size() != 0 && purchaseOrderItemsList != null) {
                // The loop stops at the first matching part code; for example number "ab-12"
                // matches part code "AB-12", and an item with a null number is never greyed.
                for (ServiceEntityRequestPart tempServiceEntityRequestPart : mainPartsList) {
                    if (purchaseOrderItemsList.get(position).getNumber() != null && tempServiceEntityRequestPart.getPartCode() != null) {
                        if (purchaseOrderItemsList.get(position).getNumber().equalsIgnoreCase(tempServiceEntityRequestPart.getPartCode())) {
                            txtPartRefVal.setTextColor(Utils.getInstance().getColor(activity, R.color.hintColr));
                            txtPartNameVal.setTextColor(Utils.getInstance().getColor(activity, R.color.hintColr));
                            txtQtyValue.setTextColor(Utils.getInstance().getColor(activity, R.color.hintColr));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        Toast.makeText(activity, "Already added to PartList", Toast.LENGTH_SHORT).show();
                                }
                            });
                            break;
                        }
                    }
                }
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }


    @Override
    public int getCount() {
        super.getCount();
        // The count comes from the purchase order items rather than from ArrayAdapter's own
        // storage.
        return purchaseOrderItemsList.size();
    }
}
