/*
 * A SoapRequest that adds an authentication block built from name alone, with the other three
 * arguments null, then a body for the CommonMethod with no parameters. Unlike the other request
 * classes here, the reply is run through SoapParams.parseResponse before it becomes the success
 * value.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class NamedMethodRequest extends SoapRequest {

    /**
     * Passed as the first argument to addAuthentication.
     */
    final String name;
    final CommonMethod method;

    NamedMethodRequest(SoapParams soap, Response.Listener listener, Response.ErrorListener errorListener,
                       String name,
                       CommonMethod method) {
        super(soap, listener, errorListener);
        this.name = name;
        this.method = method;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        return Response.success(SoapParams.parseResponse(result), cache);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create()
                .addAuthentication(name, null, null, null)
                .addBody(method.getMethodName(), null)
                .build();
    }
}
