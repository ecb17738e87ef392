/*
 * GET request that parses each body with a fresh SubjectHandler; the result is the matching
 * Subject, or null when no id matches, and either one is delivered as a success.
 */
package com.velbetor.youshi.lib.request.subject;

import com.android.volley.Response;

final class SubjectRequest extends ParsedRequest {

    final String subjectId;
    
    SubjectRequest(String url, Response.Listener listener,
            Response.ErrorListener errorListener, String subjectId) {
        super(url, listener, errorListener);
        this.subjectId = subjectId;
    }

    @Override
    Object parseBody(String body) {
        return parseSubject(body);
    }
    
    Subject parseSubject(String body) {
        SubjectHandler handler = new SubjectHandler();
        handler.setSubjectId(subjectId);
        handler.parse(body);
        return handler.getSubject();
    }
    
}
