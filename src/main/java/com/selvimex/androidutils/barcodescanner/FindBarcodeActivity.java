/*
 * Help screen explaining where to find a barcode, which also lets the user start a scan and hands
 * the scanned value back to its own caller. Tapping the scan layout launches CameraTestActivity
 * with request code 1006. onActivityResult passes on a RESULT_OK barcode and finishes, or shows
 * the failure text on cancel. The action bar is replaced by a branded custom view with a title and
 * a cross that closes the screen.
 */
package com.selvimex.androidutils.barcodescanner;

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

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class FindBarcodeActivity extends Activity {

    private LinearLayout scanBarCodeLayout;
    Typeface typeFace;
    TextView text_actionbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before setContentView so that the inflated views pick it up.
        setAppTheme();
        setContentView(R.layout.activity_find_barcode);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        TextView text_scan_img = (TextView) findViewById(R.id.scanImage);
        text_scan_img.setTypeface(typeFace);
        scanBarCodeLayout = (LinearLayout) findViewById(R.id.ll_scan_barcode);
        scanBarCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FindBarcodeActivity.this,
                        CameraTestActivity.class);
                // 1006 is the only request code onActivityResult reacts to.
                startActivityForResult(intent, 1006);
            }
        });
        View customViewActionBar = mInflater.inflate(R.layout.find_barcode_actionbar_custom, null);

        ((LinearLayout) customViewActionBar.findViewById(R.id.layout_spinner_registration_submodules)).setVisibility(View.GONE);
        this.text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_Record_id);
        this.text_actionbar_title.setText(R.string.HOW_DO_I_FIND_BARCODE);
        // This parses to 17, which setTextSize applies in its default unit of scaled pixels.
        text_actionbar_title.setTextSize(Float.parseFloat("17.0"));

        TextView text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_cross2_Image);
        text_back_arrow_img.setText(R.string.BESIDE_TITLE_CROSS2);
        text_back_arrow_img.setTypeface(typeFace);
        text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Branding colours are applied to the title, the cross and the background before the view
        // is installed in the action bar.
        CXBranding.getInstance().setActionBarTitleColor(FindBarcodeActivity.this, this.text_actionbar_title);

        CXBranding.getInstance().setActionBarBackArrowColor(FindBarcodeActivity.this, text_back_arrow_img);

        CXBranding.getInstance().setActionBarColor(FindBarcodeActivity.this, customViewActionBar);

        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public  void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that come back without a data intent are ignored, and this screen stays open.
        if( requestCode == 1006 && data != null){

            if (resultCode == RESULT_OK) {

                String barcodeString = data.getStringExtra("barcodeString");

                // then pass the barcode value to previous activity
                Intent intent = new Intent();
                intent.putExtra("barcodeString", barcodeString);
                setResult(RESULT_OK, intent);
                finish();

            } else if (resultCode == RESULT_CANCELED) {
                // The camera screen's failure text, such as "Cancelled", is shown briefly while
                // this screen stays open for another try.
                String msg = data.getStringExtra("failure");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }


        }
    }

    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(this, R.style.BlueActionBarTheme);
    }
}
