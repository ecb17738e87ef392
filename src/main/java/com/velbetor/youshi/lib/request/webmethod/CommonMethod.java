/*
 * Maps each constant to the remote operation name and gzip flag used for requests to the common
 * SOAP endpoint. The constants take no constructor arguments, and a static block fills in each
 * one's operation name after the JVM has built all constants. The same block marks a subset of
 * constants as gzipped. Callers read the values through the three SoapParams getters. Many
 * constants differ from their operation name, so callers must use getMethodName rather than
 * name().
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.soap.SoapParams;

public enum CommonMethod implements SoapParams {

	/**
	 * Each constant starts with a null name and gzipped false until the static block below fills
	 * it in.
	 */
	TEACHER_INFO,
	GET_TEACHER_SUBJECTS, // 获取老师教授的科目
	SUBMIT_CERTIFICATE, // 提交证书
	SET_TEACHER_SUBJECTS, // 设置老师的科目
	SET_TEACHER_SELFINTRO, // 设置老师的自我评价
	GET_CERTIFICATION_PICTURES, // 获取老师认证信息
	SUBMIT_AUTHENTICATION, // 提交老师认证信息
	GET_CERTIFICATION_RESULTS, // 获取老师认证结果
	UNFRIENDS_LIST,

	SET_USER_INFO, // 设置用户属性信息
	GET_USER_INFO, // 获取用户属性信息
	SET_USER_FEEDBACK, // 提交用户反馈
	SET_USER_HEAD, // 提交用户头像

	SET_USER_INNERID,
	CREATE_USER, // 创建用户
	SEARCHUSER,

	ISSUE_VERIFY_CODE,
	APPLY_VERIFY_CODE,
	SET_NEW_PASSWORD,
	RESET_USER_PASSWD,

	GET_LATEST_VERSION, // 获取最新版本
	GET_DISTRICT_SCHOOLS, // 根据地区获取学校列表
	SET_USER_SCHOOL, // 设置用户的学校信息
	SET_USER_GRADE_AND_CLASS,
	USERINFO_BY_USERID,
	USERINFO_BY_GROUPID,
	RECOMMAND_WEIKE_LIST,
	GET_USER_WEIKE_LIST,
	GET_SUBJECT_LIST, // 获取科目列表
	SEARCH_SCHOOL,
	/**
	 * These mixed-case constants still get an added YouShiAPI_Common_ prefix in their operation
	 * names.
	 */
	BigCourseType_SmallCourseType_List,
	BigCourseType_SmallCourseType_Teachers_List_V1,

	// 增加用户level和exp
	UpdateUserExperience,
	// 增加用户分数
	UpdateUserPoint,
	YouShi_Common_DaFaXian,
	YouShiAPI_Common_GetLwAccessToken,
	YouShiAPI_Common_GetThirdPartyAccount,

	YouShiAPI_Common_LwChangePwd,
	YouShi_Common_GetActivityInfo,
	YouShiAPI_Common_Subject_List_ByGradeId_V1,

	YouShiAPI_Common_IsLwAccount,

	/**
	 * These two constants share one line, but the static block gives each its own operation name.
	 */
	UpdateUserExperience_ByInnerid, UpdateUserExperience_ByLogin,

	UpdateUserPoint_ByMobileActivation,

	UpdateUserPoint_ByRegister,

	YouShiAPI_Common_ValidAccessToken;

	/**
	 * Holds the operation name sent as the SOAP method; it stays null for any constant the static
	 * block does not assign.
	 */
	private String methodName;
	/**
	 * This initializer runs as each constant is built, before the static block, so the block's
	 * true values are not overwritten.
	 */
	private boolean gzipped = false;

	static {

		// Runs once on class load, after all constants exist, so every name and flag is set before
		// outside code can call a getter.
		UpdateUserPoint_ByRegister.methodName = "UpdateUserPoint_ByRegister";

		UpdateUserPoint_ByMobileActivation.methodName = "UpdateUserPoint_ByMobileActivation";

		UpdateUserExperience_ByLogin.methodName = "UpdateUserExperience_ByLogin";

		// Most names add a YouShiAPI_Common_ or YouShi_Common_ prefix to a shorter form. For
		// example, TEACHER_INFO is sent as YouShiAPI_Common_Teacher_Info.
		TEACHER_INFO.methodName = "YouShiAPI_Common_Teacher_Info";
		GET_TEACHER_SUBJECTS.methodName = "YouShi_Common_Get_Teacher_Subjects";
		SUBMIT_CERTIFICATE.methodName = "YouShiAPI_Common_Submit_Certificate";
		SET_TEACHER_SUBJECTS.methodName = "YouShi_Common_Set_Teacher_Subjects";
		SET_TEACHER_SELFINTRO.methodName = "YouShi_Common_Set_Teacher_SelfIntro";
		GET_CERTIFICATION_PICTURES.methodName = "YouShi_Common_Get_Certification_Pictures";
		SUBMIT_AUTHENTICATION.methodName = "YouShiAPI_Common_Submit_Authentication";
		GET_CERTIFICATION_RESULTS.methodName = "YouShiAPI_Common_Get_Certification_Results";
		UNFRIENDS_LIST.methodName = "YouShiAPI_Common_UnFriends_List";

		SET_USER_INFO.methodName = "YouShiAPI_Common_Set_User_Info";
		GET_USER_INFO.methodName = "YouShiAPI_Common_UserInfo_V1";
		SET_USER_FEEDBACK.methodName = "YouShiAPI_Common_Set_User_Feedback";
		SET_USER_HEAD.methodName = "YouShiAPI_Common_Upload_Head_Pic_Blob";

		SET_USER_INNERID.methodName = "YouShiAPI_Common_Set_Innerid";
		CREATE_USER.methodName = "YouShiAPI_Common_UserRegister";
		SEARCHUSER.methodName = "YouShiAPI_Common_SearchUser_V1";

		ISSUE_VERIFY_CODE.methodName = "YouShiAPI_Common_Issue_Verify_Code";
		APPLY_VERIFY_CODE.methodName = "YouShiAPI_Common_Apply_Verify_Code";
		// SET_NEW_PASSWORD and RESET_USER_PASSWD map to two distinct operations, ReSetPwd and
		// Reset_Passwd.
		SET_NEW_PASSWORD.methodName = "YouShiAPI_Common_ReSetPwd";
		RESET_USER_PASSWD.methodName = "YouShiAPI_Common_Reset_Passwd";

		GET_LATEST_VERSION.methodName = "YouShiAPI_Common_Get_Latest_Version";
		GET_DISTRICT_SCHOOLS.methodName = "YouShiAPI_Common_District_School_List";
		SET_USER_SCHOOL.methodName = "YouShiAPI_Common_Set_User_Schoolid_Info";
		SET_USER_GRADE_AND_CLASS.methodName = "YouShiAPI_Common_Set_User_Grade_Class_Info";

		USERINFO_BY_USERID.methodName = "YouShiAPI_Common_UserInfo_By_UserId_V1";
		USERINFO_BY_GROUPID.methodName = "YouShiAPI_Common_UserInfo_By_GroupId_V1";

		RECOMMAND_WEIKE_LIST.methodName = "YouShiAPI_Common_Recommand_WeiKe_List_V1";

		GET_USER_WEIKE_LIST.methodName = "YouShiAPI_Common_User_WeiKe_List_V1";
		GET_SUBJECT_LIST.methodName = "YouShiAPI_Common_Subject_List";

		SEARCH_SCHOOL.methodName = "YouShiAPI_Common_SchoolList_By_KeyWord";

		BigCourseType_SmallCourseType_List.methodName = "YouShiAPI_Common_BigCourseType_SmallCourseType_List";
		BigCourseType_SmallCourseType_Teachers_List_V1.methodName = "YouShiAPI_Common_BigCourseType_SmallCourseType_Teachers_List_V1";

		// Here the constant and operation names differ: GetThirdPartyAccount is sent as
		// YouShiAPI_Common_GetLwAccount, so a lookup by name() would not match the server name.
		YouShiAPI_Common_GetThirdPartyAccount.methodName = "YouShiAPI_Common_GetLwAccount";
		YouShiAPI_Common_IsLwAccount.methodName = "YouShiAPI_Common_IsLwAccount";
		YouShiAPI_Common_LwChangePwd.methodName = "YouShiAPI_Common_LwChangePwd";

		UpdateUserExperience.methodName = "UpdateUserExperience";
		UpdateUserPoint.methodName = "UpdateUserPoint";
		YouShiAPI_Common_GetLwAccessToken.methodName = "YouShiAPI_Common_GetLwAccessToken";
		YouShi_Common_GetActivityInfo.methodName = "YouShi_Common_GetActivityInfo";
		YouShiAPI_Common_Subject_List_ByGradeId_V1.methodName = "YouShiAPI_Common_Subject_List_ByGradeId_V1";

		YouShi_Common_DaFaXian.methodName = "YouShi_Common_DaFaXian";

		UpdateUserExperience_ByInnerid.methodName = "UpdateUserExperience_ByInnerid";
		
		YouShiAPI_Common_ValidAccessToken.methodName = "YouShiAPI_Common_ValidAccessToken";
		
		// Only the constants listed from here to the end of the block report true from isGzipped.
		BigCourseType_SmallCourseType_Teachers_List_V1.gzipped = true;
		GET_DISTRICT_SCHOOLS.gzipped = true;
		GET_USER_INFO.gzipped = true;
		GET_SUBJECT_LIST.gzipped = true;
		SEARCHUSER.gzipped = true;
		GET_USER_WEIKE_LIST.gzipped = true;
		SET_USER_SCHOOL.gzipped = true;
		SEARCHUSER.gzipped = true;
		USERINFO_BY_USERID.gzipped = true;
		USERINFO_BY_GROUPID.gzipped = true;
		SEARCH_SCHOOL.gzipped = true;
		RECOMMAND_WEIKE_LIST.gzipped = true;
		BigCourseType_SmallCourseType_List.gzipped = true;
		UNFRIENDS_LIST.gzipped = true;
		GET_CERTIFICATION_PICTURES.gzipped = true;
		GET_TEACHER_SUBJECTS.gzipped = true;
		TEACHER_INFO.gzipped = true;
		YouShi_Common_DaFaXian.gzipped = true;
		YouShiAPI_Common_Subject_List_ByGradeId_V1.gzipped = true;
	}

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public boolean isGzipped() {
		// Returns the flag set in the static block. For example, GET_USER_INFO returns true, while
		// SET_USER_INFO keeps the default false.
		return gzipped;
	}

	@Override
	public String getUrl() {
		// All constants share this one HTTPS endpoint; only the operation name and gzip flag vary.
		return "https://ws.service.example/API/common.asmx";
	}

}
