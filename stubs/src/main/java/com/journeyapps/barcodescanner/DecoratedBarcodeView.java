// Stand-in for zxing-android-embedded's DecoratedBarcodeView (the camera preview that decodes
// barcodes), not the real view: this machine has no camera. When it resumes, the code held before
// the camera (codeInView) is handed to the decode callback, as the camera's decoder would hand it
// back, with a blank frame as its image; the status text shows on the view.
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class DecoratedBarcodeView extends FrameLayout {

    /** The code held before the camera. */
    public static String codeInView = "M7040-0001";

    private final TextView status;
    private BarcodeCallback callback;

    public DecoratedBarcodeView(Context context) {
        this(context, null);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        status = new TextView(context);
        addView(status);
    }

    public void setStatusText(String text) {
        status.setText(text);
    }

    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void decodeContinuous(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void resume() {
        final BarcodeCallback decoded = callback;
        if (decoded != null && codeInView != null) {
            new Handler(Looper.getMainLooper()).post(() -> decoded.barcodeResult(new BarcodeResult(new Result(codeInView, null, null, BarcodeFormat.CODE_128), null) {
                @Override
                public Bitmap getBitmap() {
                    return Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                }
            }));
        }
    }

    public void pause() {
    }

    public void setTorchOn() {
    }

    public void setTorchOff() {
    }

    public interface TorchListener {
        void onTorchOn();

        void onTorchOff();
    }
}
