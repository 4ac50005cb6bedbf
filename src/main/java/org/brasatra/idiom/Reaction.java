/*
 * Wraps a callback that may throw, so a listener's exception can be logged instead of reaching the
 * caller's loop.
 */
package org.brasatra.idiom;

import org.slf4j.Logger;

/**
 * A call into a reactor or listener, which may throw.
 */
public interface Reaction {
    public void run() throws Exception;

    /**
     * Runs the reaction; what it throws is logged, not passed on.
     */
    public static void runLogged(final Reaction reaction, final Logger log) {
        try {
            reaction.run();
        } catch (final Exception e) {
            // Only Exception is caught here, so Errors still propagate to the caller.
            log.warn("exception when call reactor, detail:{}", ExceptionUtils.exception2detail(e));
        }
    }
}
