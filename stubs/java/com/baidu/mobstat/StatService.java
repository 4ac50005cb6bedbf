/*
 * Stand-in for Baidu Mobile Statistics, an analytics service that no package registry serves. It
 * takes the settings it is given and sends no log anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    /**
     * The channel is dropped here even when save is true, unlike the SDK, which stores it.
     */
    public static void setAppChannel(final Context context, final String channel, final boolean save) {
    }

    public static void setLogSenderDelayed(final int seconds) {
    }

    public static void setSendLogStrategy(final Context context, final SendStrategyEnum strategy,
            final int interval, final boolean onlyWifi) {
    }

    public static void setDebugOn(final boolean on) {
    }
}
