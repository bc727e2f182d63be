/*
 * Binds a list of PartItemCombinedModel entries to list rows showing a part's name, number, type,
 * quantity and optional reference, plus a cart icon and an info icon. getView reuses recycled rows
 * through a ViewHolder kept in the view tag and resets each text field so stale values from an
 * earlier item are not shown. Tapping the cart icon opens the PartActionHandler cart dialog; on
 * success the adapter records the part code and, if it was built with a PartImageHotSpotFragment,
 * asks that fragment to refresh its cart count. Tapping the info icon asks PartActionHandler for
 * the part's details by code.
 */
package com.selvimex.partscatalog.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.domain.partscatalog.Part;
import com.selvimex.partinformation.common.AddCartListener;
import com.selvimex.partinformation.common.PartActionHandler;
import com.selvimex.partscatalog.R;
import com.selvimex.partscatalog.domain.PartItemCombinedModel;
import com.selvimex.partscatalog.fragments.PartImageHotSpotFragment;

import java.util.List;

public class PartItemListAdapter extends BaseAdapter {

    Activity context;
    LayoutInflater inflater;
    Typeface typeFace;
    List<PartItemCombinedModel> partItemCombinedModelList;
    /**
     * Set only by the PartImageHotSpotFragment constructor; with the other constructor it stays
     * null, and the add-to-cart callback then skips the cart count refresh.
     */
    PartImageHotSpotFragment partImageHotSpotFragment;
    /**
     * Starts as null and receives the code of the part from the latest successful add-to-cart
     * callback that carried a non-null code.
     */
    String partCode=null;
    Fragment fragment;

