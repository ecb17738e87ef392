package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * A {@link SoapRequest} that retrieves and parses the data returned by the web
 * service.
 *
 */
final class ParsedBodyRequest extends SoapRequest {
	/**
	 * Dereferenced only in getRequestBody, so a null value fails when the body is built, not at
	 * construction.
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
	 *            The method to use.
	 */
	ParsedBodyRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, CommonMethod method) {
		super(params, responseListener, errorListener);

		this.method = method;
	}

	/**
	 * Retrieves and parses the result.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// A fresh handler is used for each response, so no state carries over. getSelf is read
		// only after parse has run.
		CourseTypeHandler parser = new CourseTypeHandler();

		parser.parse(response);
		return Response.success(parser.getSelf(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Neither authentication nor parameters are sent, only the bare method element.
		return SoapEnvelopeBuilder.create()
				.addBody(this.method.getMethodName(), null)
				.build();
	}
}
