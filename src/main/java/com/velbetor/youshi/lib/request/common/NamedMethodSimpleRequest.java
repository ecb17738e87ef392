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
final class NamedMethodSimpleRequest extends SoapRequest {
	final CommonMethod method;
	/**
	 * Sent in the first authentication slot on every body build. It is stored as given, without
	 * any null or empty check.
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
	NamedMethodSimpleRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName,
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
		// The raw reply string is returned without parsing, so any interpretation is left to the
		// caller.
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Authentication precedes the body. Only servicename is set, and null is passed for the
		// parameter map because the method sends none.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null)
			.build();
	}
}
