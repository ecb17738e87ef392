/*
 * Supplies method names for the TTXXQuestion SOAP service, covering PK game points, question URLs,
 * question lists and answer results, all at one endpoint.
 */
package com.quanelia.zenolib.soap;

/**
 * 题目相关的方法
 */
public enum TTXXQuestionMethod implements SoapMethod {
    UPDATEPKGAMEPOINT, GETQUESTIONURL, CLEARQUESTIONURL, // 清除QuestionURL地址
    GETPKGAMEUSERINFO, GETQUESTIONLIST,UPDATEQUESTIONRESULT; // 更新答题结果

    private String methodName;
    private boolean authRequired = false;

    static {
        UPDATEPKGAMEPOINT.methodName = "UpdatePkGamePoint";
        GETQUESTIONURL.methodName = "GetQuestionUrl";
        CLEARQUESTIONURL.methodName = "ClearQuestionUrl";
        GETPKGAMEUSERINFO.methodName = "GetPkGameUserInfo";
        GETQUESTIONLIST.methodName = "GetQuestionList";
        UPDATEQUESTIONRESULT.methodName = "UpdateQuestionResult";

        // Only GETPKGAMEUSERINFO and GETQUESTIONLIST set authRequired, so isCompressed returns
        // true for these two and false for the other four.
        GETPKGAMEUSERINFO.authRequired = true;
        GETQUESTIONLIST.authRequired = true;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean isCompressed() {
        return authRequired;
    }

    @Override
    public String getEndpoint() {
        return "http://ws.service.example/api/TTXXQuestion.asmx";
    }
}
