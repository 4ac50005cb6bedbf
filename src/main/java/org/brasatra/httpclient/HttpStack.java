package org.brasatra.httpclient;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.netty.NettyClient;

/**
 * HTTP/1.1 over a NettyClient, with at most maxActive requests out at once.
 */
public class HttpStack {

    public HttpStack(final BytesPool pool, final EventReceiverSource source, final NettyClient client,
            final int maxActive) {
        this._pool = pool;
        this._source = source;
        this._client = client;
        this._maxActive = maxActive;
    }

    private final BytesPool _pool;
    private final EventReceiverSource _source;
    private final NettyClient _client;
    private final int _maxActive;
}
