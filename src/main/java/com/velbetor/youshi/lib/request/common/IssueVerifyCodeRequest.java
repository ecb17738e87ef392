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
 * The mobile number is the only input. It is sent in the authentication part, and the body has no
 * parameters.
 */
final class IssueVerifyCodeRequest extends SoapRequest {

    final String mobile;
    final CommonMethod method;

    IssueVerifyCodeRequest(
            SoapParams soapParams,
            s listener,
            r errorListener,
            String mobile,
            CommonMethod method
            ) {
        super(soapParams, listener, errorListener);
        this.mobile = mobile;
        this.method = method;
    }

    @Override
    public q parseResult(String response, b entry) {
        return q.a(response, entry);
    }

    @Override
    public String getRequestBody() {
        // The mobile number fills the second slot, and the body parameters are null.
        return SoapEnvelopeBuilder.create().addAuthentication(null, mobile, null, null).addBody(method.getMethodName(), null).build();
    }

}
