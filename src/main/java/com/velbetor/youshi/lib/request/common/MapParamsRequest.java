package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * A {@link SoapRequest} that simply sends parameters and specifies a method.
 * The parameters are supplied as a HashMap.
 *
 */
final class MapParamsRequest extends SoapRequest {
	final CommonMethod method;
	/**
	 * Holds the method parameters, not the SoapParams given to the superclass constructor. It is
	 * stored by reference, not copied.
	 */
	final HashMap params;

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
	 *            The method to use.
	 * @param methodParams
	 *            The actual parameters to send along.
	 */
	MapParamsRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, CommonMethod method, HashMap methodParams) {
		super(params, responseListener, errorListener);

		this.method = method;
		this.params = methodParams;
	}

	/**
	 * Retrieves the result as a plain string.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// The reply string is returned without parsing.
		return Response.success(response, cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// No authentication is added. The map goes straight into the body under the method name.
		return SoapEnvelopeBuilder.create()
				.addBody(this.method.getMethodName(), params)
				.build();
	}
}
