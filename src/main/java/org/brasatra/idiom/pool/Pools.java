/*
 * Builds unbounded, synchronized byte and int pools. Each retain reuses the most recently released
 * block or allocates a new one of the pool's size, and each release keeps the block for a later
 * retain.
 */
package org.brasatra.idiom.pool;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Pools that keep every released block for the next retain.
 */
public class Pools {

    public static BytesPool createCachedBytesPool(final int blockSize) {
        return new BytesPool() {
            private final Deque<byte[]> _cached = new ArrayDeque<byte[]>();

            @Override
            public synchronized byte[] retainArray() {
                // push adds at the head and poll takes from the head, so the newest released block
                // is reused first; poll gives null when the cache is empty.
                final byte[] array = _cached.poll();
                return null != array ? array : new byte[blockSize];
            }

            @Override
            public synchronized void releaseArray(final byte[] array) {
                // Null and wrong-sized blocks are dropped, so every cached block has exactly
                // blockSize elements.
                if (null != array && array.length == blockSize) {
                    _cached.push(array);
                }
            }
        };
    }

    public static IntsPool createCachedIntsPool(final int blockSize) {
        return new IntsPool() {
            private final Deque<int[]> _cached = new ArrayDeque<int[]>();

            @Override
            public synchronized int[] retainArray() {
                final int[] array = _cached.poll();
                return null != array ? array : new int[blockSize];
            }

            @Override
            public synchronized void releaseArray(final int[] array) {
                // The same size check as the byte pool, so retainArray always returns blockSize
                // ints.
                if (null != array && array.length == blockSize) {
                    _cached.push(array);
                }
            }
        };
    }
}
