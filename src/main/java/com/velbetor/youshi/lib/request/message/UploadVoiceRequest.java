/*
 * Builds a SOAP request with the access token in the first authentication slot and, in the body
 * under the method's name, the voice parameter map from uploadVoiceMessage. The server's raw reply
 * is returned with its cache entry. The map reference is kept as given.
 */
package com.velbetor.youshi.lib.request.message;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.MessageMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class UploadVoiceRequest extends SoapRequest {
    final MessageMethod method;
    final HashMap params3;
    /**
     * Holds the constructor's accessToken argument, which getRequestBody sends in the first
     * authentication slot.
     */
    final String path;
    UploadVoiceRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String accessToken,
            MessageMethod method,
            HashMap params3
            ) {
        super(soapParams, listener, errorListener);
        this.path = accessToken;
        this.method = method;
        this.params3 = params3;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        return Response.success(response, entry);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create().addAuthentication(path, null, null, null).addBody(method.getMethodName(), params3).build();
    }

}
