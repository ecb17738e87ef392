/*
 * Builds a SOAP request with no authentication part, whose body names the method and carries the
 * given map. It parses the response with a new SubjectNameHandler and returns that handler's
 * subject names as the success value.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class SubjectListByGradeRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params;

    SubjectListByGradeRequest(
            SoapParams soapParams,
            Response.Listener listener,
            Response.ErrorListener errorListener,
            CommonMethod method,
            HashMap map
            ) {
        super(soapParams, listener, errorListener);
        this.method = method;
        this.params = map;
    }

    @Override
    public Response parseResult(String response, Cache.Entry entry) {
        // A fresh handler for every response keeps names from an earlier reply out of this result.
        SubjectNameHandler h = new SubjectNameHandler();
        h.parse(response);
        return Response.success(h.getSubjectNames(), entry);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create().addBody(method.getMethodName(), params).build();
    }

}
