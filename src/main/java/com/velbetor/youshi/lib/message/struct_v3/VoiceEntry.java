/*
 * Voice message entry that holds url, duration, md5 and size as strings. It reads them from voice
 * element attributes and writes them back as a self-closing voice element.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;

import org.xml.sax.Attributes;

public class VoiceEntry extends MessageEntry {
	public String url;
	public String duration;
	public String md5;
	public String size;

	public VoiceEntry(String from, String email, String url, String duration,
			String md5, String size) {
		super(MessageEntryType.voice, from, email);
		this.url = url;
		this.duration = duration;
		this.md5 = md5;
		this.size = size;
	}

	public VoiceEntry(Attributes attributes) {
		super(MessageEntryType.voice, attributes);
		duration = attributes.getValue("duration");
		url = attributes.getValue("url");
		md5 = attributes.getValue("md5");
		size = attributes.getValue("size");
	}

	@Override
	public String toXml() {
		// Every attribute here is XML-escaped, not just email and from, and an empty email or from
		// becomes "".
		return String
				.format("<voice  email=\"%s\" from=\"%s\" url=\"%s\" duration=\"%s\" md5=\"%s\" size=\"%s\" />",
						esc(TextUtils.isEmpty(email) ? "" : email),
						esc(TextUtils.isEmpty(from) ? "" : from),
						esc(url), esc(duration), esc(md5), esc(size));
	}

	/**
	 * A null value becomes the text "null" before escaping.
	 */
	private static String esc(String s) {
		return TextUtils.htmlEncode(String.valueOf(s));
	}
}
