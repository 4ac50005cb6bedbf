/*
 * Carries request–response calls as HttpStack GET requests. registerRequestType maps a request
 * class to its URL and features. start looks these up, builds the query from the request's
 * @QueryParam fields, asks for gzip if wanted, and collects the body as it arrives. On completion
 * a 2xx body is parsed with fastjson into the response type. Success or failure is posted to the
 * event receiver source and runs there only if the transaction has not been detached by then.
 */
package org.brasatra.rosa.impl;

import com.alibaba.fastjson.JSON;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.QueryParam;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.Detachable;
import org.brasatra.idiom.ExceptionUtils;
import org.brasatra.idiom.Reaction;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.RequestFeature;
import org.brasatra.rosa.api.TransactionPolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends each request as a GET to the URL its class was registered under, its non-null @QueryParam
 * fields as the query, and parses a 2xx JSON answer into the response class. Reactors run on the
 * source's loop. Failure reasons are HttpStack's, or the REASON_ ones here.
 */
public class BusinessServerImpl implements BusinessServerAgent {
    private static final Logger LOG = LoggerFactory.getLogger(BusinessServerImpl.class);

    /**
     * Failure codes raised here: no URL registered for the request class, a non-2xx status, and a
     * body fastjson could not parse.
     */
    public static final int REASON_UNREGISTERED = 10;
    public static final int REASON_STATUS = 11;
    public static final int REASON_PARSE = 12;

    public BusinessServerImpl(final BytesPool pool, final HttpStack http, final EventReceiverSource source) {
        this._pool = pool;
        this._http = http;
        this._source = source;
    }

    /**
     * Registering a class again replaces its URL and features; lookups use the request's exact
     * class, so a subclass needs its own registration.
     */
    public void registerRequestType(final Class<?> requestType, final String url, final RequestFeature... features) {
        this._urls.put(requestType, url);
        this._features.put(requestType, features);
    }

    @Override
    public SignalTransaction createSignalTransaction() {
        return new SignalTransaction() {
            @Override
            public <CTX, RESP> void start(final Object request, final CTX ctx, final Class<RESP> respType,
                    final SignalReactor<CTX, RESP> reactor, final TransactionPolicy policy) {
                // An unregistered request never reaches HttpStack, yet its failure is still posted
                // through the source rather than called inline.
                final String url = _urls.get(request.getClass());
                if (null == url) {
                    LOG.warn("request type {} not registered", request.getClass());
                    deliverFailure(ctx, reactor, REASON_UNREGISTERED);
                    return;
                }
                final HttpHeaders headers = new DefaultHttpHeaders();
                // With no features given, varargs yields an empty array, so this check is simply
                // false.
                if (Arrays.asList(_features.get(request.getClass())).contains(RequestFeature.EnableJsonCompress)) {
                    headers.set(HttpHeaderNames.ACCEPT_ENCODING, HttpHeaderValues.GZIP);
                }
                // The handle is kept so that detach() can stop the HTTP call; only the handle from
                // the latest start is held.
                _task = _http.get(URI.create(url + genQuery(request)), headers, policy, new HttpStack.Reactor() {
                    @Override
                    public void onResponse(final HttpResponse response) {
                        // Only the status code is kept; no response header is looked at here.
                        _status = response.status().code();
                    }

                    @Override
                    public void onContent(final ByteBuf part) throws Exception {
                        // Copies each chunk into the body buffer and consumes it; the body is
                        // decoded as UTF-8 once complete.
                        part.readBytes(_body, part.readableBytes());
                    }

                    @Override
                    public void onCompleted() {
                        // Checked before parsing, so a 404 with a JSON error body still yields
                        // REASON_STATUS and its body is ignored.
                        if (_status < 200 || _status >= 300) {
                            deliverFailure(ctx, reactor, REASON_STATUS);
                            return;
                        }
                        final RESP response;
                        try {
                            // Parsing happens here, before delivery; only the call into the
                            // reactor is posted to the source.
                            response = JSON.parseObject(_body.toString("UTF-8"), respType);
                        } catch (final Exception e) {
                            LOG.warn("exception when parse response, detail:{}", ExceptionUtils.exception2detail(e));
                            deliverFailure(ctx, reactor, REASON_PARSE);
                            return;
                        }
                        // The parsed value is captured in the reaction, so the reactor receives it
                        // on the source's loop.
                        deliver(new Reaction() {
                            @Override
                            public void run() throws Exception {
                                reactor.onResponseReceived(ctx, response);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final int reason) {
                        // HttpStack's own reason code is passed through unchanged.
                        deliverFailure(ctx, reactor, reason);
                    }

                    private int _status;
                    private final ByteArrayOutputStream _body = new ByteArrayOutputStream();
                });
            }

            @Override
            public void detach() throws Exception {
                // Set before stopping the task, so reactions already posted to the source are
                // dropped when they run.
                _detached = true;
                // Null when start was never called or returned before sending, as for an
                // unregistered request.
                if (null != _task) {
                    _task.detach();
                }
            }

            private <CTX, RESP> void deliverFailure(final CTX ctx, final SignalReactor<CTX, RESP> reactor,
                    final int reason) {
                deliver(new Reaction() {
                    @Override
                    public void run() throws Exception {
                        reactor.onTransactionFailure(ctx, reason);
                    }
                });
            }

            /**
             * Runs the reaction on the source's loop, unless detached by then.
             */
            private void deliver(final Reaction reaction) {
                _source.deliver(new Runnable() {
                    @Override
                    public void run() {
                        // Checked when the posted task runs, not when it is posted, so a detach
                        // between the two suppresses the call.
                        if (!_detached) {
                            // A throwing reactor is logged and does not disturb the loop.
                            Reaction.runLogged(reaction, LOG);
                        }
                    }
                });
            }

            // Volatile: written by start and detach, and read inside tasks on the source's loop.
            private volatile boolean _detached = false;
            private volatile Detachable _task;
        };
    }

    /**
     * "?name=value&..." for the request's non-null @QueryParam fields, its class's and its
     * superclasses'; "" when there are none.
     */
    private static String genQuery(final Object request) {
        final StringBuilder sb = new StringBuilder();
        try {
            // Walks from the request's class up through its superclasses, so inherited @QueryParam
            // fields are included, with the subclass's fields first.
            for (Class<?> cls = request.getClass(); null != cls; cls = cls.getSuperclass()) {
                for (final Field field : cls.getDeclaredFields()) {
                    final QueryParam param = field.getAnnotation(QueryParam.class);
                    if (null != param) {
                        // Lets private fields be read.
                        field.setAccessible(true);
                        final Object value = field.get(request);
                        if (null != value) {
                            // Name and value are both URL-encoded as UTF-8; a field annotated
                            // @QueryParam("q") holding "a b" gives "?q=a+b".
                            sb.append(sb.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.value(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // Reflection or encoding failures surface as an unchecked exception thrown out of
            // start.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }


    private final BytesPool _pool;
    private final HttpStack _http;
    private final EventReceiverSource _source;
    private final Map<Class<?>, String> _urls = new HashMap<Class<?>, String>();
    private final Map<Class<?>, RequestFeature[]> _features = new HashMap<Class<?>, RequestFeature[]>();
}
