/*
 * A shared, pooled byte buffer that several holders can read and keep alive by counting
 * references.
 */
package org.brasatra.idiom.block;

import java.io.InputStream;

/**
 * Reference-counted bytes. Each retain() needs its own release(); the last release gives the
 * blocks back to their pool.
 */
public interface Blob {
    public int length();

    public InputStream genInputStream();

    public Blob retain();

    public void release();
}
