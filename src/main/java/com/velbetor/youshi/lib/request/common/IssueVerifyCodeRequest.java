/*
 * Builds a SOAP request that carries only a mobile number, placed in the authentication part, and
 * names the method with no body parameters. The reply comes back as the raw response string with
 * its cache entry.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class IssueVerifyCodeRequest extends SoapRequest {

    final String mobile;
    final CommonMethod method;

    IssueVerifyCodeRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String mobile,
            CommonMethod method
            ) {
        super(soapParams, listener, errorListener);
        this.mobile = mobile;
        this.method = method;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        return Response.success(response, entry);
    }

    @Override
    public String getRequestBody() {
        // The mobile number takes the second of the four authentication slots, the same slot
        // ApplyVerifyCodeRequest fills with the access token.
        return SoapEnvelopeBuilder.create().addAuthentication(null, mobile, null, null).addBody(method.getMethodName(), null).build();
    }

}
