/*
 * Shows EntityExtension records as rows of three text fields: system from extn02, instance from
 * extn04 and ticket reference from extn01. The list is not passed to the ArrayAdapter constructor,
 * so getCount supplies the row count from ticketList. getView inflates a new row on every call
 * rather than reusing convertView.
 */
package com.selvimex.support.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.domain.common.EntityExtension;
import com.selvimex.support.R;

import java.util.List;

public class SupportSalesForceTicketListAdapter  extends ArrayAdapter<EntityExtension> {

    private Activity activity;
    private int rowLayout;
    private List<EntityExtension> ticketList;

    public SupportSalesForceTicketListAdapter(Activity activity, List<EntityExtension> entityExtensionList) {
        super(activity, R.layout.salesforce_ticket_listrow);
        this.activity = activity;
        this.rowLayout = R.layout.salesforce_ticket_listrow;
        ticketList = entityExtensionList;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(rowLayout, parent, false);
        populateRow(rowView, position);
        return rowView;
    }

    private void populateRow(View row, int position) {
        TextView txtSystem=  (TextView)row.findViewById(R.id.txtSystem);
        TextView txtSalesForceInst=  (TextView)row.findViewById(R.id.txtSalesForceInst);
        TextView txtTicketRef=  (TextView)row.findViewById(R.id.txtTicketRef);
        try {
            // With a null or empty list the text views keep their layout defaults.
            if(ticketList != null && ticketList.size() != 0) {
                txtSystem.setText(ticketList.get(position).getExtn02Code());
                txtSalesForceInst.setText(ticketList.get(position).getExtn04Code());
                txtTicketRef.setText(ticketList.get(position).getExtn01Code());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getCount() {
        // The superclass count is discarded, since ArrayAdapter holds no items here.
        super.getCount();
       return ticketList.size();
    }
}
