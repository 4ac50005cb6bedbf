/*
 * Fetches a URI through HttpStack into memory and hands the result to a BlobReactor as a Blob
 * drawn from the BytesPool. start and detach only queue work on the EventReceiverSource. fetch
 * seeds the buffer from any HttpBodyPart the repo holds for the URI and asks for the rest with
 * Range and If-Range. The HttpStack.Reactor callbacks then decide between resuming and restarting,
 * append content, and either deliver the blob and drop the repo entry or store the partial body
 * back through keepPart. _completed makes sure at most one of those outcomes touches the repo per
 * transaction.
 */
package org.brasatra.rosa.impl;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.Detachable;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.Reaction;
import org.brasatra.idiom.block.Blob;
import org.brasatra.idiom.block.BlockUtils;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.HttpBodyPart;
import org.brasatra.rosa.api.HttpBodyPartRepo;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches blobs over HttpStack. A transfer that stops before its end leaves what it got in the
 * repo, and the next fetch of its URI resumes it with a Range request: a 206 continues it, a 200
 * starts over. Reactors run on the source's loop.
 */
public class DefaultBlobAgent implements BlobAgent {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultBlobAgent.class);

    /**
     * Passed to onBlobFailure when the transport finished but the status was neither 200 nor a 206
     * that continues stored bytes.
     */
    public static final int REASON_STATUS = 11;

    public DefaultBlobAgent(final BytesPool pool, final HttpStack http, final EventReceiverSource source,
            final HttpBodyPartRepo repo) {
        this._pool = pool;
        this._http = http;
        this._source = source;
        this._repo = repo;
    }

    @Override
    public BlobTransaction createBlobTransaction() {
        return new Transaction();
    }

    /**
     * Holds the state of one fetch: fetch and the HttpStack callbacks write its fields, and
     * keepPart reads them on failure or detach.
     */
    private class Transaction implements BlobTransaction {
        @Override
        public <CTX> void start(final URI uri, final CTX ctx, final BlobReactor<CTX> reactor,
                final TransactionPolicy policy) {
            // fetch runs later, on the source's delivery, and is skipped if detach has set
            // _detached by then.
            _source.deliver(new Runnable() {
                @Override
                public void run() {
                    if (!_detached) {
                        fetch(uri, ctx, reactor, policy);
                    }
                }
            });
        }

        private <CTX> void fetch(final URI uri, final CTX ctx, final BlobReactor<CTX> reactor,
                final TransactionPolicy policy) {
            // _uri is kept so that keepPart can store the partial body under the same key that
            // getPart reads.
            _uri = uri;
            final HttpHeaders headers = new DefaultHttpHeaders();
            final HttpBodyPart part = getPart(uri);
            if (null != part) {
                // The stored bytes seed _received, so new content lands after them and its size
                // gives the Range start; for example, 4096 stored bytes send "bytes=4096-". The
                // Range header is set even if this copy throws, starting at however many bytes
                // were written.
                try {
                    _received.write(BlockUtils.blob2Bytes(part.blob()));
                } catch (final Exception e) {
                    LOG.warn("exception when read part of {}, detail:{}", uri, ExceptionUtils.exception2detail(e));
                } finally {
                    // The stored blob is released after the copy, whether or not the copy
                    // succeeded.
                    part.blob().release();
                }
                final HttpHeaders saved = part.httpResponse().headers();
                // The saved ETag is preferred over Last-Modified as the If-Range validator. A
                // changed resource then comes back as 200 with the whole body, which onResponse
                // treats as a restart.
                final String validator = saved.contains(HttpHeaderNames.ETAG) ? saved.get(HttpHeaderNames.ETAG)
                        : saved.get(HttpHeaderNames.LAST_MODIFIED);
                headers.set(HttpHeaderNames.RANGE, "bytes=" + _received.size() + "-");
                if (null != validator) {
                    headers.set(HttpHeaderNames.IF_RANGE, validator);
                }
            }
            _task = _http.get(uri, headers, policy, new HttpStack.Reactor() {
                @Override
                public void onResponse(final HttpResponse response) throws Exception {
                    final int status = response.status().code();
                    // A 206 counts only when stored bytes exist. The total is their count plus the
                    // announced length: 4096 stored and a Content-Length of 6000 give 10096, and a
                    // missing Content-Length adds -1.
                    if (status == 206 && _received.size() > 0) {
                        _total = _received.size() + HttpUtil.getContentLength(response, -1L);
                    } else if (status == 200) {
                        // A 200 carries the whole body, so bytes seeded from the repo are dropped
                        // and the total is the Content-Length, or -1 when that is absent.
                        _received.reset();
                        _total = HttpUtil.getContentLength(response, -1L);
                    } else {
                        // Any other status, including a 206 with nothing stored, sets _failed.
                        // Content is then ignored and onCompleted reports REASON_STATUS.
                        _failed = true;
                        return;
                    }
                    // _response is what keepPart stores beside the bytes, so its headers supply
                    // the validator for the next resume.
                    if (null == _response || status == 200) {
                        _response = response;
                    }
                }

                @Override
                public void onContent(final ByteBuf content) throws Exception {
                    if (!_failed && content.isReadable()) {
                        // Bytes are appended in arrival order. current is captured as a final
                        // local so that the Reaction reports this chunk's count.
                        content.readBytes(_received, content.readableBytes());
                        final long current = _received.size();
                        call(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onProgress(ctx, current, _total);
                            }
                        });
                    }
                }

                @Override
                public void onCompleted() throws Exception {
                    if (_failed) {
                        failed(ctx, reactor, REASON_STATUS);
                        return;
                    }
                    // _completed is set first so that keepPart, run from a later detach, does not
                    // store the finished body. The repo entry is removed because nothing is left
                    // to resume.
                    _completed = true;
                    _repo.remove(uri);
                    // The blob is released in finally, after the reaction has run, thrown, or been
                    // skipped because of detach.
                    final Blob blob = toBlob();
                    try {
                        call(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onBlobReceived(ctx, blob);
                            }
                        });
                    } finally {
                        blob.release();
                    }
                }

                @Override
                public void onFailure(final int reason) {
                    failed(ctx, reactor, reason);
                }
            });
        }

        /**
         * The partial body is stored before the reactor hears of the failure, so a retry it starts
         * at once can already resume.
         */
        private <CTX> void failed(final CTX ctx, final BlobReactor<CTX> reactor, final int reason) {
            keepPart();
            call(new Reaction() {
                @Override
                public void run() throws Exception {
                    reactor.onBlobFailure(ctx, reason);
                }
            });
        }

        /**
         * Leaves what was received in the repo, for the next fetch to resume.
         */
        private void keepPart() {
            // Nothing is stored without a response to supply headers, without bytes, or a second
            // time. After a 500, for example, _response stays null, so the repo's existing entry
            // is left as it was.
            if (!_completed && null != _response && _received.size() > 0) {
                _completed = true;
                final Blob blob = toBlob();
                try {
                    _repo.put(_uri, new HttpBodyPart(_response, blob));
                } catch (final Exception e) {
                    LOG.warn("exception when keep part of {}, detail:{}", _uri, ExceptionUtils.exception2detail(e));
                } finally {
                    blob.release();
                }
            }
        }

        /**
         * A failing repo read is logged and treated as no stored part, so the fetch starts at byte
         * 0 without a Range header.
         */
        private HttpBodyPart getPart(final URI uri) {
            try {
                return _repo.get(uri);
            } catch (final Exception e) {
                LOG.warn("exception when get part of {}, detail:{}", uri, ExceptionUtils.exception2detail(e));
                return null;
            }
        }

        /**
         * Copies every received byte into a new pooled Blob; an IOException is rethrown unchecked.
         */
        private Blob toBlob() {
            try {
                return BlockUtils.stream2Blob(new ByteArrayInputStream(_received.toByteArray()), _pool);
            } catch (final IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Once detached, reactions are dropped, so the reactor hears nothing after detach.
         */
        private void call(final Reaction reaction) {
            if (!_detached) {
                Reaction.runLogged(reaction, LOG);
            }
        }

        /**
         * The flag is set first, so queued fetches and later callbacks stop reaching the reactor.
         * keepPart is queued on the source, so it runs in the same delivery order as fetch.
         */
        @Override
        public void detach() throws Exception {
            _detached = true;
            if (null != _task) {
                _task.detach();
            }
            _source.deliver(new Runnable() {
                @Override
                public void run() {
                    keepPart();
                }
            });
        }

        /**
         * These two are touched by both detach and the delivered work, so they are volatile; the
         * rest are not.
         */
        private volatile boolean _detached = false;
        private volatile Detachable _task;
        private URI _uri;
        private HttpResponse _response;
        /**
         * Stays -1 until a 200 or 206 sets it, and is -1 when the size is unknown.
         */
        private long _total = -1;
        private boolean _failed = false;
        private boolean _completed = false;
        private final ByteArrayOutputStream _received = new ByteArrayOutputStream();
    }


    private final BytesPool _pool;
    private final HttpStack _http;
    private final EventReceiverSource _source;
    private final HttpBodyPartRepo _repo;
}
