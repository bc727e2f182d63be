/*
 * Full-screen portrait barcode scanner built on the journeyapps CaptureManager, which takes its
 * options from the launching intent and runs decoding on the DecoratedBarcodeView. The activity
 * forwards resume, pause and state saving to the manager. It removes the camera and torch buttons
 * on devices without that hardware, and the torch button switches the flash on and off. Cancel
 * simply finishes the activity.
 */
package com.selvimex.androidutils.barcodescanner;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selvimex.androidutils.R;

public class CustomScannerActivity extends Activity implements DecoratedBarcodeView.TorchListener{
    DecoratedBarcodeView barcodeScannerView;
    private CaptureManager capture;
    private String lastText;
    FloatingActionButton camera;
    ImageButton torch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_barcode);

        torch= (ImageButton) findViewById(R.id.btn_torch);
        camera=(FloatingActionButton)findViewById(R.id.btn_camera);
        TextView cancel=(TextView)findViewById(R.id.cancel_barcode);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i == 0) {
                    i++;
                } else {
                    i = 0;
                }
            }
        });
        // GONE removes the buttons for absent hardware from the layout entirely, so they take no
        // space.
        if (!hasFrontCamera()) {
            camera.setVisibility(View.GONE);
        }
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        if (!hasFlash()) {
            torch.setVisibility(View.GONE);
        }
        torch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // count 0 means the torch is off: a tap turns it on and shows the flash-off icon
                // as the next action, and the next tap reverses both.
                if (count == 0) {
                    barcodeScannerView.setTorchOn();
                    torch.setImageResource(R.drawable.ic_flash_off);
                    count++;
                } else {
                    barcodeScannerView.setTorchOff();
                    torch.setImageResource(R.drawable.ic_flash_on);
                    count = 0;
                }

            }
        });
        // The manager must exist before onResume forwards to it; initializeFromIntent reads the
        // intent options and any saved state, and decode starts scanning.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    /**
     * These are instance fields, so both start at 0 for each new activity even though they are
     * declared after onCreate.
     */
    int i=0;
    int count =0;


    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause lets the manager open and release the camera along with the
        // activity's lifecycle.
        capture.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view handles keys first, and keys it does not use fall back to the default
        // behaviour.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }


    @Override
    public void onTorchOn() {

    }

    @Override
    public void onTorchOff() {

    }

    /**
     * Check if the device's camera has a Flashlight.
     * @return true if there is Flashlight, otherwise false.
     */
    private boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private boolean hasFrontCamera() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }
}
