/*
 * Keeps one event name fixed at construction and returns it from event(); subclasses supply any
 * other interface methods.
 */
package org.brasatra.event.api;

import org.brasatra.event.api.internal.Eventable;

public abstract class AbstractUnhandleAware 
    implements EventUnhandleAware, Eventable {

    public AbstractUnhandleAware(final String event) {
        this._event = event;
    }
    @Override
    public String event() {
        return this._event;
    }
    /**
     * Set once in the constructor; a null name is stored and returned unchanged.
     */
    private final String _event;

}
