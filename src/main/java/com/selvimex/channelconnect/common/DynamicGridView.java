package com.selvimex.channelconnect.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be rearranged by dragging while it is in edit mode. In edit mode a
 * touch on an item picks it up; moving the finger over another cell moves the item there (the
 * adapter, a BaseDynamicGridAdapter, reorders its list) and reports the change to the
 * OnDragListener; lifting the finger drops it. Outside edit mode the grid behaves as a plain
 * GridView.
 */
public class DynamicGridView extends GridView {

    /**
     * Told when an item is picked up and each time it moves to another position.
     */
    public interface OnDragListener {

        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean mIsEditMode = false;
    private int mDragPosition = INVALID_POSITION;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener dragListener) {
        this.mDragListener = dragListener;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Turns edit mode on and picks up the item at the position, if there is one.
     */
    public void startEditMode(int position) {
        mIsEditMode = true;
        if (position >= 0 && position < getCount()) {
            startDrag(position);
        }
    }

    public void stopEditMode() {
        mIsEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    private void startDrag(int position) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof BaseDynamicGridAdapter && !((BaseDynamicGridAdapter) adapter).canReorder(position)) {
            return;
        }
        mDragPosition = position;
        if (mDragListener != null) {
            mDragListener.onDragStarted(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsEditMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (position != AdapterView.INVALID_POSITION) {
                    startDrag(position);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION && position != AdapterView.INVALID_POSITION && position != mDragPosition) {
                    ListAdapter adapter = getAdapter();
                    if (adapter instanceof BaseDynamicGridAdapter && ((BaseDynamicGridAdapter) adapter).canReorder(position)) {
                        ((BaseDynamicGridAdapter) adapter).reorderItems(mDragPosition, position);
                        if (mDragListener != null) {
                            mDragListener.onDragPositionsChanged(mDragPosition, position);
                        }
                        mDragPosition = position;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // While rearranging, a tap only picks items up; it does not open them.
        return !mIsEditMode && super.performItemClick(view, position, id);
    }
}
