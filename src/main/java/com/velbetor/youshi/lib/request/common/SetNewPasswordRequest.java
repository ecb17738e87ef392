/*
 * Builds a SOAP request with a signature and token in the authentication part and the parameter
 * map in the body under the method's name. The raw reply is returned as the success value. The
 * constructor takes the signature first and the token second; because both are Strings, a swapped
 * call compiles and sends each value in the other's slot.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class SetNewPasswordRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params7;
    final String sign, accessToken;

    SetNewPasswordRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String sign,
            String accessToken,
            CommonMethod method,
            HashMap params7
            ) {
        super(soapParams, listener, errorListener);
        this.sign = sign;
        this.accessToken = accessToken;
        this.method = method;
        this.params7 = params7;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        return Response.success(response, entry);
    }

    @Override
    public String getRequestBody() {
        // sign fills the second slot and the token the fourth, unlike ResetUserPasswordRequest,
        // which puts the token first.
        return SoapEnvelopeBuilder.create().addAuthentication(null, sign, null, accessToken).addBody(method.getMethodName(), params7).build();
    }

}
