package com.velbetor.youshi.lib.request.micquestion;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.TTXXMicQuestionMethod;

import java.util.HashMap;

/**
 * Static factories for the micro-lesson question calls (TTXXMicQuestion.asmx). Each one passes
 * its method twice: as the request's SoapParams and again as the source of the body name.
 */
public class MicQuestionClient {

    /**
     * The three lists of the user centre: LQ records, own micro lessons, best answers.
     */
    public enum LQType {
        LQ_TYPE, MIC_TYPE, BEST_TYPE
    }

    /**
     * Sources matching a filter. The filter travels as one object literal, for example
     * "{valid:1,finish:0,PageIndex:1,PageSize:20}".
     */
    public static Request createSourceMicListRequest(String param, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetSourceMicList;
        HashMap params = new HashMap<>(1);
        params.put("param", param);
        return new SourceListRequest(method, listener, errorListener, method, params);
    }

    /**
     * The newest sources, at most count of them.
     */
    public static Request createTopSourceMicListRequest(int count, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetSourceMicList_new;
        HashMap params = new HashMap<>(1);
        params.put("top", String.valueOf(count));
        return new SourceListRequest(method, listener, errorListener, method, params);
    }

    /**
     * The questions of one source, as QuestionParser.QuestionEntry items.
     */
    public static Request createQuestionMicListRequest(String sourceId, String subject,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetQuestionMicList;
        HashMap params = new HashMap<>(2);
        params.put("sourceid", sourceId);
        params.put("subject", subject);
        return new QuestionRequest(method, listener, errorListener, method, params);
    }

    /**
     * Uploads a recorded micro lesson (Base64 of the packed file) as the answer to a question.
     * The reply text is "1" on success.
     */
    public static Request createAnswerQuestionRequest(String userId, String sourceId,
            String subject, String topic, String blobContent, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.AnswerQuestion;
        HashMap params = new HashMap<>(5);
        params.put("userid", userId);
        params.put("sourceid", sourceId);
        params.put("subject", subject);
        params.put("topic", topic);
        params.put("blobcontent", blobContent);
        return new PlainResultRequest(method, listener, errorListener, method, params);
    }

    /**
     * The answers (micro lessons) given to one question.
     */
    public static Request createIsbestQuestionRequest(String userId, String sourceId,
            String questionId, Response.Listener listener, Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetIsbestQuestion;
        HashMap params = new HashMap<>(3);
        params.put("userid", userId);
        params.put("sourceid", sourceId);
        params.put("questionid", questionId);
        return new MicDetailRequest(method, listener, errorListener, method, params);
    }

    /**
     * The totals of the user centre, as one UserCenterEntry.
     */
    public static Request createUserCenterRequest(String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetUserCenter;
        HashMap params = new HashMap<>(1);
        params.put("userid", userId);
        return new UserCenterRequest2(method, listener, errorListener, method, params);
    }

    public static Request createUserCenterLqRequest(String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetUserCenter_lq;
        HashMap params = new HashMap<>(1);
        params.put("userid", userId);
        return new MicResultRequest(method, listener, errorListener, method, params);
    }

    public static Request createUserCenterMicRequest(String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetUserCenter_mic;
        HashMap params = new HashMap<>(1);
        params.put("userid", userId);
        return new MicStatRequest(method, listener, errorListener, method, params);
    }

    public static Request createUserCenterBestRequest(String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetUserCenter_best;
        HashMap params = new HashMap<>(1);
        params.put("userid", userId);
        return new MicSummaryRequest(method, listener, errorListener, method, params);
    }

    /**
     * Years that have sources, as a map of year to label.
     */
    public static Request createYearListRequest(Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetYearList;
        return new MethodRequest(method, listener, errorListener, method);
    }

    /**
     * Areas that have sources, as a map of area id to area name.
     */
    public static Request createAreaListRequest(Response.Listener listener,
            Response.ErrorListener errorListener) {
        final TTXXMicQuestionMethod method = TTXXMicQuestionMethod.GetAreaList;
        return new MethodRequest(method, listener, errorListener, method);
    }
}
