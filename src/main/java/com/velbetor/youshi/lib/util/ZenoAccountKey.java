package com.velbetor.youshi.lib.util;

/**
 * 
 * 其中包括账号信息对应的key
 * This constaints the ZenoAccount's data keys
 * 
 */
public enum ZenoAccountKey {
	/**
	 * 用户id
	 * user's id
	 */
	USER_ID,
	/**
	 * 用户电子邮箱
	 * user's e-mail address
	 */
	EMAIL,
	/**
	 * 个性签名
	 * user's personal message
	 */
	PERSON_MESSAGE,
	/**
	 * 用户姓名
	 * user's full name
	 */
	FULL_NAME,
	/**
	 * 用户在学校内的id
	 * user's inner id
	 */
	INNER_ID,
	/**
	 * 用户移动电话
	 * user's moblile phone number
	 */
	MOBILE,
	/**
	 * 性别 (m:男,f:女)
	 */
	GENDER,
	/**
	 * User's head pic status (0: old user without head picture, others new user will have head picture)
	 */
	HEAD_PIC_STATUS,
	/**
	 * 用户班级id
	 * user's class id
	 */
	CLASS_ID,
	/**
	 * 用户年级id
	 * user's grade id
	 */
	GRADE_ID,
	/**
	 * 用户的原始头像路径
	 * the path of user's origin head picture
	 */
	ORIGIN_HEAD_PIC_PATH,
	/**
	 * 用户的小头像路径
	 * the path of user's small version head picture
	 */
	SMALL_HEAD_PIC_PATH,
	/**
	 * 用户学校的名称
	 * user's school's name
	 */
	SCHOOL_NAME,
	/**
	 * 用户学校的唯一id（区域代号 + 单位号）
	 * user's id on Gov's system（Area ID + Unit ID）
	 */
	SCHOOL_ID,
	/**
	 * 学校的网站
	 * user's school web site address
	 */
	WEBSITE,
	/**
	 * 区域代号
	 * user's district id
	 */
	DISTRICT_ID,
	/**
	 * 当前所选的用户所选的年级id
	 */
	CHOOSE_GRADE_ID,
	/**
	 * 当前所选的用户所选的课程id
	 */
	CHOOSE_SUBJECT_ID,
	/**
	 * 账号的mac地址
	 */
	ACCOUNT_MAC,
	/**
	 * 用户类型
	 */
	USER_TYPE,
	/**
	 * 用户是否需要授权
	 */
	NEED_AUTH,
	/**
	 * 积分
	 */
	POINT,
	/**
	 * 学问点
	 */
	XUE_WEN_POINT,
	/**
	 * 用户的经验值
	 */
	EXP,
	/**
	 * 用户的等级
	 */
	LEVEL,
	/**
	 * 当前所选的用户所选的课程名
	 */
	CHOOSE_SUBJECT_NAME, 
	/**
	 * 当前用户等级
	 */
	LEVEL_NAME,
	/**
	 * 用户电子邮件地址
	 */
	EMAIL_ADDRESS,
	/**
	 * 用户全名
	 */
	REAL_NAME,
	/**
	 * 用户启动会议的标识id
	 */
	MEET_ID,
	/**
	 * 用户角色
	 */
	ROLE,
	/**
	 * 标志帐号类型 0:手机号码  1:邮箱
	 */
	FLAG,
	/**
	 * 用户注册时间
	 */
	REGISTER_TIME,
	/**
	 * 用户登录时间
	 */
	LOGIN_TIME,
	/**
	 * 本地好友列表的版本号
	 */
	FRIEND_VERSION,
	/**
	 * 群组列表的版本号
	 */
	GROUP_VERSION,
	/**
	 * 老版本好友列表的版本 
	 */
	OLD_FRIEND_VERSION,
	/**
	 * 老版本群组列表的版本 
	 */
	OLD_GROUP_VERSION,
	/**
	 * 用户个人详细信息
	 */
	MORE_INFO,
	/**
	 * 位置信息——纬度
	 */
	LATITUDE,
	/**
	 * 位置信息——经度
	 */
	LONGITUDE,
	/**
	 * 是否在线
	 */
	IS_ONLINE;

}
