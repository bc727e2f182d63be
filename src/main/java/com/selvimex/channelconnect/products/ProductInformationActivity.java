/*
 * Hosts the product screen. onCreate publishes the static instance, applies branding, builds a
 * custom action bar with a title, cart badge and back arrow, opens the cart data source and places
 * ProductInfoFragment into the frame. The order matters: the login flags are set before
 * createActionBar reads them, and dataSource is opened before the fragment is committed, so
 * ProductInfoListAdapter, which reads it through getInstance, finds it ready. onDestroy closes the
 * data source, and both back paths finish with a reverse slide.
 */
package com.selvimex.channelconnect.products;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.cart.ProductDetailsDataSource;
import com.selvimex.channelconnect.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import models.UserSessionInfo;

public class ProductInformationActivity extends Activity {

    /**
     * These fields are public so that other classes can reach the action bar views and dataSource
     * through getInstance.
     */
    public TextView cartIcon;
    private Typeface typeface;
    public ProductDetailsDataSource dataSource;
    public LinearLayout cartLayout;
    public TextView cartResultCount;
    boolean isCustomerLogin = false;
    boolean isGuest = false;

    /**
     * Returns the activity most recently created. It is null before the first onCreate and is not
     * cleared in onDestroy.
     */
    public static ProductInformationActivity getInstance() {
        return instance;
    }

    private static ProductInformationActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

        instance = this;
        // The theme is applied before setContentView, because a theme only affects views inflated
        // after it is set.
        setAppTheme();
        setContentView(R.layout.activity_product_information);
        typeface = Typeface.createFromAsset(this.getAssets(), "fonts/ccmize.ttf");

        try {
            // These flags use the same login rules as the list adapter, but are computed once for
            // the whole screen.
            isGuest = CommonUtilities.getInstance().isLogeedin(this) ? false : true;
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(this);
            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null && userSessionInfo.getBusinessEntity().getTypeCode() != null) {
                if (userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase("customer")) {
                    isCustomerLogin = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        createActionBar();

        // The helper must be created and the database opened before any cart read or write.
        dataSource = ProductDetailsDataSource.getInstance();
        dataSource.createDbHelper(this);
        dataSource.open();

        // replace removes any fragment already in prod_info_frame before adding the new one.
        getFragmentManager().beginTransaction().replace(R.id.prod_info_frame, new ProductInfoFragment()).commit();
    }

    private void setAppTheme() {

        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    private ActionBar createActionBar() {
        ActionBar actionBar = this.getActionBar();
        LayoutInflater mInflater = LayoutInflater.from(this);
        View customViewActionBar = mInflater.inflate(R.layout.custom_actionbar_layout, null);
        TextView text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.actionBarTitle);
        text_actionbar_title.setText("Products");
        text_actionbar_title.setTypeface(null, Typeface.BOLD);

        cartLayout = (LinearLayout) customViewActionBar.findViewById(R.id.cartLayout);
        cartLayout.setVisibility(View.VISIBLE);
        cartIcon = (TextView) customViewActionBar.findViewById(R.id.cartIcon);
        cartIcon.setTypeface(typeface);

        // Unlike the row rule, which hides the button for every guest, the cart badge is hidden
        // for guests only when the client is KEA. The HIDE_CART_IN_PRODUCTS feature hides it for
        // everyone.
        if ((Utils.getInstance().isAClient("KEA") && (isCustomerLogin || isGuest)) || AccessControlManager.getInstance().isFeatureIncluded(this, "HIDE_CART_IN_PRODUCTS")) {
            cartLayout.setVisibility(View.GONE);
        }

        cartResultCount = (TextView) customViewActionBar.findViewById(R.id.resultCount);
        ImageView backArrowImg = (ImageView) customViewActionBar.findViewById(R.id.backArrowImage);

        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);

        CXBranding.getInstance().setActionBarBackArrowColor(this, cartIcon);

        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        // With only DISPLAY_SHOW_CUSTOM set, the standard title and home views are not shown,
        // leaving just the custom layout.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        backArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        return actionBar;
    }

    @Override
    public void onBackPressed() {
        // If the tagged fragment is present and visible, the activity closes. Otherwise default
        // back handling runs, which pops the back stack or finishes.
        if (getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.product.ProductInfoFragment") != null && getFragmentManager().findFragmentByTag("com.selvimex.channelconnect.product.ProductInfoFragment").isVisible()) {
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onCreate that ended before dataSource was assigned.
        if (dataSource != null) {
            dataSource.close();
        }
    }
}
