/*
 * Runs a continuous camera barcode scan and returns the decoded text to the launching activity as
 * the "barcodeString" result extra. In single mode, each newly decoded code enables the pick
 * button. The result goes back when the user taps it, or at once when the AccessControlManager
 * check for SCAN_BARCODE_WITHOUT_USER_CONFIRM passes. With the "enableMultiScan" argument,
 * distinct codes build up in a list that the finish button returns. The field lastText links the
 * decode callback to the button listeners, and onResume/onPause start and stop the view that
 * onCreateView creates.
 */
package com.selvimex.androidutils.barcodescanner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.ArrayList;
import java.util.List;

public class ScannerWithPreviewFragment extends Fragment {
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    private LinearLayout buttonsLayout;
    Button btn_ok,btn_cancel;
    ImageButton btn_flash;
    ImageView imageView;
    /**
     * Torch state for the flash button: 0 means off and 1 means on, and each click flips it.
     */
    int count = 0;
    /**
     * Distinct codes collected in multi-scan mode, in scan order, returned by the finish button.
     */
    private ArrayList<String> multipleBarCodes=new  ArrayList<String>();
    private Button btn_finish;
    /**
     * Most recently accepted decoded text. The callback skips results equal to it, so a code held
     * in view is handled once, and the pick button returns it.
     */
    private String lastText;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanner_with_button, container, false);
        barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.barcode_scanner);
        // Continuous decoding calls callback for every decoded frame, not just the first, which is
        // why repeats must be filtered there.
        barcodeView.decodeContinuous(callback);

        barcodeView.setStatusText("Place a Barcode or QR code inside the Rectangle to Scan it.");
        imageView = (ImageView) view.findViewById(R.id.barcodePreview);
        buttonsLayout = (LinearLayout) view.findViewById(R.id.buttonsLayout);
        btn_ok = (Button) view.findViewById(R.id.btn_pause);
        btn_flash = (ImageButton) view.findViewById(R.id.btn_flash);
        btn_cancel = (Button) view.findViewById(R.id.btn_resume);
        btn_finish=(Button)view.findViewById(R.id.btn_finish);
        // The pick listener checks for this tag before returning a result, and nothing here
        // changes it.
        btn_ok.setTag("pick");
        // Multi-scan is opt-in; a missing argument bundle or key leaves it false.
        if((getArguments()!=null) &&(getArguments().getBoolean("enableMultiScan"))){
            isMultiScanEnabled=true;
        }

        // With automatic return there is nothing to confirm, so the pick button and preview are
        // hidden. Multi-scan keeps them because the button serves as "Scan Next".
        if(AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SCAN_BARCODE_WITHOUT_USER_CONFIRM") && !isMultiScanEnabled){
            btn_ok.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
        if (!hasFlash()) {
            btn_flash.setVisibility(View.GONE);
        }
        btn_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap turns the torch on and shows the off icon; the next tap reverses
                // both.
                if(count == 0) {
                    barcodeView.setTorchOn();
                    btn_flash.setImageResource(R.drawable.ic_flash_off);
                    count++;
                } else{
                    barcodeView.setTorchOff();
                    btn_flash.setImageResource(R.drawable.ic_flash_on);
                    count = 0;
                }
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In multi-scan mode the button only greys itself out. The callback re-enables it
                // when a new distinct code arrives, so it acknowledges each scan.
                if(isMultiScanEnabled){
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.viewGreyLine));
                }
                else if (btn_ok.getTag().toString().equalsIgnoreCase("pick")) {
                    Intent intent = new Intent();
                    // In the QR login flow the code is also stored under "barcode" and the flag is
                    // cleared, so later scans are not stored.
                    if (CommonUtilities.getInstance().isFromQRCodeLogin) {
                        savePreference("barcode", lastText);
                        CommonUtilities.getInstance().isFromQRCodeLogin = false;
                    }
                    CommonUtilities.getInstance().IS_SCANNED_SSO = true;
                    intent.putExtra("barcodeString", lastText);
                    // If tapped before any decode, lastText is null and the extra carries null.
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives the activity's default
                // canceled result.
                getActivity().finish();
            }
        });
        btn_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Uses the same key as single mode but as a string ArrayList, so the caller must
                // read it with the list getter.
                intent.putStringArrayListExtra("barcodeString", multipleBarCodes);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        beepManager = new BeepManager(getActivity());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preview and decoding run only between resume and pause, on the view built in
        // onCreateView.
        barcodeView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    public void triggerScan(View view) {
        // Switches to decoding a single result with the same callback; the View parameter fits an
        // onClick handler.
        barcodeView.decodeSingle(callback);
    }

    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Null text and repeats of the last text are ignored. For example, scanning A, A, B
            // handles A once and then B. A, B, A handles all three, because only the latest text
            // is remembered; in multi-scan mode the second A then reaches the duplicate check.
            if (result.getText() == null || result.getText().equals(lastText)) {

            } else {



                // An empty string falls to the else branch, which disables and greys the pick
                // button.
                if (result.getText() != null && !result.getText().isEmpty()) {
                    lastText = result.getText();

                    if(isMultiScanEnabled){
                        // Catches duplicates older than the last code and reports them in a dialog
                        // instead of adding them.
                        if(multipleBarCodes.contains(lastText)){
                            CommonUtilities.getInstance().showDialog(getActivity(), "Already scanned "+lastText, "Alert", "Already scanned this code", "Ok");
                        }else{
                            btn_ok.setEnabled(true);
                            btn_finish.setEnabled(true);
                            btn_ok.setText("Scan Next");
                            btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.submit_button_background_color));
                            btn_finish.setBackgroundColor(getActivity().getResources().getColor(R.color.submit_button_background_color));
                            btn_finish.setVisibility(View.VISIBLE);
                            multipleBarCodes.add(lastText);
                        }

                    }else{
                        btn_ok.setEnabled(true);
                        btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.submit_button_background_color));
                        // Checked for every result; when it passes, the scan ends at once through
                        // the same path as the pick button.
                        if (AccessControlManager.getInstance().isFeatureIncluded(getActivity(),"SCAN_BARCODE_WITHOUT_USER_CONFIRM")) {

                                Intent intent = new Intent();
                                if (CommonUtilities.getInstance().isFromQRCodeLogin) {
                                    savePreference("barcode", lastText);
                                    CommonUtilities.getInstance().isFromQRCodeLogin = false;
                                }
                                CommonUtilities.getInstance().IS_SCANNED_SSO = true;
                                intent.putExtra("barcodeString", lastText);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();

                        }
                    }

                } else {
                    btn_ok.setEnabled(false);
                    btn_ok.setBackgroundColor(getActivity().getResources().getColor(R.color.viewGreyLine));
                }
                // Status text and preview are updated for every handled result, including
                // multi-scan duplicates, with result points drawn onto the bitmap.
                barcodeView.setStatusText(result.getText());
                imageView.setImageBitmap(result.getBitmapWithResultPoints(0xffff0000));
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    /**
     * An instance field, set in onCreateView before onResume starts decoding, so it is already set
     * when callbacks or listeners read it.
     */
    private boolean isMultiScanEnabled=false;
    private void savePreference(String key, String value) {
        // commit writes synchronously on the calling thread.
        SharedPreferences app_preferences = getActivity().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private boolean hasFlash() {
        // Hides the flash button on devices without a flash, so the torch listener can only be
        // used where one exists.
        return getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
