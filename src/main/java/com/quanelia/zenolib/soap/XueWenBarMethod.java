/*
 * Names the xuewenbar SOAP operations, whose method names equal the constant names.
 */
package com.quanelia.zenolib.soap;

/**
 * 问答相关的方法
 */
public enum XueWenBarMethod implements SoapMethod {
    Answer, Ask, GetQuestion,Point;

    private String methodName;
    private boolean authRequired = false;

    static {
        Answer.methodName = "Answer";
        Ask.methodName = "Ask";
        GetQuestion.methodName = "GetQuestion";
        // GetQuestion alone has authRequired set, so only it reports isCompressed as true.
        GetQuestion.authRequired = true;
        Point.methodName = "Point";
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
        return "http://ws.service.example/api/xuewenbar.asmx";
    }

}
