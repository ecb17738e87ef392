/*
 * Micro-class message entry read from a wxr element and written back as one. It accepts two
 * attribute layouts: a combined url attribute, or separate coverurl, weikeurl, uuid, size, md5 and
 * file_mode attributes. toXml always writes the separate layout.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.Mode;

import org.xml.sax.Attributes;

public class MicroClassEntry extends MessageEntry {

	public Mode mode = Mode.SinglePage;
	public String uuid;
	public String size;
	public String md5;
	public String coverUrl;
	public String weikeUrl;

	public MicroClassEntry(String from, String email, Mode mode, String coverUrl, String weikeUrl, String uuid,
			String md5, String size) {
		super(MessageEntryType.microClass, from, email);
		this.mode = mode;
		this.uuid = uuid;
		this.size = size;
		this.md5 = md5;
		this.coverUrl = coverUrl;
		this.weikeUrl = weikeUrl;
	}

	public MicroClassEntry(Attributes attributes) {
		super(MessageEntryType.microClass, attributes);
		mode = Mode.SinglePage;
		// The combined value "cover;weike" must split into exactly two parts, or both URLs stay
		// null. In this branch uuid, size and md5 stay null and mode stays SinglePage.
		if (!TextUtils.isEmpty(attributes.getValue("url"))) {
			String[] array = attributes.getValue("url").split(";");
			if (array.length == 2) {
				coverUrl = array[0];
				weikeUrl = array[1];
			}
		} else {
			coverUrl = attributes.getValue("coverurl");
			weikeUrl = attributes.getValue("weikeurl");
			uuid = attributes.getValue("uuid");
			size = attributes.getValue("size");
			md5 = attributes.getValue("md5");
			String modeValue = attributes.getValue("file_mode");
			// A missing file_mode means ordinal 0, and a non-numeric one throws
			// NumberFormatException. For example, "1" gives MultiplePages and "7" falls back to
			// SinglePage.
			int modeOrdinal = TextUtils.isEmpty(modeValue) ? 0 : Integer
					.valueOf(modeValue);
			mode = Mode.fromOrdinal(modeOrdinal);
		}
	}

	@Override
	public String toXml() {
		// Only email and from are escaped. mode must be non-null and is written as its ordinal.
		return String
				.format("<wxr  email=\"%s\" from=\"%s\" uuid=\"%s\" coverurl=\"%s\" weikeurl=\"%s\" md5=\"%s\" size=\"%s\" file_mode=\"%s\" />",
						TextUtils.htmlEncode(TextUtils.isEmpty(email) ? "" : email),
						TextUtils.htmlEncode(TextUtils.isEmpty(from) ? "" : from),
						uuid, coverUrl, weikeUrl, md5, size,
						String.valueOf(mode.ordinal()));
	}

}
