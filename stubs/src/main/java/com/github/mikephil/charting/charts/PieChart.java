// Stand-in for MPAndroidChart (com.github.mikephil.charting), not the real library: charts keep the
// data, axes, legend and listeners the code gives them and draw nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    /** A pie's highlight x is the index of its slice. */
    @Override
    protected Entry entryFor(Highlight high) {
        int index = (int) high.getX();
        return index >= 0 && index < mData.getDataSet().getEntryCount() ? mData.getDataSet().getEntryForIndex(index) : null;
    }
}
