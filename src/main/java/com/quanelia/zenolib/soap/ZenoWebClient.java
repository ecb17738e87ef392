package com.quanelia.zenolib.soap;

import android.graphics.Bitmap;
import android.util.Base64;

import com.quanelia.zenolib.util.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

public class ZenoWebClient extends BaseWebClient {
	public static ZenoWebClient newInstance() {
		return new ZenoWebClient();
	}

	public static String encodeFileToBase64(String file) throws IOException {
		FileInputStream stream = new FileInputStream(new File(file));
		byte[] bytes = new byte[(int) new File(file).length()];

		stream.read(bytes);
		stream.close();

		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	public static String encodeImageToBase64(String file) {
		Bitmap bitmap = BitmapUtils.rotateBitmap(
				BitmapUtils.decodeFile(file),
				BitmapUtils.readPictureDegree(file));
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	private static String escapeJsonString(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				default:
					if (c < 0x20 || c == '\u2028' || c == '\u2029') {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	public ZenoWebClient setCallback(SoapCallback listener) {
		this.callback = listener;
		return this;
	}

	/**
	 * 设置请求头中的用户验证信息
	 */
	public ZenoWebClient verifyMobile(String id, String time, String mobile, String code) {
    	HashMap<String, String> verifies = new HashMap<String, String>(6);

    	verifies.put("user_id", id);
    	verifies.put("mobile", mobile);
    	verifies.put("create_time", time);
    	verifies.put("verify_code", code);
    	verifies.put("version", String.valueOf(1));
    	verifies.put("index", String.valueOf(1));

    	addHttpHeber(verifies);

    	return this;
	}

	/**
	 * 清除TTXX服务器缓存的问题
	 * @param meetId 未知ID
	 */
	public void clearQuestion(int meetId) {
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("meetid", meetId);

		request(TTXXQuestionMethod.CLEARQUESTIONURL, params);
	}

	/**
	 * 获取TTXX服务器缓存的问题列表
	 * @see TTXXQuestionMethod#GETQUESTIONLIST
	 * @param meetId 未知ID
	 * @param initiator 问题发起id
	 * @param accepter 不知
	 * @param subject 问题种类
	 * @param top 未知
	 * @param v 未知
	 */
	public void getQuestionList(int meetId, int initiator, int accepter, String subject, int top, int v) {
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	String jsonParam = String.format("{meetid:%d, initiator:%d, accepter:%d, subject:'%s', top:%d,v:%d}",
    			meetId, initiator, accepter, escapeJsonString(subject), top, v);
    	params.put("paramlist", jsonParam);

		request(TTXXQuestionMethod.GETQUESTIONLIST, params);
	}

	/**
	 * 增加用户经验值
	 * @param id 用户id
	 * @param exp 经验值(可负值)
	 * @param type 未知类型
	 * @param title 原因
	 * @param descp 备注
	 */
	public void updateUserExperience(String id, int exp, int type, String title, String descp) {
		verifyMobile(id, null, null, null);

		HashMap<String, Object> params = new HashMap<String, Object>(1);
		String jsonParam = String.format("{exp:%d, type:%d, title:'%s', descp:'%s'}",
				exp, type, escapeJsonString(title), escapeJsonString(descp));
		params.put("paramlist", jsonParam);

		request(CommonMethod.UpdateUserExperience, params);
	}

	public enum UserFiled {
		/** 性别 */
		GENDER("gender"),
		/** 昵称 */
		NICKNAME("fullname"),
		/** 签名*/
		PERSONMSG("personmsg"),
		MOBILE("mobile")
		;

		private String value;
		UserFiled(String value) {
			this.value = value;
		}
		public String getValue() {
			return this.value;
		}
	}

	/**
	 * 设置用户信息
	 * @param id 用户id
	 * @param field 域名
	 * @param val 值
	 */
	public void setUserInfo(String id, UserFiled field, String val) {
		verifyMobile(id, null, null, null);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("afield", field.getValue());
		params.put("avalue", val);

		request(CommonMethod.SET_USER_INFO, params);
	}

	/**
	 * 检查账号ID和密码是否匹配
	 * @param id 账号ID
	 * @param pwd 密码
	 */
	public void checkLwAccount(String id, String pwd) {
    	HashMap<String, Object> params = new HashMap<String, Object>(1);

    	String jsonParam = String.format("{account:'%s',password:'%s'}",
    			escapeJsonString(id), escapeJsonString(pwd));
    	params.put("param", jsonParam);

		request(CommonMethod.YouShiAPI_Common_IsLwAccount, params);
	}

	/**
	 * 创建用户
	 * @param pwd 用户密码
	 * @param name 用户名
	 * @param loginId 登录ID
	 */
	public void createUser(String pwd, String name, String loginId) {
    	HashMap<String, Object> params = new HashMap<String, Object>(3);

    	params.put("passwd", pwd);
    	params.put("fullname", name);
    	params.put("loginID", loginId);

		request(CommonMethod.CREATE_USER, params);
	}

	/**
	 * 上传用户答题结果，根据传来的是而决定增加用户TTXX积分
	 * @param id 用户ID
	 * @param question_id 问题ID
	 * @param subject 问题科目
	 * @param time 回答问题用的时间
	 * @param flag 结果对不
	 * @param answer 答案
	 */
	public void updateQuestionResult(String id, String question_id, String subject, int time, boolean flag, String answer) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();

    	String jsonParam = String.format("{questionid:'%s', subject:'%s', time:%d, result:'%b', answer:'%s'}",
				escapeJsonString(question_id), escapeJsonString(subject), time, flag, escapeJsonString(answer));
    	params.put("paramlist", jsonParam);

		request(TTXXQuestionMethod.UPDATEQUESTIONRESULT, params);
	}

	/**
	 * 得到老师列表
	 * @param sbct 大科
	 * @param mbct 小科
	 * @param province 省ID
	 * @param pageIndex 页编号
	 * @param pageSize 每页项目数
	 */
	public void getTeachersList(String sbct, String mbct, String province, String pageIndex,
							   String pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("BigCourseType", sbct);
		params.put("SmallCourseType", mbct);
		params.put("ProvinceId", province);
		params.put("PageIndex", pageIndex);
		params.put("PageSize", pageSize);

		request(CommonMethod.BigCourseType_SmallCourseType_Teachers_List_V1, params);
	}

	/**
	 * 回答一个问题
	 * @param id 用户ID
	 * @param question_id 问题ID
	 * @param from 类型
	 * @param fileExt 附件扩展名
	 * @param descp 文字内容
	 * @param file 文件内容的base64编码
	 */
	public void answerQuestion(String id, String question_id, String from,
							   String fileExt, String descp, String file) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("user_id", id);
		params.put("questionid", question_id);
		params.put("type", from);
		params.put("file_extension", fileExt);
		params.put("descp", descp);
		params.put("file", file);

		request(XueWenBarMethod.Answer, params);
	}

	/**
	 * 提问
	 * @param id 用户ID
	 * @param from 类型
	 * @param fileExt 附件扩展名
	 * @param sbct 科目ID
	 * @param grade 年级ID
	 * @param point 积分
	 * @param title 标题
	 * @param descp 内容
	 * @param file 附件内容
	 */
	public void askQuestion(String id, String from, String fileExt, String sbct,
						   String grade, String point, String title, String descp, String file) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("user_id", id);
		params.put("type", from);
		params.put("file_extension", fileExt);
		params.put("subject", sbct);
		params.put("grade", grade);
		params.put("point", point);
		params.put("title", title);
		params.put("descp", descp);
		params.put("file", file);

		request(XueWenBarMethod.Ask, params);
	}

	/**
	 * 提交实名认证信息
	 * @param id 用户ID
	 * @param name 实名
	 * @param number 身份证号码
	 * @param paths 图片数组: 身份证照片, 证书照片
	 */
	public void submitAuthentication(String id, String name, String number, Object... paths) {
		verifyMobile(id, null, null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("realname", name);
		params.put("idCard", number);
		params.put("idCardPhotos", paths[0]);
		params.put("certificatePhotos", paths[1]);

		request(CommonMethod.SUBMIT_AUTHENTICATION, params);
	}

	/**
	 * 提交教师证书信息
	 * @param id 用户ID
	 * @param paths 图片数组: 证书照片
	 */
	public void submitCertificate(String id, Object... paths) {
		verifyMobile(id, null, null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("certificatePhotos", paths[0]);

		request(CommonMethod.SUBMIT_CERTIFICATE, params);
	}

	/**
	 * 获取问题链接
	 * @see TTXXQuestionMethod#GETQUESTIONURL
	 * @param meetId 未知ID
	 * @param initiator 问题发起id
	 * @param accepter 不知
	 * @param subject 问题种类
	 * @param top 未知
	 * @param v 未知
	 */
	public void getQuestionUrl(int meetId, int initiator, int accepter, String subject, int top, int v) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		String jsonParam = String.format("{meetid:%d, initiator:%d, accepter:%d, subject:'%s', top:%d,v:%d}",
				meetId, initiator, accepter, escapeJsonString(subject), top, v);
		params.put("paramlist", jsonParam);

		request(TTXXQuestionMethod.GETQUESTIONURL, params);
	}

	/**
	 * 增加用户积分
	 * @param id 用户id
	 * @param point 积分值(可负值)
	 * @param type 未知类型
	 * @param title 原因
	 * @param descp 备注
	 */
	public void updateUserPoint(String id, int point, int type, String title, String descp) {
		verifyMobile(id, null, null, null);

		HashMap<String, Object> params = new HashMap<String, Object>(1);
		String jsonParam = String.format("{point:%d, type:%d, title:'%s', descp:'%s'}",
				point, type, escapeJsonString(title), escapeJsonString(descp));
		params.put("paramlist", jsonParam);

		request(CommonMethod.UpdateUserPoint, params);
	}

	/**
	 * 搜索用户
	 * @param id 登陆用户ID
	 * @param search 搜索条件
	 */
	public void searchUser(String id, String search) {
		verifyMobile(id, null, null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("searchid", search);

		request(CommonMethod.SEARCHUSER, params);
	}

	/**
	 * 上传文件信息
	 * @param id 用户ID
	 * @param format 格式
	 * @param amrFile 文件内容
	 */
	public void uploadFileMessage(String id, String format, String amrFile) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("format", format);
    	params.put("blobcontent", amrFile);

		request(MessageMethod.UPLOAD_FILE_MESSAGE, params);
	}

	/**
	 * 改密码
	 * @param id 用户ID
	 * @param mobile 手机号码
	 * @param code 手机验证码
	 * @param pwd 密码
	 */
	public void changePassword(String id, String mobile, String code, String pwd) {
		verifyMobile(id, null, mobile, code);
    	HashMap<String, Object> params = new HashMap<String, Object>(1);

    	params.put("pwd", pwd);

		request(CommonMethod.YouShiAPI_Common_LwChangePwd, params);
	}

	/**
	 * 上传图片信息
	 * @param id 用户ID
	 * @param format 格式
	 * @param amrFile 图片内容
	 * @param width 图片的宽
	 * @param height 图片的高
	 */
	public void uploadImageMessage(String id, String format, String amrFile, String width, String height) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("format", format);
    	params.put("blobcontent", amrFile);
    	params.put("width", width);
    	params.put("height", height);

		request(MessageMethod.UPLOAD_IMAGE_MESSAGE, params);
	}

	/**
	 * 设置教师科目
	 * @param id 用户ID
	 * @param string 项目列表
	 */
	public void setTeacherSubjects(String id, Object... string) {
		verifyMobile(id, null, null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("teacherSubjects", string[0]);

		request(CommonMethod.SET_TEACHER_SUBJECTS, params);
	}

	public void getBigCourseTypeList() {
		HashMap<String, Object> params = new HashMap<String, Object>(1);

		request(CommonMethod.BigCourseType_SmallCourseType_List, params);
	}

	/**
	 * 获取第三方登录的账号
	 * @param id 第三方access token
	 */
	public void getThirdPartyAccount(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>(1);

		params.put("access_token", id);

		request(CommonMethod.YouShiAPI_Common_GetThirdPartyAccount, params);
	}

	/**
	 * 获取用户信息
	 * @param me 登陆用户ID
	 * @param id 要拿信息的用户ID
	 */
	public void getUserInfoById(String me, String id) {
		verifyMobile(me, null, null, null);
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("userid", id);

		request(CommonMethod.USERINFO_BY_USERID, params);
	}

	/**
	 * 上传压缩文件
	 * @param id userId 用户id
	 * @param file zipFile 文件内容
	 * @param xml 一串xml
	 */
	public void uploadZipFile(String id, String file, String xml) {
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("userId", id);
    	params.put("zipFile", file);
    	params.put("filexml", xml);

		request(WebDiskMethod.UPLOAD_ZIP_FILE_V1, params);
	}

	/**
	 * 上传语音信息
	 * @param id 用户ID
	 * @param format 格式
	 * @param amrFile 语音文件的base64编码
	 * @param voiceLengthSecond 语音长度 秒
	 */
	public void uploadVoiceMessage(String id, String format, String amrFile, String voiceLengthSecond) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("format", format);
    	params.put("voice_length_second", voiceLengthSecond);
    	params.put("blobcontent", amrFile);

		request(MessageMethod.UPLOAD_VOICE_MESSAGE, params);
	}

	/**
	 * 获取推荐的Weike列表
	 */
	public void getRecommendWeikeList() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		request(CommonMethod.RECOMMAND_WEIKE_LIST, params);
	}

