/*
 * Spinner adapter for the record's detail sections. The backing list only sets the number of rows.
 * Each row's text comes from a fixed label chosen by its position.
 */
package com.selvimex.serviceplan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.serviceplan.R;

import java.util.ArrayList;

public class ServicePlanActionBarChildSpinnerAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Points at the text view of the row inflated most recently; displayLocaleLabelsChild writes
     * to it, so it must be called right after getView sets this field.
     */
    TextView textSpinnerItem;
    private ArrayList<String> filteredData = new ArrayList<String>();

    /**
     * Label positions run 0 to 6 in the order shown: product, registration, plan, additional,
     * purchase location contact, comments, attachments.
     */
    final int CHILD_POSITION_PRODUCT_INFORMATION = 0;
    final int CHILD_POSITION_REGISTRATION_INFORMATION = 1;
    final int CHILD_POSITION_PLAN_INFORMATION = 2;
    final int CHILD_POSITION_ADDITIONAL_INFORMATION = 3;
    final int CHILD_POSITION_PURCHASE_LOCATION_CONTACT = 4;
    final int CHILD_POSITION_COMMENTS = 5;
    final int CHILD_POSITION_ATTACHMENTS = 6;

    public ServicePlanActionBarChildSpinnerAdapter(Context context, ArrayList<String> dataArrayList) {
        mContext = context;
        filteredData = dataArrayList;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated each time and convertView is not reused.
        View row = inflater.inflate(R.layout.service_plan_spinner_items_actionbar, parent, false);
        textSpinnerItem = (TextView)row.findViewById(R.id.text_spinner_item);

        // The list's own strings are never shown; a position of 7 or more keeps the layout's
        // default text.
        displayLocaleLabelsChild(position);
        return row;
    }

    /**
     * This is public, but calling it outside getView relabels whatever row was inflated last.
     */
    public void displayLocaleLabelsChild(int childPosition) {
        switch (childPosition) {
            case CHILD_POSITION_PRODUCT_INFORMATION:
                textSpinnerItem.setText("Product Information");
                break;
            case CHILD_POSITION_REGISTRATION_INFORMATION:
                textSpinnerItem.setText("Registration Information");

                break;
            case CHILD_POSITION_PLAN_INFORMATION:
                textSpinnerItem.setText("Plan Information");

                break;
            case CHILD_POSITION_ADDITIONAL_INFORMATION:
                textSpinnerItem.setText("Additional information");

                break;
            case CHILD_POSITION_PURCHASE_LOCATION_CONTACT:
                textSpinnerItem.setText("Purchase Location Contact");

                break;
            case CHILD_POSITION_COMMENTS:
                textSpinnerItem.setText("Comments");
                break;
            case CHILD_POSITION_ATTACHMENTS:
                textSpinnerItem.setText("Attachments");
                break;
            default:
                break;
        }
    }
}
