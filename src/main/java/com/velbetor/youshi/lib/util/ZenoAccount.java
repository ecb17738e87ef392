package com.velbetor.youshi.lib.util;

import android.os.Bundle;

/**
 * the class ZenoAccount manage the local account entity's info
 * 用户账号实体信息，包括用户基本信息、登录帐号信息
 *
 */
public class ZenoAccount {
	/**
	 * account name to local account
	 *
	 */
	private final String accountName;
	/**
	 * the password of the account
	 *
	 */
	private String password;
	/**
	 * the data which the account should keep
	 *
	 */
	private Bundle data;

	/**
	 * constructor from account name ,password and data.
	 * 
	 * @param accountName
	 *            the account Name
	 *            帐号
	 * @param password
	 *            the password
	 *           密码
	 * @param data
	 *            the data
	 *           数据
	 */
	public ZenoAccount(final String accountName, final String password,
			final Bundle data) {
		this.accountName = accountName;
		this.password = password;
		this.data = data;
	}

	/**
	 * get thevalue given by the key.
	 * 
	 * @param key
	 *            the key of some user's basic info
	 *          账号实体属性
	 * @param data
	 *            the data to read the value from
	 *            账号的信息
	 * @return the string, null if the key is not in the value
	 */
	public static String getValue(final ZenoAccountKey key, final Bundle data) {
		return (data != null && data.containsKey(key.name())) ? data
				.getString(key.name()) : null;
	}

	/**
	 * get the account data.
	 * 
	 * @return the account data
	 */
	public Bundle getData() {
		return data;
	}

	public void setData(Bundle data) {
		this.data = data;
	}
	
	

	/**
	 * Sets the password.
	 * 
	 * @param password
	 *            the new password
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Gets the account name.
	 * 
	 * @return the account name
	 */
	public String getAccountName() {
		return accountName;
	}

	/**
	 * Gets the account name (the login name).
	 * 
	 * @return the account name
	 */
	public String getName() {
		return accountName;
	}

	/**
	 * Gets the password.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Gets the full name.
	 * 
	 * @return the full name
	 */
	public String getFullName() {
		return getValue(ZenoAccountKey.FULL_NAME, data);
	}

	/**
	 * 显示名称：昵称，没有昵称时为帐号
	 * 
	 * @return the display name
	 */
	public String getDisplayName() {
		String fullName = getFullName();
		return fullName == null || fullName.length() == 0 ? accountName : fullName;
	}

	/**
	 * Gets the nickname.
	 * 
	 * @return the nickname
	 */
	public String getNickname() {
		return getFullName();
	}

	/**
	 * 头像地址
	 * 
	 * @return the small head pic path
	 */
	public String getAvatarUrl() {
		return getSmallHeadPicPath();
	}

	/**
	 * 好友同步版本号
	 * 
	 * @return the friend version
	 */
	public String getSyncStamp() {
		return data.getString(ZenoAccountKey.FRIEND_VERSION.name(), "0");
	}

	/**
	 * Gets the user id.
	 * 
	 * @return the user id
	 */
	public String getUserId() {
		return getValue(ZenoAccountKey.USER_ID, data);
	}
	
	/**
	 * Gets the e-mail.
	 * 
	 * @return the e-mail
	 */
	public String getEmail() {
		return getValue(ZenoAccountKey.EMAIL, data);
	}

	/**
	 * Gets the origin head pic path.
	 * 
	 * @return the origin head pic path
	 */
	public String getOriginHeadPicPath() {
		return getValue(ZenoAccountKey.ORIGIN_HEAD_PIC_PATH, data);
	}


	/**
	 * Gets the small head pic path.
	 * 
	 * @return the small head pic path
	 */
	public String getSmallHeadPicPath() {
		return getValue(ZenoAccountKey.SMALL_HEAD_PIC_PATH, data);
	}

	/**
	 * Gets the point.
	 * 
	 * @return the point
	 */
	public String  getPoint() {
		return getValue(ZenoAccountKey.POINT, data);
	}

	/**
	 * Gets the exp.
	 * 
	 * @return the exp
	 */
	public String getExp() {
		return getValue(ZenoAccountKey.EXP, data);
	}

	/**
	 * Gets the level.
	 * 
	 * @return the level
	 */
	public String getLevel() {
		return getValue(ZenoAccountKey.LEVEL, data);
	}

	public String getLevelName() {
		return getValue(ZenoAccountKey.LEVEL_NAME, data);
	}
	
	/**
	 * get the personal message about this account
	 * 
	 * @return
	 */
	public String getPersonMessage() {
		return getValue(ZenoAccountKey.PERSON_MESSAGE, data);
	}
	
	/**
     * get the online status of this account
     * 
     * @return
     */
    public boolean isOnline() {
        return Boolean.valueOf(getValue(ZenoAccountKey.IS_ONLINE, data));
    }
    
    /**
	 * get the user's inner id
	 * 
	 * @return
	 */
	public String getInnerId() {
		return getValue(ZenoAccountKey.INNER_ID, data);
	}

	/**
	 * get mobile number
	 * 
	 * @return
	 */
	public String getMobile() {
		return getValue(ZenoAccountKey.MOBILE, data);
	}
	
	/**
	 * get the user's grade id
	 * 
	 * @return
	 */
	public String getGradeId() {
		return getValue(ZenoAccountKey.GRADE_ID, data);
	}
	
	/**
	 * get the user's class id
	 * 
	 * @return
	 */
	public String getClassId() {
		return getValue(ZenoAccountKey.CLASS_ID, data);
	}
	
	/**
	 * get the user's school name
	 * 
	 * @return
	 */
	public String getSchoolName() {
		return getValue(ZenoAccountKey.SCHOOL_NAME, data);
	}
	
	/**
	 * get the user's school id
	 * 
	 * @return
	 */
	public String getSchoolId() {
		return getValue(ZenoAccountKey.SCHOOL_ID, data);
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ZenoAccount [mAccountName=" + accountName + ", mPassword="
				+ password + ", mData=" + data + "]";
	}

	/**
	 * 用户类型
	 * 
	 * @return
	 */
	public String getUserType(){
		return getValue(ZenoAccountKey.USER_TYPE, data);
	}
	
	/**
	 * get the user's gender
	 * 
	 * @return
	 */
	public String getGender() {
		return getValue(ZenoAccountKey.GENDER, data);
	}
	
	/**
	 * 是否需要授权
	 * 
	 * @return
	 */
	public boolean isAuthRequired(){
		return data == null || !data.containsKey(ZenoAccountKey.NEED_AUTH.name()) || !"false".equals(data.getString(ZenoAccountKey.NEED_AUTH.name()));
	}
	
	/**
	 * 获取老版本用户好友版本号 
	 * 
	 * @return
	 */
	public String getOldFriendVersion() {
		return data.getString(ZenoAccountKey.OLD_FRIEND_VERSION.name(), "0");
	}

}
