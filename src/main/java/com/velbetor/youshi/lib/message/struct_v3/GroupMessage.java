/*
 * Holds one group event and maps it to and from a group XML element. The Attributes constructor
 * fills every field but content, which FormatMessageGroup appends from character data. toXml
 * writes content back inside CDATA.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class GroupMessage {

	public FormatMessageGroup.GroupMessageType type;
	public String email;
	public String from;
	public String content;
	public boolean accept;
	public int groupId;
	public String groupName;

	public GroupMessage(FormatMessageGroup.GroupMessageType type, String from, int groupId, String groupName,
			String email, String content, boolean accept) {
		this.type = type;
		this.groupId = groupId;
		this.from = from;
		this.groupName = groupName;
		this.email = email;
		this.content = content;
		this.accept = accept;
	}

	public GroupMessage(Attributes attributes) {
		// Throws, without declaring it, when type is not one of the four constant names.
		type = FormatMessageGroup.GroupMessageType.fromName(attributes
				.getValue("type"));
		groupName = attributes.getValue("groupname");
		// A missing or non-numeric groupid throws NumberFormatException.
		groupId = Integer.parseInt(attributes.getValue("groupid"));
		email = attributes.getValue("email");
		from = attributes.getValue("from");
		accept = TextUtils.equals("true", attributes.getValue("accept"));

	}

	/**
	 * type must be non-null. A null email, groupName, from or content prints "null", and any "]]>"
	 * in content is split across two CDATA sections.
	 */
	public String toXml() {
		return String
				.format("<group type=\"%s\" email=\"%s\" groupid=\"%d\" groupname=\"%s\" from=\"%s\" accept=\"%s\" ><![CDATA[%s]]></group>",
						type.name(), TextUtils.htmlEncode(String.valueOf(email)), groupId, TextUtils.htmlEncode(String.valueOf(groupName)),
						TextUtils.htmlEncode(String.valueOf(from)), accept ? "true":"false", String.valueOf(content).replace("]]>", "]]]]><![CDATA[>"));
	}
}
