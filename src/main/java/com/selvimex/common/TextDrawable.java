package com.selvimex.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable that draws a text, typically one glyph of an icon font, e.g. to put an icon at the
 * side of an edit field with setCompoundDrawablesWithIntrinsicBounds.
 */
public class TextDrawable extends Drawable {

    private static final float DEFAULT_TEXT_SIZE_SP = 18f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CharSequence text;
    private final int intrinsicWidth;
    private final int intrinsicHeight;

    public TextDrawable(Resources res, CharSequence text, Typeface typeface, int color) {
        this.text = text == null ? "" : text;
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP, res.getDisplayMetrics()));
        intrinsicWidth = (int) (paint.measureText(this.text, 0, this.text.length()) + 0.5f);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        intrinsicHeight = metrics.bottom - metrics.top;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(text, 0, text.length(), bounds.exactCenterX(), baseline, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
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
