/*
 * Shows one card per attachment and loads each gallery image from the server with Glide, reusing
 * recycled row views. Every row hides the product name view, so only the image shows. The rows
 * come from the list kept in this adapter, not from ArrayAdapter's own storage: getCount and
 * populateRow both read attachmentList by position.
 */
package com.selvimex.channelconnect.products;

import android.net.Uri;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.common.EntityAttachment;

import java.util.List;

/**
 * Adapter class to display the gallery images of a Product
 */

public class ProductGalleryListAdapter extends ArrayAdapter<EntityAttachment> {
    private int rowLayout;
    private Activity activity;
    /**
     * Kept here and never handed to super, so ArrayAdapter's own item store stays empty and every
     * lookup goes through this field.
     */
    private List<EntityAttachment> attachmentList;

    public ProductGalleryListAdapter(Activity activity,  List<EntityAttachment> attachmentList) {
        // Only the context and row layout go to super, with no objects, so super.getCount() would
        // return zero.
        super(activity,R.layout.product_info_cardlayout);

        this.activity = activity;
        this.attachmentList = attachmentList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when there is no recycled one; a reused view is safe because
        // populateRow resets both the name view and the image on every call.
        if( convertView == null ){
            LayoutInflater inflater = activity.getLayoutInflater();

            convertView = inflater.inflate(R.layout.product_info_cardlayout, parent, false);
        }

        populateRow(convertView, position);

        return convertView;
    }

    private void populateRow(View v, int position) {
        // Any exception while filling the row, such as a position past the end of the list, is
        // only printed, and the row is returned as it stands.
        try {
            TextView productName = (TextView) v.findViewById(R.id.productName);
            productName.setVisibility(View.GONE);

            ImageView productImage = (ImageView) v.findViewById(R.id.productImage);

            // An image is loaded only for a "Gallery" attachment (type trimmed, case ignored) that
            // has both a non-empty name and a non-empty url. Other rows cancel a pending load and
            // show no image, as a new row does.
            if (attachmentList != null && attachmentList.size() != 0 &&
                    attachmentList.get(position).getType() != null &&
                    attachmentList.get(position).getType().trim().equalsIgnoreCase("Gallery") &&
                    attachmentList.get(position).getName() != null && !attachmentList.get(position).getName().isEmpty() &&
                    attachmentList.get(position).getUrl() != null && !attachmentList.get(position).getUrl().isEmpty()) {
                String baseURL = CommonUtilities.getInstance().getBaseURL(activity);
                // Name and url are each URI-encoded before they go into the query, so a name like
                // "a b.png" is sent as "a%20b.png".
                String loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(attachmentList.get(position).getName()) + "&generatedFileName=" +
                        Uri.encode(attachmentList.get(position).getUrl());
                System.out.println("GalleryLoadURL ==> "+ loadURL);

                Glide.with(activity).load(loadURL).
                        placeholder(R.drawable.cc_placeholder_img).
                        error(R.drawable.cc_placeholder_img).into(productImage);
            } else {
                // A recycled view may still have a load pending for its earlier position, so
                // clearing it here stops an old image from landing on this row.
                Glide.clear(productImage);
                productImage.setImageDrawable(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The super result is discarded; the count is the held list's size, so a null list makes
        // this call throw.
        super.getCount();

        return attachmentList.size();
    }
}
