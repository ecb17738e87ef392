/*
 * Pairs each constant with a fixed string returned by getKeyName. The strings keep their exact
 * casing and may differ from the constant name: USERTYPE maps to "usertypeid" and CHOOSE_GRADEID
 * to "choose_GRADEID".
 */
package com.quanelia.zenolib.model;

/**
 * Keys used to access account information通过此枚举获取用户信息
 */
public enum ZenoAccountKey {
    USERID("user_id"),
    EMAIL("email"),
    PERSONMSG("personmsg"),
    FULLNAME("fullname"),
    INNERID("innerid"),
    MOBILE("mobile"),
    GENDER("gender"),
    HEAD_PIC_STATUS("head_pic_status"),
    CLASSID("classid"),
    GRADEID("gradeid"),
    ORIGIN_HEAD_PIC_PATH("origin_head_pic_path"),
    SMALL_HEAD_PIC_PATH("small_head_pic_path"),
    SCHOOLNAME("schoolname"),
    SCHOOLID("schoolid"),
    WEBSITE("website"),
    DISTRICTID("districtid"),
    ISONLINE("isonline"),
    CHOOSE_GRADEID("choose_GRADEID"),
    CHOOSE_SUBJECTID("choose_SUBJECTID"),
    ACCOUNT_MAC("ACCOUNT_MAC"),
    USERTYPE("usertypeid"),
    NEEDAUTH("NEEDAUTH"),
    POINT("POINT"),
    EXP("exp"),
    LEVEL("level"),
    CHOOSE_SUBJECTNAME("CHOOSE_SUBJECTNAME"),
    LEVELNAME("levelname");

    /**
     * Set once by the constructor and only read afterwards.
     */
    private String keyName;

    private ZenoAccountKey(String k) {
        this.keyName = k;
    }

    public String getKeyName() {
        return keyName;
    }

}
