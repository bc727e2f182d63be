/*
 * Lists recently viewed BOM entries, each row showing a BOM code, brand and model taken from the
 * HomeList item's attributes. Every getView call inflates a new row, and populateRow fills it from
 * the attributes named master_BomCode, link_Brand and link_Model. updateRecentsList swaps in a new
 * list and notifies the view to rebind. A null list counts as empty.
 */
package com.selvimex.partscatalog.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.partscatalog.R;

import java.util.List;

public class PartsCatalogRecentsAdapter extends BaseAdapter {

    private Activity activity;
    LayoutInflater inflater;
    private int rowLayout;
    private List<HomeList> homeLists;

    public PartsCatalogRecentsAdapter(Activity activity, List<HomeList> homeList) {
        this.activity = activity;
        this.homeLists = homeList;
        inflater = LayoutInflater.from(this.activity);
        this.rowLayout = R.layout.recentsadapter_layout;
    }

    @Override
    public int getCount() {
        // Treats a null list as zero rows, so no getView call reaches populateRow with a null
        // list.
        return homeLists != null ? homeLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the HomeList at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // convertView is ignored, and a new row is inflated on every call.
        View view = activity.getLayoutInflater().inflate(rowLayout, parent,
                false);
        populateRow(view, position);
        return view;
    }



    private void populateRow(View view, int position) {
        TextView txtbomcode=(TextView)view.findViewById(R.id.txtbomcode);
        TextView txtbombrand=(TextView)view.findViewById(R.id.txtbombrand);
        TextView txtbommodel=(TextView)view.findViewById(R.id.txtbommodel);

        // getView is only called for positions below getCount, so this guard matters only for an
        // empty list.
        if (homeLists.size() > 0) {
            HomeList itemSelected = homeLists.get(position);
            String masterbomcode = null;
            String brand = null;
            String model = null;
            Attributes[] attributes = itemSelected.getAttributes();
            // Names must match exactly, including case. If an attribute name repeats, the later
            // value wins. A missing attribute leaves its value null, and TextView shows null as
            // empty text.
            for (int count = 0; count < attributes.length; count++) {
                String key = attributes[count].getName();
                String value = attributes[count].getValue();
                // Switching on a String throws NullPointerException if an attribute name is null.
                switch (key) {
                    case "link_Brand":
                        brand = value;
                        break;
                    case "link_Model" :
                        model = value;
                        break;
                    case "master_BomCode":
                        masterbomcode = value;
                        break;
                    default:
                        break;
                }
        }
            txtbomcode.setText(masterbomcode);
            txtbombrand.setText(brand);
            txtbommodel.setText(model);
        }
    }

    public void updateRecentsList(List<HomeList> recentsList) {
        this.homeLists = recentsList;
        // Notifying makes the list ask getCount and getView again, and a null list then shows no
        // rows.
        notifyDataSetChanged();
    }

}
