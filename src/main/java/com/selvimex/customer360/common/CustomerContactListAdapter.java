/*
 * Adapts a list of business-entity contacts into list rows, inflating a new
 * customer_contacts_listrow for each position. getView inflates the row, fills in the contact type
 * and first name from the item's entity contact, and then replaces the two captions with localized
 * text when a translation exists. The row count comes from the list given to the constructor.
 * Caption keys are resolved through the Customer360ViewActivity singleton's resources.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.activity.Customer360ViewActivity;
import com.selvimex.domain.businessentity.BusinessEntityContact;

import java.util.List;

public class CustomerContactListAdapter extends ArrayAdapter<BusinessEntityContact> {
    private Activity activity;
    private int rowLayout;
    private List<BusinessEntityContact> contactList;

    public CustomerContactListAdapter(Activity activity, List<BusinessEntityContact> list) {
        // ArrayAdapter gets no data here, so getCount below reports the size of contactList
        // instead.
        super(activity, R.layout.customer_contacts_listrow);
        this.activity = activity;
        this.rowLayout = R.layout.customer_contacts_listrow;
        this.contactList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, so values never carry over between positions.
        View view = inflater.inflate(rowLayout, parent, false);
        populateRow(view, position);
        // get the displayName of the labels from LocalizationHelper
        displayLocaleLabels(view);
        return view;
    }

    /**
     * Both values come from the same entity contact; if it is null, both fields keep their layout
     * text. Exceptions, such as an out-of-range position, are caught and printed.
     */
    private void populateRow(View view, int position) {
        TextView txtFirstNameValue = (TextView) view.findViewById(R.id.txtFirstNameValue);
        TextView txtContactTypeValue = (TextView) view.findViewById(R.id.txtContactTypeValue);
        try {
            if (contactList != null
                    && contactList.size() != 0
                    && contactList.get(position).getEntityContact() != null) {
                txtContactTypeValue.setText(contactList.get(position).getEntityContact().getContactType());
                txtFirstNameValue.setText(contactList.get(position).getEntityContact().getFirstName());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        // The count comes from the stored list, which must be non-null.
        return contactList.size();

    }

    /**
     * A caption changes only when LocalizationHelper returns non-null for its resource key.
     */
    private void displayLocaleLabels(View view) {
        TextView txtFirstName = (TextView) view.findViewById(R.id.txtFirstName);
        TextView txtContactType = (TextView) view.findViewById(R.id.txtContactType);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_FRIST_NAME)) != null) {
            txtFirstName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_FRIST_NAME)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_CONT_TYPE)) != null) {
            txtContactType.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_CONT_TYPE)));
        }

    }
}
