package com.velbetor.youshi.lib.request.micquestion;

import com.velbetor.youshi.lib.base.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Collects one MicEntry per "row" element, in document order.
 */
public class ResultParser extends XmlParser {

    ArrayList<MicEntry> entries = new ArrayList<>();

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("row".equals(qName)) {
            entries.add(new MicEntry(attributes));
        }
    }

    @Override
    public Object getResult() {
        return entries;
    }
}
