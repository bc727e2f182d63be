package com.veldano.streaming.source;

import java.util.Comparator;

/**
 * Orders preview size candidates by their score (slot 3), lowest, i.e. best matching, first.
 */
class PreviewSizeComparator implements Comparator<float[]> {
    @Override
    public int compare(float[] a, float[] b) {
        return Float.compare(a[3], b[3]);
    }
}
