package com.selvimex.androidutils.genericform.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.selvimex.androidutils.genericform.VOCFormFragment;

/**
 * The field-group spinner of the generic form. It also tells its listener when the position
 * already selected is selected again (a plain Spinner stays silent then), so that choosing the
 * current group reloads its questions.
 */
public class MyFormSpinner extends Spinner {

    private VOCFormFragment fragment;
    private OnItemSelectedListener listener;

    public MyFormSpinner(Context context) {
        super(context);
    }

    public MyFormSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFormSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFragment(VOCFormFragment fragment) {
        this.fragment = fragment;
    }

    public VOCFormFragment getFragment() {
        return fragment;
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected && listener != null) {
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.listener = onItemSelectedListener;
        super.setOnItemSelectedListener(onItemSelectedListener);
    }
}
