package com.selvimex.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * Key listener for unsigned decimals with at most `digits` places after the point; the limit is 2
 * unless setDigits changes it.
 */
public class DecimalValueRestrictFilter extends DigitsKeyListener {

    private int digits = 2;

    public DecimalValueRestrictFilter() {
        // Sign is not allowed; a decimal point is allowed.
        super(false, true);
    }

    /**
     * Sets the number of digits restricted after period.
     */
    public void setDigits(int d) {
        digits = d;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // Nothing is being inserted
        if (len == 0) {
            return source;
        }

        final int dlen=dest.length();
        for(int i=0;i<dstart;i++) {
            if(dest.charAt(i) == '.') {
                // Replacing characters are after the dot. So filter accordingly
                return (dlen-(i+1)+ len > digits) ?
                        "" :
                        new SpannableStringBuilder(source, start, end);
            }
        }

        // When there is no existing dot or insert before a dot.
        for (int i = start; i < end; ++i) {
            // After a dot
            if (source.charAt(i) == '.') {
                // Counts the text after the cursor plus the source after the inserted dot. For
                // example, pasting ".123" at the end with digits 2 gives 0+3 = 3, which is
                // rejected.
                if ((dlen - dend) + (end - (i+1)) > digits) {
                    return "";
                } else {
                    break;
                }
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }

}
