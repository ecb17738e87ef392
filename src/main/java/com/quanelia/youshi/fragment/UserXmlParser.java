/*
 * SAX handler that turns the server's user XML into a list of UserRecords. Each element named
 * exactly ZenoDB.dbo.tUser adds one record built from its user_id, email and mobile attributes.
 */
package com.quanelia.youshi.fragment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserXmlParser extends DefaultHandler {
    final ContactsInviteFragment owner;
    /**
     * Accumulates across calls, so a second parse2 on the same instance adds to the first result;
     * ContactLookupListener uses a new parser each time.
     */
    public ArrayList users = new ArrayList();

    public UserXmlParser(ContactsInviteFragment contactsInviteFragment) {
        owner = contactsInviteFragment;
    }

    public ArrayList parse2(String data) {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            SAXParser parser = factory.newSAXParser();
            // String.getBytes encodes with the platform default charset, and the parser reads
            // those bytes.
            InputStream stream = new ByteArrayInputStream(data.getBytes());
            InputSource inputSource = new InputSource(stream);
            parser.parse(inputSource, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    // external entities are never loaded
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Matched on the element name. Every other element is ignored.
        if (qName.equals("ZenoDB.dbo.tUser")) {
            UserRecord user = new UserRecord(owner);
            user.setUserId(attributes.getValue("user_id"));
            user.setEmail(attributes.getValue("email"));
            user.setMobile(attributes.getValue("mobile"));
            users.add(user);
        }
    }

}
