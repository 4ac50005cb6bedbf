package com.huaban.bizhi.helper;

import com.huaban.update.api.bean.SelfUpdateResponse;

import org.brasatra.rosa.api.RemoteContentAgent;

/**
 * Asks the user about a new version.
 */
public class UpdateReminder {

    public static void showInstallDlg(final RemoteContentAgent.Content content) {
        throw new UnsupportedOperationException("update questions are not shown yet");
    }

    public static void showDownloadDlg(final SelfUpdateResponse resp, final OnSureListener listener) {
        throw new UnsupportedOperationException("update questions are not shown yet");
    }

    public interface OnSureListener {
        public void onSure();
    }
}
