/*
 * Reports the two stages of downloading an update, start and done, as analytics events, passing
 * the caller's text along with a fixed event id to the analytics agent.
 */
package com.huaban.bizhi.stat;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports user actions as analytics events, each with its text.
 */
public class ActionRecord {
	private static final String EVENT_UPDATE_DOWN_START = "update_down_start";
	private static final String EVENT_UPDATE_DOWN_DONE = "update_down_done";

	public static void updateDownStart(final Context context, final String text) {
		MobclickAgent.onEvent(context, EVENT_UPDATE_DOWN_START, text);
	}

	public static void updateDownDone(final Context context, final String text) {
		MobclickAgent.onEvent(context, EVENT_UPDATE_DOWN_DONE, text);
	}
}
