/*
 * Volley request base that turns the reply bytes into a string with the platform default charset,
 * lets the subclass parse it, and returns the result as a success carrying the reply's cache
 * headers. The short constructor uses GET, and parseBody is package-private, so subclasses must
 * live in this package.
 */
package com.velbetor.youshi.lib.request.subject;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public abstract class ParsedRequest extends Request {
    
    private final Response.Listener listener;

    public ParsedRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }
    
    public ParsedRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        return Response.success(parseBody(new String(response.data)), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(Object response) {
        listener.onResponse(response);
    }
    
    abstract Object parseBody(String body);

}
