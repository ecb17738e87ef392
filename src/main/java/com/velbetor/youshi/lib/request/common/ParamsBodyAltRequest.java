/*
 * Sends a web service method with a parameter map under a servicename-only authentication header,
 * and turns the reply into a list of friends with a FriendListHandler. The constructor only stores
 * its arguments, and getRequestBody uses them when the envelope is built. parseResult creates a
 * new handler for each response.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class ParamsBodyAltRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	final HashMap methodParams;

	ParamsBodyAltRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName,
			CommonMethod method, HashMap methodParams) {
		super(params, responseListener, errorListener);

		this.serviceName = serviceName;
		this.method = method;
		this.methodParams = methodParams;
	}

	/**
	 * Retrieves and parses the result, a list of friends.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		FriendListHandler parser = new FriendListHandler();

		parser.parse(response);
		return Response.success(parser.getFriends(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Of the four authentication arguments, only the servicename is set. The stored map
		// becomes the method's body parameters.
		return SoapEnvelopeBuilder.create().addAuthentication(this.serviceName, null, null, null).addBody(this.method
				.getMethodName(), methodParams).build();
	}
}
