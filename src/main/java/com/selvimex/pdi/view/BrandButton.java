/*
 * Button that paints its whole face with the application-wide button color each time it draws,
 * then lets the normal button content draw over that fill. All three constructors only pass
 * through to Button, so it can be built in code or inflated from XML.
 */
package com.selvimex.pdi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.Button;

import com.selvimex.common.ApplicationContext;

public class BrandButton extends Button {
    public BrandButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BrandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandButton(Context context) {
        super(context);

    }

    @Override
    public void onDraw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//clears the canvas before filling it with the brand color
        canvas.drawColor(ApplicationContext.mButtonColor);
        // Called after the fill so the text and other content drawn by Button sit on top of the
        // brand color and are not hidden.
        super.onDraw(canvas);
    }
}
