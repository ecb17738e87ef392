/*
 * Sends a CommonMethod with a params map, and turns the JSON reply into an int user id delivered
 * as a successful Response.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class UserIdRequest extends SoapRequest {

    final CommonMethod method;
    final HashMap params;

    UserIdRequest(SoapParams soap, Response.Listener listener, Response.ErrorListener errorListener,
                  CommonMethod method, HashMap params) {
        super(soap, listener, errorListener);
        this.method = method;
        this.params = params;
    }

    @Override
    public Response parseResult(String result, Cache.Entry cache) {
        // Yields 0 unless result is the string "1", and also when the reply is not JSON or lacks
        // result or user_id, so failures never surface as errors here.
        int userId;
        try {
            JSONObject json = new JSONObject(result);
            String success = json.getString("result");
            // For example, {"result":"1","user_id":42} gives 42, while {"result":"0"} gives 0
            // without reading user_id.
            userId = "1".equals(success) ? json.getInt("user_id") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
            userId = 0;
        }
        return Response.success(userId, cache);
    }

    @Override
    public String getRequestBody() {
        return SoapEnvelopeBuilder.create()
                .addBody(method.getMethodName(), params)
                .build();
    }

}
