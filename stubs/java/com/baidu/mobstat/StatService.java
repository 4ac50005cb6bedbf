/*
 * Stand-in for Baidu Mobile Statistics, an analytics service that no package registry serves.
 * It keeps the settings it is given and sends no log anywhere.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setAppChannel(final Context context, final String channel, final boolean save) {
        _channel = channel;
    }

    public static void setLogSenderDelayed(final int seconds) {
        _delay = seconds;
    }

    public static void setSendLogStrategy(final Context context, final SendStrategyEnum strategy,
            final int interval, final boolean onlyWifi) {
        _strategy = strategy;
    }

    public static void setDebugOn(final boolean on) {
        _debug = on;
    }

    private static String _channel;
    private static int _delay;
    private static SendStrategyEnum _strategy;
    private static boolean _debug;
}
