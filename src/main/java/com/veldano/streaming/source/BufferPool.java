/*
 * Hands out byte arrays in round-robin order from one static list whose slots start null and get a
 * new array on first use. ensureCapacity only ever grows the list, so a returned array is handed
 * to a later caller after poolSize more calls.
 */
package com.veldano.streaming.source;

import java.util.ArrayList;

/**
 * Ring of reusable byte buffers, allocated lazily.
 */
class BufferPool {
    private static ArrayList pool;
    private static final int SLOT_FACTOR = 2;
    private static int poolSize = 0;
    private static int poolIndex;

    static void ensureCapacity(int capacity) {
        // Reserves twice the requested count: ensureCapacity(3) gives six slots, so the seventh
        // nextBuffer call wraps to index 0 and returns the first array again.
        final int pSize = (SLOT_FACTOR * capacity);
        // Increase pool size only if new size is greater than the current size
        if (pSize > poolSize) {
            if (pool == null) {
                pool = new ArrayList();
                poolIndex = -1;
            }
            for (int i = poolSize; i < pSize; i++) {
                pool.add(null);
            }
            poolSize = pSize;
        }
    }

    static byte[] nextBuffer() {
        if (pool == null) {
            ensureCapacity(1);
        }
        poolIndex++;
        if (poolIndex >= poolSize) {
            poolIndex = 0;
        }
        byte[] b = (byte[]) pool.get(poolIndex);
        if (b == null) {
            b = new byte[2001];
            pool.remove(poolIndex);
            pool.add(poolIndex, b);
        }

        return b;
    }

}
