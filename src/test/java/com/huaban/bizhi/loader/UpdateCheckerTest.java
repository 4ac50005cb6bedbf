/*
 * Drives UpdateChecker through its dialogs. Creating a StandInApp runs a check by itself, so each
 * test first answers the dialog that start raises. answer waits for the latest AlertDialog showing
 * the expected message and clicks the given button. On Wi-Fi the update package is downloaded,
 * resuming a partial file, before install is offered; on mobile data the download itself is asked
 * first. The constructor empties the remote download dir so no package from an earlier test is
 * found.
 */
package com.huaban.bizhi.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.RoseInfo;
import com.huaban.bizhi.StandInApp;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.util.FileUtil;
import com.huaban.bizhiqd.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private final RoseApplication _app = (RoseApplication) RuntimeEnvironment.getApplication();
    /**
     * The file the checker uses for the version-5 package; tests write it beforehand and read it
     * back.
     */
    private final File _package = new File(FilePathHelper.genRemoteDownloadDir(_app), "com_huaban_bizhiqd_5.apk");

    public UpdateCheckerTest() {
        FileUtil.deleteFile(FilePathHelper.genRemoteDownloadDir(_app));
    }

    @Test
    public void onWifiThePackageIsDownloadedAndOfferedThenKept() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        final byte[] whole = new StandInServer().updatePackage();
        // Leaves only the first 1000 bytes of the server's package on disk, so the download must
        // resume.
        FileUtil.writeFile(_package.getPath(), new ByteArrayInputStream(whole, 0, 1000));
        final StandInApp run = new StandInApp();
        answer(R.string.update_install_ask, DialogInterface.BUTTON_POSITIVE);
        // Accepting the install starts an ACTION_VIEW whose data path is the package file.
        final Intent installer = shadowOf(_app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(_package.getAbsolutePath(), installer.getData().getPath());
        assertArrayEquals(whole, Files.readAllBytes(_package.toPath()));
        // The resumed request starts at the 1000 bytes already on disk.
        assertEquals("bytes=1000-", run.server.requests("files/update-5.apk").get(0).get("Range"));

        // With the package now complete, a new check offers the install again without downloading.
        new UpdateChecker(_app).check();
        answer(R.string.update_install_ask, DialogInterface.BUTTON_NEGATIVE);
        run.server.stop();
        // Even with the server stopped, the kept package is still offered.
        new UpdateChecker(_app).check();
        answer(R.string.update_install_ask, DialogInterface.BUTTON_NEGATIVE);
        // Across all three checks the package was requested only once.
        assertEquals(1, run.server.requests("files/update-5.apk").size());
    }

    @Test
    public void onMobileDataTheDownloadIsAskedFirst() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        final StandInApp run = new StandInApp();
        // Declining on mobile data must download nothing, checked after idling.
        answer(R.string.update_download_ask, DialogInterface.BUTTON_NEGATIVE);
        StandInApp.idleFor(300);
        assertEquals(0, run.server.requests("files/update-5.apk").size());

        new UpdateChecker(_app).check();
        answer(R.string.update_download_ask, DialogInterface.BUTTON_POSITIVE);
        // Accepting starts the download with the starting toast, and the install question follows
        // once it is done.
        assertEquals(_app.getString(R.string.download_starting), ShadowToast.getTextOfLatestToast());
        answer(R.string.update_install_ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, run.server.requests("files/update-5.apk").size());
        run.server.stop();
    }

    @Test
    public void nothingNewerAsksNothing() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        final StandInApp run = new StandInApp();
        answer(R.string.update_install_ask, DialogInterface.BUTTON_NEGATIVE);
        // Clears the recorded dialog so any later one would be detected.
        ShadowAlertDialog.reset();
        // With the installed version raised to 5, the server's version-5 package is no longer
        // newer.
        _app.getObj(RoseInfo.class).setVersionCode(5);
        new UpdateChecker(_app).check();
        // Waits for the second checkUpdate request, then idles so a late dialog would have time to
        // show.
        StandInApp.await(() -> run.server.requests("rose/update/checkUpdate").size() == 2);
        StandInApp.idleFor(300);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        run.server.stop();
    }

    /**
     * Makes the connectivity shadow report a connected network of the given type, which decides
     * the Wi-Fi or mobile-data path.
     */
    private void network(final int type) {
        final ConnectivityManager cm = (ConnectivityManager) _app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Waits for the question and answers it.
     */
    private void answer(final int question, final int button) {
        final String text = _app.getString(question);
        // Matching the message text keeps a dialog left from another question from being taken for
        // this one.
        StandInApp.await(() -> null != ShadowAlertDialog.getLatestAlertDialog()
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && text.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // A short idle lets the click's handler run before the caller goes on.
        StandInApp.idleFor(50);
    }
}
