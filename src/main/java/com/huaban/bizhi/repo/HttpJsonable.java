/*
 * parseFromJson is meant to rebuild what getJsonOf produced; neither carries a body.
 */
package com.huaban.bizhi.repo;

import com.alibaba.fastjson.JSONObject;

import io.netty.handler.codec.http.HttpResponse;

/**
 * Turns an HTTP response's head into JSON and back.
 */
public interface HttpJsonable {
    public JSONObject getJsonOf(final HttpResponse response);

    public HttpResponse parseFromJson(final JSONObject json);
}
