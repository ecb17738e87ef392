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
 * method, returning the plain response.
 * 
 */
final class KeyedParamsRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	/**
	 * Kept by reference, not copied, so the body reflects the map as it stands when the body is
	 * built.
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
	KeyedParamsRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method, 
			HashMap methodParams) {
		super(params, responseListener, errorListener);

		this.serviceName = serviceName;
		this.method = method;
		this.methodParams = methodParams;
	}

	/**
	 * Retrieves the result as a plain string.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// The reply is returned unchanged as a plain string.
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Authentication is added before the body. Only servicename is filled, with the other
		// three slots null, and the parameter map goes into the body.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), methodParams)
			.build();
	}
}
