/*
 * Adapts a list of CustomerPanelCardItem objects into name/value card rows, reusing recycled views
 * through a ViewHolder stored in each row's tag. The list goes to ArrayAdapter as well as to a
 * field, so the inherited count matches the rows shown. For each position, the name comes from a
 * localized label when one exists and is not blank; otherwise the item's default name text is
 * used. The value is always copied as it is.
 */
package com.selvimex.customer360.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;

import java.util.ArrayList;

public class CustomerPreviewCardAdapter extends ArrayAdapter<CustomerPanelCardItem> {

    private Activity activity;
    private int rowLayout;
    private ArrayList<CustomerPanelCardItem> cardItemList;
    private Typeface typeface;

    public CustomerPreviewCardAdapter(Activity activity, ArrayList<CustomerPanelCardItem> data) {
        // Passing data to ArrayAdapter means the inherited getCount returns its size without an
        // override.
        super(activity, R.layout.customer360_card_item, data);
        this.activity = activity;
        this.rowLayout = R.layout.customer360_card_item;
        this.cardItemList = data;
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is created and stored in the tag only for a newly inflated row; recycled rows
        // read it back, so every row from this adapter carries one.
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(rowLayout, parent, false);
            viewHolder=new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.nameTxt= (TextView)convertView.findViewById(R.id.cust_info_360_card_item_nameTxt);
            viewHolder.valueTxt=(TextView)convertView.findViewById(R.id.cust_info_360_card_item_valueTxt);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A localized label is used only if it is non-null and has non-whitespace text. For
        // example, a lookup that returns "  " falls back to getDefaultNameTxt().
        if( (LocalizationHelper.getInstance().getLabelDisplayValue(cardItemList.get(position).getNameLocaleCode())!=null)
                && (LocalizationHelper.getInstance().getLabelDisplayValue(cardItemList.get(position).getNameLocaleCode()).trim().length()!=0) ) {
            viewHolder.nameTxt.setText(LocalizationHelper.getInstance().getLabelDisplayValue(cardItemList.get(position).getNameLocaleCode()));
        }else{
            viewHolder.nameTxt.setText(cardItemList.get(position).getDefaultNameTxt());
        }
        // This is set on every call, so a recycled row never keeps the previous position's value.
        viewHolder.valueTxt.setText(cardItemList.get(position).getValue());
        return convertView;

    }

    private class  ViewHolder{
        TextView nameTxt;
        TextView valueTxt;
    }
}
