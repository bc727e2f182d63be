package com.selvimex.androidutils.singleClick;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * An item click listener that ignores taps coming faster than {@link #MIN_CLICK_INTERVAL} ms
 * after the previous one, so that a double tap on a list row opens its screen only once.
 */
public abstract class AdapterSingleClickListener implements AdapterView.OnItemClickListener {

    public static final long MIN_CLICK_INTERVAL = 600;

    private long lastClickTime = 0;

    public abstract void onAdapterSingleClick(AdapterView<?> parent, View view, int position, long id);

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onAdapterSingleClick(parent, view, position, id);
    }
}
