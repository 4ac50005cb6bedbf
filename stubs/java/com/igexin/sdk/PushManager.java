/*
 * Stand-in for Getui's push SDK, a push service that no package registry serves. initialize()
 * connects to nothing, so no push arrives.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(final Context context) {
    }

    private static final PushManager INSTANCE = new PushManager();
}
