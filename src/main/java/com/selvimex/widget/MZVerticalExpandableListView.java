package com.selvimex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that, once expanded, measures itself tall enough for every group and
 * expanded child, so that it can sit inside a ScrollView and let the outer view do the scrolling.
 */
public class MZVerticalExpandableListView extends ExpandableListView {

    private boolean expanded = false;

    public MZVerticalExpandableListView(Context context) {
        super(context);
    }

    public MZVerticalExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MZVerticalExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isExpanded()) {
            // The largest size a MeasureSpec can carry: every group and expanded child is laid out.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
