/*
 * Lists the operations of the TTXXMicQuestion SOAP endpoint. Each operation is sent under a name
 * identical to its constant. The static block flags fifteen of the eighteen constants as gzipped;
 * AddUserLq, AnswerQuestion and GetGradeLevelSubjects keep false.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.soap.SoapParams;

/**
 * 请求方法枚举
 */
public enum TTXXMicQuestionMethod implements SoapParams {

	AddUserLq,
	AnswerQuestion,
	GetAreaList,
	GetCitiesList,
	GetGradeLevelSubjects,
	GetIsbestQuestion,
	GetQuestionMicList,
	GetSourceMicList,
	GetSourceMicList_new,
	GetSourceMicList_soon,
	GetSubjectsList,
	GetTimeImg,
	GetUserCenter,
	GetUserCenter_lq,
	GetUserCenter_best,
	GetUserCenter_mic,
	GetYearList,
	UserLq;

	static {
		// Because each name equals its constant, name() and getMethodName return the same string
		// here, e.g. GetSourceMicList_new.
		AddUserLq.methodName = "AddUserLq";
		UserLq.methodName = "UserLq";
		AnswerQuestion.methodName = "AnswerQuestion";
		GetAreaList.methodName = "GetAreaList";
		GetCitiesList.methodName = "GetCitiesList";
		GetGradeLevelSubjects.methodName = "GetGradeLevelSubjects";
		GetIsbestQuestion.methodName = "GetIsbestQuestion";
		GetQuestionMicList.methodName = "GetQuestionMicList";
		GetSourceMicList.methodName = "GetSourceMicList";
		GetSourceMicList_new.methodName = "GetSourceMicList_new";
		GetSourceMicList_soon.methodName = "GetSourceMicList_soon";
		GetSubjectsList.methodName = "GetSubjectsList";
		GetTimeImg.methodName = "GetTimeImg";
		GetUserCenter.methodName = "GetUserCenter";
		GetUserCenter_lq.methodName = "GetUserCenter_lq";
		GetUserCenter_best.methodName = "GetUserCenter_best";
		GetUserCenter_mic.methodName = "GetUserCenter_mic";
		GetYearList.methodName = "GetYearList";
		// The gzip flags start here. UserLq is flagged, but AddUserLq, assigned just above, is
		// not.
		UserLq.gzipped = true;
		GetAreaList.gzipped = true;
		GetIsbestQuestion.gzipped = true;
		GetCitiesList.gzipped = true;
		GetQuestionMicList.gzipped = true;
		GetSourceMicList.gzipped = true;
		GetSourceMicList_new.gzipped = true;
		GetSourceMicList_soon.gzipped = true;
		GetSubjectsList.gzipped = true;
		GetTimeImg.gzipped = true;
		GetUserCenter.gzipped = true;
		GetUserCenter_lq.gzipped = true;
		GetUserCenter_best.gzipped = true;
		GetUserCenter_mic.gzipped = true;
		GetYearList.gzipped = true;
	}

	private String methodName;
	/**
	 * Instance initializers run as each constant is built, which is before the static block, so
	 * this default does not undo the flags set above.
	 */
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
		return "http://ws.service.example/api/TTXXMicQuestion.asmx";
	}

}
