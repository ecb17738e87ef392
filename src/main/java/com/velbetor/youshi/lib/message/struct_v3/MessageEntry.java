/*
 * Base for the chat entry types. It fixes the entry type at construction and keeps the sender
 * fields, plus a text field that FormatMessage fills only for TextEntry.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;

import org.xml.sax.Attributes;

public abstract class MessageEntry {
	public final MessageEntryType type;
	public String from;
	public String email;
	public String text;

	public abstract String toXml();

	public MessageEntry(MessageEntryType type, String from, String email) {
		this.type = type;
		this.from = from;
		this.email = email;
	}

	public MessageEntry(MessageEntryType type, Attributes attributes) {
		this.type = type;
		// A null Attributes leaves from and email null.
		if (null != attributes) {
			this.from = attributes.getValue("from");
			this.email = attributes.getValue("email");
		}
	}
}
