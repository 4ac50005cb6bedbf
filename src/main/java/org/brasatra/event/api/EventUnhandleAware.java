/*
 * Callback that receives the arguments of an event no receiver took.
 */
package org.brasatra.event.api;

/**
 * Told of an event that no receiver handled.
 */
public interface EventUnhandleAware {
    public void onEventUnhandle(final Object[] args) throws Exception;
}
