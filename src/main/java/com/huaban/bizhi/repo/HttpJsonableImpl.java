/*
 * getJsonOf walks the headers in order and stores each as a two-element array, so repeated names
 * survive where an object keyed by name would keep one. parseFromJson adds them back in the same
 * order.
 */
package com.huaban.bizhi.repo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.netty.handler.codec.http.DefaultHttpResponse;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;

import java.util.Map;

/**
 * A response head as {"version", "status", "reason", "headers": [[name, value], ...]}.
 */
public class HttpJsonableImpl implements HttpJsonable {
    private static final String KEY_VERSION = "version";
    private static final String KEY_STATUS = "status";
    private static final String KEY_REASON = "reason";
    private static final String KEY_HEADERS = "headers";

    @Override
    public JSONObject getJsonOf(final HttpResponse response) {
        final JSONArray headers = new JSONArray();
        for (final Map.Entry<String, String> header : response.headers()) {
            headers.add(new JSONArray().fluentAdd(header.getKey()).fluentAdd(header.getValue()));
        }
        // version is the protocol text, for example HTTP/1.1, and status the number, for example
        // 404. The reason phrase is kept on its own so a nonstandard phrase round-trips.
        return new JSONObject().fluentPut(KEY_VERSION, response.protocolVersion().text())
                .fluentPut(KEY_STATUS, response.status().code())
                .fluentPut(KEY_REASON, response.status().reasonPhrase())
                .fluentPut(KEY_HEADERS, headers);
    }

    @Override
    public HttpResponse parseFromJson(final JSONObject json) {
        // Expects all four keys as getJsonOf writes them; getIntValue gives 0 for a missing
        // status.
        final HttpResponse response = new DefaultHttpResponse(HttpVersion.valueOf(json.getString(KEY_VERSION)),
                new HttpResponseStatus(json.getIntValue(KEY_STATUS), json.getString(KEY_REASON)));
        for (final Object each : json.getJSONArray(KEY_HEADERS)) {
            final JSONArray header = (JSONArray) each;
            // add rather than set, so repeated header names are all kept.
            response.headers().add(header.getString(0), header.getString(1));
        }
        return response;
    }
}
