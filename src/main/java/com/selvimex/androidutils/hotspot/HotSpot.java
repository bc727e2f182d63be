package com.selvimex.androidutils.hotspot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A tappable rectangle of an image, in the image's own pixel coordinates. Its details (under
 * "HOTSPOT_DETAILS", the JSON it was made from) go back to the tap listener. It draws itself on
 * the canvas of the image it belongs to.
 */
public class HotSpot {

    private Bundle hotSpotDetails;
    private final RectF area = new RectF();
    private Canvas canvas;
    private ImageView imageView;

    public HotSpot() {
    }

    public HotSpot(Canvas canvas, ImageView imageView, Bundle hotSpotDetails) {
        this.canvas = canvas;
        this.imageView = imageView;
        this.hotSpotDetails = hotSpotDetails;
    }

    public Bundle getHotSpotDetails() {
        return hotSpotDetails;
    }

    public void setHotSpotDetails(Bundle hotSpotDetails) {
        this.hotSpotDetails = hotSpotDetails;
    }

    public RectF getArea() {
        return area;
    }

    public void setArea(float x1, float y1, float x2, float y2) {
        area.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    /** True when the image point lies inside the hot spot. */
    public boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    /**
     * Sets the rectangle from corner coordinates given as text and draws it: an outline in the
     * colour, filled with the same colour at 0.35 times fillPercent percent opacity (99 gives about
     * 35%), so the image under a highlight still shows through (0 draws the outline only).
     */
    public void drawHotSpot(String x1, String y1, String x2, String y2, int color, int fillPercent) {
        setArea(parse(x1), parse(y1), parse(x2), parse(y2));
        if (canvas == null) {
            return;
        }
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(3f);
        stroke.setColor(color);
        canvas.drawRect(area, stroke);
        if (fillPercent > 0) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setStyle(Paint.Style.FILL);
            int alpha = Math.min(255, Math.round(255 * Math.min(fillPercent, 100) / 100f * 0.35f));
            fill.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
            canvas.drawRect(area, fill);
        }
        if (imageView != null) {
            imageView.invalidate();
        }
    }

    private static float parse(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
