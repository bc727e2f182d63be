package com.selvimex.androidutils.imageannotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;

/**
 * A pad the user signs on with a finger. Strokes are drawn as smooth black paths; the signature
 * can be cleared and taken as a bitmap or as compressed bytes of the given format ("jpg" or
 * "png").
 */
public class SignatureImageView extends View {

    private static final float STROKE_WIDTH = 5f;
    private static final float HALF_STROKE_WIDTH = STROKE_WIDTH / 2;

    private final Paint paint = new Paint();
    private final Path path = new Path();
    private final RectF dirtyRect = new RectF();
    private float lastTouchX;
    private float lastTouchY;
    private boolean signed = false;
    private final ViewGroup container;
    private final String format;

    public SignatureImageView(Context context, AttributeSet attrs) {
        this(context, attrs, null, "jpg");
    }

    /**
     * @param container the layout that holds the pad; its size bounds the saved bitmap
     * @param format    "jpg" or "png", the format of {@link #getSignatureBytes()}
     */
    public SignatureImageView(Context context, AttributeSet attrs, ViewGroup container, String format) {
        super(context, attrs);
        this.container = container;
        this.format = format == null ? "jpg" : format;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    /** True once the user has drawn at least one stroke since the last clear. */
    public boolean isSigned() {
        return signed;
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /** The pad as drawn on screen, on a white background. */
    public Bitmap getSignatureBitmap() {
        int w = getWidth() > 0 ? getWidth() : (container != null ? container.getWidth() : 0);
        int h = getHeight() > 0 ? getHeight() : (container != null ? container.getHeight() : 0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /** The signature compressed in this pad's format. */
    public byte[] getSignatureBytes() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(format)
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        getSignatureBitmap().compress(compressFormat, 90, stream);
        return stream.toByteArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(eventX, eventY);
                lastTouchX = eventX;
                lastTouchY = eventY;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                resetDirtyRect(eventX, eventY);
                int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++) {
                    float historicalX = event.getHistoricalX(i);
                    float historicalY = event.getHistoricalY(i);
                    expandDirtyRect(historicalX, historicalY);
                    path.lineTo(historicalX, historicalY);
                }
                path.lineTo(eventX, eventY);
                signed = true;
                break;
            default:
                return false;
        }
        invalidate((int) (dirtyRect.left - HALF_STROKE_WIDTH), (int) (dirtyRect.top - HALF_STROKE_WIDTH),
                (int) (dirtyRect.right + HALF_STROKE_WIDTH), (int) (dirtyRect.bottom + HALF_STROKE_WIDTH));
        lastTouchX = eventX;
        lastTouchY = eventY;
        return true;
    }

    private void expandDirtyRect(float historicalX, float historicalY) {
        if (historicalX < dirtyRect.left) {
            dirtyRect.left = historicalX;
        } else if (historicalX > dirtyRect.right) {
            dirtyRect.right = historicalX;
        }
        if (historicalY < dirtyRect.top) {
            dirtyRect.top = historicalY;
        } else if (historicalY > dirtyRect.bottom) {
            dirtyRect.bottom = historicalY;
        }
    }

    private void resetDirtyRect(float eventX, float eventY) {
        dirtyRect.left = Math.min(lastTouchX, eventX);
        dirtyRect.right = Math.max(lastTouchX, eventX);
        dirtyRect.top = Math.min(lastTouchY, eventY);
        dirtyRect.bottom = Math.max(lastTouchY, eventY);
    }
}
