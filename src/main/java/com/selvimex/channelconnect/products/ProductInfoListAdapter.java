/*
 * Binds a list of HomeList entries into card rows, each showing a product name, an image loaded
 * with Glide from an attachment address, and an add-to-cart button. getView inflates or recycles a
 * row and sets the login flags, then populateRow reads that position's attributes and wires the
 * button to addToCart with the model code and name it found. addToCart loads the tenant's stored
 * pick list through the data source, either creating a list with one item or raising the quantity
 * of a matching item, then writes it back and refreshes the count label. Both constructors read
 * dataSource from ProductInformationActivity.getInstance(), so that activity must already have run
 * onCreate when the adapter is built.
 */
package com.selvimex.channelconnect.products;

import android.net.Uri;
import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.channelconnect.R;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.partscatalog.Part;
import com.selvimex.domain.partscatalog.PartIntl;
import com.selvimex.domain.partscatalog.PickListItem;
import com.selvimex.domain.partscatalog.PickListTemp;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class ProductInfoListAdapter extends ArrayAdapter<HomeList> {

    /**
     * Rows index into this list by position, and getCount returns its size, so it must be non-null
     * whenever the list view asks for a count.
     */
    private List<HomeList> homeList;
    private Activity activity;
    private int rowLayout;
    private Typeface typeface;
    /**
     * Taken from the activity at construction. addToCart uses it for every cart read, write and
     * count.
     */
    private ProductDetailsDataSource dataSource;
    private LinearLayout mainLayout;
    private TextView txtCartCount;
    /**
     * Set in getView only when a fresh row is inflated and never reset to false there, so once
     * true they stay true for this adapter. populateRow reads both to decide whether to hide the
     * cart button.
     */
    boolean isCustomerLogin = false;
    boolean isGuest = false;

    /**
     * This constructor leaves mainLayout and txtCartCount null, and addToCart skips both when null.
     */
    public ProductInfoListAdapter(Activity activity, List<HomeList> homeList) {
        // The list is not passed to ArrayAdapter, so its own storage stays empty; this is why
        // getCount is overridden to use homeList.
        super(activity, R.layout.product_info_cardlayout);
        this.activity = activity;
        this.homeList = homeList;
        // The font is loaded from the app assets once per adapter and applied to the cart icon
        // text in every row.
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        // getInstance() returns null before the activity's onCreate, which would make this line
        // throw.
        dataSource = ProductInformationActivity.getInstance().dataSource;
    }

    public ProductInfoListAdapter(Activity activity, List<HomeList> homeList, LinearLayout mainLayout, TextView countResult) {
        super(activity, R.layout.product_info_cardlayout);
        this.activity = activity;
        this.homeList = homeList;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        dataSource = ProductInformationActivity.getInstance().dataSource;
        this.mainLayout = mainLayout;
        this.txtCartCount = countResult;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.product_info_cardlayout, parent, false);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);

            try {
                // isGuest is true exactly when isLogeedin reports no logged-in user.
                isGuest = CommonUtilities.getInstance().isLogeedin(activity) ? false : true;
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(activity);
                if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                    // The match ignores case, so "Customer" or "CUSTOMER" also sets the flag.
                    if (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                        isCustomerLogin = true;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows are filled again for the current position
        populateRow(convertView, position, viewHolder);
        return convertView;
    }


    private void populateRow(View row, int positionindex, ViewHolder viewHolder) {
        try {
            String modelName = "";
            String productName = "";
            String loadURL = "";

            // Views are looked up again on every bind, so the holder's fields always belong to the
            // row passed in.
            viewHolder.txtProductName = (TextView) row.findViewById(R.id.productName);
            viewHolder.productImage = (ImageView) row.findViewById(R.id.productImage);
            viewHolder.addCartIcon = (TextView) row.findViewById(R.id.addCartIcon);
            viewHolder.addCartIcon.setTypeface(typeface);
            viewHolder.addCartLayout = (LinearLayout) row.findViewById(R.id.addCartLayout);

            // A new background is built on each bind: corners rounded by 8 pixels, a 3-pixel grey
            // border and an orange fill.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(8);
            drawable.setStroke(3, activity.getResources().getColor(R.color.border_grey));
            drawable.setColor(activity.getResources().getColor(R.color.orange));
            viewHolder.addCartLayout.setBackground(drawable);

            // The button is hidden for a logged-in customer of client KEA, for any guest, or when
            // the HIDE_CART_IN_PRODUCTS feature is on. Nothing here sets it back to VISIBLE, so a
            // recycled row that was hidden stays hidden.
            if ((Utils.getInstance().isAClient("KEA") && isCustomerLogin) || isGuest || AccessControlManager.getInstance().isFeatureIncluded(activity, "HIDE_CART_IN_PRODUCTS")) {
                viewHolder.addCartLayout.setVisibility(View.GONE);
            }

            // With a null or empty list, the row's name and image are left as they were, and the
            // click handler receives empty model and name strings.
            if (homeList != null && homeList.size() != 0) {
                // positionindex must be within homeList; a null attributes array binds as empty. Any
                // other exception is caught below, leaving the row partly filled.
                Attributes[] attributes = homeList.get(positionindex).getAttributes();
                String attachmentName = null;
                String attachmentURL = null;

                // Unknown attribute names are ignored, and a repeated name keeps its last value. A
                // null name is ignored too.
                for (int i = 0; attributes != null && i < attributes.length; i++) {
                    String name = attributes[i].getName();
                    String value = attributes[i].getValue();
                    // A switch on a null String throws NullPointerException, so a null name is
                    // mapped to "", which matches no case.
                    switch (name == null ? "" : name) {
                        case "intl_Name":
                            productName = value;
                            break;
                        case "attachments_Name_Value":
                            attachmentName = value;
                            break;
                        case "attachments_Url_Value":
                            attachmentURL = value;
                            break;
                        case "master_Model":
                            modelName = value;
                            break;
                    }
                }

                // productName stays "" when no intl_Name attribute exists, which clears text left
                // in a recycled row.
                viewHolder.txtProductName.setText(productName);

                // The image loads only when both values are non-empty. Otherwise a pending load is
                // cancelled and the ImageView is emptied, as in a new row.
                if (attachmentName != null && !attachmentName.isEmpty() && attachmentURL != null && !attachmentURL.isEmpty()) {
                    String baseURL = CommonUtilities.getInstance().getBaseURL(activity);
                    // Values are URL-encoded. For example, name "a.png" and value "x1"
                    // give <base>/attachment/file?fileName=a.png&generatedFileName=x1.
                    loadURL = baseURL + "/attachment/file?fileName=" + Uri.encode(attachmentName) + "&generatedFileName=" + Uri.encode(attachmentURL);
                    System.out.println("ProductName ==>  " + productName);
                    System.out.println("loadURL ==> " + loadURL);
                    // The placeholder image shows while loading and again if the load fails.
                    Glide.with(activity).load(loadURL).placeholder(R.drawable.cc_placeholder_img).error(R.drawable.cc_placeholder_img).into(viewHolder.productImage);
                } else {
                    Glide.clear(viewHolder.productImage);
                    viewHolder.productImage.setImageDrawable(null);
                }
            }
            // Copies are needed because the anonymous listener can only capture effectively final
            // locals. A new listener replaces the old one on each bind, so a recycled row adds the
            // product now shown in it.
            final String finalModelName = modelName;
            final String finalProductName = productName;

            viewHolder.addCartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCart(finalModelName, finalProductName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stored as the row's tag, with its fields refilled in populateRow on every bind.
     */
    class ViewHolder {
        TextView txtProductName;
        ImageView productImage;
        TextView addCartIcon;
        LinearLayout addCartLayout;
    }

    /**
     * The model code is the cart key and is compared ignoring case. For example, if the cart holds
     * "AB1" with quantity 2, adding "ab1" raises it to 3, while adding "CD2" appends a new line
     * with quantity 1.
     */
    public void addToCart(String modelName, String productName) {
        String tenantCode = CommonUtilities.getInstance().getTenantCode(activity);

        List<PickListItem> listItems = new ArrayList<>();

        // A null result means this tenant has no stored cart yet, so the new list is inserted
        // rather than updated.
        PickListTemp pickListTemp = dataSource.getPickList(tenantCode);

        if (pickListTemp == null) {
            pickListTemp = new PickListTemp();
            PickListItem pickListItem = new PickListItem();

            Part part = new Part();
            part.setCode(modelName);
            part.setType("Product");

            List<PartIntl> partIntlList = new ArrayList<>();
            PartIntl partIntl = new PartIntl();
            partIntl.setName(productName);
            partIntlList.add(partIntl);

            part.setPartIntl(partIntlList);
            pickListItem.setPart(part);
            // New lines always start at quantity 1 with part type "Product".
            pickListItem.setPartQty(BigDecimal.valueOf(1));

            listItems.add(pickListItem);

            pickListTemp.setListItems(listItems);

            // The confirmation appears only when the data source reports at least one row written
            // and a layout was supplied.
            long rowCount = dataSource.addToCartList(tenantCode, pickListTemp);
            if (rowCount >= 1 && mainLayout != null) {

                Snackbar.make(mainLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();

            }

            // The badge is refreshed from the stored count after the write, whatever rowCount was.
            if (txtCartCount != null) txtCartCount.setText("" + dataSource.getCartCount(tenantCode));

        } else {

            if (pickListTemp.getListItems() != null) {
                // The stored list is changed in place and the same pickListTemp is written back
                // below.
                listItems = pickListTemp.getListItems();
            } else {
                listItems = new ArrayList<>();
            }

            int i = 0;
            boolean isNew = true;

            // When the stored cart has no items, this item is appended as a new line.
            if (listItems != null) {

                while (i < listItems.size()) {
                    if (listItems.get(i).getPart() != null && listItems.get(i).getPart().getCode() != null && listItems.get(i).getPart().getCode().equalsIgnoreCase(modelName)) {

                        PickListItem pickListItem = listItems.get(i);

                        isNew = false;
                        // intValue drops any fraction before adding one, so a stored 2.5 becomes
                        // 3.
                        int partQty = pickListItem.getPartQty().intValue();
                        pickListItem.setPartQty(BigDecimal.valueOf(partQty + 1));

                        // Only the first matching line is incremented.
                        break;
                    }
                    i++;
                }

                if (isNew) {
                    PickListItem pickListItem = new PickListItem();

                    Part part = new Part();
                    part.setCode(modelName);
                    part.setType("Product");

                    List<PartIntl> partIntlList = new ArrayList<>();
                    PartIntl partIntl = new PartIntl();
                    partIntl.setName(productName);
                    partIntlList.add(partIntl);

                    part.setPartIntl(partIntlList);
                    pickListItem.setPart(part);
                    pickListItem.setPartQty(BigDecimal.valueOf(1));

                    listItems.add(pickListItem);

                    // The list must be reattached because it may be a fresh list created when the
                    // stored items were null.
                    pickListTemp.setListItems(listItems);
                }


                // The whole pick list is written back, whether a line was incremented or appended.
                long rowCount = dataSource.updateCartList(tenantCode, pickListTemp);
                if (rowCount >= 1 && mainLayout != null) {
                    Snackbar.make(mainLayout, "Added to Cart", Snackbar.LENGTH_SHORT).show();
                }
                if (txtCartCount != null) txtCartCount.setText("" + dataSource.getCartCount(tenantCode));

            }
        }
    }

    @Override
    public int getCount() {
        // The count comes from homeList, not from ArrayAdapter's empty storage.
        super.getCount();
        return homeList.size();
    }
}
