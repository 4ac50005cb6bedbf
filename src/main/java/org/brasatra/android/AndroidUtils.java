/*
 * Adapts an Android Handler to ExectionLoop, so submitted tasks run on that handler's thread in
 * the order they are posted.
 */
package org.brasatra.android;

import android.os.Handler;

import org.brasatra.idiom.ExectionLoop;

public class AndroidUtils {

    /**
     * A loop that posts each task to the handler's looper.
     */
    public static ExectionLoop genExectionLoopOf(final Handler handler) {
        return new ExectionLoop() {
            @Override
            public void submit(final Runnable runnable) {
                handler.post(runnable);
            }
        };
    }
}
