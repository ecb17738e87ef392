/*
 * Holds a user's profile as strings. It is filled either field by field after the empty
 * constructor, or all at once from the attributes of one XML element during SAX parsing. Every
 * field is public and mutable. The fixed serialVersionUID keeps the serialized form's version from
 * shifting when the class is recompiled.
 */
package com.velbetor.youshi.lib.request.common;

import java.io.Serializable;

import org.xml.sax.Attributes;

/**
 * 用户基本信息bean
 */
public class WebFriendInfo implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;
	public String userId;
	public String fullName;
	public String nickname;
	public String userTypeId;/* 30普通用户 50老师用户 100管理员, 见 UserType */
	public String personMsg;
	public String innerId;
	public String gender;
	public String gradeId;
	public String classId;
	public String point;
	public String exp;
	public String level;
	public String levelName;
	public String schoolId;
	public String schoolName;
	public String headPicStatus;
	public String originHeadPicPath;
	public String smallHeadPicPath;
	public String mobile;
	public String website;

	public WebFriendInfo() {
	}

	/**
	 * Each field is read from a lower-case attribute name, some with underscores, such as user_id
	 * for userId and levelname for levelName. Attributes missing from the element leave their
	 * field null, and numeric values such as point, exp and level stay as text.
	 */
	public WebFriendInfo(Attributes attrs) {
		userId = attrs.getValue("user_id");
		fullName = attrs.getValue("fullname");
		nickname = attrs.getValue("nickname");
		userTypeId = attrs.getValue("usertypeid");
		personMsg = attrs.getValue("personmsg");
		innerId = attrs.getValue("innerid");
		gender = attrs.getValue("gender");
		gradeId = attrs.getValue("gradeid");
		classId = attrs.getValue("classid");
		schoolId = attrs.getValue("schoolid");
		schoolName = attrs.getValue("schoolname");
		headPicStatus = attrs.getValue("head_pic_status");
		originHeadPicPath = attrs.getValue("origin_head_pic_path");
		smallHeadPicPath = attrs.getValue("small_head_pic_path");
		website = attrs.getValue("website");
		mobile = attrs.getValue("mobile");
		point = attrs.getValue("point");
		exp = attrs.getValue("exp");
		level = attrs.getValue("level");
		levelName = attrs.getValue("levelname");
	}
}
