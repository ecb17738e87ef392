/*
 * Numeric message-type codes for meeting traffic, each constant holding the int sent on the wire;
 * MmcuHeader passes getValue() to the base header.
 */
package com.velbetor.youshi.lib.mmcu;

public enum MmcuType {
    PKMessage(7504),
    PKObject(7503),
    PKShutdown(7502),
    PKStartupT(7501),
    MEMBERJOINT(7202),
    MEMBERJOINACK(7203),
    MCUBINARYDATAT(7214),
    MCUMEMBERLEAVE(7204),
    TRYFORMIC(7205),
    MediaServerListT(7244),
    GiveupMicT(7206),
    SetChairmanT(7207),
    SetMicCountT(7208),
    SetMeetModeT(7209),
    MeetChangedT(7210),
    MCUHEARTBEAT(7211),
    ApplyChairmanT(7212),
    ScreenChangeT(7215),
    ShareScreenT(7216),
    MeetMessageT(7245),
    StreamStatusChangedT(7218),
    PrtScreenT(7219),
    PrtScreenStopT(7220),
    StatusChangedT(7221),
    FeedBackT(7222),
    MeetVoteItemT(7223),
    MeetVoteT(7224),
    MeetVoteRetT(7225),
    TimeStampT(7226),
    BinaryData2T(7227),
    ForceLeaveT(7213),
    LayoutT(7228),
    MeetContentT(7242),
    Default(0);

    private int value;

    MmcuType(int value) {
        this.value = value;
    }

    /**
     * Scans every constant in turn and falls back to Default instead of throwing for an unknown
     * code. For example, 7211 gives MCUHEARTBEAT, while 9999 gives Default, and so does 0.
     */
    public static MmcuType fromValue(int value) {
        MmcuType type = Default;
        for (MmcuType t : values()) {
            if (t.getValue() == value) {
                type = t;
                break;
            }
        }
        return type;
    }

    public int getValue() {
        return value;
    }
}
