/*
 * Array adapter that shows product specification groups, one row per key in keySet, each with a
 * title and one key/value line per map entry in that key's list. getCount reports the size of
 * cardList, while getView looks rows up through keySet.get(position), so the two must match in
 * size and order. With the two-argument constructor cardList stays null and the list shows no
 * rows.
 */
package com.selvimex.channelconnect.products;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.HomeList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductSpecificationListAdapter extends ArrayAdapter<HomeList> {

    private Activity activity;

    private List<HomeList> homeList;

    private int rowLayout;

    /**
     * Maps each group name to a list of maps, and every entry of every map becomes one key/value
     * line.
     */
    LinkedHashMap<String,ArrayList<Map<String,String>>> cardList;

    /**
     * Group names by row position; each one is used both as the row title and as the cardList
     * lookup key.
     */
    List<String> keySet;


    public ProductSpecificationListAdapter(Activity activity,List<HomeList> homeList) {

        super(activity, R.layout.product_specification_row_layout);

        this.activity = activity;
        this.homeList  = homeList;

    }

    public ProductSpecificationListAdapter(Activity activity, List<HomeList> homeList, LinkedHashMap<String, ArrayList<Map<String, String>>> cardList, List<String> keySet) {
        super(activity, R.layout.product_specification_row_layout);

        this.activity = activity;
        this.homeList  = homeList;
        this.cardList = cardList;
        this.keySet = keySet;

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored; since populateRow
        // appends lines to productLayout, reusing a view would stack an earlier row's lines.
        View view = activity.getLayoutInflater().inflate(R.layout.product_specification_row_layout, parent, false);
        populateRow(view,position);
        return view;
    }

    private void populateRow(View view, int position) {

        try{
            TextView txtTypeVal = (TextView)view.findViewById(R.id.txtType);

            LinearLayout mainLayout = (LinearLayout)view.findViewById(R.id.productLayout);

            // If either collection is null, the row stays as inflated.
            if(cardList != null && keySet !=null) {

                txtTypeVal.setText(keySet.get(position));

                ArrayList<Map<String, String>> attribMap = cardList.get(keySet.get(position));

                // For example, "Dimensions" mapped to [{Height:"10"},{Width:"5",Depth:"3"}] yields
                // three lines, with the order inside each map following its own iteration order.
                for (int i = 0; i < attribMap.size(); i++) {

                    Map<String, String> map = attribMap.get(i);

                    for (Map.Entry<String, String> entry : map.entrySet()) {

                        if(entry != null) {

                            LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.key_value_layout, null);

                            TextView txtKey = (TextView) linearLayout.findViewById(R.id.txtKey);
                            TextView txtValue = (TextView) linearLayout.findViewById(R.id.txtValue);

                            // A null key or value is shown as empty text.
                            txtKey.setText((entry.getKey() != null) ? entry.getKey(): "");
                            txtValue.setText((entry.getValue() != null)? entry.getValue():"");

                            mainLayout.addView(linearLayout);

                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception is printed and the row is returned with the lines added so far.
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {

        // The superclass count is discarded, and the count comes from cardList instead.
        super.getCount();

        // cardList is not set by the two-argument constructor
        return cardList != null ? cardList.size() : 0;
    }


}
