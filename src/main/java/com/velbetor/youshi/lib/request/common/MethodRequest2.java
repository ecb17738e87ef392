package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * A {@link SoapRequest} that calls a web service method without parameters
 * or authentication details, returning the plain response.
 *
 */
final class MethodRequest2 extends SoapRequest {
	/**
	 * The method name becomes the body element. It is read only when the body is built, so a null
	 * method fails there with a NullPointerException rather than in the constructor.
	 */
	final CommonMethod method;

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
	 *            The web service method to use
	 */
	MethodRequest2(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, CommonMethod method) {
		super(params, responseListener, errorListener);
		this.method = method;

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
		// No authentication is added, and null is passed for the parameter map because this method
		// sends none.
		return SoapEnvelopeBuilder.create().addBody(this.method.getMethodName(), null).build();
	}
}
