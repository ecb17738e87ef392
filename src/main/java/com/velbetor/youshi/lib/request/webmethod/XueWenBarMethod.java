/*
 * Lists the four xuewenbar SOAP operations, each sent under its own constant name. Only
 * GetQuestion is flagged gzipped.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.soap.SoapParams;

public enum XueWenBarMethod implements SoapParams {

	Answer,
	Ask,
	GetQuestion,
	Point;

	static {
		Answer.methodName = "Answer";
		Ask.methodName = "Ask";
		GetQuestion.methodName = "GetQuestion";
		// Only this constant is flagged, so isGzipped is false for Answer, Ask and Point.
		GetQuestion.gzipped = true;
		Point.methodName = "Point";
	}

	private String methodName;
	private boolean gzipped = false;

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public boolean isGzipped() {
		return gzipped;
	}

	@Override
	public String getUrl() {
		return "http://ws.service.example/api/xuewenbar.asmx";
	}

}
