/*
 * Text message entry written as a text element whose body sits inside CDATA.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;

import org.xml.sax.Attributes;

public class TextEntry extends MessageEntry {
	public TextEntry(String from, String email, String text) {
		super(MessageEntryType.text, from, email);
		this.text = text;
	}

	/**
	 * text stays null here; FormatMessage appends the element's character data to it and strips
	 * the marked segment at document end.
	 */
	public TextEntry(Attributes attributes) {
		super(MessageEntryType.text, attributes);
	}

	@Override
	public String toXml() {
		// Text goes inside CDATA; any "]]>" is split across two sections. A null text prints "null".
		return String
				.format("<text email=\"%s\" from=\"%s\" ><![CDATA[%s]]></text>",
						TextUtils.htmlEncode(TextUtils.isEmpty(email) ? "" : email),
						TextUtils.htmlEncode(TextUtils.isEmpty(from) ? "" : from),
						(text == null ? null : text.replace("]]>", "]]]]><![CDATA[>")));
	}
}
