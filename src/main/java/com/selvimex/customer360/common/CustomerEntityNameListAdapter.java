/*
 * Adapts a list of localized business-entity names into list rows, inflating a new
 * customer_entity_name_listrow for each position. getView fills in the name and, when present, the
 * locale's name from the item at that position. It then swaps the two captions for localized text
 * when a translation exists. The row count comes from the list given to the constructor, and
 * caption keys are resolved through the Customer360ViewActivity singleton's resources.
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
import com.selvimex.domain.businessentity.BusinessEntityIntl;

import java.util.List;

public class CustomerEntityNameListAdapter extends ArrayAdapter<BusinessEntityIntl> {
    private Activity activity;
    private int rowLayout;
    private List<BusinessEntityIntl> intlList;

    public CustomerEntityNameListAdapter(Activity activity, List<BusinessEntityIntl> list) {
        // No data goes to ArrayAdapter, so getCount below reads intlList directly.
        super(activity, R.layout.customer_entity_name_listrow);
        this.activity = activity;
        this.rowLayout = R.layout.customer_entity_name_listrow;
        this.intlList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(rowLayout, parent, false);
        populateRow(view, position);
        // get the displayName of the labels from LocalizationHelper
        displayLocaleLabels(view);
        return view;
    }

    /**
     * The name is set whenever the list is non-empty. The locale text is set only when the item
     * has a locale, so a null locale leaves the layout's text. Exceptions are caught and printed,
     * leaving a partly filled row.
     */
    private void populateRow(View view, int position) {
        TextView txtLocaleValue = (TextView) view.findViewById(R.id.txtLocaleValue);
        TextView txtCustNameValue = (TextView) view.findViewById(R.id.txtCustNameValue);
        try {
            if (intlList != null && intlList.size() != 0) {
                txtCustNameValue.setText(intlList.get(position).getName());
                if(intlList.get(position).getLocale()!=null) {
                    txtLocaleValue.setText(intlList.get(position).getLocale().getName());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        // The row count is the stored list's size, so that list must be non-null.
        return intlList.size();

    }

    /**
     * Each caption is overwritten only when LocalizationHelper returns a non-null value for its
     * resource key.
     */
    private void displayLocaleLabels(View view) {
        TextView txtLocale = (TextView) view.findViewById(R.id.txtLocale);
        TextView txtCustName = (TextView) view.findViewById(R.id.txtCustName);
         if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                 .getString(R.string.LOCALE_LABEL_LOCALE)) != null) {
            txtLocale.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_LOCALE)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_CUSTOMER_NAME)) != null) {
            txtCustName.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_CUSTOMER_NAME)));
        }

    }
}
