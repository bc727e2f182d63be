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
 * Lists the coverage numbers found for a registration's warranty: one row a search result, its attribute values as title and details. The list
 * is the caller's and may grow page by page; a click position indexes it directly.
 */
public class RegistrationCoverageNoAdapter extends BaseAdapter {

    /** The attribute shown as the row title, then the ones shown under it. */
    private static final String[] SHOWN_ATTRIBUTES = {"term_Code", "master_Code", "term_SubType"};

    private Activity activity;
    private List<HomeList> items;

    public RegistrationCoverageNoAdapter(Activity activity, List<HomeList> items) {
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
        String title = "";
        StringBuilder detail = new StringBuilder();
        for (int k = 0; k < SHOWN_ATTRIBUTES.length; k++) {
            String value = valueOf(attributes, SHOWN_ATTRIBUTES[k]);
            if (value == null || value.length() == 0) {
                continue;
            }
            if (k == 0) {
                title = value;
            } else {
                if (detail.length() > 0) {
                    detail.append(", ");
                }
                detail.append(value);
            }
        }
        titleView.setText(title);
        detailView.setText(detail.toString());
    }

    private static String valueOf(Attributes[] attributes, String name) {
        for (Attributes attribute : attributes) {
            if (attribute != null && name.equals(attribute.getName())) {
                return attribute.getValue();
            }
        }
        return null;
    }
}
