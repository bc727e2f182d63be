/*
 * Explains where to find a barcode and lets the user scan one, returning the scanned text to the
 * caller. Tapping the scan layout starts CameraTestActivity with request code 1006.
 * onActivityResult passes the barcodeString back with RESULT_OK and finishes, or shows the failure
 * message as a toast on cancel. The action bar shows a fixed title and a cross that finishes
 * without a result, and onResume forces portrait when the feature is enabled.
 */
package com.selvimex.registration.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.common.RegistrationSpecs;

public class RegistrationNewFindBarcode extends Activity {

    /**
     * Title view inside the custom action bar, assigned in onCreate.
     */
    TextView text_actionbar_title;
    private LinearLayout scanBarCodeLayout;
    Typeface typeFace;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        setContentView(R.layout.activity_registration_new_find_barcode);
        // Loaded once and used for both the scan icon and the cross in the bar.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        TextView text_scan_img = (TextView) findViewById(R.id.registrationScanImage);
        text_scan_img.setTypeface(typeFace);
        scanBarCodeLayout = (LinearLayout) findViewById(R.id.ll_scan_barcode);
        scanBarCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistrationNewFindBarcode.this, CameraTestActivity.class);
                // 1006 must match the request code checked in onActivityResult.
                startActivityForResult(intent, 1006);
            }
        });
        View customViewActionBar = mInflater.inflate(R.layout.new_registration_actionbar_custom, null);
        // find and make spinner layout gone(not needed here)
        LinearLayout spinner = (LinearLayout) customViewActionBar.findViewById(R.id.layout_spinner_registration_submodules);
        spinner.setVisibility(View.GONE);

        // find and set action bar title and its properties
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
        text_actionbar_title.setText(R.string.HOW_DO_I_FIND_BARCODE);
        // Parses to 17.0f; setTextSize(float) reads it as scaled pixels.
        text_actionbar_title.setTextSize(Float.parseFloat("17.0"));

        // find and set cross image in actionbar and its properties
        TextView text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
        text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
        text_back_arrow_img.setTypeface(typeFace);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No result is set here, so the caller receives RESULT_CANCELED with no data.
                RegistrationNewFindBarcode.this.finish();
            }
        });

        CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
        CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AccessControlManager.getInstance().isFeatureIncluded(RegistrationSpecs.getInstance().getActivityInstance(), "FEATURE_FORCE_ENABLE_PORTRAIT")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Method to handle on activity result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, whatever the request code, before any checks, pointing
        // RegistrationSpecs back at the main activity's container.
        RegistrationSpecs.getInstance().setContainerID(RegistrationSpecs.getInstance().getMainActivityInstance(), RegistrationSpecs.getInstance().getMainContainer());
        // A result with null data is ignored, so a cancel without data shows no toast and the
        // screen stays open.
        if (requestCode == 1006 && data != null) {
            if (resultCode == RESULT_OK) {
                String barcodeString = data.getStringExtra("barcodeString");
                Intent intent = new Intent();
                // Only the barcodeString extra is forwarded to the caller.
                intent.putExtra("barcodeString", barcodeString);
                setResult(RESULT_OK, intent);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                String msg = data.getStringExtra("failure");
                // The toast uses the activity held by RegistrationSpecs as its context.
                Toast.makeText(RegistrationSpecs.getInstance().getActivityInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme2);
    }

}
