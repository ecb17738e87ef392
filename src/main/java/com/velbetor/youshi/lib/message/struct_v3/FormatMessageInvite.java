package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX handler that builds one InviteMessage from an invite element.
 */
public class FormatMessageInvite extends XmlParser {

	public static enum InviteMessageEntryType {
		request, ack, cancel, other;

		/**
		 * A null or unknown name maps to other and never throws.
		 */
		public static InviteMessageEntryType fromName(String name) {
			InviteMessageEntryType result = InviteMessageEntryType.other;
			for (InviteMessageEntryType item : values()) {
				if (item.name().equals(name)) {
					result = item;
					break;
				}
			}
			return result;
		}
	}

	/**
	 * Sent as its ordinal, so the order must stay as it is.
	 */
	public static enum InviteType {
		meet, voice, video, group, whiteBoard, pk;

		/**
		 * Returns null for an unknown ordinal.
		 */
		public static InviteType fromOrdinal(int ordinal) {
			for (InviteType type : values()) {
				if (ordinal == type.ordinal())
					return type;
			}
			return null;
		}
	}

	InviteMessage entry;

	@Override
	public Object getResult() {
		return getEntry();
	}

	public InviteMessage getEntry() {
		return entry;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("invite".equals(name)) {
			entry = new InviteMessage(attributes);
		}
	}
}
