/*
 * Hosts ServiceLocatorFragment in the prod_info_frame container under a custom action bar titled
 * Dealer Locator. onCreate applies the branding theme before setContentView and loads the icon
 * font before building the action bar that uses it. It also registers the container with
 * LocatorSpecs before committing the fragment, and onResume registers it again. The fragment's
 * arguments hide serial number, category, entity type and help, and carry MODEL_NAME over from the
 * launching intent when present.
 */
package com.selvimex.channelconnect.products;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.channelconnect.R;
import com.selvimex.locator.common.LocatorSpecs;
import com.selvimex.locator.fragment.ServiceLocatorFragment;

public class ProductDealerLocatorActivity extends Activity {

    public TextView text_actionbar_title;
    public TextView text_back_arrow_img;
    public Typeface typeFace = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter transition slides this screen in from the right; the back arrow reverses it.
        overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
        setAppTheme();
        setContentView(R.layout.activity_product_information);
        // The icon font is needed by createActionBar for the back-arrow glyph, so it must load
        // first.
        typeFace = Typeface.createFromAsset(
                getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        LocatorSpecs.getInstance().setContainerID(this, R.id.prod_info_frame);
        LocatorSpecs.getInstance().getLocatorTypeFace();
        ServiceLocatorFragment fragment = new ServiceLocatorFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("HIDE_SERIAL_NUMBER", true);
        bundle.putBoolean("HIDE_CATEGORY", true);
        bundle.putBoolean("HIDE_ENTITY_TYPE", true);
        bundle.putBoolean("HIDE_HELP", true);
        bundle.putString("ACTION_BAR_TITLE", "Dealer Locator");
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("MODEL_NAME")) {
            bundle.putString("MODEL_NAME", getIntent().getExtras().getString("MODEL_NAME"));
        }

        fragment.setArguments(bundle);

        // replace clears whatever fragment the frame already holds before adding this one.
        getFragmentManager().beginTransaction().replace(R.id.prod_info_frame,
                fragment).commit();

    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this,
                R.style.BlueActionBarTheme);
    }


    private ActionBar createActionBar() {
        ActionBar actionbar = getActionBar();
        // The default home, title and up affordances are turned off so only the custom view shows.
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setDisplayShowTitleEnabled(false);

        actionbar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        text_actionbar_title = (TextView) mCustomView
                .findViewById(R.id.txtrecordid);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        text_actionbar_title.setText("Dealer Locator");
        text_back_arrow_img = (TextView) mCustomView
                .findViewById(R.id.text_cross_Image);
        // The back arrow is a string resource drawn in the icon font rather than an image.
        text_back_arrow_img.setText(com.selvimex.livesupport.R.string.arrow_left8);
        text_back_arrow_img.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarTitleColor(this,
                text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this,
                text_back_arrow_img);
        // Branding colours are applied to title, arrow and bar background before the view is
        // installed.
        CXBranding.getInstance().setActionBarColor(this, mCustomView);
        actionbar.setCustomView(mCustomView);
        actionbar.setDisplayShowCustomEnabled(true);

        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the exit uses the reverse slide.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        });

        return actionbar;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity and container with LocatorSpecs each time the screen returns
        // to the foreground.
        LocatorSpecs.getInstance().setContainerID(this, R.id.prod_info_frame);
        LocatorSpecs.getInstance().getLocatorTypeFace();

    }


}
