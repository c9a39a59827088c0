/*
 * Hands out increasing ids from one shared counter, created lazily through the holder class; the
 * first value returned is 1001.
 */
package com.music.live.tools;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple generator for unique id. Just for sequence uses.
 */

public class Sequence {

    private final AtomicLong mCurrentVal = new AtomicLong(1000L);

    private static class Holder {
        private static Sequence INSTANCE = new Sequence();
    }

    public static Sequence get() {
        return Holder.INSTANCE;
    }

    public int nextInt() {
        // Past Integer.MAX_VALUE the cast keeps only the low 32 bits, so values wrap to negative.
        return (int) nextLong();
    }

    public synchronized long nextLong() {
        return mCurrentVal.incrementAndGet();
    }

}
