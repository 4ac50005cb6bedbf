/*
 * Keeps HTTP response bodies on disk, keyed by URI: each body goes to a blob file in one
 * directory, and a JSON meta file holding the URI, blob path and response goes to another. An
 * in-memory LRU cache maps each URI to its response, blob path and meta path. put, get and remove
 * all consult this cache first, so a URI missing from it is treated as absent even if its files
 * exist. The constructor creates both directories and refills the cache from every meta file, so
 * entries survive a restart.
 */
package com.huaban.bizhi.repo;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huaban.bizhi.RoseApplication;
import com.huaban.bizhi.helper.FilePathHelper;
import com.huaban.bizhi.helper.RuntimeHelper;
import com.huaban.bizhi.util.FileUtil;
import com.huaban.bizhi.util.FormatUtil;
import com.huaban.bizhi.util.StringUtil;

import io.netty.handler.codec.http.HttpResponse;

import java.io.File;
import java.net.URI;

import org.brasatra.idiom.block.Blob;
import org.brasatra.idiom.block.BlockUtils;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.HttpBodyPart;
import org.brasatra.rosa.api.HttpBodyPartRepo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultHttpRepo implements HttpBodyPartRepo {

    private BytesPool _pool;

    private RoseApplication _context;

    private String _blobDir;

    private String _metaDir;

    /**
     * LruCache counts each entry as one unless sizeOf is overridden, so this holds at most
     * RuntimeHelper.getMaxMem() / 8 URIs. An evicted URI keeps its files on disk but is unknown
     * until a later construction reloads the metas.
     */
    private final LruCache<URI, HttpBodyMeta> _bodyMetas;

    private HttpJsonable _httpJsonable;

    private static final String KEY_URI = "uri";

    private static final String KEY_BLOBPATH = "blobpath";

    private static final String KEY_RESPONSE = "response";

    private static final Logger LOG = LoggerFactory.getLogger(DefaultHttpRepo.class.getCanonicalName());

    public DefaultHttpRepo(final BytesPool pool, final Context context, final HttpJsonable httpJsonable)
            throws NullPointerException {

        this._bodyMetas = new LruCache<URI, HttpBodyMeta>(RuntimeHelper.getMaxMem() / 8);

        this._context = (RoseApplication) context;

        // httpJsonable converts responses to and from JSON for every meta, so it must be present
        // before initMetas runs below.
        if (httpJsonable == null) {
            throw new NullPointerException("param HttpJsonable can't be null.");
        }

        this._pool = pool;
        this._httpJsonable = httpJsonable;

        // checkOrMakeDirs yields null when a directory can't be had. With either directory null,
        // put stores nothing for new keys; with a null meta directory, initMetas loads nothing.
        this._blobDir = checkOrMakeDirs(FilePathHelper.genRepoBlobDir(_context));
        this._metaDir = checkOrMakeDirs(FilePathHelper.genRepoMetaDir(_context));

        // A failure while loading metas is printed and swallowed. A meta file that can't be read
        // is skipped, and the remaining files are still read.
        try {
            initMetas();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void put(final URI key, final HttpBodyPart target) throws Exception {

        HttpBodyMeta meta = _bodyMetas.get(key);

        if (LOG.isDebugEnabled()) {
            LOG.debug("calling put: meta is {}, uri={}", meta != null ? "NOT null" : "null", key.toString());
        }

        // A known key reuses its cached paths, so both files are overwritten in place and the
        // cached response is replaced.
        if (null != meta) {
            meta._response = target.httpResponse();
            saveBlob(meta._blobPath, target.blob());
            saveMeta(meta._metaPath, key, target.httpResponse(), meta._blobPath);
        } else {

            if (null != this._blobDir && null != this._metaDir) {

                // Blob and meta files get the same name from StringUtil.getFileNameFromUrl and
                // differ only by directory.
                final String blobPath = _blobDir + this.genBlobFilePath(key);
                final String metaPath = _metaDir + this.genMetaFilePath(key);

                this.saveBlob(blobPath, target.blob());
                this.saveMeta(metaPath, key, target.httpResponse(), blobPath);

                // The cache entry is added only after both writes, so if either write throws, the
                // key stays unknown.
                this._bodyMetas.put(key, new HttpBodyMeta(target.httpResponse(), blobPath, metaPath));
            }
        }
    }

    @Override
    public HttpBodyPart get(URI key) throws Exception {
        HttpBodyMeta meta = _bodyMetas.get(key);

        if (LOG.isDebugEnabled()) {
            LOG.debug("calling get...meta is null?" + (meta == null));
        }

        // Returns null when the key isn't cached or readBlob yields no blob.
        if (null != meta) {
            Blob blob = readBlob(meta._blobPath);
            if (null != blob) {
                try {
                    return new HttpBodyPart(meta._response, blob);
                } finally {
                    // The local blob reference is released once the part is built, and also when
                    // construction throws.
                    blob.release();
                }
            }
        }

        return null;
    }

    @Override
    public void remove(URI key) throws Exception {
        HttpBodyMeta meta = _bodyMetas.get(key);

        if (LOG.isDebugEnabled()) {
            LOG.debug("calling remove...meta is null?" + (meta == null));
        }

        if (null != meta) {
            // Both files are deleted before the cache entry is dropped; an unknown key does
            // nothing.
            FileUtil.deleteFile(meta._blobPath);
            FileUtil.deleteFile(meta._metaPath);

            this._bodyMetas.remove(key);
        }
    }

    /**
     * On reload, the meta path is the absolute path of the meta file that was read.
     */
    private class HttpBodyMeta {

        HttpResponse _response;
        String _blobPath;
        String _metaPath;

        public HttpBodyMeta(final HttpResponse response, final String blobPath, final String metaPath) {
            this._response = response;
            this._blobPath = blobPath;
            this._metaPath = metaPath;
        }
    }

    private String genMetaFilePath(final URI key) {
        return StringUtil.getFileNameFromUrl(key.toString());
    }

    private String genBlobFilePath(final URI key) {
        return StringUtil.getFileNameFromUrl(key.toString());
    }

    private boolean saveBlob(final String fullPath, final Blob blob) {
        return FileUtil.writeFile(fullPath, blob.genInputStream());
    }

    private Blob readBlob(final String filePath) {
        return BlockUtils.file2Blob(new File(filePath), _pool);
    }

    /**
     * The meta path is not written into the JSON; readMeta takes it from the file's own location
     * instead.
     */
    private void saveMeta(final String fullPath, final URI key, final HttpResponse response, final String blobPath) {
        JSONObject json = new JSONObject();

        json.put(KEY_URI, key);
        json.put(KEY_BLOBPATH, blobPath);
        json.put(KEY_RESPONSE, _httpJsonable.getJsonOf(response));

        if (LOG.isDebugEnabled()) {
            LOG.debug("meta json:" + json.toJSONString());
        }

        FileUtil.writeFile(fullPath, json.toJSONString(), false);
    }

    /**
     * Missing files and non-files are skipped, and bad content throws, which initMetas logs before
     * skipping that file. A URI found in two files keeps the later one's meta.
     */
    private void readMeta(final File file) throws JSONException {
        if (null != file && file.exists() && file.isFile()) {

            JSONObject json = JSONObject.parseObject(FileUtil.readFile(file));

            if (LOG.isDebugEnabled()) {
                LOG.debug("read meta, file:" + file.getAbsolutePath() + "\r\njson:" + json.toJSONString());
            }
            this._bodyMetas.put(
                    FormatUtil.parseUri(json.getString(KEY_URI)),
                    new HttpBodyMeta(_httpJsonable.parseFromJson(json.getJSONObject(KEY_RESPONSE)), json
                            .getString(KEY_BLOBPATH),
                            file.getAbsolutePath()));
        }
    }

    private void initMetas() {
        if (null != _metaDir) {
            File dirFile = new File(_metaDir);

            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] files = dirFile.listFiles();
                if (null != files && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        try {
                            readMeta(files[i]);
                        } catch (Exception e) {
                            LOG.warn("skip unreadable meta {}", files[i], e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns path when it already names a directory or mkdirs creates it. Otherwise it returns
     * null, including for a null path or an existing plain file.
     */
    private String checkOrMakeDirs(final String path) {
        String destPath = null;
        if (null != path) {
            File dirFile = new File(path);
            if ((dirFile.exists() && dirFile.isDirectory()) || dirFile.mkdirs()) {
                destPath = path;
            }
        }
        return destPath;
    }

}
