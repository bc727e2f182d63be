/*
 * Fills card rows from ProductPanelCardItem entries, each showing a name and a value. A clickable
 * item whose method code equals "new_serial", ignoring case, gets an underlined value in the
 * heading color. Clicking that value calls launchNewSerial on the fragment passed to the second
 * constructor. The first constructor leaves the fragment null, so those clicks do nothing.
 */
package com.selvimex.productinformation.common;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.productinformation.R;
import com.selvimex.productinformation.fragments.ProductInformationViewFragment;

import java.util.ArrayList;

public class PreviewCardAdapter extends ArrayAdapter<ProductPanelCardItem> {

  
    private Activity activity;

    private int rowLayout;

    private ArrayList<ProductPanelCardItem> cardItemList;
    private Typeface typeface;

    ProductInformationViewFragment productInformationViewFragment = null;
    /**
     * Without a fragment, any "new_serial" value is still styled as a link, but its click is
     * ignored by the null check.
     */
    public PreviewCardAdapter(Activity context, ArrayList<ProductPanelCardItem> cardItemList) {

        super(context, R.layout.product_360_card_item, cardItemList);
        this.activity = context;
        this.rowLayout = R.layout.product_360_card_item;
        this.cardItemList = cardItemList;
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
    }
    public PreviewCardAdapter(Activity context, ArrayList<ProductPanelCardItem> cardItemList,ProductInformationViewFragment productInformationViewFragment) {

        super(context, R.layout.product_360_card_item, cardItemList);
        this.activity = context;
        this.rowLayout = R.layout.product_360_card_item;
        this.cardItemList = cardItemList;
        this.productInformationViewFragment = productInformationViewFragment;
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/ccmize.ttf");
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row and ignores convertView. Because of that, a row never
        // carries underline flags, color or a listener from an earlier item, and the non-matching
        // branch needs no reset.
        View rowView = activity.getLayoutInflater().inflate(rowLayout, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        rowView.setTag(viewHolder);

        viewHolder.nameTxt = (TextView) rowView.findViewById(R.id.prod_info_360_card_item_nameTxt);
        viewHolder.valueTxt = (TextView) rowView.findViewById(R.id.prod_info_360_card_item_valueTxt);
        String new_serial_value=cardItemList.get(position).getValue();

        viewHolder.nameTxt.setText(cardItemList.get(position).getDefaultNameTxt());
        viewHolder.valueTxt.setText(new_serial_value);


        // All three conditions must hold. An item with a null or empty method code, or any code
        // other than "new_serial", is shown as plain text even when isClickable is true.
        if(cardItemList.get(position).isClickable() && cardItemList.get(position).getMethodCode()!=null &&
                !cardItemList.get(position).getMethodCode().isEmpty()&&
                cardItemList.get(position).getMethodCode().equalsIgnoreCase("new_serial")){
            viewHolder.valueTxt.setPaintFlags(viewHolder.valueTxt.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.valueTxt.setTextColor((activity.getResources().getColor(R.color.CC_Text_Heading_Color)));

            viewHolder.valueTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment field is read when the click happens, not when the row is
                    // bound.
                    if (productInformationViewFragment != null) {
                        productInformationViewFragment.launchNewSerial();
                    }
                }
            });

        }
        return rowView;
    }

    private class ViewHolder {
        TextView nameTxt;
        TextView valueTxt;

    }


}
