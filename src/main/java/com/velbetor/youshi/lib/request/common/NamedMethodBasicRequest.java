package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * A {@link SoapRequest} which retrieves the result of a basic web service request, without having to parse it further.
 *
 */
final class NamedMethodBasicRequest extends SoapRequest {
	final CommonMethod method;
	/**
	 * Sent in the first authentication slot each time the body is built. It is kept exactly as the
	 * caller supplied it.
	 */
	final String serviceName;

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
	 *            The web service method to use
	 */
	NamedMethodBasicRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName,
			CommonMethod method) {
		super(params, responseListener, errorListener);
		
		this.serviceName = serviceName;
		this.method = method;
	}

	/**
	 * Retrieves the response as a plain string.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// The reply is passed on as a plain string, and no parsing happens here.
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Authentication goes in before the body. The remaining three authentication slots are
		// always null, and the method is sent without parameters.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null)
			.build();
	}
}
