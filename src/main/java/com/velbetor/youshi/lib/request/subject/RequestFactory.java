/*
 * Builds a GET SubjectRequest for the url that parses out only the subject with the given id.
 */
package com.velbetor.youshi.lib.request.subject;

import com.android.volley.Request;
import com.android.volley.Response;

public class RequestFactory {
    
    public static Request create(String subjectId, String url, 
            Response.Listener listener, Response.ErrorListener errorListener) {
        return new SubjectRequest(url, listener, errorListener, subjectId);
    }

}
