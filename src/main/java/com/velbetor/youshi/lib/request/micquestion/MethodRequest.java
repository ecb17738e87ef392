/*
 * Builds a SOAP call that carries only the name of the given TTXXMicQuestionMethod, and turns the
 * response text into a success Response holding the values MicQuestionMapParser collects. The
 * method field is used in both directions: its name goes into the request body, and the same
 * object is handed to the parser.
 */
package com.velbetor.youshi.lib.request.micquestion;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class MethodRequest extends SoapRequest {

    final TTXXMicQuestionMethod method;

    MethodRequest(SoapParams params, Response.Listener listener,
                  Response.ErrorListener errorListener, TTXXMicQuestionMethod method) {
        super(params, listener, errorListener);
        this.method = method;
    }

    @Override
    public Response parseResult(String content, Cache.Entry cacheEntry) {
        // The parser is given the method before parse runs, and getValues is read only after
        // parsing, together with the cache entry.
        MicQuestionMapParser parser = new MicQuestionMapParser();
        parser.setMethod(method);
        parser.parse(content);
        return Response.success(parser.getValues(), cacheEntry);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), null)
                .build();
    }

}
