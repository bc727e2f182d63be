package com.selvimex.androidutils.hotspot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts tappable hot spots on an image (e.g. the parts of an exploded drawing): the image is drawn
 * on a canvas that the hot spots draw on, the user can pinch to zoom and drag it, and a tap inside
 * a hot spot is reported to the listener.
 */
public class ImageHotSpotManager {

    private static final float MAX_ZOOM = 5f;

    /** Shows a drawable copy of the bitmap in the view and returns the canvas to draw on it. */
    public Canvas getImageCanvas(ImageView imageView, Bitmap bitmap) {
        Bitmap mutable = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutable);
        imageView.setImageBitmap(mutable);
        return canvas;
    }

    /**
     * One hot spot per JSON object (with x1Cords, y1Cords, x2Cords, y2Cords in image pixels); each
     * keeps its JSON under "HOTSPOT_DETAILS".
     */
    public List<HotSpot> createHotSpotsList(Activity activity, ImageView imageView, Canvas canvas, List<String> hotSpotJsonList) {
        List<HotSpot> hotSpots = new ArrayList<HotSpot>();
        if (hotSpotJsonList == null) {
            return hotSpots;
        }
        for (String json : hotSpotJsonList) {
            Bundle details = new Bundle();
            details.putString("HOTSPOT_DETAILS", json);
            HotSpot hotSpot = new HotSpot(canvas, imageView, details);
            try {
                JSONObject obj = new JSONObject(json);
                hotSpot.setArea((float) obj.optDouble("x1Cords", 0), (float) obj.optDouble("y1Cords", 0),
                        (float) obj.optDouble("x2Cords", 0), (float) obj.optDouble("y2Cords", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            hotSpots.add(hotSpot);
        }
        return hotSpots;
    }

    /**
     * Lets the user zoom (pinch) and drag the image, and reports a tap that falls inside one of
     * the hot spots (the first one that contains the point).
     */
    public void handleImageZoomAndClick(final ImageView imageView, final List<HotSpot> hotSpots, final HotSpotClickListener listener) {
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        final Matrix matrix = new Matrix();
        fitImage(imageView, matrix);
        final float[] lastPoint = new float[2];
        final float[] scale = {1f};

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float target = Math.max(1f, Math.min(MAX_ZOOM, scale[0] * factor));
                        factor = target / scale[0];
                        scale[0] = target;
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        final GestureDetector tapDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        Matrix inverse = new Matrix();
                        if (!matrix.invert(inverse)) {
                            return false;
                        }
                        float[] point = {e.getX(), e.getY()};
                        inverse.mapPoints(point);
                        if (hotSpots != null && listener != null) {
                            for (HotSpot hotSpot : hotSpots) {
                                if (hotSpot.contains(point[0], point[1])) {
                                    listener.onHotSpotClicked(hotSpot);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }
                });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastPoint[0] = event.getX();
                        lastPoint[1] = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!scaleDetector.isInProgress() && scale[0] > 1f) {
                            matrix.postTranslate(event.getX() - lastPoint[0], event.getY() - lastPoint[1]);
                            imageView.setImageMatrix(matrix);
                        }
                        lastPoint[0] = event.getX();
                        lastPoint[1] = event.getY();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /** Starts with the whole image fitted and centred in the view. */
    private void fitImage(ImageView imageView, Matrix matrix) {
        Drawable drawable = imageView.getDrawable();
        int vw = imageView.getWidth();
        int vh = imageView.getHeight();
        matrix.reset();
        if (drawable != null && vw > 0 && vh > 0 && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float s = Math.min((float) vw / drawable.getIntrinsicWidth(), (float) vh / drawable.getIntrinsicHeight());
            matrix.postScale(s, s);
            matrix.postTranslate((vw - drawable.getIntrinsicWidth() * s) / 2f, (vh - drawable.getIntrinsicHeight() * s) / 2f);
        }
        imageView.setImageMatrix(matrix);
    }
}
