/*
 * Names the operations of one SOAP service and tells the transport how to call each and read its
 * reply. Each constant carries the server-side method name and a compressed flag, both filled in
 * by the static block, and every constant returns the same endpoint. SoapClientBase.startTask
 * takes a constant, and SoapTask passes getEndpoint and getMethodName to invokeSoap. Once the
 * reply arrives, SoapTask uses isCompressed to decide whether the text goes through
 * CompressUtils.decompress before reaching the callback. Constant names do not always match what
 * is sent: GET_USER_INFO sends the "_UserInfo_V1" name, so go by the strings in the static block.
 */
package com.quanelia.zenolib.soap;

public enum CommonMethod implements SoapMethod {
	TEACHER_INFO,
    GET_TEACHER_SUBJECTS,
    SUBMIT_CERTIFICATE,
    SET_TEACHER_SUBJECTS,
    SET_TEACHER_SELFINTRO,
    GET_CERTIFICATION_PICTURES,
    SUBMIT_AUTHENTICATION,
    GET_CERTIFICATION_RESULTS,
    UNFRIENDS_LIST,
    SET_USER_INFO,
    GET_USER_INFO,
    SET_USER_FEEDBACK,
    SET_USER_HEAD,
    SET_USER_INNERID,
    CREATE_USER,
    SEARCHUSER,
    ISSUE_VERIFY_CODE,
    APPLY_VERIFY_CODE,
    SET_NEW_PASSWORD,
    RESET_USER_PASSWD,
    GET_LATEST_VERSION,
    GET_DISTRICT_SCHOOLS,
    SET_USER_SCHOOL,
    SET_USER_GRADE_AND_CLASS,
    USERINFO_BY_USERID,
    USERINFO_BY_GROUPID,
    RECOMMAND_WEIKE_LIST,
    GET_USER_WEIKE_LIST,
    GET_SUBJECT_LIST,
    SEARCH_SCHOOL,
    BigCourseType_SmallCourseType_List,
    BigCourseType_SmallCourseType_Teachers_List_V1, 
    UpdateUserExperience,
    UpdateUserPoint, 
    YouShiAPI_Common_GetLwAccessToken, 
    YouShiAPI_Common_GetThirdPartyAccount, 
    YouShiAPI_Common_LwChangePwd, 
    YouShi_Common_GetActivityInfo,
    YouShiAPI_Common_Subject_List_ByGradeId_V1, 
    YouShiAPI_Common_IsLwAccount;
	    
    /**
     * Assigned for each constant in the static block. invokeSoap uses it as the request body's
     * element name and appends it to the namespace to form the SOAPAction.
     */
    private String methodName;
    /**
     * Defaults to false; only the constants named in the static block are switched on. For
     * example, GET_USER_INFO is true, so its reply is decompressed, while SET_USER_INFO stays
     * false and its reply reaches the callback unchanged.
     */
    private boolean compressed = false;
    
    static {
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
        
        // The sent name differs from the constant name: this constant calls the server's
        // GetLwAccount method.
        YouShiAPI_Common_GetThirdPartyAccount.methodName ="YouShiAPI_Common_GetLwAccount";
        YouShiAPI_Common_IsLwAccount.methodName ="YouShiAPI_Common_IsLwAccount";
        YouShiAPI_Common_LwChangePwd.methodName ="YouShiAPI_Common_LwChangePwd";
        
        UpdateUserExperience.methodName ="UpdateUserExperience";
        UpdateUserPoint.methodName ="UpdateUserPoint";
        YouShiAPI_Common_GetLwAccessToken.methodName="YouShiAPI_Common_GetLwAccessToken";
        YouShi_Common_GetActivityInfo.methodName = "YouShi_Common_GetActivityInfo";

        YouShiAPI_Common_Subject_List_ByGradeId_V1.methodName="YouShiAPI_Common_Subject_List_ByGradeId_V1";
        
        
        // These flags must agree with which server methods return compressed text. A wrong flag
        // changes what the callback receives, or sends plain text into the decompression step.
        BigCourseType_SmallCourseType_Teachers_List_V1.compressed = true;
        GET_DISTRICT_SCHOOLS.compressed = true;
        GET_USER_INFO.compressed = true;
        GET_SUBJECT_LIST.compressed = true;
        SEARCHUSER.compressed = true;
        GET_USER_WEIKE_LIST.compressed = true;
        SET_USER_SCHOOL.compressed = true;
        SEARCHUSER.compressed = true;
        USERINFO_BY_USERID.compressed = true;
        USERINFO_BY_GROUPID.compressed = true;
        SEARCH_SCHOOL.compressed = true;
        RECOMMAND_WEIKE_LIST.compressed = true;
        BigCourseType_SmallCourseType_List.compressed = true;
        UNFRIENDS_LIST.compressed = true;
        GET_CERTIFICATION_PICTURES.compressed = true;
        GET_TEACHER_SUBJECTS.compressed = true;
        TEACHER_INFO.compressed = true;

        
        YouShiAPI_Common_Subject_List_ByGradeId_V1.compressed=true;
    }
    
    @Override
    public String getMethodName() {
        // Returns the wire name from the static block, not the constant's own name.
        return methodName;
    }

    @Override
    public boolean isCompressed() {
        // Read by SoapTask on the UI thread after the call completes, to choose whether to
        // decompress.
        return compressed;
    }

    @Override
    public String getEndpoint() {
        // Every constant returns this same address, so all operations here go to one service.
        return "https://ws.school-service.example/API/common.asmx";
    }
}
