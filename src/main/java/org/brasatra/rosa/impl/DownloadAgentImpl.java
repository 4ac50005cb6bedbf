package org.brasatra.rosa.impl;

import org.brasatra.event.api.EventReceiverSource;
import org.brasatra.httpclient.HttpStack;
import org.brasatra.rosa.api.DownloadAgent;

public class DownloadAgentImpl implements DownloadAgent {

    public DownloadAgentImpl(final HttpStack http, final EventReceiverSource source) {
        this._http = http;
        this._source = source;
    }

    private final HttpStack _http;
    private final EventReceiverSource _source;
}
