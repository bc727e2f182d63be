package com.veldano.streaming;

/**
 * Ring of reusable packet buffers for outgoing RTP packets. obtain hands out the slots in turn;
 * a slot's array is kept when it has the asked-for size and made anew otherwise, so the caller
 * always gets an array of exactly that size. A buffer comes back after SLOTS calls, so the
 * network queue must be done with it by then.
 */
final class BufferPool {
    private static final int SLOTS = 64;
    private static final byte[][] pool = new byte[SLOTS][];
    private static int poolIndex = -1;

    private BufferPool() {
    }

    static synchronized byte[] obtain(int size) {
        poolIndex = (poolIndex + 1) % SLOTS;
        byte[] b = pool[poolIndex];
        if (b == null || b.length != size) {
            b = new byte[size];
            pool[poolIndex] = b;
        }
        return b;
    }
}
