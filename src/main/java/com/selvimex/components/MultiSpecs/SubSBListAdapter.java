/*
 * Binds each option map to one list row. The row shows an icon glyph in the custom font, looked up
 * through the map's "entityIcon" value in the style's icon table, and a label from the
 * "localeCodeDefault" value. Rows are reused, and each bind overwrites or clears both texts. It
 * also stores the map as the row's tag for the fragment's click listener.
 */
package com.selvimex.components.MultiSpecs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.components.R;
import com.selvimex.style.ComponentStyle;
import com.selvimex.style.StyleItem;

import java.util.ArrayList;
import java.util.HashMap;

public class SubSBListAdapter extends BaseAdapter {

    Context mContext;

    ArrayList<HashMap<String, String>> subSBMapList;

    LayoutInflater inflater;
    TextView iconTxtView;
    TextView optionNameTxtView;
    ComponentStyle compStyle;
    Typeface typeface;

    public SubSBListAdapter(Context appContext,
                            ArrayList<HashMap<String, String>> mapList, ComponentStyle compStyle) {

        this.mContext = appContext;
        this.subSBMapList = mapList;
        inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.compStyle = compStyle;
        typeface = Typeface.createFromAsset(appContext.getAssets(),"fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return subSBMapList != null ? subSBMapList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        HashMap<String, String> curSubSBMap = subSBMapList.get(i);
        // Text is cleared when no style or label is found, so a recycled row does not keep its
        // previous item's text when either is missing.
        if (view == null) {
            view = inflater.inflate(R.layout.multi_option_item_layout, viewGroup, false);
        }

        // The views are looked up again on every bind and kept in fields, so those fields only
        // hold the most recently bound row.
        iconTxtView = (TextView) view.findViewById(R.id.txt_sb_icon);
        iconTxtView.setTypeface(typeface);

        // compStyle and its icon table must be non-null. An unknown or absent "entityIcon" key
        // yields null and a blank icon.
        StyleItem iconStyle = compStyle.getIcons().get(curSubSBMap.get("entityIcon"));
        if (iconStyle != null) {
            iconTxtView.setText(iconStyle.getIcon());
            // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException
            // on other text.
            iconTxtView.setTextColor(Color.parseColor(iconStyle
                    .getIconColor()));
            // The size string is parsed as a float in scaled pixels, so "24" gives 24sp. Text that
            // is not a number throws NumberFormatException.
            iconTxtView.setTextSize(Float
                    .parseFloat(iconStyle.getFontSize()));
        } else {
            iconTxtView.setText("");
        }
        // SB Name Label
        optionNameTxtView = (TextView) view
                .findViewById(R.id.txt_sb_lable);

        if (curSubSBMap.containsKey("localeCodeDefault")) {
            optionNameTxtView.setText(curSubSBMap.get("localeCodeDefault"));
        } else {
            optionNameTxtView.setText("");
        }

        // The tag is what MultiLandingFragment's item-click listener reads to learn which option
        // was tapped.
        view.setTag(curSubSBMap);

        return view;
    }
}
