/*
 * Describes one SOAP call for SoapRequest: the endpoint it posts to, the method name whose Result
 * element holds the reply, and whether that text is Base64-wrapped GZIP; also parses banner rows
 * from reply XML.
 */
package com.velbetor.youshi.lib.request.soap;

import com.velbetor.youshi.lib.base.XmlParser;
import com.velbetor.youshi.lib.request.common.BannerInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public interface SoapParams {
    
    String getUrl();

    String getMethodName();
    
    boolean isGzipped();

    /**
     * Reads the activity banners of a reply: one BannerInfo per "row" element.
     */
    static ArrayList<BannerInfo> parseResponse(String xml) {
        final ArrayList<BannerInfo> banners = new ArrayList<>();
        new XmlParser() {
            @Override
            public void startElement(String uri, String localName, String qName,
                                     Attributes attributes) {
                if ("row".equals(qName)) {
                    banners.add(new BannerInfo(attributes));
                }
            }

            @Override
            public Object getResult() {
                return banners;
            }
        }.parse(xml);
        // The list filled by startElement during parsing is returned directly, so it is empty when
        // no row element appears.
        return banners;
    }
}
