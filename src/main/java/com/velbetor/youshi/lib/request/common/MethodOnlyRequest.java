/*
 * A SoapRequest whose envelope body names only the CommonMethod, passing null instead of a
 * parameter map; parseResult returns the raw reply string as a successful Response.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class MethodOnlyRequest extends SoapRequest {

    final CommonMethod method;

    MethodOnlyRequest(SoapParams soap, Response.Listener listener, Response.ErrorListener errorListener,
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
        // Unlike the Named requests, no addAuthentication step runs before addBody.
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), null)
                .build();
    }
}
