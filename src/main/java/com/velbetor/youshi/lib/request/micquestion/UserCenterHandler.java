package com.velbetor.youshi.lib.request.micquestion;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;

/**
 * Reads the user-centre totals from the "row" element of a response; the result stays null when
 * there is none.
 */
public class UserCenterHandler extends XmlParser {

    UserCenterEntry entry;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("row".equals(qName)) {
            entry = new UserCenterEntry(this, attributes);
        }
    }

    @Override
    public Object getResult() {
        return entry;
    }
}
