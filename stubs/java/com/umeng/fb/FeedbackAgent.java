/*
 * Stand-in for Umeng's feedback SDK, which no package registry serves. It keeps the called
 * members only: sync() has no feedback server to ask, so it fetches nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

    public FeedbackAgent(final Context context) {
    }

    public void sync() {
    }
}
