/*
 * Holds one add-friend message and maps it to and from an addfriend XML element. The Attributes
 * constructor fills every field but content, which FormatMessageAdd appends from character data.
 * toXml writes the element back with content inside CDATA.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class AddMessage {

	public FormatMessageAdd.AddMessageEntryType type;
	public String from;
	public String email;
	public String content;
	public boolean accept;

	public AddMessage(FormatMessageAdd.AddMessageEntryType type, String from, String email, String content, boolean accept) {
		this.type = type;
		this.from = from;
		this.email = email;
		this.content = content;
		this.accept = accept;
	}

	public AddMessage(Attributes attributes) {
		type = FormatMessageAdd.AddMessageEntryType.fromName(attributes.getValue("type"));
		from = attributes.getValue("from");
		email = attributes.getValue("email");
		// Only the exact string "true" gives true; a missing or differently cased value gives
		// false.
		accept = TextUtils.equals("true", attributes.getValue("accept"));
	}

	/**
	 * type must be non-null, and a null email, from or content prints "null". A "]]>" in content,
	 * as in "a]]>b", becomes "a]]]]><![CDATA[>b", which splits it across two CDATA sections.
	 */
	public String toXml() {
		return String
				.format("<addfriend type=\"%s\" email=\"%s\" from=\"%s\" accept=\"%s\" ><![CDATA[%s]]></addfriend>",
						type.name(), TextUtils.htmlEncode(String.valueOf(email)), TextUtils.htmlEncode(String.valueOf(from)), accept ? "true":"false",
						String.valueOf(content).replace("]]>", "]]]]><![CDATA[>"));
	}

	@Override
	public String toString() {
		return "AddMessage{" + "addMessageEntryType=" + type + ", from='"
				+ from + '\'' + ", email='" + email + '\'' + ", content='"
				+ content + '\'' + ", accept=" + accept + '}';
	}
}
