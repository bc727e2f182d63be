/*
 * Spinner adapter for the three top-level sections. Each row first shows its string from the
 * backing list. Positions 0 to 2 are then overwritten with the fixed labels Plan, Customer and
 * Coverage.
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

public class ServicePlanActionBarParentSpinnerAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Holds the text view of the row inflated most recently, which displayLocaleLabelsParent
     * writes to.
     */
    TextView textSpinnerItem;
    private ArrayList<String> filteredData = new ArrayList<String>();

    final int PARENT_POSITION_PLAN = 0;
    final int PARENT_POSITION_CUSTOMER = 1;
    final int PARENT_POSITION_COVERAGE = 2;


    public ServicePlanActionBarParentSpinnerAdapter(Context context, ArrayList<String> dataArrayList) {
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
        View row = inflater.inflate(R.layout.service_plan_spinner_items_actionbar, parent, false);
        textSpinnerItem = (TextView)row.findViewById(R.id.text_spinner_item);
        // The list text is set first, so any position from 3 upward keeps its list string after
        // the switch below.
        textSpinnerItem.setText(filteredData.get(position));
        displayLocaleLabelsParent(position);
        return row;
    }

    private void displayLocaleLabelsParent(int parentPosition) {
        switch (parentPosition) {
            case PARENT_POSITION_PLAN:
                textSpinnerItem.setText("Plan");
                break;
            case PARENT_POSITION_CUSTOMER:
                textSpinnerItem.setText("Customer");
                break;
            case PARENT_POSITION_COVERAGE:
                textSpinnerItem.setText("Coverage");

                break;

            default:
                break;
        }
    }
}
