package org.brasatra.rosa.impl;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.idiom.pool.BytesPool;
import org.brasatra.rosa.api.BlobAgent;
import org.brasatra.rosa.api.HttpBodyPartRepo;

public class DefaultBlobAgent implements BlobAgent {

    public DefaultBlobAgent(final BytesPool pool, final HttpStack http, final EventReceiverSource source,
            final HttpBodyPartRepo repo) {
        this._pool = pool;
        this._http = http;
        this._source = source;
        this._repo = repo;
    }

    private final BytesPool _pool;
    private final HttpStack _http;
    private final EventReceiverSource _source;
    private final HttpBodyPartRepo _repo;
}
