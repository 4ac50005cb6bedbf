/*
 * Lets an object report the name of the event it belongs to.
 */
package org.brasatra.event.api.internal;

/**
 * Something bound to one named event.
 */
public interface Eventable {
    public String event();
}
