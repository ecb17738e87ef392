package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;

import org.xml.sax.Attributes;

/**
 * File attachment entry. Every attribute is kept as the raw string received.
 */
public class FileEntry extends MessageEntry {

	public String name;
	public String url;
	public String md5;
	public String size;

	public FileEntry(String from, String email, String name, String url,
			String md5, String size) {
		super(MessageEntryType.file, from, email);
		this.name = name;
		this.url = url;
		this.md5 = md5;
		this.size = size;
	}

	/**
	 * Any missing attribute leaves its field null.
	 */
	public FileEntry(Attributes attributes) {
		super(MessageEntryType.file, attributes);
		name = attributes.getValue("name");
		url = attributes.getValue("url");
		md5 = attributes.getValue("md5");
		size = attributes.getValue("size");
	}

	@Override
	public String toXml() {
		// Empty email and from are written as "". Email, from and name are XML-escaped; the other
		// fields are inserted verbatim. A null one prints "null".
		return String.format(
				"<file email=\"%s\" from=\"%s\" name=\"%s\" url=\"%s\" md5=\"%s\" size=\"%s\" />",
				 TextUtils.htmlEncode(TextUtils.isEmpty(email) ? "" : email),
				 TextUtils.htmlEncode(TextUtils.isEmpty(from) ? "" : from),
				TextUtils.htmlEncode(String.valueOf(name)), url, md5, size);
	}
}
