package com.selvimex.globalsearch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules a global search can run in, for the module spinner: the labels of the map in its
 * order; an item's id is the map's key.
 */
public class GlobalSearchSBEntryAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Integer> keys = new ArrayList<Integer>();
    private final List<String> labels = new ArrayList<String>();

    public GlobalSearchSBEntryAdapter(Activity activity, LinkedHashMap<Integer, String> entries) {
        this.activity = activity;
        if (entries != null) {
            for (Map.Entry<Integer, String> entry : entries.entrySet()) {
                keys.add(entry.getKey());
                labels.add(entry.getValue());
            }
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public String getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        Integer key = keys.get(position);
        return key != null ? key : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity != null ? activity : parent.getContext()).inflate(layout, parent, false);
        }
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(getItem(position));
        return view;
    }
}
