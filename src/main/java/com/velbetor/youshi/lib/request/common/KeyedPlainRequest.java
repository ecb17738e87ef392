/*
 * Calls a web service method with no body parameters under a servicename-only authentication
 * header, and returns the response string unchanged as the result.
 */
package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

final class KeyedPlainRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	
	KeyedPlainRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method) {
		super(params, responseListener, errorListener);
		
		this.serviceName = serviceName;
		this.method = method;
	}
	
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		return Response.success(response, cacheEntry);
	}

	@Override
	public String getRequestBody() {
		// Unlike the keyed-params variants, null goes where a parameter map would be, and only the
		// servicename of the four authentication arguments is set.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null)
			.build();
	}
}
