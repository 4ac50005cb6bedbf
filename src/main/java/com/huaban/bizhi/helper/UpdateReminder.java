/*
 * Both public methods end in ask, which builds an OK/Cancel dialog from the application context on
 * the main looper. The listener runs only on OK, and Cancel just dismisses the dialog.
 * showDownloadDlg leaves the action to its caller, while showInstallDlg supplies its own.
 */
package com.huaban.bizhi.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhiqd.R;
import com.huaban.update.api.bean.SelfUpdateResponse;

import org.brasatra.rosa.api.RemoteContentAgent;

/**
 * Asks the user about a new version. Callers may be on any thread: the questions are posted to
 * the main looper.
 */
public class UpdateReminder {
    /**
     * The MIME type that lets ACTION_VIEW hand the file to the package installer.
     */
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * On yes, starts the system installer with the content's file.
     */
    public static void showInstallDlg(final RemoteContentAgent.Content content) {
        ask(R.string.update_install_ask, new OnSureListener() {
            @Override
            public void onSure() {
                final Context context = RoseApplication.getInstance();
                final Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(content.getFile()), APK_TYPE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void showDownloadDlg(final SelfUpdateResponse resp, final OnSureListener listener) {
        ask(R.string.update_download_ask, listener);
    }

    private static void ask(final int question, final OnSureListener listener) {
        final Context context = RoseApplication.getInstance();
        // Posting to the main looper lets callers on any thread ask, since the dialog must be
        // built and shown on the main thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage(question)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                listener.onSure();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null).show();
            }
        });
    }

    public interface OnSureListener {
        public void onSure();
    }
}
