package com.huaban.bizhi.helper;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.huaban.bizhi.util.ToastUtil;
import com.huaban.bizhiqd.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PromotionHelper {
    private static final Logger LOG = LoggerFactory.getLogger(PromotionHelper.class);

    /**
     * Ids enqueued by download(). They are held only in memory, so they are lost when the process
     * ends.
     */
    private final static List<Long> promotionIds = new ArrayList<Long>();

    public static void add(final long id) {
        promotionIds.add(id);
    }

    public static boolean contain(final long id) {
        return promotionIds.contains(id);
    }

    /**
     * Queues a download allowed over Wi-Fi or mobile and hidden from the Downloads UI. The
     * "starting" toast is shown only once the download manager has taken the request and its id
     * is recorded.
     */
    public static void download(final Context context, final String url) {

        if (LOG.isDebugEnabled()) {
            LOG.debug("go goPromotionDownload , url:{}", url);
        }

        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        final Uri uri = Uri.parse(url);
        try {
            final DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setVisibleInDownloadsUi(false);

            final long id = dm.enqueue(request);
            PromotionHelper.add(id);
            ToastUtil.show(context.getString(R.string.download_starting));
        } catch (final Throwable e) {
            e.printStackTrace();
        }
    }

}