    /**
     * Keeps the fragment in the generic field only, so partImageHotSpotFragment stays null for
     * adapters built this way.
     */
    public PartItemListAdapter(Fragment fragment,Activity context, List<PartItemCombinedModel> partItemCombinedModelList) {
        this.context = context;
        this.partItemCombinedModelList = partItemCombinedModelList;
        inflater = LayoutInflater.from(this.context);
        this.fragment=fragment;
        // Loaded once per adapter from the asset and handed to the cart dialog on each cart tap.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    public PartItemListAdapter(PartImageHotSpotFragment fragment, Activity context, List<PartItemCombinedModel> partItemCombinedModelList) {
        this.context = context;
        this.partItemCombinedModelList = partItemCombinedModelList;
        inflater = LayoutInflater.from(this.context);
        partImageHotSpotFragment = fragment;
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, because size() is called on it
        // directly.
        return partItemCombinedModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return partItemCombinedModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list content shifts.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null convertView means no row is available for reuse: inflate one without attaching
        // it, since the ListView attaches it, and store the holder in the tag so later binds skip
        // the findViewById lookups.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.custom_listview_part_item_layout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //Populate the data from the Data object to the View objects
        if (partItemCombinedModelList.get(position) != null) {
            /**
             * Get the part name
             */
            if (partItemCombinedModelList.get(position).getPart() != null &&
                    partItemCombinedModelList.get(position).getPart().getPartIntl() != null &&
                    !partItemCombinedModelList.get(position).getPart().getPartIntl().isEmpty() &&
                    partItemCombinedModelList.get(position).getPart().getPartIntl().get(0) != null &&
                    partItemCombinedModelList.get(position).getPart().getPartIntl().get(0).getName() != null) {
                // Shows the first localized name; a null or empty link anywhere in the part,
                // partIntl list, first entry or name chain falls through to the empty text below.
                viewHolder.txt_part_item_name.setText(partItemCombinedModelList.get(position).getPart().getPartIntl().get(0).getName());
            } else {
                // Clearing matters because a recycled row may still hold the previous item's name.
                viewHolder.txt_part_item_name.setText("");
            }

            /**
             * Get the part number
             */
            if(partItemCombinedModelList.get(position).getPartNumber()!=null) {
                viewHolder.txt_part_number.setText(partItemCombinedModelList.get(position).getPartNumber());
            } else {
                viewHolder.txt_part_number.setText("");
            }
            /**
             * Get the part type
             */
            if(partItemCombinedModelList.get(position).getType()!=null) {
                viewHolder.txt_part_type.setText(partItemCombinedModelList.get(position).getType());
            } else {
                viewHolder.txt_part_type.setText("");
            }


            // Quantity is set as text, so getQuantity must return a string or other character
            // sequence, not a resource id.
            if(partItemCombinedModelList.get(position).getQuantity()!=null) {
                viewHolder.txt_part_quantity.setText(partItemCombinedModelList.get(position).getQuantity());
            } else {
                viewHolder.txt_part_quantity.setText("");
            }

            // Visibility follows the model's cart flag for every bind, so a recycled row never
            // keeps the previous item's icon state.
            if (partItemCombinedModelList.get(position).isCartEnable()) {
                viewHolder.txt_cart_img.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_cart_img.setVisibility(View.GONE);
            }

            //Checking the partcode and update the icon
            if (partItemCombinedModelList.get(position).getPart() != null &&
                    partItemCombinedModelList.get(position).getPart().getCode() != null) {
                // The info icon is shown only when the part has a code, the same condition the
                // info click handler checks before requesting details.
                viewHolder.txt_info_icon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.txt_info_icon.setVisibility(View.GONE);
            }
            /*
            Checking reference value exists or not
             */
            if (partItemCombinedModelList.get(position).getPart() != null &&
                    partItemCombinedModelList.get(position).getReference() != null) {
                // Needs both a part and a reference. In the else branch the row is only hidden and
                // its old text stays in the view.
                viewHolder.txtreference.setText(partItemCombinedModelList.get(position).getReference());
                viewHolder.layoutref.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layoutref.setVisibility(View.GONE);
            }
        }
        /**
         * Add to cart summary page
         */
        viewHolder.txt_cart_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is attached on each bind, so it captures this row's current
                // position; the model is read from the list at click time.
                if (partItemCombinedModelList.get(position).getPart() != null) {
                    // The dialog receives the activity, the part and the adapter's typeface, and
                    // reports success through the AddCartListener below.
                    PartActionHandler.getInstance().showCartDailog(context, partItemCombinedModelList.get(position).getPart(), typeFace,
                            new AddCartListener() {
                                @Override
                                public void onAddcartSuccess(Part part) {
                                    if (part!=null && part.getCode()!=null) {
                                        partCode = part.getCode();
                                    }
                                    // Null when the generic-Fragment constructor was used, so the
                                    // count refresh happens only for hotspot-fragment adapters.
                                    if (partImageHotSpotFragment != null) {
                                        partImageHotSpotFragment.updatedCartCount();
                                    }
                                }
                            });
                }
            }
        });
        /**
         * Implement on click action
         */
        viewHolder.txt_info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (partItemCombinedModelList.get(position).getPart() != null && partItemCombinedModelList.get(position).getPart().getCode() != null) {

                    // Passes the part code, the activity, false and a new empty Bundle;
                    // PartActionHandler performs the detail lookup.
                    PartActionHandler.getInstance().getThePartDetails(partItemCombinedModelList.get(position).getPart().getCode(), context, false, new Bundle());

                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's eight views so that recycled rows are bound without searching the view tree
     * again.
     */
    private class ViewHolder {

        TextView txt_part_item_name;
        TextView txt_part_number;
        TextView txt_part_type;
        TextView txt_cart_img;
        TextView txt_info_icon;
        TextView txtreference;
        TextView txt_part_quantity;
        LinearLayout layoutref;

        public ViewHolder(View view) {
            // Each new row creates its own Typeface from the same asset the adapter loads, and
            // applies it to the cart and info views only.
            Typeface typeface_images = Typeface.createFromAsset(context.getAssets(), "fonts/ccmize.ttf");
            txt_part_item_name = (TextView) view.findViewById(R.id.txt_part_item_name);
            txt_part_number = (TextView) view.findViewById(R.id.txt_part_number);
            txt_part_type = (TextView) view.findViewById(R.id.txt_part_type);
            txt_part_quantity = (TextView) view.findViewById(R.id.txt_part_quantity);
            // The layout must declare layoutref as a LinearLayout, or this cast fails when the row
            // is created.
            layoutref = (LinearLayout) view.findViewById(R.id.layoutref);
            txtreference = (TextView) view.findViewById(R.id.txtreference);
            txt_cart_img = (TextView) view.findViewById(R.id.txt_cart_img);
            txt_info_icon = (TextView) view.findViewById(R.id.txt_info_icon);
            txt_info_icon.setTypeface(typeface_images);
            txt_cart_img.setTypeface(typeface_images);
        }
    }
}
