/*
 * Shows a live colour thermal image from the first USB Seek device found. On a button press it
 * saves a rotated, temperature-labelled JPEG and returns its path and readings to the calling
 * activity. A background ThermalProcess thread opens the device, sizes the shared
 * Seekware.ImageBuffer, then loops on GetImage and posts a message for each frame.
 * ThermalImageHandler runs on the main thread, copies the colour buffer into thermalBitmap and
 * updates the spot, minimum and maximum labels. The volatile shouldStopThermalProcess flag ends
 * that thread early; it is set by capture, USB detach or onDestroy, and the attach receiver starts
 * a new thread when a device reappears.
 */
package com.selvimex.deviceintegrations.seek_thermal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvimex.androidutils.R;
import com.elbenex.Seekware.SeekDevice;
import com.elbenex.Seekware.Seekware;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SeekThermalCapture extends Activity {
    /**
     * Message codes the capture thread sends to ThermalImageHandler as Message.what; the handler
     * acts on the ready and failed codes.
     */
    public static final byte SEEK_DEVICE_OPEN_FAILED = -1;
    public static final byte SEEK_DEVICE_OPEN_SUCCESS = 1;
    public static final byte THERMAL_IMAGE_READY = 0;

    ImageView thermalImageView;
    FrameLayout fr_capture_area;
    /**
     * Shared between threads: ThermalProcess sizes it and GetImage fills it on the capture thread,
     * while the handler reads its colour frame on the main thread.
     */
    Seekware.ImageBuffer seekwareImageBuffer;
    TextView tv_spot, tv_maxtemp, tv_mintemp;
    final String DEGREE = "\u00b0";
    private BroadcastReceiver seekDeviceAttachReceiver;
    private Handler thermalImageHandler;
    private Seekware seekware;
    private ArrayList<SeekDevice> seekDeviceList;
    private SeekDevice seekDevice;
    private Thread thermalProcess;
    /**
     * Created by the capture thread at the device's colour frame size and refilled by the handler
     * for each frame. It stays null until the device opens, which is what gates the capture
     * button.
     */
    private Bitmap thermalBitmap;
    /**
     * Volatile because the main thread writes it (button, detach, onDestroy) and the capture
     * thread polls it in both of its loops.
     */
    private volatile boolean shouldStopThermalProcess = false;
    Button btn_capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_thermal_capture);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        thermalImageView = (ImageView) findViewById(R.id.thermal_image_view);
        // The view shows the frame turned 270 degrees; the saved JPEG gets the same rotation in
        // the click handler, so it matches the screen.
        thermalImageView.setRotation(270);
         tv_maxtemp = (TextView) findViewById(R.id.maxtemp);
         tv_mintemp = (TextView) findViewById(R.id.mintemp);
        tv_spot = (TextView) findViewById(R.id.spot);
        btn_capture = (Button) findViewById(R.id.btn_capture);
        fr_capture_area = (FrameLayout) findViewById(R.id.fr_capture_area);


        IntentFilter usbIntentFilter = new IntentFilter();
        usbIntentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        usbIntentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");

        seekDeviceAttachReceiver = new SeekDeviceAttachReceiver();
        // The receiver starts capture when a device is plugged in while this screen is open and
        // stops it on unplug; it is unregistered in onDestroy.
        this.registerReceiver(seekDeviceAttachReceiver, usbIntentFilter);

        seekware = new Seekware((UsbManager) getApplicationContext().getSystemService(Context.USB_SERVICE));

        seekDeviceList = new ArrayList<SeekDevice>();
        seekwareImageBuffer = new Seekware.ImageBuffer();

        thermalImageHandler = new ThermalImageHandler();
        // Find fills the list with attached devices. Only the first is used, and with none the
        // thread is not started until the attach receiver sees one.
        seekware.Find(seekDeviceList);

        if (!seekDeviceList.isEmpty())
        {
            seekDevice = seekDeviceList.get(0);
            thermalProcess = new Thread(new ThermalProcess());
            shouldStopThermalProcess = false;
            thermalProcess.start();
        }

        btn_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is set only once a bitmap exists and has been saved. A click before
                // the device opens leaves the capture thread running.
                if (thermalBitmap != null) {
                    Intent resIntenet = new Intent();
                    Date now = new Date();
                    // HH is a 24-hour clock and the name includes seconds, so captures in
                    // different seconds write to different files.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                    String dateNow = formatter.format(now);
                    String seekPath = "MzSeek";
                    createDirIfNotExists(seekPath);

                    File myPath = new File(Environment.getExternalStorageDirectory() + "/" + seekPath + "/seek_" + dateNow + ".jpeg");
                    Log.d("SeekThermalCaptureclass", "myPath : " + myPath);

                    Bitmap  bitmap = thermalBitmap;
                    // Rotate before drawing so the labels sit upright on the rotated image; text
                    // drawn before rotating would come out turned with it.
                    bitmap = rotateBitMap(bitmap, 270);
                    bitmap = drawonCanvas(bitmap,tv_spot.getText().toString(), tv_mintemp.getText().toString(), tv_maxtemp.getText().toString());

                    FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(myPath);
                        // Quality 100 JPEG. Any write failure, including a missing folder, returns
                        // before the flag is set, so the screen stays open and capture continues.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Set only after the file is written; the capture thread sees it on its next
                    // loop pass, then stops and closes the device itself.
                    shouldStopThermalProcess = true;


                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    resIntenet.putExtra("thermal_attachment", myPath.getAbsolutePath());
                    // When rotation succeeds, capturedImg carries thermalBitmap, the unrotated
                    // frame as last copied, rather than the labelled copy written to disk.
                    resIntenet.putExtra("capturedImg", thermalBitmap);
                    resIntenet.putExtra("spottemp", tv_spot.getText().toString());
                    resIntenet.putExtra("mintemp", tv_mintemp.getText().toString());
                    resIntenet.putExtra("maxtemp", tv_maxtemp.getText().toString());
                    setResult(RESULT_OK, resIntenet);
                    finish();
                }
            }
        });
    }


    /**
     * onStart, onRestart and onResume call Start, while onPause and onStop call Stop, so capture
     * runs only while the activity is visible. Each is skipped when no device was picked. Start
     * can run twice in a row, for example onStart followed by onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (seekDevice != null) {
            seekware.Start(seekDevice);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (seekDevice != null) {
            seekware.Stop(seekDevice);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (seekDevice != null) {
            seekware.Stop(seekDevice);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (seekDevice != null) {
            seekware.Start(seekDevice);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (seekDevice != null) {
            seekware.Start(seekDevice);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(seekDeviceAttachReceiver);
        // This only asks the capture thread to stop; the thread calls Stop and Close on its next
        // pass.
        shouldStopThermalProcess = true;
    }
    /**
     * Returns a new bitmap rotated by degree with filtering; createBitmap fits the result to the
     * rotated bounds, so 270 degrees swaps width and height. On any exception the input bitmap is
     * returned unchanged.
     */
    public Bitmap rotateBitMap(Bitmap bitmap, int degree) {

        try {
            Matrix mat = new Matrix();
            mat.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Draws white 28 px text onto the given bitmap in place and returns it. maxtemp has its
     * baseline 20 px from the top-left, mintemp sits 20 px above the bottom, and spot's baseline
     * starts at the centre. Example: on a 240x320 bitmap the spot text starts at (120, 160).
     * Exceptions are printed and the bitmap is returned as it stands.
     */
    public Bitmap drawonCanvas(Bitmap bitmap, String spot, String mintemp, String maxtemp) {
        try {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setTextSize(28);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(getResources().getColor(R.color.white));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.drawText(maxtemp,   20, 20, paint);
            canvas.drawText(mintemp, 20, bitmap.getHeight() - 20, paint);
            Paint paintS = new Paint();
            paintS.setTextSize(28);
            paintS.setStyle(Paint.Style.FILL_AND_STROKE);
            paintS.setColor(getResources().getColor(R.color.white));
            paintS.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

            int spot_x_pos = bitmap.getWidth() / 2;
            int spot_y_pos = bitmap.getHeight() / 2;
            canvas.drawText(spot,  spot_x_pos, spot_y_pos,  paintS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Creates the folder under external storage when absent. Returns false only if mkdirs fails,
     * and true if the folder already existed or was made.
     */
    public static boolean createDirIfNotExists(String path) {
        boolean ret = true;

        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("TravellerLog :: ", "Problem creating Image folder");
                ret = false;
            }
        }
        return ret;
    }

    class ThermalProcess implements Runnable {
        /**
         * Counts NOFRAME results over the whole run, not consecutive ones, so scattered misses add
         * up toward the limit of 100.
         */
        int noFrameCount = 0;

        @Override
        public void run() {
            Thread.currentThread().setName("ThermalProcess");

            // Starting at PERMERR makes the open loop run at least once.
            Seekware.error status = Seekware.error.PERMERR;

            // Open is retried without delay for as long as it reports PERMERR. Any other error
            // posts a failure message and ends the thread, and success breaks out to the capture
            // loop.
            while (status == Seekware.error.PERMERR && !shouldStopThermalProcess) {
                // Open the device...
                status = seekware.Open(seekDevice);
                if (status == Seekware.error.NONE) {
                    // Signal the UI thread that Seek is ready...
                    thermalImageHandler.sendEmptyMessage(SEEK_DEVICE_OPEN_SUCCESS);

                    // Setup Bitmaps...
                    thermalBitmap = Bitmap.createBitmap(seekDevice.colorFrameCols(), seekDevice.colorFrameRows(), Bitmap.Config.ARGB_8888);

                    // Setup Buffers...
                    seekwareImageBuffer.FilteredImageFrame = ByteBuffer.allocateDirect(seekDevice.filteredFrameCols() * seekDevice.filteredFrameRows() * 2);
                    // Filtered frames use 2 bytes per pixel and thermal frames use 4, so a 320x240
                    // frame would take 153600 and 307200 bytes.
                    seekwareImageBuffer.FilteredImageNumElements = seekDevice.filteredFrameCols() * seekDevice.filteredFrameRows();
                    seekwareImageBuffer.FilteredImageElementSizeInBytes = 2;

                    seekwareImageBuffer.ThermImageFrame = ByteBuffer.allocateDirect(seekDevice.thermFrameCols() * seekDevice.thermFrameRows() * 4);
                    seekwareImageBuffer.ThermImageNumElements = seekDevice.thermFrameCols() * seekDevice.thermFrameRows();
                    seekwareImageBuffer.ThermImageElementSizeInBytes = 4;

                    // Four bytes per pixel matches the ARGB_8888 thermalBitmap, so
                    // copyPixelsFromBuffer can copy the frame across with no conversion.
                    seekwareImageBuffer.ColorImageFrame = ByteBuffer.allocateDirect(seekDevice.colorFrameCols() * seekDevice.colorFrameRows() * 4).order(ByteOrder.LITTLE_ENDIAN);

                    seekwareImageBuffer.ColorImageElementSizeInBytes = 4;
                    seekwareImageBuffer.ColorImageNumElements = seekDevice.colorFrameCols() * seekDevice.colorFrameRows();

                    // Set features
                    seekware.SetFeature(seekDevice, Seekware.feature.COLOR_LUT, Seekware.colorLut.SPECTRA);

                    // Start the capture loop...
                    seekware.Start(seekDevice);

                    // Break only after Start, so the capture loop below reads from a started
                    // device.
                    break;
                } else if (status != Seekware.error.PERMERR) {
                    // Signal the UI thread of the device open error... exit...
                    thermalImageHandler.sendEmptyMessage(SEEK_DEVICE_OPEN_FAILED);
                    return;
                }
            }

            // Capture loop, ends after 100 missing frames in total...
            do {
                // Checked before every GetImage, so a stop request takes effect within one pass.
                if (shouldStopThermalProcess) {
                    // Stop the capture loop, close the device...
                    seekware.Stop(seekDevice);
                    seekware.Close(seekDevice);

                    break;
                }
                // Get the Seek Frame...
                status = seekware.GetImage(seekDevice, seekwareImageBuffer);
                // Only NONE posts a frame and only NOFRAME is counted; other errors are passed
                // over and the loop tries again.
                if (status == Seekware.error.NONE) {
                    // Signal the UI thread...
                    thermalImageHandler.sendEmptyMessage(THERMAL_IMAGE_READY);
                }

                if (status == Seekware.error.NOFRAME) {
                    noFrameCount++;
                }
            } while (noFrameCount < 100);
            // True only when the loop ended on missed frames; the stop-flag path already stopped
            // and closed the device before breaking.
            if (noFrameCount >= 100) {
                seekware.Stop(seekDevice);
                seekware.Close(seekDevice);
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so it binds to the main looper and every message is
     * handled where views can be touched.
     */
    class ThermalImageHandler extends Handler {
        double rate;
        double instantRate;
        long oldTime;
        long newTime;
        int handlerCount;

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case THERMAL_IMAGE_READY:
                    handlerCount++;
                    // copyPixelsFromBuffer reads from the buffer's position and advances it, so
                    // without the rewind the next frame would start at the end of the buffer.
                    seekwareImageBuffer.ColorImageFrame.rewind();
                    thermalBitmap.copyPixelsFromBuffer(seekwareImageBuffer.ColorImageFrame);

                    thermalImageView.setImageBitmap(thermalBitmap);
                    thermalImageView.setAdjustViewBounds(true);

                    // The frame rate is computed and logged only after the first 15 frames.
                    if (handlerCount > 15) {
                        Log.d("CC#SeekThermal", "Frame #" + handlerCount + "  Framerate: " + String.format("%.1f", calcFrameRate(handlerCount)));
                    }
                    Float spot = null;
                    Seekware.MinMax minMax = null;
                    Object obj  =  seekware.GetFeature(seekDevice, Seekware.feature.SPOT);
                    if (obj instanceof Float) {
                        spot = (Float) obj;
                    }
                    obj = seekware.GetFeature(seekDevice, Seekware.feature.MINMAX);
                    if (obj instanceof Seekware.MinMax) {
                        minMax = (Seekware.MinMax) obj;
                    }

                    // The labels change only when both readings are available, and they show whole
                    // numbers: a spot of 36.6 shows as 37.
                    if (spot != null && minMax != null) {
                        tv_spot.setText(String.format("%.0f", spot));
                        tv_mintemp.setText(String.format("%.0f", minMax.MinTemp));
                        tv_maxtemp.setText(String.format("%.0f", minMax.MaxTemp));
                    }
                    break;
                case SEEK_DEVICE_OPEN_FAILED:
                    Toast.makeText(SeekThermalCapture.this, "Failed ToOpen Device", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        /**
         * Adds each frame's instantaneous rate (1e9 divided by the nanoseconds since the previous
         * call), and on each count divisible by 15 it replaces rate with the mean. Example: frames
         * 33,333,333 ns apart give 30.0 each; 15 of them sum to 450, and 450 / 15 = 30. Between
         * windows the last mean is returned, and 0 before the first window closes at count 30.
         */
        double calcFrameRate(int count) {
            double sampleFrameCount = 15;
            double savedRate;
            oldTime = newTime;
            newTime = System.nanoTime();
            double elapsedTimeSeconds = 1.0 / (newTime - oldTime) * 1000000000.0;
            instantRate += elapsedTimeSeconds;

            if ((count % sampleFrameCount) == 0) {
                savedRate = instantRate / sampleFrameCount;
                instantRate = 0;
                rate = savedRate;
            }
            return rate;
        }

    }

    class SeekDeviceAttachReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Every attach runs Find again and starts a new ThermalProcess thread unless one
                // is still running. Clearing the stop flag lets that thread run.
                case "android.hardware.usb.action.USB_DEVICE_ATTACHED":
                    seekware.Find(seekDeviceList);
                    if (!seekDeviceList.isEmpty()) {
                        Toast.makeText(SeekThermalCapture.this, "Device Found", Toast.LENGTH_SHORT).show();
                        if (thermalProcess == null || !thermalProcess.isAlive()) {
                            seekDevice = seekDeviceList.get(0);
                            shouldStopThermalProcess = false;
                            thermalProcess = new Thread(new ThermalProcess());
                            thermalProcess.start();
                        }

                        // Restores full opacity after a detach dimmed the view to half.
                        if (thermalImageView != null) {
                            thermalImageView.setAlpha(1.0f);
                        }
                    }
                    break;

                // Dims the image and raises the stop flag; no Stop call is made here, because the
                // thread closes the device on its next pass.
                case "android.hardware.usb.action.USB_DEVICE_DETACHED":
                    if (thermalImageView != null) {
                        thermalImageView.setAlpha(0.5f);
                    }
                    Toast.makeText(SeekThermalCapture.this, "Device Not Found", Toast.LENGTH_LONG).show();
                    shouldStopThermalProcess = true;
                    break;
            }
        }
    }
}
