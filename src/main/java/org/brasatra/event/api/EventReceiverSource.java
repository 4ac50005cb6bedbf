package org.brasatra.event.api;

import org.brasatra.idiom.ExectionLoop;

/**
 * Delivers events, as runnables, on the one loop it was made for, in the order given.
 */
public interface EventReceiverSource {
    public ExectionLoop exectionLoop();

    public void deliver(final Runnable event);
}
