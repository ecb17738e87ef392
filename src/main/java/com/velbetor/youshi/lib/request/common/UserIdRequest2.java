package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request that retrieves a user ID from the web service.
 *
 */
final class UserIdRequest2 extends SoapRequest {
	final CommonMethod method;
	final HashMap params;

	/**
	 * Constructor. Simply saves all the supplied parameters, no processing is
	 * done here.
	 * 
	 * @param params
	 *            The web service parameters.
	 * @param responseListener
	 *            The response listener.
	 * @param errorListener
	 *            The error listener.
	 * @param method
	 *            The method to use.
	 * @param methodParams
	 *            The method parameters to send along.
	 */
	UserIdRequest2(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, CommonMethod method, HashMap methodParams) {
		super(params, responseListener, errorListener);

		this.method = method;
		this.params = methodParams;
	}

	/**
	 * Returns the "user_id" of a response whose "result" is "1", else 0.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		Response result;
		try {
			JSONObject json = new JSONObject(response);
			// Only a "result" of exactly "1" yields the user_id; any other value yields 0. A
			// missing "result" or "user_id" key, or a user_id that is not a number, throws
			// JSONException and also ends as 0.
			result = Response.success(Integer.valueOf("1".equals(json.getString("result")) ? json
					.getInt("user_id") : 0), cacheEntry);
		} catch (JSONException e) {
			e.printStackTrace();
			// The exception is swallowed here. As a result, 0 stands for both a refused lookup and
			// an unreadable reply, and callers cannot tell the two apart.
			result = Response.success(Integer.valueOf(0), cacheEntry);
		}
		return result;
	}

	@Override
	public String getRequestBody() {
		return SoapEnvelopeBuilder.create()
				.addBody(this.method.getMethodName(), params)
				.build();
	}
}
