package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * A {@link SoapRequest} that simply requests and returns the plain response.
 * Besides the servicename, it sends a key and a token for authentication,
 * along with the method parameters.
 *
 */
final class TwoKeyedParamsRequest extends SoapRequest {
	final String serviceName;
	final String key;
	final String token;
	final CommonMethod method;
	/**
	 * Kept by reference, not copied. Entries the caller changes before the body is built are sent
	 * as changed.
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
	 * @param key
	 *            The key parameter.
	 * @param token
	 *            The token parameter.
	 * @param method
	 *            The method to use.
	 * @param methodParams
	 *            The method parameters to send along.
	 */
	TwoKeyedParamsRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, String key,
			String token, CommonMethod method, HashMap methodParams) {
		// The constructor only stores values and validates nothing. A null method therefore fails
		// only when the body is built.
		super(params, responseListener, errorListener);
		
		this.serviceName = serviceName;
		this.key = key;
		this.method = method;
		this.methodParams = methodParams;
		this.token = token;
	}

	/**
	 * Retrieves the response as a plain string.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Argument order matters: servicename first, key second, token fourth, with the third slot
		// left null. Swapping key and token would send each in the other's place.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, this.key, null, this.token)
			.addBody(this.method.getMethodName(), methodParams)
			.build();
	}
}
