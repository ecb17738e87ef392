package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * A {@link SoapRequest} which retrieves the simple result of a basic web service request that uses servicename,
 * without having to parse it further.
 *
 */
final class NamedMethodPlainRequest extends SoapRequest {
	final CommonMethod method;
	/**
	 * Fills only the first authentication slot. The other three are always null in this class, so
	 * no key or token is ever sent.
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
	NamedMethodPlainRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName,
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
		// The reply is returned exactly as received, so callers must interpret it themselves.
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Authentication goes in before the body. Null is passed for the parameter map because the
		// method takes no parameters.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null)
			.build();
	}
}
