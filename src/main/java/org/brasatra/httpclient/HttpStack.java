/*
 * Runs GET requests through a queue. get wraps each one in a Request and hands it to the client's
 * event loop, where next starts waiting requests until maxActive are connecting or open. A Request
 * connects, sends its GET and relays the response head, body parts and completion to its Reactor
 * through its channel Handler. It ends through finish and close, which free its slot and call next
 * again. _waiting, _active and each Request's fields are only touched on that one event loop,
 * except _detached, which any thread may set.
 */
package org.brasatra.httpclient;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpContent;
import io.netty.handler.codec.http.HttpContentDecompressor;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpObject;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.LastHttpContent;
import io.netty.handler.ssl.SslContextBuilder;

import java.net.URI;
import java.util.PriorityQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.idiom.Detachable;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.Reaction;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.netty.NettyClient;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTTP/1.1 GETs, plain or over TLS, over a NettyClient, one connection each, with at most maxActive requests out at
 * once; waiting ones go out by TransactionPolicy priority, higher first, then in order. Reactors
 * are called on the client's loop.
 */
public class HttpStack {
    private static final Logger LOG = LoggerFactory.getLogger(HttpStack.class);

    /**
     * Failure reasons passed to Reactor.onFailure; finish keeps 0 for a normal end.
     */
    public static final int REASON_CONNECT_FAILED = 1;
    public static final int REASON_TIMEOUT = 2;
    public static final int REASON_CLOSED = 3;

    public HttpStack(final BytesPool pool, final EventReceiverSource source, final NettyClient client,
            final int maxActive) {
        this._pool = pool;
        this._source = source;
        this._client = client;
        this._maxActive = maxActive;
    }

    /**
     * What a request tells of itself. The body arrives in parts; a part's bytes are only valid during
     * the call.
     */
    public interface Reactor {
        /**
         * Called once the GET has been written, before any response arrives.
         */
        public default void onActived() throws Exception {
        }

        public void onResponse(final HttpResponse response) throws Exception;

        /**
         * Called for every body part, including the last one, which may carry no bytes, just
         * before onCompleted.
         */
        public void onContent(final ByteBuf part) throws Exception;

        public void onCompleted() throws Exception;

        public void onFailure(final int reason) throws Exception;
    }

    /**
     * Queues a GET of the URI with the given extra headers; detach the result to close it.
     */
    public Detachable get(final URI uri, final HttpHeaders headers, final TransactionPolicy policy,
            final Reactor reactor) {
        // The sequence is taken on the caller's thread, so requests of equal priority go out in
        // the order get was called.
        final Request request = new Request(uri, headers, policy, reactor, _sequence.getAndIncrement());
        // The queue changes only on the event loop, so the Request is returned before it is even
        // queued. Detaching it early still works because detach also runs its work on that loop,
        // after this task.
        _client.eventLoop().execute(new Runnable() {
            @Override
            public void run() {
                _waiting.add(request);
                next();
            }
        });
        return request;
    }

    private void next() {
        // With maxActive 2, both slots busy and requests of priority 0, 5 and 0 waiting, the 5
        // goes out first, then the earlier 0, as slots free.
        while (_active < _maxActive && !_waiting.isEmpty()) {
            final Request request = _waiting.poll();
            // A request that has already ended is dropped without taking a slot.
            if (!request._done) {
                _active++;
                request.connect();
            }
        }
    }

    private class Request implements Detachable, Comparable<Request> {
        Request(final URI uri, final HttpHeaders headers, final TransactionPolicy policy, final Reactor reactor,
                final long sequence) {
            this._uri = uri;
            this._headers = headers;
            // A null policy becomes a default TransactionPolicy, so compareTo and send can read it
            // without checks.
            this._policy = null != policy ? policy : new TransactionPolicy();
            this._reactor = reactor;
            this._sequence = sequence;
        }

        @Override
        public int compareTo(final Request other) {
            // The arguments are swapped so that the higher priority sorts first in the min-heap
            // PriorityQueue; ties fall back to the lower sequence, keeping arrival order.
            final int byPriority = Integer.compare(other._policy.priority(), this._policy.priority());
            return 0 != byPriority ? byPriority : Long.compare(this._sequence, other._sequence);
        }

