/*
 * Lists policy entries, showing one icon glyph and one name per HomeList item. For each row the
 * adapter scans the item's attributes for one named "intl_Name" with a non-null value. That
 * attribute supplies the name, styled with a shared color and a font loaded from assets. Rows are
 * recycled via convertView, so texts are cleared before each bind.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

public class PoliciesListAdapter extends BaseAdapter {
    Activity activity;
    List<HomeList> policiesList;
    LayoutInflater inflater;
    Typeface typeFace;

    public PoliciesListAdapter(Activity activity, List<HomeList> policiesList) {
        this.activity = activity;
        this.policiesList = policiesList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The font asset is loaded once per adapter, not once per row.
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        return this.policiesList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.policiesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    /**
     * Context.getColor(int) exists only from API 23, which this annotation records for the calls
     * below.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.policies_list_item, parent, false);
        }

        TextView text_policy_img=(TextView)convertView.findViewById(R.id.txt_policy_img);
        TextView policies_name = (TextView) convertView.findViewById(R.id.txtPolicyName);

        // Recycled rows still hold the previous row's texts, so without this reset an item with no
        // intl_Name would show another policy's name.
        text_policy_img.setText("");
        policies_name.setText("");

        Attributes[] attributes_list = policiesList.get(position).getAttributes();
        // The loop does not stop at the first match. If several attributes match, for example
        // "intl_Name" and "INTL_NAME", the last non-null value wins.
        for (int j = 0; j < attributes_list.length; j++) {
            if (attributes_list[j].getName().equalsIgnoreCase("intl_Name") && attributes_list[j].getValue() != null) {
                text_policy_img.setText(R.string.icon_policy_items);
                text_policy_img.setTextColor(activity.getColor(R.color.policies_string_color));
                text_policy_img.setTypeface(typeFace);

                policies_name.setText(attributes_list[j].getValue());
                policies_name.setTextColor(activity.getColor(R.color.policies_string_color));

            }
        }
        return convertView;
    }
}
