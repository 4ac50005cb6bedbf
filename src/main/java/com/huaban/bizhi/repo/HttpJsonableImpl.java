package com.huaban.bizhi.repo;

import com.alibaba.fastjson.JSONObject;

import io.netty.handler.codec.http.HttpResponse;

public class HttpJsonableImpl implements HttpJsonable {

    @Override
    public JSONObject getJsonOf(final HttpResponse response) {
        throw new UnsupportedOperationException("responses are not kept yet");
    }

    @Override
    public HttpResponse parseFromJson(final JSONObject json) {
        throw new UnsupportedOperationException("responses are not kept yet");
    }
}
