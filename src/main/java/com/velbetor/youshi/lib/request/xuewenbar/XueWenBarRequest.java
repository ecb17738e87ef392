package com.velbetor.youshi.lib.request.xuewenbar;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.XueWenBarMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * Unauthenticated xuewenbar call that sends params in the body and hands on the reply string
 * unparsed.
 */
final class XueWenBarRequest extends SoapRequest {

    final XueWenBarMethod method;
    final HashMap params;

    XueWenBarRequest(SoapParams soap, Response.Listener listener,
                     Response.ErrorListener errorListener, XueWenBarMethod method,
                     HashMap params) {
        super(soap, listener, errorListener);
        this.method = method;
        this.params = params;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        return Response.success(result, cache);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), params)
                .build();
    }
}
