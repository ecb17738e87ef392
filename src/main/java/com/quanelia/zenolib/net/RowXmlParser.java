/*
 * Parses an XML document with a SAX reader and collects each row element as a MicroClassInfo,
 * keyed by its cover image. parseRows builds a fresh handler for each call, so the map is never
 * shared between parses, and startElement fills it as the reader streams through the document.
 */
package com.quanelia.zenolib.net;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RowXmlParser extends DefaultHandler
{
    private HashMap<String, MicroClassInfo> rows;


    private RowXmlParser() {
        rows = new HashMap();
    }

    public static HashMap<String, MicroClassInfo> parseRows(String xml) throws IOException, ParserConfigurationException, SAXException
    {
        /**
         * 先过滤掉UTF-8的emoji表情字符
         */
        if (!TextUtils.isEmpty(xml)) xml = xml.replaceAll("\\p{So}+", "");

        RowXmlParser myXMLHandler = new RowXmlParser();

        XMLReader xr;

        SAXParserFactory factory = SAXParserFactory.newInstance();
        xr = factory.newSAXParser().getXMLReader();
        xr.setContentHandler(myXMLHandler);
        // Never resolve external entities
        xr.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                // An external entity therefore reads as empty text rather than being fetched from
                // its system id.
                return new InputSource(new StringReader(""));
            }
        });

        // The bytes use the platform default charset, which is UTF-8 on Android and is also what
        // an XML parser assumes when a document has no encoding declaration.
        xr.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
        return myXMLHandler.rows;
    }

    @Override
    public void startElement(String uri, String name, String qName,
                             Attributes attributes) {
        // The parser is not namespace-aware, so the element name arrives as qName (name is empty).
        if (TextUtils.equals(qName, "row"))
        {
            // Extract an Attribute
            MicroClassInfo microClassEntry = MicroClassInfo
                    .fromAttributes(attributes);
            // A later row with the same cover image replaces the earlier one, and rows lacking
            // coverimage share the single null key.
            this.rows.put(microClassEntry.coverImage, microClassEntry);
        }
    }
}
