package com.velbetor.youshi.lib.request.webdisk;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.quanelia.zenolib.provider.ZenoContract;
import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.WebDiskMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * Lists a user's micro classes: one ZenoContract.MicroClassEntry per "row" element of the reply.
 */
final class MicroClassListRequest extends SoapRequest {

    final WebDiskMethod method;
    final HashMap params;

    MicroClassListRequest(SoapParams soap, Response.Listener listener,
                          Response.ErrorListener errorListener, WebDiskMethod method,
                          HashMap params) {
        super(soap, listener, errorListener);
        this.method = method;
        this.params = params;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        final ArrayList<ZenoContract.MicroClassEntry> entries = new ArrayList<>();
        new XmlParser() {
            @Override
            public void startElement(String uri, String localName, String qName,
                                     Attributes attributes) {
                if ("row".equals(qName)) {
                    ZenoContract.MicroClassEntry entry = new ZenoContract.MicroClassEntry();
                    entry.readFromAttributes(attributes);
                    entries.add(entry);
                }
            }

            @Override
            public Object getResult() {
                return entries;
            }
        }.parse(result);
        return Response.success(entries, cache);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), params)
                .build();
    }
}
