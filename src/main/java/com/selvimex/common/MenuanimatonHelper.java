package com.selvimex.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The navigation drawer's menu icon, which turns from three bars (a "hamburger") into a back
 * arrow as the drawer opens: setParameter gives the progress (0 = bars, 1 = arrow) and setFlip
 * mirrors the arrow once the drawer is open, so the icon turns one way when opening and the other
 * when closing.
 */
public class MenuanimatonHelper extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float density;
    private float parameter = 0f;
    private boolean flip = false;

    public MenuanimatonHelper(Resources resources) {
        density = resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(2f * density);
        paint.setColor(Color.WHITE);
    }

    /** The progress from bars (0) to arrow (1). */
    public void setParameter(float parameter) {
        if (parameter < 0f) {
            parameter = 0f;
        } else if (parameter > 1f) {
            parameter = 1f;
        }
        this.parameter = parameter;
        invalidateSelf();
    }

    public float getParameter() {
        return parameter;
    }

    /** Mirrors the drawing so the arrow points the other way. */
    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    public boolean isFlip() {
        return flip;
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float barLength = 18f * density;
        float gap = 5f * density;
        float arrowHead = barLength / 2f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float p = parameter;

        path.rewind();
        // Middle bar shortens slightly as it becomes the arrow's shaft.
        float shaft = lerp(barLength, barLength * 0.9f, p);
        path.moveTo(cx - shaft / 2f, cy);
        path.lineTo(cx + shaft / 2f, cy);
        // Top and bottom bars turn into the two halves of the arrow head at the right end,
        // which the half turn below carries to the left.
        float endX = cx + barLength / 2f;
        float topStartX = lerp(cx - barLength / 2f, endX, p);
        float topStartY = lerp(cy - gap, cy, p);
        float topEndX = lerp(cx + barLength / 2f, endX - arrowHead * 0.7f, p);
        float topEndY = lerp(cy - gap, cy - arrowHead * 0.7f, p);
        path.moveTo(topStartX, topStartY);
        path.lineTo(topEndX, topEndY);
        path.moveTo(topStartX, 2 * cy - topStartY);
        path.lineTo(topEndX, 2 * cy - topEndY);

        canvas.save();
        // Rotate by up to half a turn while turning into the arrow; flipped, turn the other way.
        canvas.rotate((flip ? -180f : 180f) * p, cx, cy);
        if (flip) {
            canvas.scale(1f, -1f, cx, cy);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (24 * density);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (24 * density);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
