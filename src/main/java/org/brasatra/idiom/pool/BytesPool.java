/*
 * Lets byte buffers be reused instead of allocated for each read.
 */
package org.brasatra.idiom.pool;

/**
 * Hands out byte blocks of one fixed size and takes them back for reuse.
 */
public interface BytesPool {
    public byte[] retainArray();

    public void releaseArray(final byte[] array);
}
