package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * A {@link SoapRequest} that passes a servicename, custom params and a custom
 * method, and parses the response into a list of friends.
 *
 */
final class ParamsBodyRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	/**
	 * Stored by reference, not copied. Entries changed by the caller before the body is built are
	 * sent as changed.
	 */
	final HashMap methodParams;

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
	 * @param serviceName
	 *            The servicename parameter.
	 * @param method
	 *            The method to use.
	 * @param methodParams
	 *            The method parameters to send along.
	 */
	ParamsBodyRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method, HashMap methodParams) {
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
		// A new handler is used for each reply, so friends from an earlier response are never
		// mixed in. getFriends is read only after parse has run.
		FriendListHandler parser = new FriendListHandler();

		parser.parse(response);
		return Response.success(parser.getFriends(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Only the servicename authentication slot is filled. The parameter map is sent in the
		// body under the method name.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), methodParams)
			.build();
	}
}
