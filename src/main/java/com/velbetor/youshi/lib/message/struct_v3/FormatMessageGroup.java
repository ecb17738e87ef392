/*
 * SAX handler for a group message: a group element's attributes become a GroupMessage, later
 * character data is appended to its content, and getResult returns it. A group element whose
 * attributes fail to parse is logged and leaves entry as it was.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessageGroup extends XmlParser {

	GroupMessage entry;

	@Override
	public Object getResult() {
		return getEntry();
	}

	public GroupMessage getEntry() {
		return entry;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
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
		if ("group".equals(name)) {
			// GroupMessage throws on an unknown type or on a missing or non-numeric groupid; the
			// catch lets parsing continue.
			try {
				entry = new GroupMessage(attributes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static enum GroupMessageType {
		addmember, removemember, create, quit;
		
		public static GroupMessageType fromName(String name) {
			try {
				for (GroupMessageType item:values()) {
					if (item.name().equals(name)) {
						return item;
					}
				}
				// Reached only when no constant matches, which includes a null name.
				throw new Exception("no type found");
			} catch(Exception e) {
				// The call's type argument is inferred as RuntimeException, so fromName can throw
				// the checked Exception without declaring it.
				throw sneakyThrow(e);
			}
		}

		// Rethrows the checked exception unchanged without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
