package com.velbetor.youshi.lib.request.webdisk;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.WebDiskMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * Web disk call that sends params in the body and hands on the reply string unparsed. A non-null
 * userId also goes into the authentication header.
 */
final class WebDiskRequest extends SoapRequest {

    final WebDiskMethod method;
    final String userId;
    final HashMap params;

    WebDiskRequest(SoapParams soap, Response.Listener listener,
                   Response.ErrorListener errorListener, String userId, WebDiskMethod method,
                   HashMap params) {
        super(soap, listener, errorListener);
        this.userId = userId;
        this.method = method;
        this.params = params;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        return Response.success(result, cache);
    }

    @Override
    public String getRequestBody() {
        SoapEnvelopeBuilder builder = SoapEnvelopeBuilder.create();
        if (userId != null) {
            builder.addAuthentication(userId, null, null, null);
        }
        return builder.addBody(method.getMethodName(), params).build();
    }
}
