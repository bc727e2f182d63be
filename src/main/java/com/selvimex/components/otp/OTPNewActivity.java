/*
 * Hosts the OTP flow. It loads an icon font and applies the branded theme before inflating the
 * layout, then builds a custom action bar with a title and a close button. On first creation it
 * places an OTPRequestFragment into the frame. Pressing close ends the activity with
 * RESULT_CANCELED.
 */
package com.selvimex.components.otp;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;

public class OTPNewActivity extends Activity {

    Button btnClose;
    TextView txtTitle;
    Typeface typeFace = null;
    String ACTION_BAR_NAME = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loaded before setupActionBar runs, because the close button's typeface is set there.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");

        // The theme has to be applied before setContentView so the layout and the action bar are
        // created with it.
        setAppTheme();
        setContentView(R.layout.otp_new_activity);

        setupActionBar();

        if (savedInstanceState == null) {
            OTPRequestFragment otpReqFragment = new OTPRequestFragment();
            otpReqFragment.setArguments(this.getIntent().getExtras());
            // Intent extras are forwarded unchanged to the request fragment. A recreation keeps
            // the fragment that the frame held, restored by the fragment manager.
            getFragmentManager().beginTransaction().replace(R.id.otp_frame, otpReqFragment).commit();
        }

    }

    private void setupActionBar() {
        // The action bar comes from the applied theme; the custom view is inflated from it before
        // the button and title are looked up inside it.
        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.actionbar_otp_activity);

        btnClose = (Button) actionBar.getCustomView().findViewById(R.id.btnCloseIcon);
        btnClose.setTypeface(typeFace);
        txtTitle = (TextView) actionBar.getCustomView().findViewById(R.id.TitleTxt);
        ACTION_BAR_NAME = "OTP verification";

        if (ACTION_BAR_NAME != null) {
            txtTitle.setText(ACTION_BAR_NAME);
        } else {
            txtTitle.setText(LocalizationHelper.getInstance().getLocaleString(
                    OTPNewActivity.this,
                    R.string.LOCALE_LABEL_OTP, R.string.OTP_TITLE_STR));
        }

        // Showing only the custom view replaces the default title and home elements.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        CXBranding.getInstance().setActionBarBackArrowColor(this, btnClose);
        CXBranding.getInstance().setActionBarTitleColor(this, txtTitle);
        CXBranding.getInstance().setActionBarColor(this, actionBar.getCustomView());

        // The caller receives RESULT_CANCELED together with an empty Intent.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                Bundle bundle = new Bundle();
                setResult(RESULT_CANCELED,returnIntent);
                finish();
            }
        });
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }
}
