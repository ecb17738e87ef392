/*
 * A SoapRequest whose envelope carries an authentication block built from name, with the other
 * three values null, followed by a body naming the CommonMethod with the params map; parseResult
 * returns the reply string unchanged as a successful Response.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class NamedParamsRequest extends SoapRequest {

    final String name;
    final CommonMethod method;
    final HashMap params;

    NamedParamsRequest(SoapParams soap, Response.Listener listener, Response.ErrorListener errorListener,
                       String name,
                       CommonMethod method,
                       HashMap params) {
        super(soap, listener, errorListener);
        this.name = name;
        this.method = method;
        this.params = params;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        return Response.success(result, cache);
    }

    @Override
    public String getRequestBody() {
        // Authentication is added first and the body second, in one builder chain run anew on each
        // call.
        return SoapEnvelopeBuilder.create()
                .addAuthentication(name, null, null, null)
                .addBody(method.getMethodName(), params)
                .build();
    }
}
