/*
 * A plain record of one user row; the static fromAttributes factory copies twenty-two attributes
 * into its string fields and leaves any absent attribute null.
 */
package com.velbetor.youshi.lib.request.common;

import org.xml.sax.Attributes;

public class UserInfo {
    public String userId;
    public String email;
    public String fullName;
    public String personMsg;
    public String gender;
    public String smallHeadPicPath;
    public String originHeadPicPath;
    public String approveStatus;
    /**
     * Kept as the raw attribute text, with no date parsing.
     */
    public String createTime;
    /**
     * The four scores come from score_1 through score_4 and are kept as unparsed strings.
     */
    public String score1, score2, score3, score4;
    public String schoolId;
    public String schoolName;
    public String teacherTypeId;
    public String teacherTypeName;
    public String cityId;
    public String cityName;
    public String provinceId;
    public String provinceName;
    /**
     * Filled from the RowNumber attribute, which is capitalized unlike the others; SAX attribute
     * lookup is case-sensitive, so the feed must use that exact spelling.
     */
    public String rowNumber;

    /**
     * Builds a fresh instance on each call, so rows never share objects; all values stay strings,
     * numeric ids included.
     */
    public static UserInfo fromAttributes(Attributes attributes) {
        UserInfo userInfo = new UserInfo();
        userInfo.userId = attributes.getValue("user_id");
        userInfo.email = attributes.getValue("email");
        // Several attribute names are run together in lowercase in the feed, such as fullname,
        // personmsg and schoolid.
        userInfo.fullName = attributes.getValue("fullname");
        userInfo.personMsg = attributes.getValue("personmsg");
        userInfo.gender = attributes.getValue("gender");
        userInfo.smallHeadPicPath = attributes.getValue("small_head_pic_path");
        userInfo.originHeadPicPath = attributes.getValue("origin_head_pic_path");
        userInfo.approveStatus = attributes.getValue("approve_status");
        userInfo.createTime = attributes.getValue("create_time");
        userInfo.score1 = attributes.getValue("score_1");
        userInfo.score2 = attributes.getValue("score_2");
        userInfo.score3 = attributes.getValue("score_3");
        userInfo.score4 = attributes.getValue("score_4");
        userInfo.schoolId = attributes.getValue("schoolid");
        userInfo.schoolName = attributes.getValue("schoolname");
        userInfo.teacherTypeId = attributes.getValue("teachertypeid");
        userInfo.teacherTypeName = attributes.getValue("teachertypename");
        userInfo.cityId = attributes.getValue("cityid");
        userInfo.cityName = attributes.getValue("cityname");
        userInfo.provinceId = attributes.getValue("provinceid");
        userInfo.provinceName = attributes.getValue("provincename");
        userInfo.rowNumber = attributes.getValue("RowNumber");
        return userInfo;
    }

}
