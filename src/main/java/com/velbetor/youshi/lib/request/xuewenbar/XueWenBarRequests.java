package com.velbetor.youshi.lib.request.xuewenbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.XueWenBarMethod;

import java.util.HashMap;

/**
 * Static factories for the question bar calls (xuewenbar.asmx). Every reply is handed on as the
 * raw result string.
 */
public class XueWenBarRequests {

    /**
     * 获取问题信息: the question's "row" element.
     */
    public static Request createQuestionRequest(String questionId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final XueWenBarMethod method = XueWenBarMethod.GetQuestion;
        HashMap params = new HashMap<>(1);
        params.put("questionid", questionId);
        return new XueWenBarRequest(method, listener, errorListener, method, params);
    }

    /**
     * 回答一个问题. type is the kind of answer, fileExt the attachment's extension and file its
     * Base64 content.
     */
    public static Request createAnswerRequest(String userId, String questionId, String type,
            String fileExt, String descp, String file, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final XueWenBarMethod method = XueWenBarMethod.Answer;
        HashMap params = new HashMap<>(6);
        params.put("user_id", userId);
        params.put("questionid", questionId);
        params.put("type", type);
        params.put("file_extension", fileExt);
        params.put("descp", descp);
        params.put("file", file);
        return new XueWenBarRequest(method, listener, errorListener, method, params);
    }

    /**
     * 获取某用户TTXX积分: the reply is the user's point balance.
     */
    public static Request createPointRequest(String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final XueWenBarMethod method = XueWenBarMethod.Point;
        HashMap params = new HashMap<>(1);
        params.put("user_id", userId);
        return new XueWenBarRequest(method, listener, errorListener, method, params);
    }

    /**
     * 提问. point is what the asker pays; file is the Base64 attachment, "" for none.
     */
    public static Request createAskRequest(String userId, String type, String fileExt,
            String subject, String grade, String point, String title, String descp, String file,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final XueWenBarMethod method = XueWenBarMethod.Ask;
        HashMap params = new HashMap<>(9);
        params.put("user_id", userId);
        params.put("type", type);
        params.put("file_extension", fileExt);
        params.put("subject", subject);
        params.put("grade", grade);
        params.put("point", point);
        params.put("title", title);
        params.put("descp", descp);
        params.put("file", file);
        return new XueWenBarRequest(method, listener, errorListener, method, params);
    }
}
