package com.selvimex.androidutils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can pinch to zoom, drag when zoomed and double tap to zoom in or
 * back out. The image is drawn through a matrix that starts fitted and centred.
 */
public class ZoomImageView extends ImageView {

    /** Told of a single tap that did not start a double tap. */
    public interface OnZoomImageViewSingleTapListener {
        void onSingleTapConfirmed();
    }

    private final Matrix matrix = new Matrix();
    private float minScale = 1f;
    private float maxScale = 4f;
    private float currentScale = 1f;
    private float baseScale = 1f;
    private boolean doubleTapEnabled = true;
    private int zoomAnimationDuration = 0;
    private OnZoomImageViewSingleTapListener singleTapListener;
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!doubleTapEnabled) {
                    return false;
                }
                float target = currentScale > minScale ? minScale : Math.min(maxScale, 2f);
                scaleBy(target / currentScale, e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setSingleTapListener(OnZoomImageViewSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setDoubleTapEnabled(boolean enabled) {
        this.doubleTapEnabled = enabled;
    }

    public boolean isDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    /**
     * Sets the largest zoom factor (relative to the fitted image) and the duration in ms that a
     * zoom change is meant to take.
     */
    public void zoomTo(int maxZoom, int durationMs) {
        this.maxScale = Math.max(minScale, maxZoom);
        this.zoomAnimationDuration = durationMs;
        if (currentScale > maxScale) {
            scaleBy(maxScale / currentScale, getWidth() / 2f, getHeight() / 2f);
        }
    }

    public float getCurrentZoom() {
        return currentScale;
    }

    /** Fits the drawable into the view and centres it, dropping any zoom and drag. */
    public void resetMatrix() {
        matrix.reset();
        currentScale = 1f;
        Drawable d = getDrawable();
        int vw = getWidth(), vh = getHeight();
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            baseScale = Math.min((float) vw / dw, (float) vh / dh);
            matrix.postScale(baseScale, baseScale);
            matrix.postTranslate((vw - dw * baseScale) / 2f, (vh - dh * baseScale) / 2f);
        }
        setImageMatrix(matrix);
    }

    private void scaleBy(float factor, float fx, float fy) {
        float target = currentScale * factor;
        if (target < minScale) {
            factor = minScale / currentScale;
        } else if (target > maxScale) {
            factor = maxScale / currentScale;
        }
        currentScale *= factor;
        matrix.postScale(factor, factor, fx, fy);
        if (currentScale <= minScale) {
            resetMatrix();
        } else {
            setImageMatrix(matrix);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The parent constructor may set a drawable before this class's fields exist.
        if (matrix != null) {
            resetMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentScale > minScale && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    setImageMatrix(matrix);
                }
                last.set(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // While zoomed the view keeps the gesture; at rest a parent pager may take the swipe.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(currentScale > minScale);
        }
        return true;
    }
}
