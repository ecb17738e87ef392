/*
 * Builds a SOAP request with a token and signature in the authentication part and the given
 * parameter map in the body under the method's name. The reply is returned unparsed with its cache
 * entry. The constructor takes the token before the signature, the reverse of
 * SetNewPasswordRequest, and both are Strings, so a swapped call still compiles.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class ResetUserPasswordRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params6;
    final String accessToken, sign;

    ResetUserPasswordRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String accessToken,
            String sign,
            CommonMethod method,
            HashMap params6
            ) {
        super(soapParams, listener, errorListener);
        this.accessToken = accessToken;
        this.sign = sign;
        this.method = method;
        this.params6 = params6;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        return Response.success(response, entry);
    }

    @Override
    public String getRequestBody() {
        // The token fills the first slot and sign the second; the last two slots are null.
        return SoapEnvelopeBuilder.create().addAuthentication(accessToken, sign, null, null).addBody(method.getMethodName(), params6).build();
    }

}
