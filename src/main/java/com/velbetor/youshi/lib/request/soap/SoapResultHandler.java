package com.velbetor.youshi.lib.request.soap;

import android.text.TextUtils;

import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Matches on the qualified name. A prefixed tag such as "ns:LoginResult" does not equal
 * "LoginResult".
 */
class SoapResultHandler extends DefaultHandler {

    private String currentElement;
    private String elementName;
    /**
     * Starts as "", so the result is "" when the element never appears.
     */
    public String result = "";

    public SoapResultHandler(String elementName) {
        this.elementName = elementName;
    }

    // Collects the text of the "<elementName>Result" element.
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);

        String tag = elementName + "Result";
        if (TextUtils.equals(tag, currentElement)) {
            // SAX may split one text node over several calls, so the pieces are appended.
            result += new String(ch, start, length);
        }

    }

    @Override
    public void startElement(String uri, String localName, String name,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, name, attributes);

        // Set on start tags and cleared on end tags, so text after a closing tag is not collected.
        currentElement = name;
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);

        currentElement = null;
    }

    // External entities are never loaded.
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

}