        void connect() {
            // Marks that this request holds a slot, so close gives it back; a request detached
            // while still waiting never took one.
            _counted = true;
            final boolean tls = "https".equalsIgnoreCase(_uri.getScheme());
            final int port = _uri.getPort() > 0 ? _uri.getPort() : (tls ? 443 : 80);
            // The channel uses the client's event loop, so its callbacks share the thread that
            // owns the queue and the flags.
            final Bootstrap bootstrap = new Bootstrap().group(_client.eventLoop()).channel(NioSocketChannel.class)
                    .handler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(final SocketChannel ch) throws Exception {
                            if (tls) {
                                // TLS goes first in the pipeline so the HTTP codec sees decrypted
                                // bytes. The host is passed for SNI, and HTTPS endpoint
                                // identification checks the certificate against it.
                                ch.pipeline().addLast(SslContextBuilder.forClient()
                                        .endpointIdentificationAlgorithm("HTTPS").build()
                                        .newHandler(ch.alloc(), _uri.getHost(), port));
                            }
                            // HttpContentDecompressor inflates gzip bodies, so onContent sees
                            // decoded bytes.
                            ch.pipeline().addLast(new HttpClientCodec(), new HttpContentDecompressor(),
                                    new Handler());
                        }
                    });
            bootstrap.connect(_uri.getHost(), port).addListener(new ChannelFutureListener() {
                @Override
                public void operationComplete(final ChannelFuture future) {
                    if (!future.isSuccess()) {
                        finish(REASON_CONNECT_FAILED);
                    } else if (_done) {
                        future.channel().close();
                    } else {
                        send(future.channel());
                    }
                }
            });
        }

        private void send(final Channel channel) {
            this._channel = channel;
            final String path = (null != _uri.getRawPath() && !_uri.getRawPath().isEmpty() ? _uri.getRawPath() : "/")
                    + (null != _uri.getRawQuery() ? "?" + _uri.getRawQuery() : "");
            final FullHttpRequest request = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, path);
            request.headers().set(HttpHeaderNames.HOST, _uri.getHost() + (_uri.getPort() > 0 ? ":" + _uri.getPort() : ""));
            // Each request has its own connection, so the server is asked to close it after the
            // response.
            request.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
            if (_policy.isGzipEnabled()) {
                request.headers().set(HttpHeaderNames.ACCEPT_ENCODING, HttpHeaderValues.GZIP);
            }
            if (null != _headers) {
                // Caller headers are added after the defaults, so they append values rather than
                // replace them.
                request.headers().add(_headers);
            }
            channel.writeAndFlush(request);
            // The timer starts once the request is written and is cancelled when the response head
            // arrives, so it bounds only the wait for headers, not the body. A value of 0 or less
            // sets no timer.
            if (_policy.timeoutFromActived() > 0) {
                _timeout = channel.eventLoop().schedule(new Runnable() {
                    @Override
                    public void run() {
                        finish(REASON_TIMEOUT);
                    }
                }, _policy.timeoutFromActived(), TimeUnit.MILLISECONDS);
            }
            // onActived comes after the write and the timer, and is skipped if the request has
            // already ended or was detached.
            call(new Reaction() {
                @Override
                public void run() throws Exception {
                    _reactor.onActived();
                }
            });
        }

        /**
         * Ends the request: a reason above 0 is told to the reactor, 0 means it completed.
         */
        void finish(final int reason) {
            // Makes finish idempotent: the first end wins, and later ones, such as channelInactive
            // after close, do nothing.
            if (_done) {
                return;
            }
            // The failure is reported before close sets _done, because call skips everything once
            // _done is true.
            if (reason > 0) {
                call(new Reaction() {
                    @Override
                    public void run() throws Exception {
                        _reactor.onFailure(reason);
                    }
                });
            }
            close();
        }

        private void close() {
            if (!_done) {
                _done = true;
                if (null != _timeout) {
                    _timeout.cancel(false);
                }
                if (null != _channel) {
                    // Closing the channel fires channelInactive, which finds _done set and
                    // returns.
                    _channel.close();
                }
                if (_counted) {
                    _active--;
                    // Freeing the slot starts the next waiting request at once.
                    next();
                }
            }
        }

        private void call(final Reaction reaction) {
            if (!_done && !_detached) {
                Reaction.runLogged(reaction, LOG);
            }
        }

        @Override
        public void detach() {
            // Set on the caller's thread and volatile, so reactor calls stop right away; removing
            // and closing wait for the event loop.
            _detached = true;
            _client.eventLoop().execute(new Runnable() {
                @Override
                public void run() {
                    // PriorityQueue.remove matches by equals, which Request leaves as identity, so
                    // only this request is taken out; removing one that is not queued does
                    // nothing.
                    _waiting.remove(Request.this);
                    close();
                }
            });
        }

        private class Handler extends SimpleChannelInboundHandler<HttpObject> {
            @Override
            protected void channelRead0(final ChannelHandlerContext ctx, final HttpObject msg) {
                // These checks are not exclusive: a full response is both head and last content
                // and must pass through all three.
                if (msg instanceof HttpResponse) {
                    if (null != _timeout) {
                        _timeout.cancel(false);
                    }
                    call(new Reaction() {
                        @Override
                        public void run() throws Exception {
                            _reactor.onResponse((HttpResponse) msg);
                        }
                    });
                }
                if (msg instanceof HttpContent) {
                    call(new Reaction() {
                        @Override
                        public void run() throws Exception {
                            _reactor.onContent(((HttpContent) msg).content());
                        }
                    });
                }
                if (msg instanceof LastHttpContent) {
                    call(new Reaction() {
                        @Override
                        public void run() throws Exception {
                            _reactor.onCompleted();
                        }
                    });
                    // The request ends only after onCompleted, which closes its channel and frees
                    // its slot.
                    finish(0);
                }
            }

            @Override
            public void channelInactive(final ChannelHandlerContext ctx) {
                // A connection that drops before the last content counts as REASON_CLOSED; after a
                // normal finish this call is ignored.
                finish(REASON_CLOSED);
            }

            @Override
            public void exceptionCaught(final ChannelHandlerContext ctx, final Throwable cause) {
                LOG.warn("exception on {}, detail:{}", _uri, ExceptionUtils.exception2detail(cause));
                finish(REASON_CLOSED);
            }
        }

        private final URI _uri;
        private final HttpHeaders _headers;
        private final TransactionPolicy _policy;
        private final Reactor _reactor;
        private final long _sequence;
        /**
         * Set only once the connection succeeds; until then it is null and close skips it.
         */
        private Channel _channel;
        /**
         * Null when no timeout was scheduled.
         */
        private ScheduledFuture<?> _timeout;
        private boolean _done = false;
        private boolean _counted = false;
        /**
         * The only field written off the event loop, hence volatile.
         */
        private volatile boolean _detached = false;
    }


    private final BytesPool _pool;
    private final EventReceiverSource _source;
    private final NettyClient _client;
    private final int _maxActive;
    /**
     * Ordered by compareTo: priority first, then sequence.
     */
    private final PriorityQueue<Request> _waiting = new PriorityQueue<Request>();
    /**
     * Requests currently connecting or open; next never lets it exceed _maxActive.
     */
    private int _active = 0;
    private final AtomicLong _sequence = new AtomicLong();
}
