/*
 * Pairs a TTXXMicQuestionMethod name and a parameter map into a SOAP envelope for the request
 * body. On reply, the text goes through a ResultParser held as its XmlParser type, and whatever
 * getResult yields becomes the success value along with the cache entry.
 */
package com.velbetor.youshi.lib.request.micquestion;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.Map;

/**
 * Sends a question-bank SOAP call and delivers what ResultParser extracts from the response.
 */
final class ParsedRequest extends SoapRequest {

    final TTXXMicQuestionMethod method;
    final Map params;

    ParsedRequest(SoapParams params, Response.Listener listener, Response.ErrorListener errorListener,
                  TTXXMicQuestionMethod method, Map p) {
        super(params, listener, errorListener);
        this.method = method;
        this.params = p;
    }

    @Override
    public Response parseResult(String content, Cache.Entry cacheEntry) {
        // Only XmlParser's parse and getResult are used here, so the parser is referenced through
        // that type.
        XmlParser parser = new ResultParser();
        parser.parse(content);
        return Response.success(parser.getResult(), cacheEntry);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create().addBody(method.getMethodName(), params).build();
    }
}
