/*
 * A SoapRequest whose body is a SOAP envelope naming the CommonMethod and carrying the params map,
 * built without an addAuthentication step; parseResult wraps the raw reply string as a successful
 * Response with the given cache entry.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class MethodMapRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params;

    MethodMapRequest(SoapParams soap, Response.Listener listener, Response.ErrorListener errorListener,
                     CommonMethod method,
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
