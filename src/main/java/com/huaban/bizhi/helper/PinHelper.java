/*
 * Null-safe checks on a pin, usable before touching its live info.
 */
package com.huaban.bizhi.helper;

import com.huaban.bizhi.api.bean.Pin;

public class PinHelper {

    /**
     * A pin is live when it carries live info.
     */
    public static boolean isLive(final Pin pin) {
        return null != pin && null != pin.getLive();
    }
}
