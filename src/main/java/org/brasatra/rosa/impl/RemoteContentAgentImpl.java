/*
 * Maps content names to files in one folder and downloads into them through a DownloadAgent. A
 * ContentTask adapts DownloadReactor callbacks into ContentReactor ones, throttles progress, and
 * writes the complete mark before reporting success. ContentImpl derives every side file from its
 * own path by appending a suffix. getAllContent lists the folder and skips names with those
 * suffixes, so only content files come back.
 */
package org.brasatra.rosa.impl;

import com.alibaba.fastjson.JSON;
import com.huaban.bizhi.util.FileUtil;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.DownloadAgent;
import org.brasatra.rosa.api.RemoteContentAgent;
import org.brasatra.rosa.api.TransactionPolicy;

/**
 * Keeps contents by name in one folder: the content's file under its name, its attachment as JSON
 * beside it (name.attachment), and a mark once its download is complete (name.complete).
 */
public class RemoteContentAgentImpl implements RemoteContentAgent {
    private static final String ATTACHMENT = ".attachment";
    private static final String COMPLETE = ".complete";

    /**
     * @param progressStep a task reports its progress each time this many more bytes have arrived,
     *        and at the end.
     */
    public RemoteContentAgentImpl(final BytesPool pool, final DownloadAgent downloadAgent, final String dir,
            final long progressStep) {
        this._pool = pool;
        this._downloadAgent = downloadAgent;
        this._dir = dir;
        this._progressStep = progressStep;
    }

    @Override
    public Content getContentOf(final String name) {
        // Null when no folder is configured or no file of that name exists.
        return null != _dir && new File(_dir, name).exists() ? new ContentImpl(name) : null;
    }

    @Override
    public List<Content> getAllContent(final List<Content> contents) {
        // File.list gives null for a missing or unreadable folder, which leaves the list
        // untouched. The caller's list is added to and returned, never cleared.
        final String[] names = null != _dir ? new File(_dir).list() : null;
        if (null != names) {
            for (final String name : names) {
                if (!name.endsWith(ATTACHMENT) && !name.endsWith(COMPLETE)) {
                    contents.add(new ContentImpl(name));
                }
            }
        }
        return contents;
    }

    @Override
    public ContentTask createContentTask() {
        return new ContentTask() {
            @Override
            public <CTX> void start(final CTX ctx, final URI uri, final String name, final ContentReactor<CTX> reactor,
                    final TransactionPolicy policy) {
                // The content's file is the download target, so the name decides where the bytes
                // land.
                final ContentImpl content = new ContentImpl(name);
                _task = _downloadAgent.createDownloadTask();
                _task.start(uri, content.getFile(), ctx, new DownloadAgent.DownloadReactor<CTX>() {
                    @Override
                    public void onActived(final CTX ctx) throws Exception {
                        reactor.onTransportActived(ctx, content);
                    }

                    @Override
                    public void onContentType(final CTX ctx, final String contentType) throws Exception {
                        reactor.onContentTypeReceived(ctx, content, contentType);
                    }

                    @Override
                    public void onProgress(final CTX ctx, final long current, final long total) throws Exception {
                        // Reports once at least _progressStep bytes have arrived since the last
                        // report, or at the end. With a step of 100000 and chunks of 40000,
                        // reports go out at 120000, 240000 and at the total.
                        if (current - _reported >= _progressStep || current == total) {
                            _reported = current;
                            reactor.onProgress(ctx, content, current, total);
                        }
                    }

                    @Override
                    public void onCompleted(final CTX ctx) throws Exception {
                        // The complete mark is written before either reactor call, ahead of the
                        // success report.
                        FileUtil.writeFile(content.getFile().getPath() + COMPLETE, "", false);
                        reactor.onTransportInactived(ctx, content);
                        reactor.onFetchContentSucceed(ctx, content);
                    }

                    @Override
                    public void onFailure(final CTX ctx, final int failureReason) throws Exception {
                        // In both outcomes, inactive is reported before the result.
                        reactor.onTransportInactived(ctx, content);
                        reactor.onFetchContentFailure(ctx, content, failureReason);
                    }

                    // Per download, so each task throttles on its own.
                    private long _reported = 0;
                }, policy);
            }

            @Override
            public void detach() throws Exception {
                // A detach before start finds no task and does nothing.
                if (null != _task) {
                    _task.detach();
                }
            }

            private DownloadAgent.DownloadTask _task;
        };
    }

    /**
     * Holds only the file. Completeness and the attachment live in files whose paths add a suffix
     * to it.
     */
    private class ContentImpl implements Content {
        ContentImpl(final String name) {
            this._file = new File(_dir, name);
        }

        @Override
        public boolean isDownloadComplete() {
            return new File(_file.getPath() + COMPLETE).exists();
        }

        @Override
        public File getFile() {
            return _file;
        }

        @Override
        public void saveAttachment(final Object attachment) {
            // The attachment is serialized to JSON with fastjson into the side file.
            FileUtil.writeFile(_file.getPath() + ATTACHMENT, JSON.toJSONString(attachment), false);
        }

        /**
         * Null when none was saved.
         */
        @Override
        public <T> T loadAttachment(final Class<T> type) {
            final File file = new File(_file.getPath() + ATTACHMENT);
            return file.exists() ? JSON.parseObject(FileUtil.readFile(file), type) : null;
        }

        private final File _file;
    }

    private final BytesPool _pool;
    private final DownloadAgent _downloadAgent;
    private final String _dir;
    private final long _progressStep;
}
