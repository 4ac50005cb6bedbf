/*
 * The int counterpart of BytesPool, for reusing int buffers.
 */
package org.brasatra.idiom.pool;

/**
 * Hands out int blocks of one fixed size and takes them back for reuse.
 */
public interface IntsPool {
    public int[] retainArray();

    public void releaseArray(final int[] array);
}
