/*
 * SAX handler for an add-friend message. startElement builds an AddMessage from an addfriend
 * element's attributes, and characters appends all later character data to its content. getResult
 * returns that message, or null if no addfriend element appeared.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessageAdd extends XmlParser {
	
	public static enum AddMessageEntryType {
		ack, request, msg, del, other;
		
		/**
		 * An unknown or null name maps to other rather than failing.
		 */
		public static AddMessageEntryType fromName(String name) {
			AddMessageEntryType result = AddMessageEntryType.other;
			for (AddMessageEntryType item:values()) {
				if (item.name().equals(name)) {
					result = item;
					break;
				}
			}
			return result;
		}
	}

	AddMessage entry;

	@Override
	public Object getResult() {
		return getEntry();
	}

	public AddMessage getEntry() {
		return entry;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Text seen before the addfriend element is dropped. After it, every text run is
		// concatenated, since SAX may split one string across several calls.
		if (entry != null) {
			if (entry.content == null) {
				entry.content = "";
			}
			String s = new String(ch, start, length);
			entry.content += s;
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("addfriend".equals(name)) {
			entry = new AddMessage(attributes);
		}
	}
}
