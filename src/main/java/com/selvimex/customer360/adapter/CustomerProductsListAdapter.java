/*
 * Feeds a list of product serials into a ListView, one row per item, showing the model, serial
 * number and the standard and extended warranty end dates. getView inflates a new row each time
 * and populateRow fills it from getItem, which reads the backing list. A null list behaves as an
 * empty one.
 */
package com.selvimex.customer360.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.product.ProductSerial;

import java.util.List;

public class CustomerProductsListAdapter extends BaseAdapter {

    private Activity activity;
    private List<ProductSerial> productSerialList;
    private int rowLayout;

    /**
     * Keeps the list reference it is given rather than a copy, so later changes to that list
     * appear once the view refreshes.
     */
    public CustomerProductsListAdapter(Customer360ViewActivity activity, List<ProductSerial> productSerialList) {
        this.activity = activity;
        this.productSerialList = productSerialList;
        this.rowLayout = R.layout.customer_products_listrow;
    }

    @Override
    public int getCount() {

        return (productSerialList != null) ? productSerialList.size() : 0;
    }

    @Override
    public ProductSerial getItem(int position) {

        // A null list yields null. Otherwise the position must lie within 0 to getCount()-1, as
        // List.get requires.
        return productSerialList != null ? productSerialList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = activity.getLayoutInflater()
                .inflate(rowLayout, parent, false);
        populateRow(convertView, position);
        return convertView;
    }

    private void populateRow(View convertView, int position) {
        // Any exception, such as a view id missing from the row layout, is printed, and the row is
        // returned partly filled.
        try {

            TextView model_value = (TextView) convertView.findViewById(R.id.model_value);
            TextView serial_value = (TextView) convertView.findViewById(R.id.serial_value);
            TextView std_warnt_end_dt_value = (TextView)
                    convertView.findViewById(R.id.std_warnt_end_dt_value);
            TextView ext_warnt_end_dt_value = (TextView)
                    convertView.findViewById(R.id.ext_warnt_end_dt_value);

            // Each field is set only when its trimmed value is non-empty, so a null or blank value
            // leaves the text from the freshly inflated layout. Values are shown trimmed: " X100 "
            // displays as "X100".
            if (getItem(position) != null) {

                if (getItem(position).getModel() != null &&
                        !getItem(position).getModel().trim().isEmpty()) {
                    model_value.setText(getItem(position).getModel().trim());
                }
                if (getItem(position).getSerialNumber() != null &&
                        !getItem(position).getSerialNumber().trim().isEmpty()) {
                    serial_value.setText(getItem(position).getSerialNumber().trim());
                }
                if (getItem(position).getStdWarrantyEndDate() != null &&
                        !getItem(position).getStdWarrantyEndDate().trim().isEmpty()) {
                    std_warnt_end_dt_value.setText(getItem(position).getStdWarrantyEndDate().trim());
                }
                if (getItem(position).getExtWarrantyEndDate() != null &&
                        !getItem(position).getExtWarrantyEndDate().trim().isEmpty()){
                    ext_warnt_end_dt_value.setText(getItem(position).getExtWarrantyEndDate().trim());
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
