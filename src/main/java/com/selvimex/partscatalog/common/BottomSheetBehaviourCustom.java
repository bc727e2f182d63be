package com.selvimex.partscatalog.common;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selvimex.partscatalog.R;

/**
 * Lets the attached list scroll back to its top before the sheet itself starts to drag.
 */
public class BottomSheetBehaviourCustom<V extends View> extends BottomSheetBehavior<V> {
    public BottomSheetBehaviourCustom() {
        super();
    }

    public BottomSheetBehaviourCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {

        //If child view's first item is displayed on screen top then it will drag/hide Bottom sheet
        // else it will scroll down the listview.
        ListView listView = (ListView) child.findViewById(R.id.listView_image_parts);
        System.out.println("kim Child View position : "+listView.getFirstVisiblePosition());
        // Once the first visible row is past index 0, the touch goes to the list instead of the
        // sheet. The list must exist in child, or this throws.
        if (listView.getFirstVisiblePosition() > 0)
            return false;
        else
            return super.onInterceptTouchEvent(parent, child, event);
    }
}
