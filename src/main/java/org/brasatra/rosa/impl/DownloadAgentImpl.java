/*
 * Streams an HTTP GET into a file and reports to a DownloadReactor. start queues fetch on the
 * EventReceiverSource, and fetch asks for a Range from the file's length when it already holds
 * bytes. onResponse opens the FileOutputStream, appending for a 206 and truncating for a 200.
 * onContent writes through that stream, and onCompleted or onFailure closes it before reporting. A
 * response with any other status never opens the stream, so onCompleted turns it into
 * REASON_STATUS; detach stops the HTTP task, queues close, and silences the reactor.
 */
package org.brasatra.rosa.impl;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.Detachable;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.Reaction;
import org.brasatra.rosa.api.DownloadAgent;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads over HttpStack into a file. A file that already holds bytes is resumed with a Range
 * request: a 206 appends, a 200 starts over. Reactors run on the source's loop.
 */
public class DownloadAgentImpl implements DownloadAgent {
    private static final Logger LOG = LoggerFactory.getLogger(DownloadAgentImpl.class);

    /**
     * Reported through onFailure when the transport completed without a 200 or 206 response.
     */
    public static final int REASON_STATUS = 11;

    public DownloadAgentImpl(final HttpStack http, final EventReceiverSource source) {
        this._http = http;
        this._source = source;
    }

    @Override
    public DownloadTask createDownloadTask() {
        // Each task holds the stream, counters and detach flag of a single download.
        return new DownloadTask() {
            @Override
            public <CTX> void start(final URI uri, final File file, final CTX ctx, final DownloadReactor<CTX> reactor,
                    final TransactionPolicy policy) {
                _source.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (!_detached) {
                            fetch(uri, file, ctx, reactor, policy);
                        }
                    }
                });
            }

            private <CTX> void fetch(final URI uri, final File file, final CTX ctx, final DownloadReactor<CTX> reactor,
                    final TransactionPolicy policy) {
                final HttpHeaders headers = new DefaultHttpHeaders();
                // File.length is 0 for a missing file, so no Range is sent and the whole body is
                // asked for; a 5000-byte file asks for "bytes=5000-".
                if (file.length() > 0) {
                    headers.set(HttpHeaderNames.RANGE, "bytes=" + file.length() + "-");
                }
                _task = _http.get(uri, headers, policy, new HttpStack.Reactor() {
                    @Override
                    public void onActived() throws Exception {
                        call(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onActived(ctx);
                            }
                        });
                    }

                    @Override
                    public void onResponse(final HttpResponse response) throws Exception {
                        final int status = response.status().code();
                        // Other statuses return without opening _os, so onContent drops their body
                        // and onCompleted reports a failure.
                        if (status != 200 && status != 206) {
                            return;
                        }
                        final boolean append = status == 206;
                        file.getParentFile().mkdirs();
                        // A 206 continues from the bytes on disk: 5000 on disk plus a
                        // Content-Length of 3000 gives a total of 8000. A 200 restarts at 0 and
                        // opens the file truncated, and a missing Content-Length adds -1.
                        _current = append ? file.length() : 0;
                        _total = _current + HttpUtil.getContentLength(response, -1L);
                        _os = new FileOutputStream(file, append);
                        final String type = response.headers().get(HttpHeaderNames.CONTENT_TYPE);
                        call(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onContentType(ctx, type);
                            }
                        });
                    }

                    @Override
                    public void onContent(final ByteBuf part) throws Exception {
                        if (null != _os && part.isReadable()) {
                            // _current is advanced before the write so that this chunk's progress
                            // report includes it.
                            _current += part.readableBytes();
                            part.readBytes(_os, part.readableBytes());
                            call(new Reaction() {
                                @Override
                                public void run() throws Exception {
                                    reactor.onProgress(ctx, _current, _total);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCompleted() throws Exception {
                        // No stream means no usable response arrived, so completion is reported as
                        // a failure through the same path as transport failures.
                        if (null == _os) {
                            onFailure(REASON_STATUS);
                            return;
                        }
                        close();
                        call(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onCompleted(ctx);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int reason) throws Exception {
                        // The stream is closed before the reactor hears of the failure, so the
                        // bytes written so far stay on disk for a Range resume.
                        close();
                        call(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onFailure(ctx, reason);
                            }
                        });
                    }
                });
            }

            @Override
            public void detach() throws Exception {
                // After the flag is set, no reactor call goes out; close is queued on the source
                // so that it follows any delivery already queued.
                _detached = true;
                if (null != _task) {
                    _task.detach();
                }
                _source.deliver(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }

            // Close errors are logged, not thrown. close can run twice, once from completion or
            // failure and again from detach, and a FileOutputStream accepts a second close.
            private void close() {
                try {
                    if (null != _os) {
                        _os.close();
                    }
                } catch (final Exception e) {
                    LOG.warn("exception when close, detail:{}", ExceptionUtils.exception2detail(e));
                }
            }

            private void call(final Reaction reaction) {
                if (!_detached) {
                    Reaction.runLogged(reaction, LOG);
                }
            }

            private volatile boolean _detached = false;
            private volatile Detachable _task;
            private OutputStream _os;
            private long _current;
            private long _total;
        };
    }


    private final HttpStack _http;
    private final EventReceiverSource _source;
}
