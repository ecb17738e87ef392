/*
 * Builds a SOAP request that carries an access token and a mobile number in its authentication
 * part and names the method with an empty body. It returns the server's reply untouched as the
 * success value. The constructor only stores the values, and getRequestBody reads them whenever
 * the body is built.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class ApplyVerifyCodeRequest extends SoapRequest {

    final CommonMethod method;
    final String mobile, accessToken;

    /**
     * The same CommonMethod value arrives twice: once as the SoapParams handed to the superclass
     * and once as the method whose name the body carries.
     */
    ApplyVerifyCodeRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            String accessToken, String mobile,
            CommonMethod method
            ) {
        super(soapParams, listener, errorListener);
        this.accessToken = accessToken;
        this.mobile = mobile;
        this.method = method;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        return Response.success(response, entry);
    }

    @Override
    public String getRequestBody() {
        // The token takes the second of the four authentication slots and the mobile number the
        // fourth; the other slots and the body parameters are null.
        return SoapEnvelopeBuilder.create().addAuthentication(null, accessToken, null, mobile).addBody(method.getMethodName(), null).build();
    }

}
