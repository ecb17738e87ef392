/*
 * Message type codes passed to RootRequestHeader, which hands each code to the base header so the
 * server knows which body layout follows. Literals mix decimal and hex: 0x1E18 is 7704, continuing
 * the 7701 to 7703 run up through 0x1E22 (7714), while NewMeeting, GetMeeting and RemoveFriend sit
 * in other ranges.
 */
package com.velbetor.youshi.lib.root;

public enum RootTypeV3 {
    UserInfo((short) 7701),
    FriendInfo((short) 7702),
    GroupMemberInfo((short) 7703),
    AuthUser((short) 0x1E18),
    FindUser((short) 0x1E19),
    GetUser((short) 0x1E1A),
    GetFriends((short) 0x1E1B),
    GetGroupMembers((short) 0x1E1C),
    GetGroupMembersByUser((short) 0x1E1D),
    ServerEntry((short) 0x1E1E),
    RegisterServer((short) 0x1E1F),
    UnRegisterServer((short) 0x1E20),
    GetServerById((short) 0x1E21),
    GetServerByType((short) 0x1E22),
    Default((short) -1),



    NewMeeting((short) 0x1D1B),
    GetMeeting((short) 0x1D1C),

    GroupInfo((short) 0x1E25),
    GetGroup((short) 0x1E26),
    GetGroupByUser((short) 0x1E27),
    FriendInfoLite((short) 0x1E2F),
    UpdateFriend((short) 0x1E30),
    RemoveFriends((short) 0x1E31),
    RemoveFriend((short) 0x1CF7),
    NewGroup((short) 0x1E2A),

    AddGroupMembers((short) 0x1E2C),
    UpdateGroupMember((short) 0x1E2D),
    GroupLite((short) 0x1E28),
    GroupMemberLite((short) 7721),
    RemoveGroupMembers((short) 0x1E2E),
    UpdateGroup((short) 0x1E2B);

    public short code;

    private RootTypeV3(short code) {
        this.code = code;
    }
}
