/*
 * Image message entry that reads its url, md5 and size from XML attributes and writes them back as
 * a self-closing image element.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;

import org.xml.sax.Attributes;

public class ImageEntry extends MessageEntry {
	public String url;
	public String md5;
	public String size;

	public ImageEntry(String from, String email, String url, String md5,
			String size) {
		super(MessageEntryType.image, from, email);
		this.url = url;
		this.md5 = md5;
		this.size = size;
	}

	public ImageEntry(Attributes attributes) {
		super(MessageEntryType.image, attributes);
		url = attributes.getValue("url");
		md5 = attributes.getValue("md5");
		size = attributes.getValue("size");
	}

	@Override
	public String toXml() {
		// Empty email and from become "". Only those two are XML-escaped, and url, md5 and size go
		// in verbatim, with a null one printing "null".
		return String
				.format("<image email=\"%s\" from=\"%s\" url=\"%s\" md5=\"%s\" size=\"%s\" />",
						TextUtils.htmlEncode(TextUtils.isEmpty(email) ? "" : email),
						TextUtils.htmlEncode(TextUtils.isEmpty(from) ? "" : from),
						url, md5, size);
	}
}
