/*
 * Shows a list of ServiceEntityRequestPart objects as rows that display only each part's code.
 * getView inflates a new row per position, and populateRow finds the single text view and fills it
 * from the part at that position.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.serviceentity.ServiceEntityRequestPart;
import com.selvimex.support.R;

import java.util.List;

public class SupportViewPartDetailsListAdapter extends ArrayAdapter{

    private Activity activity;
    private List<ServiceEntityRequestPart> listOfParts;
    private int rowLayout;
    /**
     * This holds the text view of the row being filled and is overwritten on each populateRow
     * call.
     */
    private TextView txt_partName;

    public SupportViewPartDetailsListAdapter(Activity activity,
                                             List<ServiceEntityRequestPart> listOfParts) {

        super(activity, R.layout.support_view_part_item_layout,listOfParts);
        this.activity=activity;
        this.listOfParts=listOfParts;
        this.rowLayout=R.layout.support_view_part_item_layout;

    }

    @Override
    public int getCount() {

        return listOfParts.size();
    }


    @Override
    public Object getItem(int position) {

        return listOfParts.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, and every row is newly inflated from
        // support_view_part_item_layout.
        View row = activity.getLayoutInflater().inflate(rowLayout, parent,false);
        populateRow(row,position);
        return row;
    }

    private void populateRow(View convertView, int position) {

        txt_partName = (TextView) convertView.findViewById(R.id.txt_partName);

        // A null part leaves the row as inflated. A null part code is shown as an empty string,
        // and it is the code, not a name, that fills this view.
        if(null!=listOfParts.get(position)){

            txt_partName.setText((listOfParts.get(position).getPartCode()!=null)?listOfParts.get(position).getPartCode():"");

        }

    }

}//SupportViewPartDetailsListAdapter class
