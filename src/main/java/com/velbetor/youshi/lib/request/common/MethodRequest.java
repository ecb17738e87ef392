/*
 * A SoapRequest whose body names a CommonMethod with a null parameter map; parseResult passes the
 * reply string through as a successful Response and keeps the cache entry it was given.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class MethodRequest extends SoapRequest {

    final CommonMethod method;

    MethodRequest(SoapParams soap, Response.Listener listener, Response.ErrorListener errorListener,
                  CommonMethod method) {
        super(soap, listener, errorListener);
        this.method = method;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        return Response.success(result, cache);
    }

    @Override
    public String getRequestBody() {
        // The envelope is rebuilt on every call rather than stored.
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), null)
                .build();
    }

}
