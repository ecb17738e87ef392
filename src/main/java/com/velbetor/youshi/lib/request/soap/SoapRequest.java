/*
 * Volley POST request for SOAP calls that sends the subclass's body and reduces the reply to one
 * string before handing it to parseResult. The reply bytes are decoded with the header charset,
 * the text of the method's Result element is pulled out with SoapResultHandler, and, when the
 * params ask for it, that text is Base64-decoded and gunzipped. An empty or failed extraction
 * becomes a Volley error instead of reaching the subclass. Subclasses supply getRequestBody and
 * parseResult, and the listener receives whatever object parseResult's Response carries.
 */
package com.velbetor.youshi.lib.request.soap;

import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public abstract class SoapRequest extends Request {

    private Response.Listener listener;
    private SoapParams params;

    public SoapRequest(SoapParams params, Response.Listener listener, Response.ErrorListener errorListener) {
        super(Method.POST, params.getUrl(), errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse networkResponse) {
        String raw = decodeResponse(networkResponse, params.getMethodName(), params.isGzipped());
        // Null and empty both count as empty, so any decode, parse or gunzip failure, each of
        // which yields null, ends here as an error.
        return TextUtils.isEmpty(raw) ? 
                Response.error(new VolleyError("data is empty")) : 
                    parseResult(raw, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }
    
    private static String decodeResponse(NetworkResponse networkResponse, String methodName, boolean isGzipped) {
        String result;
        try { 
            // The charset comes from the Content-Type header; an unsupported name falls back to
            // the platform default charset.
            result = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
        } catch (UnsupportedEncodingException e) {
            result = new String(networkResponse.data);
        }
        return extractResult(methodName, isGzipped, result);
    }

    private static String extractResult(String methodName, boolean isGzipped, String xml) {
        String result;
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        SoapResultHandler resultHandler = null;
        try {
            // The handler keeps only text inside the element named methodName plus Result, e.g.
            // GetBannersResult for a method GetBanners.
            resultHandler = new SoapResultHandler(methodName);
            SAXParser parser = saxParserFactory.newSAXParser();
            ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
            parser.parse(in, resultHandler);

            // gunzip returns null itself on bad Base64 or GZIP data, and parser errors land in the
            // catch below, so both paths yield null.
            result = isGzipped ? gunzip(resultHandler.result) : resultHandler.result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    // Base64-decodes the content and then unpacks it as GZIP.
    private static String gunzip(String content) {
        String result = content;
        // Empty input is returned unchanged, which parseNetworkResponse then reports as empty
        // data.
        if (!TextUtils.isEmpty(content)) {
            try {
                byte[] b = Base64.decode(content, 0);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(b);
                GZIPInputStream gz = new GZIPInputStream(in);
                byte[] buf = new byte[256];
                int count;
                try {
                    while ((count = gz.read(buf)) >= 0) {
                        out.write(buf, 0, count);
                    }
                } finally {
                    gz.close();
                }
                // The unpacked bytes become text with the platform default charset.
                result = out.toString();
            } catch (Exception e) {
                result = null;
            }
        }
        return result;
    }

    public abstract Response parseResult(String data,
            Cache.Entry cacheEntry);

    @Override
    protected void deliverResponse(Object response) {
        if (listener != null)
            listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return "application/soap+xml; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // An empty request body sends no body at all.
        return TextUtils.isEmpty(getRequestBody()) ? null : getRequestBody().getBytes();
    }

    public abstract String getRequestBody();
}
