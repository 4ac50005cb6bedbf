/*
 * Shows messages through one shared Toast reused for each call, so a new message replaces the text
 * and duration of the current one instead of stacking; async requests are posted to the main
 * looper.
 */
package com.huaban.bizhi.util;

import android.os.Handler;
import android.widget.Toast;

import com.huaban.bizhi.RoseApplication;

public final class ToastUtil {

	/**
	 * Created on the first display and reused afterward, built with the application instance as
	 * its context.
	 */
	private static Toast mToast;

	private ToastUtil() {
	}

	public static void show(String title) {
		showToast(new ToastParams(title));
	}

	public static void show(ToastParams params) {
		if (params.isAsync) {
			asyncShow(params);
		} else {
			showToast(params);
		}
	}

	private static void showToast(ToastParams params) {
		int dur = params.isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		if (mToast == null) {
			mToast = Toast.makeText(RoseApplication.getInstance(), params.title, dur);
		} else {
			mToast.setText(params.title);
			mToast.setDuration(dur);
		}
		mToast.show();
	}

	private static void asyncShow(final ToastParams params) {
		// Posting to the main looper lets callers on background threads show a toast, since
		// showToast touches the shared Toast.
		Handler mainHandler = new Handler(RoseApplication.getInstance().getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showToast(params);
			}
		});
	}

	public static void cancel() {
		if (mToast != null)
			mToast.cancel();
	}

	public static class ToastParams {
		String title;
		boolean isLong = false;
		boolean isTop = false;
		boolean isAsync = false;

		public ToastParams(String title) {
			this.title = title;
		}

		public ToastParams setLong(boolean isLong) {
			this.isLong = isLong;
			return this;
		}

		public ToastParams setTop(boolean isTop) {
			this.isTop = isTop;
			return this;
		}

		public ToastParams setAsync(boolean isAsync) {
			this.isAsync = isAsync;
			return this;
		}
	}

}
