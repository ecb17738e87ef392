/*
 * Holds one invite message and maps it to and from a self-closing invite XML element. A numeric
 * attribute that is missing or empty leaves its field at 0. invitetype is parsed as a number and
 * turned into an InviteType through fromOrdinal.
 */
package com.velbetor.youshi.lib.message.struct_v3;

import android.text.TextUtils;

import org.xml.sax.Attributes;

public class InviteMessage {

	public FormatMessageInvite.InviteMessageEntryType type;
	public String from;
	public String email;
	public int inviteId;
	public int serverId;
	public FormatMessageInvite.InviteType inviteType;
	public int result;

	public InviteMessage() {

	}

	public InviteMessage(Attributes attributes) {
		type = FormatMessageInvite.InviteMessageEntryType
				.fromName(attributes.getValue("type"));
		from = attributes.getValue("from");
		email = attributes.getValue("email");
		// A present but non-numeric value throws NumberFormatException; the same holds for
		// serverid, invitetype and result below.
		if (!TextUtils.isEmpty(attributes.getValue("inviteid"))) {
			inviteId = Integer.parseInt(attributes.getValue("inviteid"));
		}
		if (!TextUtils.isEmpty(attributes.getValue("serverid"))) {
			serverId = Integer.parseInt(attributes.getValue("serverid"));
		}

		// When invitetype is absent, inviteType stays null.
		if (!TextUtils.isEmpty(attributes.getValue("invitetype"))) {
			inviteType = FormatMessageInvite.InviteType.fromOrdinal(Integer
					.parseInt(attributes.getValue("invitetype")));
		}

		if (!TextUtils.isEmpty(attributes.getValue("result"))) {
			result = Integer.parseInt(attributes.getValue("result"));
		}

	}

	/**
	 * type and inviteType must be non-null. inviteType is written as its ordinal number, and a
	 * null email or from prints "null".
	 */
	public String toXml() {
		return String
				.format("<invite type=\"%s\" email=\"%s\" from=\"%s\" inviteid=\"%d\" serverid=\"%d\" invitetype=\"%d\" result=\"%d\" />",
						type.name(), TextUtils.htmlEncode(String.valueOf(email)), TextUtils.htmlEncode(String.valueOf(from)), inviteId, serverId,
						inviteType.ordinal(), result);

	}

	@Override
	public String toString() {
		return "InviteMessage{" + "inviteMessageEntryType=" + type + ", from='"
				+ from + '\'' + ", inviteId=" + inviteId + ", serverId="
				+ serverId + ", inviteType=" + inviteType + ", result="
				+ result + '}';
	}
}
