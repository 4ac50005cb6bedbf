/*
 * Cuts an operation off from its listener; every transaction and task here extends it.
 */
package org.brasatra.idiom;

/**
 * After detach() nothing started by this object calls its listener any more.
 */
public interface Detachable {
    public void detach() throws Exception;
}
