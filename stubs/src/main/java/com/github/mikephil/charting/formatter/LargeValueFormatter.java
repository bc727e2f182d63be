// Stand-in for MPAndroidChart (com.github.mikephil.charting), not the real library: charts keep the
// data, axes, legend and listeners the code gives them and draw nothing.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/** Formats values with k, m, b, t for thousands, millions, billions, trillions (e.g. 1500 as "1.5k"). */
public class LargeValueFormatter implements IValueFormatter {
    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("###E00");
    private String text = "";

    public LargeValueFormatter() {
    }

    public LargeValueFormatter(String appendix) {
        text = appendix;
    }

    public void setAppendix(String appendix) {
        text = appendix;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return makePretty(value) + text;
    }

    private String makePretty(double number) {
        String r = format.format(number);
        int exponent = Integer.parseInt(r.substring(r.indexOf('E') + 1).replace("-", "")) / 3;
        if (r.contains("E-")) {
            exponent = 0;
            r = new DecimalFormat("0.##").format(number);
            return r;
        }
        String mantissa = r.substring(0, r.indexOf('E'));
        if (exponent >= SUFFIX.length) {
            return r;
        }
        return mantissa + SUFFIX[exponent];
    }
}
