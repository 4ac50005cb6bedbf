package org.brasatra.rosa.impl;

import java.util.HashMap;
import java.util.Map;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.BusinessServerAgent;
import org.brasatra.rosa.api.RequestFeature;

public class BusinessServerImpl implements BusinessServerAgent {

    public BusinessServerImpl(final BytesPool pool, final HttpStack http, final EventReceiverSource source) {
        this._pool = pool;
        this._http = http;
        this._source = source;
    }

    public void registerRequestType(final Class<?> requestType, final String url, final RequestFeature... features) {
        this._urls.put(requestType, url);
        this._features.put(requestType, features);
    }

    @Override
    public SignalTransaction createSignalTransaction() {
        throw new UnsupportedOperationException("business requests are not carried yet");
    }

    private final BytesPool _pool;
    private final HttpStack _http;
    private final EventReceiverSource _source;
    private final Map<Class<?>, String> _urls = new HashMap<Class<?>, String>();
    private final Map<Class<?>, RequestFeature[]> _features = new HashMap<Class<?>, RequestFeature[]>();
}
