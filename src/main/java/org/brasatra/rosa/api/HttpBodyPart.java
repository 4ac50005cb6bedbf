/*
 * Pairs a response with its partial body so that the two can be stored together and resumed later.
 */
package org.brasatra.rosa.api;

import io.netty.handler.codec.http.HttpResponse;

import org.brasatra.idiom.block.Blob;

/**
 * A response and the body bytes received for it so far. It holds its own reference to the blob.
 */
public class HttpBodyPart {

    public HttpBodyPart(final HttpResponse response, final Blob blob) {
        this._response = response;
        // The part takes its own reference here; nothing in this class releases it, so a holder
        // must call blob().release() once for it.
        this._blob = blob.retain();
    }

    public HttpResponse httpResponse() {
        return this._response;
    }

    public Blob blob() {
        return this._blob;
    }

    private final HttpResponse _response;
    private final Blob _blob;
}
