/*
 * Sends a web service method with its parameter map under a servicename-only authentication
 * header. The raw response string becomes the successful result without being parsed. The
 * constructor only stores its arguments, and getRequestBody reads them later to build the
 * envelope.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

final class KeyedParamsPlainRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	final HashMap methodParams;

	KeyedParamsPlainRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method, 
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
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Of the four addAuthentication arguments, only the servicename is filled and the other
		// three are null. The stored map goes in as the method's body parameters.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), methodParams)
			.build();
	}
}
