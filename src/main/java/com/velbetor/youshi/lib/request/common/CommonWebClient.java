/*
 * Static factory for the common web methods. Each method picks a CommonMethod constant and, where
 * the call takes arguments, packs them into a new HashMap under the key names the server expects.
 * It then returns a new request object whose constructor receives that constant twice: once as its
 * SOAP parameters and once as the method whose name goes in the body. Tokens, signatures and keys
 * are passed to the request constructors beside the map rather than inside it. No state is kept
 * between calls, and results reach the caller only through the listener or error listener it
 * passes in.
 */
package com.velbetor.youshi.lib.request.common;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonWebClient {

    /**
     * Sends the account and password as one "param" entry holding a brace-wrapped string with
     * single-quoted values, so both values pass through quoteValue first. For account ab and
     * password x'y, the entry is {account:'ab',password:'x\'y'}.
     */
    public static Request checkLwAccount(String userid, String lwpwd, Response.Listener listener, Response.ErrorListener errorListener) {
        CommonMethod method = CommonMethod.YouShiAPI_Common_IsLwAccount;
        HashMap params = new HashMap<>(1);
        // A null argument comes back null from quoteValue, and String.format then writes the text
        // null between the quotes.
        params.put("param", String.format("{account:'%s',password:'%s'}", quoteValue(userid), quoteValue(lwpwd)));
        return new UserIdRequest2(method, listener, errorListener, method, params);
    }

    /**
     * Backslashes are escaped before single quotes. In the reverse order the backslash added for a
     * quote would be doubled, turning a'b into a\\'b instead of a\'b. Input a\b gives a\\b, and
     * null gives null.
     */
    private static String quoteValue(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Sends only the user id, under the key user_id, through MapParamsRequest.
     */
    public static Request getLwAccessToken(String userid, Response.Listener listener, Response.ErrorListener errorListener) {
        CommonMethod method = CommonMethod.YouShiAPI_Common_GetLwAccessToken;
        HashMap params = new HashMap<>(1);
        params.put("user_id", userid);

        return new MapParamsRequest(method, listener, errorListener, method, params);
    }

    /**
     * Puts three entries, accesstoken, sign and app_code, into a map sized for four, and hands
     * them to UserIdLookupRequest.
     */
    public static Request validAccessToken(String access_token, String sign, String app_code,
            Response.Listener listener, Response.ErrorListener errorListener) {
        CommonMethod method = CommonMethod.YouShiAPI_Common_ValidAccessToken;
        HashMap params = new HashMap<>(4);
        params.put("accesstoken", access_token);
        params.put("sign", sign);
        params.put("app_code", app_code);
        return new UserIdLookupRequest(method, listener, errorListener, method, params);
    }

    /**
     * The account argument is sent under the key access_token, not under an account key.
     */
    public static Request getThirdPartyAccount(String account, Response.Listener listener,
            Response.ErrorListener errorListener) {
        CommonMethod method = CommonMethod.YouShiAPI_Common_GetThirdPartyAccount;
        HashMap params = new HashMap<>(1);
        params.put("access_token", account);
        return new UserIdRequest(method, listener, errorListener, method, params);
    }

    /**
     * All five filter and paging values are sent as strings under capitalised keys. courseTypeId
     * fills BigCourseType and autoType fills SmallCourseType, so swapping the two arguments swaps
     * the filters without any error.
     */
    public static Request listTeachers(String courseTypeId, String autoType, String provinceId,
            String pageIndex, String pageSize, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.BigCourseType_SmallCourseType_Teachers_List_V1;
        HashMap params = new HashMap<>();
        params.put("BigCourseType", courseTypeId);
        params.put("SmallCourseType", autoType);
        params.put("ProvinceId", provinceId);
        params.put("PageIndex", pageIndex);
        params.put("PageSize", pageSize);
        return new JsonBodyRequest(method, listener, errorListener, method, params);
    }

    /**
     * mobileList is sent as a single string under mobilelist, so any joining of several numbers
     * must happen before this call.
     */
    public static Request listUnfriends(String mobileList, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.UNFRIENDS_LIST;
        HashMap params = new HashMap<>();
        params.put("mobilelist", mobileList);
        return new MethodParamsRequest(method, listener, errorListener, method, params);
    }

    /**
     * serviceName goes to ParamsBodyRequest as a separate argument and is not put in the map; only
     * idNumber is sent, under searchid.
     */
    public static Request searchUser(String serviceName, String idNumber, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.SEARCHUSER;
        HashMap params = new HashMap<>();
        params.put("searchid", idNumber);
        return new ParamsBodyRequest(method, listener, errorListener, serviceName, method,
                params);
    }

    /**
     * 
     * Description：获取用户信息
     * 
     * @param serviceName
     * @param x
     * @param y
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request getUserInfo(String serviceName, String x, String y, Response.Listener listener,
            Response.ErrorListener errorListener) {
        // Builds a map with the caller's coordinates plus a fixed device entry, and passes
        // serviceName beside it to KeyedParamsRequest.
        final CommonMethod method = CommonMethod.GET_USER_INFO;
        HashMap params = new HashMap<>();
        // Null or empty coordinates are sent as "0": a call with x null and y "31.2" sends
        // longitude 0 and latitude 31.2. device is always the fixed string 2.
        params.put("longitude", TextUtils.isEmpty(x) ? "0" : x);
        params.put("latitude", TextUtils.isEmpty(y) ? "0" : y);
        params.put("device", "2");
        return new KeyedParamsRequest(method, listener, errorListener, serviceName, method,
                params);
    }

    /**
     * Takes only the listeners; the request carries nothing but the method constant.
     */
    public static Request getLatestVersion(Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.GET_LATEST_VERSION;
        return new MethodRequest2(method, listener, errorListener, method);
    }

    /**
     * str is the access token: it becomes the accessToken argument of ApplyVerifyCodeRequest,
     * which places it and the mobile number in the envelope's authentication part rather than the
     * body.
     */
    public static Request applyVerifyCode(String str, String mobile, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.APPLY_VERIFY_CODE;
        return new ApplyVerifyCodeRequest(method, listener, errorListener, str, mobile, method);
    }

    /**
     * Takes only the listeners and sends no parameter map.
     */
    public static Request listBigSmallCourseTypes(Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.BigCourseType_SmallCourseType_List;
        return new ParsedBodyRequest(method, listener, errorListener, method);
    }

    /**
     * Takes only the listeners and sends no parameter map.
     */
    public static Request discover(Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.YouShi_Common_DaFaXian;
        return new MethodOnlyRequest(method, listener, errorListener, method);
    }

    /**
     * The token goes to NamedMethodRequest as its own argument, with no parameter map.
     */
    public static Request getActivityInfo(String access_token, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.YouShi_Common_GetActivityInfo;
        return new NamedMethodRequest(method, listener, errorListener, access_token, method);
    }

    /**
     * 
     * Description：设置用户反馈意见
     * 
     * @param accesstoken
     * @param feedback
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request setUserFeedback(String accesstoken, String feedback, Response.Listener listener,
            Response.ErrorListener errorListener) {
        // Strips symbols from the feedback text, then passes the token separately to
        // NamedParamsRequest.
        final CommonMethod method = CommonMethod.SET_USER_FEEDBACK;
        HashMap params = new HashMap<>();
        // Runs of Unicode "Other Symbol" characters, the category that holds most emoji, are
        // removed before sending, so "nice ☺☺ work" becomes "nice  work". feedback must not be
        // null, because replaceAll is called on it.
        params.put("feedback", feedback.replaceAll("\\p{So}+", ""));
        return new NamedParamsRequest(method, listener, errorListener, accesstoken, method, params);
    }

    /**
     * The list of class names is handed to TeacherSubjectsSoapRequest as it is, not put in a map.
     */
    public static Request setTeacherSubjects(String accesstoken, ArrayList classnames,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.SET_TEACHER_SUBJECTS;
        return new TeacherSubjectsSoapRequest(method, listener, errorListener, accesstoken, method,
                classnames);
    }

    /**
     * 
     * Description：设置老师自我介绍
     * 
     * @param accesstoken
     * @param selfIntro
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request setTeacherSelfIntro(String accesstoken, String selfIntro, Response.Listener listener,
            Response.ErrorListener errorListener) {
        // The introduction is sent unchanged under selfintro, with the token passed separately to
        // KeyedParamsPlainRequest.
        final CommonMethod method = CommonMethod.SET_TEACHER_SELFINTRO;
        HashMap params = new HashMap<>();
        params.put("selfintro", selfIntro);
        return new KeyedParamsPlainRequest(method, listener, errorListener, accesstoken, method,
                params);
    }

    /**
     * 
     * Description：设置用户信息
     * 
     * @param accesstoken
     * @param field
     * @param value
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request setUserInfo(String accesstoken, UserFiled field, String value,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.SET_USER_INFO;
        HashMap params = new HashMap<>();
        // The key sent as afield comes from the UserFiled constant, so NICKNAME sends fullname.
        // field must not be null because getValue is called on it, while value goes under avalue
        // unchanged.
        params.put("afield", field.getValue());
        params.put("avalue", value);
        return new NamedQueryRequest(method, listener, errorListener, accesstoken, method, params);
    }

    /**
     * 
     * Description：获取老师的任教科目
     * 
     * @param accesstoken
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request getTeacherSubjects(String accesstoken, Response.Listener listener, Response.ErrorListener errorListener) {
        // Needs only the token; no parameter map is built.
        final CommonMethod method = CommonMethod.GET_TEACHER_SUBJECTS;
        return new SoapBodyRequest(method, listener, errorListener, accesstoken, method);
    }

    public static Request setUserHead(String accesstoken, String format, String blobContent,
            Response.Listener listener, Response.ErrorListener errorListener) {
        // The format and the image content go under format and blobcontent, and SetUserHeadRequest
        // puts the token in the first authentication slot.
        final CommonMethod method = CommonMethod.SET_USER_HEAD;
        HashMap params = new HashMap<>();
        params.put("format", format);
        params.put("blobcontent", blobContent);
        return new SetUserHeadRequest(method, listener, errorListener, accesstoken, method, params);
    }

    /**
     * This method and the three after it each send only the access token with their own method
     * constant, each through a different request class and with no parameter map.
     */
    public static Request updateUserExperienceByInnerId(String accesstoken, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.UpdateUserExperience_ByInnerid;
        return new NamedMethodRequest2(method, listener, errorListener, accesstoken, method);
    }

    public static Request updateUserExperienceByLogin(String accesstoken, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.UpdateUserExperience_ByLogin;
        return new NamedMethodPlainRequest(method, listener, errorListener, accesstoken, method);
    }

    public static Request updateUserPointByRegister(String accesstoken, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.UpdateUserPoint_ByRegister;
        return new NamedMethodBasicRequest(method, listener, errorListener, accesstoken, method);
    }

    public static Request updateUserPointByMobileActivation(String accesstoken, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.UpdateUserPoint_ByMobileActivation;
        return new NamedMethodSimpleRequest(method, listener, errorListener, accesstoken, method);
    }

    /**
     * 
     * Description：设置新密码
     * 
     * @param accesstoken
     * @param sign
     * @param newPwd
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request setNewPassword(String accesstoken, String sign, String newPwd,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.SET_NEW_PASSWORD;
        // Only the new password goes in the map, under newPwd with a capital P. sign and the token
        // are passed in sign-then-token order, which is the order SetNewPasswordRequest's
        // constructor declares.
        HashMap obj = new HashMap<>();
        obj.put("newPwd", newPwd);
        return new SetNewPasswordRequest(method, listener, errorListener, sign, accesstoken, method,
                obj);
    }

    /**
     * 
     * Description：获取用户信息
     * 
     * @param accessToken
     * @param userId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request getUserInfoByUserId(String accessToken, String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        // userId is sent under userid, and accessToken goes separately to ParamsBodyAltRequest.
        final CommonMethod method = CommonMethod.USERINFO_BY_USERID;
        HashMap obj = new HashMap<>();
        obj.put("userid", userId);
        return new ParamsBodyAltRequest(method, listener, errorListener, accessToken, method, obj);
    }

    /**
     * 推荐的微课列表
     * 
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request recommendWeikeList(Response.Listener listener, Response.ErrorListener errorListener) {
        // Takes only the listeners and sends no parameter map.
        final CommonMethod method = CommonMethod.RECOMMAND_WEIKE_LIST;
        return new MethodRequest(method, listener, errorListener, method);
    }

    /**
     * Description：老师信息
     * 
     * @param userId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request getTeacherInfo(String userId, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.TEACHER_INFO;
        HashMap obj = new HashMap<>();
        obj.put("userid", userId);
        // userId is used twice: once as the userid parameter and once as the key argument of
        // KeyedBodyParamsRequest.
        return new KeyedBodyParamsRequest(method, listener, errorListener, userId, method, obj);
    }

    /**
     * Description：重置密码
     * 
     * @param accesstoken
     * @param sign
     * @param oldPwd
     * @param newPwd
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request resetUserPassword(String accesstoken, String sign, String oldPwd,
            String newPwd, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.RESET_USER_PASSWD;
        // The old and new passwords go under oldpwd and newpwd. The token and sign are passed in
        // token-then-sign order, the reverse of setNewPassword, to match
        // ResetUserPasswordRequest's constructor.
        HashMap obj = new HashMap<>();
        obj.put("oldpwd", oldPwd);
        obj.put("newpwd", newPwd);
        return new ResetUserPasswordRequest(method, listener, errorListener, accesstoken, sign, method,
                obj);
    }

    /**
     * Description：根据年级id获取科目名称
     * 
     * @param gradeId
     * @param listener
     * @param errorListener
     * @return
     */
    public static Request getSubjectListByGradeId(String gradeId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.YouShiAPI_Common_Subject_List_ByGradeId_V1;
        HashMap params = new HashMap<>();
        params.put("gradeid", gradeId);

        // The grade id goes under gradeid, and SubjectListByGradeRequest parses the reply into
        // subject names instead of returning the raw string.
        return new SubjectListByGradeRequest(method, listener, errorListener, method, params);
    }

    public static Request createUser(String realName, String password, String mobile, Response.Listener listener,
            Response.ErrorListener errorListener) {
        // realName is sent as fullname and mobile as loginID, with no token or signature passed to
        // MethodMapRequest.
        HashMap obj = new HashMap<>(3);
        obj.put("passwd", password);
        obj.put("fullname", realName);
        obj.put("loginID", mobile);
        final CommonMethod method = CommonMethod.CREATE_USER;
        return new MethodMapRequest(method, listener, errorListener, method, obj);
    }

    public static Request changeLwPassword(String userid, String access_token, String sign,
            String lwpwd, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.YouShiAPI_Common_LwChangePwd;
        // Only the new password goes in the map, under pwd; userid, token and sign are passed
        // separately to TwoKeyedParamsRequest in that order.
        HashMap params = new HashMap<>(1);
        params.put("pwd", lwpwd);
        return new TwoKeyedParamsRequest(method, listener, errorListener, userid, access_token,
                sign, method, params);
    }

    public static Request getCertificationResults(String str, Response.Listener listener, Response.ErrorListener errorListener) {
        // 取得个人认证记录
        final CommonMethod method = CommonMethod.GET_CERTIFICATION_RESULTS;
        // str is handed to KeyedPlainRequest as its key argument, with no parameter map.
        return new KeyedPlainRequest(method, listener, errorListener, str, method);
    }

    public static Request getCertificationPictures(String accessToken, Response.Listener listener, Response.ErrorListener errorListener) {
        final CommonMethod method = CommonMethod.GET_CERTIFICATION_PICTURES;
        // Needs only the token; no parameter map is built.
        return new ContentBodyRequest(method, listener, errorListener, accessToken, method);
    }

    public static Request getDistrictSchools(String districtId, Response.Listener listener, Response.ErrorListener errorListener) {
        // 获取学校列表
        final CommonMethod method = CommonMethod.GET_DISTRICT_SCHOOLS;
        HashMap params = new HashMap<>();
        params.put("districtid", districtId);
        // The district id goes under districtid, and DistrictSchoolsRequest turns the reply into a
        // school list.
        return new DistrictSchoolsRequest(method, listener, errorListener, method, params);
    }

    public static Request issueVerifyCode(String mobile, Response.Listener listener, Response.ErrorListener errorListener) {
        // 对手机号码发出验证申请
        final CommonMethod method = CommonMethod.ISSUE_VERIFY_CODE;
        // Only the mobile number is sent, and IssueVerifyCodeRequest puts it in the authentication
        // part, not the body.
        return new IssueVerifyCodeRequest(method, listener, errorListener, mobile, method);
    }

    /**
     * Maps each user field that setUserInfo can change to the key text it sends as afield;
     * NICKNAME maps to fullname rather than nickname.
     */
    public enum UserFiled {
    
        GENDER("gender"), NICKNAME("fullname"), PERSONMSG("personmsg"), MOBILE("mobile");
    
        /**
         * The key text sent to the server, assigned only by the constructor.
         */
        private String value;
    
        private UserFiled(String value) {
            this.value = value;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return value;
        }
    
    }

}
