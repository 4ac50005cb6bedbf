/*
 * Checks that PromotionHelper.download hands the URL to the system DownloadManager, shows the
 * download-starting toast and remembers the enqueued id. The shadow manager gives the first
 * request id 0, which is why contain(0) must be true afterwards.
 */
package com.huaban.bizhi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import com.huaban.bizhiqd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionHelperTest {

    @Test
    public void downloadEnqueuesAndRemembersTheId() {
        final Context context = RuntimeEnvironment.getApplication();
        PromotionHelper.download(context, "http://127.0.0.1/app.apk");

        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The first shadowOf unwraps the manager and the second the recorded Request, so its URI
        // can be read.
        assertEquals("http://127.0.0.1/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
        assertEquals(context.getString(R.string.download_starting), ShadowToast.getTextOfLatestToast());
        assertTrue(PromotionHelper.contain(0));
    }
}
