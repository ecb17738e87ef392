/*
 * Parses a source-list XML reply with a SAX parser, adding a SourceEntry to the sources list, in
 * document order, for each element whose qualified name is source. parseSources creates a fresh
 * handler per call, runs the parse and returns that handler's list. Parse errors are printed, and
 * the entries collected before the failure are still returned.
 */
package com.velbetor.youshi.lib.request.micquestion;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SourceListHandler extends DefaultHandler {

    /**
     * Filled during startElement; stays empty if the input has no source elements.
     */
    public ArrayList<SourceEntry> sources = new ArrayList<>();

    public static ArrayList<SourceEntry> parseSources(String source) {
        SourceListHandler parser = new SourceListHandler();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser saxParser = factory.newSAXParser();
            ByteArrayInputStream stream = new ByteArrayInputStream(source.getBytes());
            saxParser.parse(new InputSource(stream), parser);
        } catch (ParserConfigurationException | SAXException | IOException e) {
            e.printStackTrace();
        }
        return parser.sources;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // External entities in the response are never loaded
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Matches on qName, the name as written including any prefix, so an element written as
        // ns:source would not match.
        if ("source".equals(qName)) {
            SourceEntry entry = new SourceEntry(this, attributes);
            sources.add(entry);
        }
    }
}
