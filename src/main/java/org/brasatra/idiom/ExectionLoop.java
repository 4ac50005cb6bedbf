/*
 * A single-threaded task queue; NettyClient backs it with its event loop.
 */
package org.brasatra.idiom;

/**
 * Runs submitted tasks one after another on its own thread.
 */
public interface ExectionLoop {
    public void submit(final Runnable runnable);
}
