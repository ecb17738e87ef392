/*
 * Maps each packet kind to its 16-bit message code. The constructor narrows the int literal to a
 * short, which fits because every code is below 0x7FFF. fromCode finds a code by linear scan over
 * all constants and returns null when none matches. Each code is distinct, so at most one can
 * match, whatever the declaration order.
 */
package com.quanelia.zenolib.mmcuclient;

public enum MmcuType {
    PKMessage(0x1D50),
    PKObject(0x1D4F),
    PKShutdown(0x1D4E),
    PKStartupT(0x1D4D),

    MEMBERJOINT(0x1C22),
    MEMBERJOINACK(0x1C23),
    MCUBINARYDATAT(0x1C2E),
    MCUMEMBERLEAVE(0x1C24),
    TRYFORMIC(0x1C25),
    GiveupMicT(0x1C26),
    SetChairmanT(0x1C27),
    SetMicCountT(0x1C28),
    SetMeetModeT(0x1C29),
    MeetChangedT(0x1C2A),
    MCUHEARTBEAT(0x1C2B),
    ApplyChairmanT(0x1C2C),
    ScreenChangeT(0x1C2F),
    ShareScreenT(0x1C30),
    MeetMessageT(0x1C31),
    StreamStatusChangedT(0x1C32),
    PrtScreenT(0x1C33),
    PrtScreenStopT(0x1C34),
    StatusChangedT(0x1C35),
    FeedBackT(0x1C36),
    MeetVoteItemT(0x1C37),
    MeetVoteT(0x1C38),
    MeetVoteRetT(0x1C39),
    TimeStampT(0x1C3A),
    BinaryData2T(0x1C3B),
    ForceLeaveT( 0x1C2D),
    LayoutT(0x1C3C);

    private short code;


    private MmcuType(int c) {
        this.code = (short) c;
    }

    public short getCode() {
        return code;
    }

    public static MmcuType fromCode(short code) {
        for (MmcuType t : MmcuType.values()) {
            if (t.getCode() == code) {
                return t;
            }
        }
        return null;
    }


}
