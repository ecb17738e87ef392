/*
 * Builds its request body from the name of a TTXXMicQuestionMethod plus a parameter map. On reply,
 * it runs UserCenterHandler.parse over the text before reading getResult into a success Response
 * with the cache entry.
 */
package com.velbetor.youshi.lib.request.micquestion;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.Map;

/**
 * Sends a user-center SOAP call and delivers the result that UserCenterHandler builds from the
 * response.
 */
final class UserCenterRequest2 extends SoapRequest {

    final TTXXMicQuestionMethod method;
    /**
     * Map placed in the SOAP body; the SoapParams argument, also called params, is only passed to
     * super.
     */
    final Map params;


    UserCenterRequest2(SoapParams params, Response.Listener listener,
                       Response.ErrorListener errorListener,
                       TTXXMicQuestionMethod method, Map p) {
        super(params, listener, errorListener);
        this.method = method;
        this.params = p;
    }

    @Override
    public Response parseResult(String content, Cache.Entry cacheEntry) {
        // parse must run before getResult, which is read from the same handler instance.
        UserCenterHandler parser = new UserCenterHandler();
        parser.parse(content);
        return Response.success(parser.getResult(), cacheEntry);
    }

    @Override
    public String getRequestBody() {

        return SoapEnvelopeBuilder.create().addBody(method.getMethodName(), params).build();
    }

}
