/*
 * Hosts the barcode scanner fragment and turns the scan outcome into this activity's own result
 * for its caller. onCreate places a ScannerWithPreviewFragment in the scanner frame and passes the
 * launch extras only when enableMultiScan is set. onActivityResult then parses the ZXing result
 * and finishes with either the barcode or a failure extra.
 */
package com.selvimex.androidutils.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

public class CameraTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_main);

        int frameId = R.id.barcodescanner_frame;
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("enableMultiScan")) {
            NavigationHandler.getInstance().navigateToFragment(frameId, getFragmentManager(), getFragmentManager().beginTransaction(), new ScannerWithPreviewFragment(), getIntent().getExtras());
        } else {
            NavigationHandler.getInstance().navigateToFragment(frameId, getFragmentManager(), getFragmentManager().beginTransaction(), new ScannerWithPreviewFragment());
        }

    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not ZXing's, so that case
        // lands in the cancelled branch.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent();
        if (scanningResult != null&& scanningResult.getContents() != null) {
            String barcodeString = scanningResult.getContents();
            if (barcodeString!=null) {
                //send barcode to UI
                if(CommonUtilities.getInstance().isFromQRCodeLogin){
                    savePreference("barcode",barcodeString);
                    CommonUtilities.getInstance().isFromQRCodeLogin=false;
                }
                intent.putExtra("barcodeString", barcodeString);
                setResult(RESULT_OK, intent);
                // Set on every successful scan, whether or not the login flag was on.
                CommonUtilities.getInstance().IS_SCANNED_SSO = true;
                finish();
            } else {
                intent.putExtra("failure", R.string.BARCODE_FAILURE_MSG);
                setResult(RESULT_CANCELED, intent);
                onBackPressed();
            }
        }else{
            // No contents means the user backed out or the scan failed; the caller gets
            // RESULT_CANCELED with "Cancelled" as the failure text.
            intent.putExtra("failure", "Cancelled");
            setResult(RESULT_CANCELED, intent);
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait is forced on each resume, but only when that feature is enabled for this
        // context.
        if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT")){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    private void savePreference(String key, String val){

        SharedPreferences app_preferences = getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(key, val);
        // commit writes synchronously, so the value is stored before finish runs.
        editor.commit();
    }
}
