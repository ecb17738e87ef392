/*
 * Lists the group protocol message types with the short codes carried in the header type field;
 * each code is a decimal value parsed from a string. fromCode maps a received code back to its
 * constant and returns null for a code that no constant has, which GroupManager.handleMessage logs
 * and drops.
 */
package com.velbetor.youshi.lib.group;

public enum GroupType {
    user (Short.parseShort("8201")),
    group(Short.parseShort("8202")),
    endPoint(Short.parseShort("8203")),
    error(Short.parseShort("8204")),
    online(Short.parseShort("8205")),
    onlineNotify(Short.parseShort("8206")),
    roomInfo(Short.parseShort("8207")),
    onlineAck(Short.parseShort("8208")),
    offline(Short.parseShort("8209")),
    offlineNotify (Short.parseShort("8210")),
    statusChanged(Short.parseShort("8211")),
    userData(Short.parseShort("8212")),
    memberData(Short.parseShort("8213")),
    managerData(Short.parseShort("8214")),
    addMember(Short.parseShort("8215")),
    removeMember(Short.parseShort("8216")),
    message(Short.parseShort("8217")),
    sendMessage(Short.parseShort("8218")),
    getMessage(Short.parseShort("8219")),
    getMessageAck(Short.parseShort("8220")),
    /**
     * 客户端确认收到数据后，请求更新消息条数
     */
    updateMessageCount(Short.parseShort("8221")),
    changeUserRole(Short.parseShort("8222")),
    changeGroup(Short.parseShort("8223")),

    login(Short.parseShort("8225")),
    logout(Short.parseShort("8226")),
    ;

    public final short code;

    GroupType(short code) {
        this.code = code;
    }

    /**
     * find the Type by Code
     *
     * @param code
     * @return Type
     */
    public static GroupType fromCode(int code) {
        // Linear scan over values(); the short code widens to int for the comparison, so a header
        // type of 8218 resolves to sendMessage.
        for (GroupType x : values()) {
            if (x.code == code)
                return x;
        }

        return null;
    }
}
