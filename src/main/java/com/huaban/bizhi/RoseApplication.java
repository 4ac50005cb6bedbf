/*
 * Bootstraps the app process and serves as a registry of shared service objects. onCreate stores
 * the instance statically and builds a RoseContext holding version and device info. It then
 * compares the version code with the stored one to flag a first start and wipe caches in the
 * background, and starts the feedback, analytics and push SDKs. initBusinessObjs, called
 * separately, wires the network client, HTTP stack, business and blob agents, bitmap caches and
 * download helpers, and registers them by class or string key. Other code reads these back through
 * getObj, which returns null for anything initBusinessObjs has not yet registered.
 */
package com.huaban.bizhi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.huaban.bizhi.download.DownloadSupport;
import com.huaban.bizhi.helper.DeviceHelper;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.helper.PreferenceHelper;
import com.huaban.bizhi.init.DefaultBusinessServerSetup;
import com.huaban.bizhi.repo.DefaultHttpRepo;
import com.huaban.bizhi.repo.HttpJsonableImpl;
import com.huaban.bizhi.stat.DownloadCounter;
import com.huaban.bizhi.util.FileUtil;
import com.igexin.sdk.PushManager;
import com.jakewharton.disklrucache.DiskLruCache;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.brasatra.android.AndroidUtils;
import org.brasatra.android.bitmap.BitmapAgent;
import org.brasatra.android.bitmap.Bitmaps;
import org.brasatra.android.bitmap.CompositeBitmapCache;
import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.event.core.FlowContainer;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.ExectionLoop;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.idiom.pool.IntsPool;
import org.brasatra.idiom.pool.Pools;
import org.brasatra.netty.NettyClient;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.DownloadAgent;
import org.brasatra.rosa.api.RemoteContentAgent;
import org.brasatra.rosa.api.RequestFeature;
import org.brasatra.rosa.impl.BusinessServerImpl;
import org.brasatra.rosa.impl.DefaultBlobAgent;
import org.brasatra.rosa.impl.DownloadAgentImpl;
import org.brasatra.rosa.impl.RemoteContentAgentImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoseApplication extends Application {
    private static final Logger LOG = LoggerFactory.getLogger(RoseApplication.class);

    /**
     * Set in onCreate; until then getInstance returns null.
     */
    private static RoseApplication _app;

    /**
     * Created in onCreate, filled further by initBusinessObjs, and emptied by clearObjs.
     */
    private RoseContext _roseContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so that getInstance, and the background thread in
        // clearOldCache, can reach the application.
        _app = this;

        // Must come before checkFirstStart and initBaiduStat, because both read RoseInfo from this
        // context.
        this._roseContext = initBasicObjs();

        checkFirstStart();

        new FeedbackAgent(this).sync();

        MobclickAgent.openActivityDurationTrack(false);
        initBaiduStat();

        PushManager.getInstance().initialize(_app);
    }

    /**
     * A version code greater than the stored one marks a first start, saves the new code so the
     * next launch sees no change, and clears caches. An equal or lower code changes nothing.
     * Example: stored 12 and installed 13 sets the flag and saves 13.
     */
    private void checkFirstStart() {
        int currentVersion = getObj(RoseInfo.class).getVersionCode();
        int oldVersion = PreferenceHelper.getLastVersion();

        if (currentVersion > oldVersion) {
            Constants.isFirstStart = true;
            PreferenceHelper.setVersion(currentVersion);
            clearOldCache();
        }
    }

    /**
     * Deletes the cache and repo temp directories on a new thread so onCreate does not wait on
     * disk I/O. The thread is not joined, so code that runs right after may still see the old
     * files.
     */
    private void clearOldCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtil.deleteFile(FilePathHelper.genCacheDir(_app));
                FileUtil.deleteFile(FilePathHelper.genRepoTempDir(_app));
            }
        }).start();
    }

    /**
     * Holds only RoseInfo and DeviceInfo; initBusinessObjs adds the service objects later.
     */
    private RoseContext initBasicObjs() {
        RoseContext ctx = new RoseContext();

        ctx.setObj(RoseInfo.class, initRoseInfo());
        ctx.setObj(DeviceInfo.class, initDeviceInfo());

        return ctx;
    }

    /**
     * Must be called on a thread that has a Looper, normally the main thread. The no-argument
     * Handler binds to the calling thread's looper and throws without one, and that looper becomes
     * the UI execution loop.
     */
    public void initBusinessObjs() {

        final ExectionLoop uiLoop = AndroidUtils.genExectionLoopOf(new Handler());

        final EventReceiverSource uisource = new FlowContainer("global").genEventReceiverSource(uiLoop);

        // This single pool is shared by the HTTP stack, the agents and the bitmap agents below.
        BytesPool bytesPool = Pools.createCachedBytesPool(512);

        IntsPool intsPool = Pools.createCachedIntsPool(512);

        final NettyClient client = new NettyClient();
        // Network work runs on the Netty client's own loop. The same loop is registered as io_loop
        // and handed to DownloadSupport.
        final ExectionLoop ioLoop = client.exectionLoop();
        final EventReceiverSource iosource = new FlowContainer("network").genEventReceiverSource(client.exectionLoop());

        final HttpStack http = new HttpStack(bytesPool, iosource, client, 2);

        // Double-brace initializer: the anonymous subclass's instance block runs after the
        // BusinessServerImpl constructor has finished. It then configures the new agent with
        // Constants.host and JSON compression enabled.
        final BusinessServerAgent businessAgent = new BusinessServerImpl(bytesPool, http, iosource) {{
            new DefaultBusinessServerSetup().config(Constants.host, this, RequestFeature.EnableJsonCompress);
        }};

        final BlobAgent blobAgent = new DefaultBlobAgent(bytesPool, http, iosource,
                new DefaultHttpRepo(bytesPool, this, new HttpJsonableImpl()));

        final DownloadCounter downloadCounter = new DownloadCounter(this, businessAgent, uiLoop);

        // Every bitmap agent decodes with RGB_565, which uses two bytes per pixel and has no alpha
        // channel.
        final Bitmap.Config CONFIG = Bitmap.Config.RGB_565;

        // One memory cache is shared by all three bitmap agents, so their decoded images compete
        // for a single budget.
        final CompositeBitmapCache memoryCache = new CompositeBitmapCache((int) estimateMemoryInBytesUsedByBitmaps());

        // 52428800 bytes is 50 MiB for thumbnails. A different version number passed to
        // DiskLruCache makes it discard existing entries. The result is null if opening failed.
        final DiskLruCache thumbnailDiskCache = initDiskCacheBy(FilePathHelper.genImageCacheDir(this),
                2, 52428800L);

        final BitmapAgent thumbnailBitmapAgent = Bitmaps.createBitmapAgent(
                bytesPool, iosource, CONFIG, blobAgent, memoryCache, thumbnailDiskCache);

        // Long.MAX_VALUE means this cache never evicts entries for size.
        DiskLruCache localPictureDiskCache = initDiskCacheBy(FilePathHelper.genDownloadDir(this),
                2, Long.MAX_VALUE);

        final BitmapAgent localBitmapAgent = Bitmaps.createBitmapAgent(
                bytesPool, iosource, CONFIG, blobAgent, memoryCache, localPictureDiskCache);

        // Limits this cache to 10 MiB.
        DiskLruCache spreshDiskCache = initDiskCacheBy(FilePathHelper.genSpreshDir(this),
                2, 10 * 1024 * 1024L);

        final BitmapAgent spreshBitmapAgent = Bitmaps.createBitmapAgent(
                bytesPool, iosource, CONFIG, blobAgent, memoryCache, spreshDiskCache);

        final DownloadSupport downloadSupport = new DownloadSupport(
                this, blobAgent,
                localBitmapAgent, downloadCounter, ioLoop, uiLoop);

        final DownloadAgent downloadAgent = new DownloadAgentImpl(http, iosource);
        final RemoteContentAgent contentAgent = new RemoteContentAgentImpl(bytesPool, downloadAgent, FilePathHelper.genRemoteDownloadDir(this), 100 * 1024L);

        // Registration happens only after every object has been built, so an exception above
        // leaves none of them in the context.
        _roseContext.setObj(BytesPool.class, bytesPool);
        _roseContext.setObj(IntsPool.class, intsPool);

        _roseContext.setObj(BusinessServerAgent.class, businessAgent);
        _roseContext.setObj(BlobAgent.class, blobAgent);
        _roseContext.setObj(DownloadSupport.class, downloadSupport);
        _roseContext.setObj(DownloadCounter.class, downloadCounter);
        // The thumbnail agent is the one stored under BitmapAgent.class. The other two bitmap
        // agents can only be reached through their string keys below.
        _roseContext.setObj(BitmapAgent.class, thumbnailBitmapAgent);
        _roseContext.setObj(CompositeBitmapCache.class, memoryCache);
        _roseContext.setObj(RemoteContentAgent.class, contentAgent);

        // String keys separate objects that share a type, such as the two execution loops and the
        // two event sources.
        _roseContext.setObj("io_loop", ioLoop);
        _roseContext.setObj("ui_loop", uiLoop);

        _roseContext.setObj("io_source", iosource);
        _roseContext.setObj("ui_source", uisource);

        _roseContext.setObj("local_download", localBitmapAgent);
        _roseContext.setObj("spresh_download", spreshBitmapAgent);
    }

    private void initBaiduStat() {
        // Reports the channel resolved in initRoseInfo, which is the manifest value or
        // DEFAULT_CHANNEL.
        StatService.setAppChannel(this, getObj(RoseInfo.class).getChannelName(), true);
        StatService.setLogSenderDelayed(10);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
        StatService.setDebugOn(false);
    }

    /**
     * Below Honeycomb (API 11), the native heap size is read only for the log, and the budget
     * stays at 10 MiB. From Honeycomb on, the budget is half the VM's max heap but never less than
     * 10 MiB. Examples: a 256 MiB heap gives 128 MiB, and a 16 MiB heap gives max(10, 8) = 10 MiB.
     */
    private long estimateMemoryInBytesUsedByBitmaps() {
        long memoryUsedByBitmaps = 10 * 1024 * 1024L;

        final int SDKVer = Build.VERSION.SDK_INT;
        long maxMemory;
        if (SDKVer < Build.VERSION_CODES.HONEYCOMB) {
            maxMemory = Debug.getNativeHeapSize();
        } else {
            maxMemory = Runtime.getRuntime().maxMemory();
            memoryUsedByBitmaps = Math.max(memoryUsedByBitmaps, (maxMemory / 2));
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace("estimateMemoryInBytesUsedByBitmaps: run in SDK version ({}), the max memory is ({})MB, so used ({})MB for bitmaps cache.",
                    SDKVer, maxMemory / 1024f / 1024, memoryUsedByBitmaps / 1024f / 1024);
        }

        return memoryUsedByBitmaps;
    }

    /**
     * Returns null when path is null or when DiskLruCache.open throws. The failure is logged
     * rather than rethrown, so callers receive null. A valueCount of 1 stores one file per entry.
     */
    private static DiskLruCache initDiskCacheBy(final String path, final int version, final long maxSize) {
        DiskLruCache cache = null;
        if (null != path) {
            File cacheLocation = new File(path);
            try {
                cache = DiskLruCache.open(cacheLocation, version, 1,
                        maxSize);
            } catch (Exception e) {
                LOG.warn("exception when create DiskLruCache, detil:{}",
                        ExceptionUtils.exception2detail(e));
            }
        }
        return cache;
    }

    /**
     * If the package lookup fails, this returns a bare RoseInfo with no channel, not the default
     * channel. Otherwise the channel is the manifest meta-data under KEY_CHANNEL, passed through
     * String.valueOf so a numeric value becomes text, or DEFAULT_CHANNEL when that value is
     * absent.
     */
    private RoseInfo initRoseInfo() {
        PackageInfo pkgInfo = null;
        String channel = Constants.DEFAULT_CHANNEL;
        try {
            pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

            return new RoseInfo();
        }

        // try to get channel from meta-data in manifest
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(Constants.KEY_CHANNEL);
            if (value != null) {
                channel = String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return new RoseInfo().setPackageName(pkgInfo.packageName)
                .setVersionCode(pkgInfo.versionCode)
                .setVersionName(pkgInfo.versionName)
                .setChannelName(channel);
    }

    private DeviceInfo initDeviceInfo() {
        return DeviceHelper.readDeviceInfo(this);
    }

    /**
     * Typed as Context; returns null before onCreate has run.
     */
    public static Context getInstance() {
        return _app;
    }

    /**
     * Nulls both maps inside RoseContext, and no new context is created. Any later setObj or
     * getObj therefore throws NullPointerException.
     */
    public void clearObjs() {
        _roseContext.clear();
    }

    public <T> void setObj(Class<T> type, T obj) {
        _roseContext.setObj(type, obj);
    }

    /**
     * Returns null when nothing is registered for the class.
     */
    public <T> T getObj(Class<T> type) {
        return _roseContext.getObj(type);
    }

    public <T> void setObj(String key, T obj) {
        _roseContext.setObj(key, obj);
    }

    /**
     * The result type is inferred at the call site through an unchecked cast. A mismatch therefore
     * surfaces as ClassCastException where the value is used, not here.
     */
    public <T> T getObj(String key) {
        return _roseContext.getObj(key);
    }

    /**
     * Keeps two separate maps: one keyed by class for single instances, and one keyed by string
     * for several objects of the same type. A key in one map never affects the other.
     */
    private class RoseContext {
        private Map<Class<?>, Object> singleObjs = new HashMap<Class<?>, Object>();
        private Map<String, Object> multiObjs = new HashMap<String, Object>();

        public void clear() {
            this.singleObjs.clear();
            this.singleObjs = null;
            this.multiObjs.clear();
            this.multiObjs = null;
        }

        RoseContext() {
        }

        public <T> void setObj(final Class<T> type, final T obj) {
            // A repeated put replaces the earlier object for that class.
            this.singleObjs.put(type, obj);
        }

        @SuppressWarnings("unchecked")
        public <T> T getObj(final Class<T> type) {
            return (T) this.singleObjs.get(type);
        }

        public <T> void setObj(final String key, final T obj) {
            this.multiObjs.put(key, obj);
        }

        @SuppressWarnings("unchecked")
        public <T> T getObj(final String key) {
            return (T) this.multiObjs.get(key);
        }
    }
}
