/*
 * Requests a source list through a SOAP call built from a TTXXMicQuestionMethod and a parameter
 * map. It turns the reply into SourceEntry objects through SourceListHandler.parseSources.
 */
package com.velbetor.youshi.lib.request.micquestion;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.ArrayList;
import java.util.Map;

final class SourceListRequest extends SoapRequest {

    final TTXXMicQuestionMethod method;
    /**
     * Body parameters, separate from the SoapParams sent to the superclass.
     */
    final Map params;

    SourceListRequest(SoapParams params, Response.Listener listener,
                      Response.ErrorListener errorListener, TTXXMicQuestionMethod method,
                      Map p) {
        super(params, listener, errorListener);
        this.method = method;
        this.params = p;
    }

    @Override
    public Response parseResult(String content, Cache.Entry cacheEntry) {
        // parseSources catches its own parse errors, so a malformed reply still succeeds, carrying
        // whatever entries were read before the error, possibly an empty list.
        ArrayList<SourceEntry> list = SourceListHandler.parseSources(content);
        return Response.success(list, cacheEntry);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), params)
                .build();
    }

}
