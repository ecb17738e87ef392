package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * A {@link SoapRequest} that parses the response with a
 * {@link CourseTypeTreeHandler} and returns its course types.
 * 
 */
final class SoapBodyRequest extends SoapRequest {
	/**
	 * Sent in the first authentication slot; the other three slots are always null.
	 */
	final String serviceName;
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
	 * @param serviceName
	 *            The servicename parameter.
	 * @param method
	 *            The method to use.
	 */
	SoapBodyRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method) {
		super(params, responseListener, errorListener);

		this.serviceName = serviceName;
		this.method = method;
	}

	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// A new handler is created for each reply. getCourseTypes is read only after parse has
		// run, so reversing the two steps would return the handler's initial state.
		CourseTypeTreeHandler parser = new CourseTypeTreeHandler();

		parser.parse(response);
		return Response.success(parser.getCourseTypes(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Only servicename authentication is sent, and null is passed for the parameter map
		// because the method takes none.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null)
			.build();
	}
}
