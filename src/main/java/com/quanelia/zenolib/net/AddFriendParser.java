/*
 * SAX handler that takes the id, type, accept and msg attributes of an AddFriend element from an
 * XML string, mapping type to AddFriendType and accept to a boolean. parse2 builds a handler, runs
 * the parse and returns the handler with its results in its fields. Character data that comes
 * after the AddFriend start is appended to the message.
 */
package com.quanelia.zenolib.net;

import android.text.TextUtils;

import com.google.common.base.Objects;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;

public class AddFriendParser extends DefaultHandler {

	// request, ack, msg, del
	public enum AddFriendType {
		request, ack, msg, del;
		/**
		 * Compares by exact, case-sensitive constant name; an unknown or null name gives null.
		 */
		public static AddFriendType fromName(String name) {
			for (AddFriendType type : AddFriendType.values())
				if (Objects.equal(type.name(), name))
					return type;
			return null;
		}

	}

	private String uuid;
	private AddFriendType addFriendType;
	private boolean accept = false;
	private String message = "";

	public static AddFriendParser parse2(String xml) throws IOException,
			ParserConfigurationException, SAXException {
		AddFriendParser parser = new AddFriendParser();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// Turning off external entities stops the parser from loading outside resources named
			// in the XML.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException | SAXNotRecognizedException
				| SAXNotSupportedException e) {
			// the platform parser does not know these features; keep its defaults
		}
		factory.newSAXParser().parse(
				new InputSource(new ByteArrayInputStream(xml.getBytes())), parser);
		return parser;
	}

	public String getUuid() {
		return uuid;
	}

	public AddFriendType getAddFriendType() {
		return addFriendType;
	}

	public boolean isAccept() {
		return accept;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// If the msg attribute is absent, message is null here; resetting it to an empty string
		// keeps the append below from producing text that starts with "null".
		if (TextUtils.isEmpty(message)) {
			message = "";
		}

		// SAX may split one text run over several calls, so chunks are appended rather than
		// assigned; text after the AddFriend start, whitespace included, is joined onto msg, while
		// any text before it is overwritten there.
		String tempString = new String(ch, start, length);
		message += tempString;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Only the AddFriend element sets fields; if several appear, the last one's attributes win
		// and message restarts from its msg.
		if (Objects.equal(qName, "AddFriend")) {
			uuid = attributes.getValue("id");
			addFriendType = AddFriendType.fromName(attributes.getValue("type"));
			// accept is true only for the exact string "true"; a missing attribute gives false.
			accept = Objects.equal("true", attributes.getValue("accept"));
			message = attributes.getValue("msg");
		}
	}

	@Override
	public String toString() {
		return "AddFriendParser [uuid=" + uuid + ", mAddFriendType="
				+ addFriendType + ", accept=" + accept + ", msg=" + message
				+ "]";
	}

}
