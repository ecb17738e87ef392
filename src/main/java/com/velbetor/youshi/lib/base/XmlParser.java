/*
 * SAX parsing base in which the subclass is its own content handler and exposes what it gathered
 * through getResult.
 */
package com.velbetor.youshi.lib.base;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlParser extends DefaultHandler {

    public void parse(String xml) {
        try {
            SAXParserFactory sf = SAXParserFactory.newInstance();
            SAXParser sp = sf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            try {
                // Do not resolve external entities
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException ignored) {
            }
            xr.setContentHandler(this);
            xr.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
        } catch (Exception ex) {
            // Errors are only printed, so getResult returns whatever the handler collected before
            // the failure.
            ex.printStackTrace();
        }
    }

    public void parseWithoutEmoji(String xml) {
        if (!TextUtils.isEmpty(xml)) {
            // Removes runs of characters in the Unicode "other symbol" category, which covers many
            // emoji along with other symbols.
            xml = xml.replaceAll("\\p{So}+", "");
        }
        parse(xml);
    }

    public abstract Object getResult();
}
