package com.velbetor.youshi.lib.request.common;

import com.android.volley.b;
import com.android.volley.q;
import com.android.volley.r;
import com.android.volley.s;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * Sends the method with only servicename authentication and no parameters, and returns the reply
 * string unchanged.
 */
final class KeyedPlainRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	
	/**
	 * Only stores values, so a null method fails only when the body is built.
	 */
	KeyedPlainRequest(SoapParams params, s responseListener, r errorListener, String serviceName, CommonMethod method) {
		super(params, responseListener, errorListener);
		
		this.serviceName = serviceName;
		this.method = method;
	}
	
	@Override
	public q parseResult(String response, b cacheEntry) {
		return q.a(response, cacheEntry);
	}

	@Override
	public String getRequestBody() {
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null)
			.build();
	}
}
