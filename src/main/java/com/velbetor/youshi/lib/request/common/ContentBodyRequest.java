package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

/**
 * A {@link SoapRequest} that sends a servicename and a method without
 * parameters, and parses the response into a list of files.
 *
 */
final class ContentBodyRequest extends SoapRequest {
	final String serviceName;
	/**
	 * Dereferenced only when the body is built, so a null method fails there rather than in the
	 * constructor.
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
	 * @param serviceName
	 *            The servicename parameter.
	 * @param method
	 *            The method to use.
	 */
	ContentBodyRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method) {
		super(params, responseListener, errorListener);

		this.serviceName = serviceName;
		this.method = method;
	}

	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// A new handler is used per reply, so files from an earlier response are never included.
		// getFiles is read only after parse has run.
		FileListHandler parser = new FileListHandler();

		parser.parse(response);
		return Response.success(parser.getFiles(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Only servicename authentication is sent, and null is passed for the parameter map
		// because the method takes no parameters.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), null).build();
	}
}
