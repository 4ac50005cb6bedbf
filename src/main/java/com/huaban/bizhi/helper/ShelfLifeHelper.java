/*
 * Maps cached-data kinds to a lifetime in milliseconds and tells whether a timestamp is still
 * within it.
 */
package com.huaban.bizhi.helper;

import android.annotation.SuppressLint;
import android.util.SparseArray;

public class ShelfLifeHelper {
    public final static int SEARCH = 1;
    public final static int SECTION = 2;
    public final static int TREND_WORDS = 3;
    public final static int LIKE = 4;
    public final static int PROMOTION = 5;

    public final static int HOUR = 60 * 60 * 1000;

    @SuppressLint("UseSparseArrays")
    private final static SparseArray<Integer> EFFECTIVE = new SparseArray<Integer>() {
        {
            this.put(SEARCH, HOUR);
            this.put(SECTION, 4 * HOUR);
            this.put(TREND_WORDS, 12 * HOUR);
            this.put(LIKE, 24 * HOUR);
            this.put(PROMOTION, 24 * HOUR);
        }
    };

    public static boolean isValid(final int type, final long time) {
        // A SECTION record saved at t stays valid until t + 14,400,000 ms; an unknown type gets 0,
        // so only a future time counts as valid.
        return (time + EFFECTIVE.get(type, 0)) > System.currentTimeMillis();
    }

}
