package com.selvimex.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * The spinner in a screen's action bar that switches between the screen's sections. Unlike a
 * plain Spinner it reports every choice made (setSelection, as the dropdown does), also of the
 * item already selected, so that choosing the current section again reopens it; the first
 * selection that a layout makes is no choice and is not reported.
 */
public class ActionBarSpinner extends Spinner {

    private AdapterView.OnItemSelectedListener evenIfUnchangedListener;

    public ActionBarSpinner(Context context) {
        super(context);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The listener is told of every choice, also of the item already selected. */
    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.evenIfUnchangedListener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position, false);
        if (evenIfUnchangedListener != null) {
            evenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        super.setSelection(position, animate);
        if (evenIfUnchangedListener != null) {
            evenIfUnchangedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
