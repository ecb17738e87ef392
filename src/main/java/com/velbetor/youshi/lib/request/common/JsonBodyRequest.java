package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * Sends a web service method with its parameters, without authentication
 * details. It will retrieve and parse data, returning a list of users.
 * 
 */
final class JsonBodyRequest extends SoapRequest {
	final CommonMethod method;
	/**
	 * Holds the method parameters by reference, so changes the caller makes before sending show up
	 * in the body.
	 */
	final HashMap params;

	/**
	 * Constructor. Simply saves all the supplied variables.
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
	JsonBodyRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, CommonMethod method, HashMap methodParams) {
		super(params, responseListener, errorListener);

		this.method = method;
		this.params = methodParams;
	}

	/**
	 * Parses the response, returning the resulting list of users.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// A new handler is created for each response, so users from one reply never leak into the
		// next. parse must run before getUsers is read.
		UserListHandler parser = new UserListHandler();

		parser.parse(response);
		return Response.success(parser.getUsers(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// No authentication is added; only the method and its parameters are sent.
		return SoapEnvelopeBuilder.create()
				.addBody(this.method.getMethodName(), params)
				.build();
	}
}
