/*
 * Message kinds for MessageHeader, each stored as the short code passed to BaseTcpHeader; 7101 to
 * 7118 fit in a short, so the cast keeps them unchanged.
 */
package com.velbetor.youshi.lib.message;

public enum Type {


    EndPoint(7101),
    Online(7102),
    Online_Notify(7103),
    Offline(7104),
    Status_Changed(7105),
    BinaryData(7106),
    Add_Linker(7107),
    Remove_Linkers(7108),
    MessageCount(7109),
    Message(7110),
    Send_Message(7111),
    Get_Message(7112),
    Offline_Notify(7113),
    Update_MessageCount(7114),
    Update_NotifyCount(7115),
    Cast_Data(7116),
    //friend
    Upload_Friends(7117),
    Friend_Data(7118),

    Default(0);

    public short code;

    Type(int code) {
        this.code = (short) code;
    }

    /**
     * A code with no constant, such as 7119, maps to Default rather than null.
     */
    public static Type fromCode(int code) {
        for (Type type : Type.values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Default;
    }
}
