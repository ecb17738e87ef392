/*
 * SAX handler that turns one chat-message XML element into a MessageEntry. startElement picks the
 * subclass by element name, characters appends text only while that entry is a TextEntry, and
 * endDocument strips a marked segment from the finished text. getResult returns the entry field
 * these callbacks share.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.content.Context;
import android.text.TextUtils;

import com.velbetor.youshi.lib.StringIds;
import com.velbetor.youshi.lib.base.XmlParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class FormatMessage extends XmlParser {
	
	public static enum MessageEntryType {
		text, image, voice, file, microClass
	}
	
	public static enum Mode {
		SinglePage, MultiplePages;
		
		/**
		 * Linear search over ordinals; a value with no match, such as -1 or 5, falls back to
		 * SinglePage.
		 */
		public static Mode fromOrdinal(int value) {
			for (Mode item:values()) {
				if (item.ordinal() == value) {
					return item;
				}
			}
			return SinglePage;
		}
	}

	MessageEntry entry;

	/**
	 * A text entry yields its own text, which may be null; the other types yield a localized label
	 * from resources.
	 */
	public static String getTypeLabel(Context context, MessageEntry entry) {
		String msg = "";
		switch (entry.type) {
		case text:
			msg = ((TextEntry) entry).text;
			break;
		case image:
			msg = context.getString(StringIds.chat_type_image);
			break;
		case voice:
			msg = context.getString(StringIds.chat_type_voice);
			break;
		case file:
			msg = context.getString(StringIds.chat_type_file);
			break;
		case microClass:
			msg = context.getString(StringIds.chat_type_weike);
			break;
		}
		return msg;
	}

	@Override
	public Object getResult() {
		return getEntry();
	}

	public MessageEntry getEntry() {
		return entry;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (entry instanceof TextEntry) {
			if (entry.text == null) {
				entry.text = "";
			}
			String s = new String(ch, start, length);
			entry.text += s;
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		if (entry instanceof TextEntry) {
			if (!TextUtils.isEmpty(entry.text)) {
				entry.text = stripMarkers(entry.text);
			}
		}
	}
	
	/**
	 * Removes everything from the first "#S|" through the end of the first "#E|", so
	 * "ab#S|xy#E|cd" gives "abcd". If "#E|" is missing, indexOf gives -1, end becomes 1, and the
	 * text is kept.
	 */
	private static String stripMarkers(String text) {
		if (!TextUtils.isEmpty(text)) {
			int start = text.indexOf("#S|");
			int end = text.indexOf("#E|") + 2;
			if (start != -1 && end != 1) {
				text = text.substring(0, start) + text.substring(end + 1);
			}
		}
		return text;
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// A later matching element replaces the earlier entry. "wxr" maps to MicroClassEntry, and
		// unmatched names leave entry unchanged.
		if ("text".equals(name)) {
			entry = new TextEntry(attributes);
		} else if ("image".equals(name)) {
			entry = new ImageEntry(attributes);
		} else if ("voice".equals(name)) {
			entry = new VoiceEntry(attributes);
		} else if ("wxr".equals(name)) {
			entry = new MicroClassEntry(attributes);
		} else if ("file".equals(name)) {
			entry = new FileEntry(attributes);
		}
	}
}
