package com.velbetor.youshi.lib.request.common;

import com.android.volley.b;
import com.android.volley.q;
import com.android.volley.r;
import com.android.volley.s;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * Unauthenticated call with no parameters. The reply string is handed on unparsed.
 */
final class MethodOnlyRequest extends SoapRequest {

    final CommonMethod method;

    MethodOnlyRequest(SoapParams soap, s listener, r errorListener,
                      CommonMethod method) {
        super(soap, listener, errorListener);
        this.method = method;
    }

    @Override
    public q parseResult(String result, b cache) {
        return q.a(result, cache);
    }

    @Override
    public String getRequestBody() {
        // Params are passed as null, so the body names only the method.
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), null)
                .build();
    }
}
