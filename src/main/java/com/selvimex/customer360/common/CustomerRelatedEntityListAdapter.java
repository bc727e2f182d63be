/*
 * Adapts a list of business-entity relations into list rows, inflating a new
 * customer_related_entity_listrow for each position. getView shows the related entity's code and
 * the name from its first localized entry, then swaps the two captions for localized text when a
 * translation exists. The row count comes from the list passed to the constructor, and caption
 * keys are resolved through the Customer360ViewActivity singleton's resources.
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
import com.selvimex.domain.businessentity.BusinessEntityRelation;

import java.util.List;

public class CustomerRelatedEntityListAdapter extends ArrayAdapter<BusinessEntityRelation> {
    private Activity activity;
    private int rowLayout;
    private List<BusinessEntityRelation> entityList;

    public CustomerRelatedEntityListAdapter(Activity activity, List<BusinessEntityRelation> list) {
        // ArrayAdapter gets only the layout, so getCount below reports entityList's size.
        super(activity, R.layout.customer_related_entity_listrow);
        this.activity = activity;
        this.rowLayout = R.layout.customer_related_entity_listrow;
        this.entityList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Each call inflates a new row, so text from one position never appears at another.
        View view = inflater.inflate(rowLayout, parent, false);
        populateRow(view, position);
        // get the displayName of the labels from LocalizationHelper
        displayLocaleLabels(view);
        return view;
    }

    /**
     * The code is set only when a related entity exists. The name also needs at least one
     * localized entry and uses only the first; otherwise the layout text stays. Exceptions are
     * caught and printed.
     */
    private void populateRow(View view, int position) {
        try {
            TextView entityRef = (TextView) view.findViewById(R.id.txtEntityRef);
            TextView entityName = (TextView) view.findViewById(R.id.txtEntityName);
            if (entityList != null
                    && entityList.size() != 0
                    && entityList.get(position).getRelatedBusinessEntity() != null) {
                entityRef.setText(entityList.get(position).getRelatedBusinessEntity().getCode());
                if(entityList.get(position).getRelatedBusinessEntity().getIntl() != null
                        && entityList.get(position).getRelatedBusinessEntity().getIntl().size() != 0) {
                    entityName.setText(entityList.get(position).getRelatedBusinessEntity().getIntl().get(0).getName());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        super.getCount();
        // The count comes straight from the stored list, which must be non-null.
        return entityList.size();

    }

    /**
     * A caption is replaced only when LocalizationHelper returns a non-null value for its resource
     * key; otherwise the layout's caption stays.
     */
    private void displayLocaleLabels(View view) {
        TextView textEntityRefLabel = (TextView) view.findViewById(R.id.textEntityRefLabel);
        TextView textEntityNameLabel = (TextView) view.findViewById(R.id.textEntityNameLabel);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_ENTITY_REF)) != null) {
            textEntityRefLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_ENTITY_REF)));
        }
        if (LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance().getResources()
                .getString(R.string.LOCALE_LABEL_NAME)) != null) {
            textEntityNameLabel.setText(LocalizationHelper.getInstance().getLabelDisplayValue(Customer360ViewActivity.getInstance()
                    .getResources().getString(R.string.LOCALE_LABEL_NAME)));
        }

    }
}
