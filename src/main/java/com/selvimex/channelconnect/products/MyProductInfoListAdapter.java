/*
 * Renders each HomeList search row as a card that shows the product serial number. When a row has
 * both an attachment name and an attachment URL, it also shows an image loaded with Glide from the
 * app's attachment endpoint. getView inflates a fresh card on each call, fills a ViewHolder with
 * its widgets and passes it to populateRow, which scans the row's name/value attributes. The
 * add-to-cart area is styled and then hidden on every row.
 */
package com.selvimex.channelconnect.products;

import android.net.Uri;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;

import java.util.List;

import models.UserSessionInfo;

public class MyProductInfoListAdapter extends ArrayAdapter<HomeList> {
    private int rowLayout;
    /**
     * getCount and populateRow read this list, not ArrayAdapter's own storage, which this
     * constructor leaves empty.
     */
    private List<HomeList> homeList;
    private Activity activity;
    private Typeface typeface;
    private ProductDetailsDataSource dataSource;
    private LinearLayout mainLayout;
    /**
     * Set in getView when the session's business entity type code equals "customer", ignoring
     * case.
     */
    boolean isCustomerLogin = false;
    /**
     * Recomputed in each getView call from the logged-in state.
     */
    boolean isGuest = false;

    public  MyProductInfoListAdapter(Activity activity, List<HomeList> homeLists,
                                        LinearLayout mainLayout, ProductDetailsDataSource dataSource) {
        super(activity, R.layout.product_info_cardlayout);
        this.activity = activity;
        this.homeList = homeLists;
        // The icon font is loaded from assets once per adapter and applied to each card's cart
        // icon.
        typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        this.dataSource=dataSource;
        this.mainLayout=mainLayout;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is not reused, so every call inflates a new card.
        View v = activity.getLayoutInflater().inflate(R.layout.product_info_cardlayout, parent, false);
        final ViewHolder viewHolder = new ViewHolder();

        try {
            isGuest = !CommonUtilities.getInstance().isLogeedin(activity);
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);

            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null
                    && userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                isCustomerLogin = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        viewHolder.txtProductName = (TextView)v.findViewById(R.id.productName);
        viewHolder.productImage = (ImageView)v.findViewById(R.id.productImage);
        viewHolder.addCartIcon = (TextView)v.findViewById(R.id.addCartIcon);
        viewHolder.addCartIcon.setTypeface(typeface);
        viewHolder.addCartLayout = (LinearLayout) v.findViewById(R.id.addCartLayout);

        populateRow(v, position, viewHolder);
        v.setTag(viewHolder);

        return v;
    }

    private void populateRow(View currentRowView, final int position, ViewHolder holder) {
        try {

            GradientDrawable shape = new GradientDrawable();
            shape.setCornerRadius(8);
            shape.setStroke(3, activity.getResources().getColor(R.color.border_grey));
            shape.setColor(activity.getResources().getColor(R.color.orange));
            holder.addCartLayout.setBackground(shape);

            // Hidden right after its background is set, for every row.
            holder.addCartLayout.setVisibility(View.GONE);
            String productName = "";

            if (homeList != null && homeList.size() != 0) {

                Attributes[] sr= homeList.get(position).getAttributes();
                String attachmentName = null;
                String attachmentURL = null;

                // Later duplicates overwrite earlier values. Two attribute spellings are accepted
                // for the attachment name and two for its URL.
                for (int i = 0; i < sr.length; i++) {
                    String attrName = sr[i].getName();
                    String attrValue = sr[i].getValue();


                    switch (attrName) {

                        case "master_ProductSerialNumber":
                            productName = attrValue;
                            break;
                        case "master_Model":
                            break;
                        case "attachments_Name_Value":
                        case "product_Attachments__Name":
                            attachmentName = attrValue;
                            break;

                        case "attachments_Url_Value":
                        case "product_Attachments__Url":
                            attachmentURL = attrValue;
                            break;


                    }
                }

                // The serial number is used as the displayed name and stays empty when the row has
                // none.
                holder.txtProductName.setText(productName);

                // The image is requested only when both the attachment name and URL are non-empty.
                if (attachmentName != null && !attachmentName.isEmpty()  && attachmentURL != null && !attachmentURL.isEmpty() ) {

                    String baseURL = CommonUtilities.getInstance().getBaseURL(activity);
                    // Uri.encode escapes both query values; for example, "a b.png" becomes
                    // "a%20b.png".
                    String loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(attachmentName) + "&generatedFileName=" +Uri.encode(attachmentURL);
                    System.out.println("ProductName ==>  " + productName);
                    System.out.println("loadURL ==> " + loadURL);
                    // The no-image drawable shows while the image loads and stays if the load
                    // fails.
                    Glide.with(activity)
                            .load(loadURL)
                            .placeholder(R.drawable.inventory_no_image)
                            .error(R.drawable.inventory_no_image)
                            .into(holder.productImage);
                }

            }

            holder.addCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    class ViewHolder {
        TextView txtProductName;
        ImageView productImage;
        TextView addCartIcon;

        LinearLayout addCartLayout;
    }

    @Override
    public  int getCount() {
        // The returned count comes from homeList, not from the superclass's own count.
        super.getCount();
        return homeList.size();
    }
}
