/*
 * Lists message types, each tied to a numeric code that getCode exposes as a short.
 */
package com.quanelia.zenolib.rootclient;

public enum RootDataType {

	NewUserT(0x1CEB), ChangeUserInfoT(0x1CED), GetSvrEntry(0x1CF2), RequestLoginType(
			0x1CEC), RequestFaceType(0x1D01), RequestUserInfoType(0x1CF0), RequestUserFriendsType(
			0x1CF5),

	RequestGroupInfoType(0x1D4D), RequestGroupMemeberType(0x1D4E), RequestGroupsType(
			0x1D51),

	RequestOfflineMsgType(0x1CFB), RequestSequence(0x1CEA),

	RequestFindFriend(0x1CEF), RequestAddFriend(0x1CFE), StoreAddFriendACK(
			0x1CFF), StoreAddFriendT(0x1D00), StoreUpdateFriendT(0x1CF6), RemoveFriendT(
			0x1CF7), StoreChatMessageT(0x1CF8),

	NEWMEETINGT(0x1D1B), GETMEETINGT(0x1D1C), REQUESTGETGROPMEMBERS(0x1D50), SetGroupT(
			0x1D54), AppendGroupMemberT(0x1D55), STORE_GROUP_MESSAGE(0x1CF9),

	NEWGROUPTYPE(0x1D53), APPENDGROUPMEMBERTYPE(0x1D55), MODIFYGROUPMEMBERT(
			0x1D56),GETMESSAGEST(0x1D06),DeleteGroupMember(0x1D57),
	
	StoreMessagesT(0x1D05);

	;
	private short code;

	/**
	 * Takes an int so the hex literals need no cast, then narrows it to short. Every code here is
	 * below 0x7FFF, so none turns negative.
	 */
	private RootDataType(int code) {
		this.code = (short) code;
	}

	public short getCode() {
		return code;
	}

}
