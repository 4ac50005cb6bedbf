/*
 * Turns a throwable into text for logging.
 */
package org.brasatra.idiom;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

    /**
     * The throwable's stack trace, causes included, as one string.
     */
    public static String exception2detail(final Throwable e) {
        final StringWriter sw = new StringWriter();
        // printStackTrace writes the whole trace, with causes and suppressed exceptions, into the
        // in-memory writer.
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
