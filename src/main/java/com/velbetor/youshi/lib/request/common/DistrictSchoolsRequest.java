/*
 * Builds a SOAP request with no authentication part, whose body names the method and carries the
 * given parameter map. It turns the response into the list a SchoolListHandler produces. The map
 * reference is kept as given, so the caller's later changes to it show up in any body built
 * afterwards.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class DistrictSchoolsRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params;

    DistrictSchoolsRequest(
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
        // A fresh handler for each response keeps schools from an earlier reply out of this
        // result; whatever getSchools returns after parse becomes the success value.
        SchoolListHandler h = new SchoolListHandler();
        h.parse(response);
        return Response.success(h.getSchools(), entry);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create().addBody(method.getMethodName(), params).build();
    }

}
