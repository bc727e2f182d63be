package com.selvimex.registration.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

/**
 * Lists the product categories found for a new registration: one row a search result, its attribute values as title and details. The list
 * is the caller's and may grow page by page; a click position indexes it directly.
 */
public class RegistrationCategoriesListAdapter extends BaseAdapter {

    private Activity activity;
    private List<HomeList> items;

    public RegistrationCategoriesListAdapter(Activity activity, List<HomeList> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        populateRow(view, position);
        return view;
    }

    private void populateRow(View view, int position) {
        TextView titleView = (TextView) view.findViewById(android.R.id.text1);
        TextView detailView = (TextView) view.findViewById(android.R.id.text2);
        HomeList item = items.get(position);
        Attributes[] attributes = item == null ? null : item.getAttributes();
        if (attributes == null) {
            titleView.setText("");
            detailView.setText("");
            return;
        }
        // The first attribute with a value is the row title; the other values follow under it.
        String title = "";
        StringBuilder detail = new StringBuilder();
        for (Attributes attribute : attributes) {
            if (attribute == null || attribute.getValue() == null || attribute.getValue().length() == 0) {
                continue;
            }
            if (title.length() == 0) {
                title = attribute.getValue();
            } else {
                if (detail.length() > 0) {
                    detail.append(", ");
                }
                detail.append(attribute.getValue());
            }
        }
        titleView.setText(title);
        detailView.setText(detail.toString());
    }
}