	/** 获取活动信息 */
	public void getActivityInfo(String id) {
		verifyMobile(id, null, null, null);

		HashMap<String, Object> params = new HashMap<String, Object>(1);

		request(CommonMethod.YouShi_Common_GetActivityInfo, params);
	}

	/**
	 * 提交用户反馈
	 * @param id 用户ID
	 * @param feedback 反馈内容
	 */
	public void setUserFeedback(String id, String feedback) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("feedback", feedback.replaceAll("\\p{So}+", ""));

		request(CommonMethod.SET_USER_FEEDBACK, params);
	}

	/**
	 * 修改用户头像
	 * @param id 用户ID
	 * @param format 格式
	 * @param avatar 头像文件base64编码
	 */
	public void setUserHead(String id, String format, String avatar) {
		verifyMobile(id, null, null, null);
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("format", format);
		params.put("blobcontent", avatar);

		request(CommonMethod.SET_USER_HEAD, params);
	}

	/**
	 * 上传Weike消息
	 * @param id 用户id
	 * @param topic Weike编号
	 * @param format 消息格式
	 * @param data 消息内容
	 */
	public void uploadWeikeMessage(String id, String topic, String format, String data) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("format", format);
    	params.put("uuid", topic);
    	params.put("blobcontent", data);
    	params.put("width", String.valueOf(480));
    	params.put("height", String.valueOf(270));

		request(MessageMethod.UPLOAD_WEIKE_MESSAGE_V1, params);
	}

	/**
	 * 获取最新版本
	 */
	public void getLatestVersion() {
		HashMap<String, Object> params = new HashMap<String, Object>();

		request(CommonMethod.GET_LATEST_VERSION, params);
	}

	/**
	 * 获取登陆OAuth2 Token
	 * @param iid 账号ID
	 */
	public void getLwAccessToken(String iid) {
		HashMap<String, Object> params = new HashMap<String, Object>(1);

		params.put("user_id", iid);

		request(CommonMethod.YouShiAPI_Common_GetLwAccessToken, params);
	}

	/**
	 * 申请短信验证码
	 * @param mobile 手机号码
	 * @param code 验证码
	 */
	public void applyVerifyCode(String mobile, String code) {
		verifyMobile(null, null, mobile, code);

		HashMap<String, Object> params = new HashMap<String, Object>();

		request(CommonMethod.APPLY_VERIFY_CODE, params);
	}

	/**
	 * 设置新密码
	 * @param code 短信验证码
	 * @param mobile 手机号码
	 * @param pwd 新密码
	 */
	public void setNewPassword(String code, String mobile, String pwd) {
		verifyMobile(null, null, mobile, code);

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("newPwd", pwd);

		request(CommonMethod.SET_NEW_PASSWORD, params);
	}

	/**
	 * 重置密码
	 * @param id 用户ID
	 * @param mobile 手机号码
	 * @param pwdOld 旧密码
	 * @param pwdNew 新密码
	 */
	public void resetUserPassword(String id, String mobile, String pwdOld, String pwdNew) {
		verifyMobile(id, null, mobile, null);

		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("oldpwd", pwdOld);
		params.put("newpwd", pwdNew);

		request(CommonMethod.RESET_USER_PASSWD, params);
	}

	/**
	 * 获取某用户TTXX积分
	 * @param id 用户ID
	 */
	public void getPoint(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("user_id", id);

		request(XueWenBarMethod.Point, params);
	}

	/**
	 * 设置用户的自我介绍简历等简介
	 * @param id 用户ID
	 * @param resume 介绍
	 */
	public void setTeacherSelfIntro(String id, String resume) {
		verifyMobile(id, null, null, null);

    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("selfintro", resume);

		request(CommonMethod.SET_TEACHER_SELFINTRO, params);
	}

	/**
	 * 上传压缩文件
	 * @param id userId 用户id
	 * @param file zipFile 文件内容
	 * @param xml 一串xml
	 */
	public void uploadZipFileCc(String id, String file, String xml) {
    	verifyMobile(id, null, null, null);
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("userId", id);
    	params.put("zipFile", file);
    	params.put("filexml", xml);

		request(WebDiskMethod.UPLOAD_ZIP_FILE_CC_V1, params);
	}

	/**
	 * 上传PK游戏结果
	 * @param win 胜利者id
	 * @param lose 失败者id
	 * @param subject 科目id
	 * @param errYard 分数
	 */
	public void updatePkGamePoint(String win, String lose, String subject, String errYard) {
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	String jsonParam = String.format("{winner:%s, loser:%s, subject: '%s', score:%s}",
    			win, lose, escapeJsonString(subject), errYard);

    	params.put("paramlist", jsonParam);

		request(TTXXQuestionMethod.UPDATEPKGAMEPOINT, params);
	}

	/**
	 * 获取问题信息
	 * @param id 问题ID
	 */
	public void getQuestion(String id) {
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("questionid", id);

		request(XueWenBarMethod.GetQuestion, params);
	}

	/**
	 * 根据地区获取学校列表
	 * @param id 地区ID
	 */
	public void getDistrictSchools(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("districtid", id);

		request(CommonMethod.GET_DISTRICT_SCHOOLS, params);
	}

	/**
	 * 申请短信验证码
	 * @param mobile 手机号码
	 */
	public void issueVerifyCode(String mobile) {
		verifyMobile(null, null, mobile, null);
		HashMap<String, Object> params = new HashMap<String, Object>();
		request(CommonMethod.ISSUE_VERIFY_CODE, params);
	}

	/**
	 * 查询Weike信息
	 * @param id 用户ID
	 */
	public void getWeiKeCc(String id) {
    	HashMap<String, Object> params = new HashMap<String, Object>();

    	params.put("userId", id);

		request(WebDiskMethod.WeiKe_CC_V1, params);
	}

	/**
	 * 获取用户证书信息
	 * @param id 用户ID
	 */
	public void getCertificationResults(String id) {
		verifyMobile(id, null, null, null);

		request(CommonMethod.GET_CERTIFICATION_RESULTS, null);
	}

	/**
	 * 获取用户证书的认证信息
	 * @param id 用户ID
	 */
	public void getCertificationPictures(String id) {
		verifyMobile(id, null, null, null);

		request(CommonMethod.GET_CERTIFICATION_PICTURES, null);
	}

	/**
	 * 获取用户的科目信息
	 * @param id 用户ID
	 */
	public void getTeacherSubjects(String id) {
		verifyMobile(id, null, null, null);

		request(CommonMethod.GET_TEACHER_SUBJECTS, null);
	}

	/**
	 * 得到老师信息
	 * @param id 用户ID
	 */
	public void getTeacherInfo(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", id);
		request(CommonMethod.TEACHER_INFO, params);
	}

	/**
	 * 获取未注册的好友列表
	 * @param id 手机号码列表
	 */
	public void getUnfriendsList(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobilelist", id);
		request(CommonMethod.UNFRIENDS_LIST, params);
	}

	/**
	 * 获取该用户参与过的PK游戏的信息
	 * @param id 用户ID
	 */
	public void getPkGameUserInfo(String id) {
		verifyMobile(id, null, null, null);

    	request(TTXXQuestionMethod.GETPKGAMEUSERINFO, null);
	}

	/**
	 * 获取某年级所应用的科目列表
	 * @param id 年级ID
	 */
	public void getSubjectListByGradeId(String id) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("gradeid", id);

		request(CommonMethod.YouShiAPI_Common_Subject_List_ByGradeId_V1, params);
	}
}
