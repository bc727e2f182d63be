/*
 * Hosts one of four customer detail fragments, chosen by the SCREEN_NAME extra, under a custom
 * action bar. onCreate loads the back-arrow font, reads the intent extras and builds the action
 * bar. Only then does it pick the fragment, because each fragment branch writes to the title view
 * that the action-bar step creates. The extras bundle is handed unchanged to whichever fragment is
 * shown. The static instance lets other code reach the running activity.
 */
package com.selvimex.customer360.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.customer360.R;
import com.selvimex.customer360.fragment.CompanyContactsDetailsFragment;
import com.selvimex.customer360.fragment.Customer360AddressDescFragment;
import com.selvimex.customer360.fragment.Customer360CommentsDescFragment;
import com.selvimex.customer360.fragment.Customer360ContactDescFragment;

public class CustomerDetailsActivity extends Activity {
    /**
     * Holds the most recently created instance. It is assigned at the start of onCreate and never
     * cleared in this class, so getInstance returns null until the first onCreate has run.
     */
    private static CustomerDetailsActivity activityInstance;
    private Bundle detailsBundle;
    public TextView text_actionbar_title, text_back_arrow_img;
    private Typeface typeFace;

    public static CustomerDetailsActivity getInstance() {
        return activityInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityInstance = CustomerDetailsActivity.this;
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_customer_details);
        // Loaded before createActionBar, which applies this typeface to the back-arrow text. A
        // missing asset file makes createFromAsset throw.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        // Extras can be null when the activity is started without any; moveToScreens then shows no
        // fragment.
        detailsBundle = getIntent().getExtras();
        createActionBar();
        moveToScreens(detailsBundle);
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

    private void moveToScreens(Bundle detailsBundle) {
        // Without a SCREEN_NAME key, or with a value that matches no case, the frame stays empty
        // and the title keeps whatever createActionBar left in it.
        if (detailsBundle != null && detailsBundle.containsKey("SCREEN_NAME")) {
            String screenNaame = detailsBundle.getString("SCREEN_NAME");
            // Matching ignores case, so "ContactDetails" and "contactdetails" both select the
            // contact fragment.
            switch (screenNaame.toLowerCase()) {
                case "contactdetails":
                    Customer360ContactDescFragment fragment = new Customer360ContactDescFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.details_frame, getFragmentManager(),
                            getFragmentManager().beginTransaction(), fragment, detailsBundle);
                    text_actionbar_title.setText("Contacts");
                    break;
                case "addressdetails":
                    Customer360AddressDescFragment addressFragment = new Customer360AddressDescFragment();
                    NavigationHandler.getInstance().navigateToFragment(
                            R.id.details_frame, getFragmentManager(),
                            getFragmentManager().beginTransaction(), addressFragment, detailsBundle);
                    text_actionbar_title.setText("Address");
                    break;
                case "comments":
                    Customer360CommentsDescFragment comments_ext = new Customer360CommentsDescFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.details_frame,
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            comments_ext, detailsBundle);
                    text_actionbar_title.setText("Comments");
                    break;
                // Shares the "Contacts" title with the contactdetails case but shows a different
                // fragment.
                case "companycontacts":
                    CompanyContactsDetailsFragment contacts_ext = new CompanyContactsDetailsFragment();
                    NavigationHandler.getInstance().navigateToFragment(R.id.details_frame,
                            getFragmentManager(), getFragmentManager().beginTransaction(),
                            contacts_ext, detailsBundle);
                    text_actionbar_title.setText("Contacts");
                    break;
            }
        }
    }

    /**
     * Replaces the standard title, icon and up arrow with an inflated custom view and returns the
     * configured bar. The title shows the localized customer-360 label when the lookup returns
     * one; otherwise it keeps the text from the layout.
     */
    protected ActionBar createActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        View customViewActionBar = mInflater.inflate(R.layout.customer360_custom_actionbar, null);
        text_actionbar_title = (TextView) customViewActionBar.
                findViewById(R.id.actionbar_title);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        if (LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                getString(R.string.LOCALE_LABEL_CUSTOMER_360)) != null) {
            text_actionbar_title.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().
                    getString(R.string.LOCALE_LABEL_CUSTOMER_360)));
        }
        text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.back_arrow_icon);
        text_back_arrow_img.setTypeface(typeFace);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        // finish comes before overridePendingTransition because the override only applies to the
        // finish or startActivity call that immediately precedes it.
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });
        // Branding runs after the views are found and attached to the bar. The title color is
        // applied to both the title and the back-arrow text.
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarTitleColor(this, text_back_arrow_img);
        return actionBar;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
