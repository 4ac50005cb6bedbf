/*
 * A one-method interface through which callers hand a Runnable to a loop.
 */
package org.brasatra.event.api;

/**
 * Delivers events, as runnables, on the one loop it was made for, in the order given.
 */
public interface EventReceiverSource {
    public void deliver(final Runnable event);
}
