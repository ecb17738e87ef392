/*
 * Builds a SOAP request with only an access token in the authentication part and, in the body
 * under the method's name, the parameter map setUserHead fills with the image format and content.
 * The reply is returned as the raw string with its cache entry. The map reference is kept as
 * given, not copied.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class SetUserHeadRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params5;
    final String accessToken;

    SetUserHeadRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String accessToken,
            CommonMethod method,
            HashMap params5
            ) {
        super(soapParams, listener, errorListener);
        this.accessToken = accessToken;
        this.method = method;
        this.params5 = params5;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        return Response.success(response, entry);
    }

    @Override
    public String getRequestBody() {
        // Only the first authentication slot is filled; the body carries the whole map.
        return SoapEnvelopeBuilder.create().addAuthentication(accessToken, null, null, null).addBody(method.getMethodName(), params5).build();
    }

}
