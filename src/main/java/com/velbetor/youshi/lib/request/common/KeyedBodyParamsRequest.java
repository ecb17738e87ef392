package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.util.HashMap;

/**
 * Similar to {@link KeyedParamsRequest}, but parses the response and returns
 * the resulting teacher.
 *
 */
final class KeyedBodyParamsRequest extends SoapRequest {
	final String serviceName;
	final CommonMethod method;
	/**
	 * Stored by reference, not copied, so changes made by the caller before sending reach the
	 * body.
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
	KeyedBodyParamsRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method, 
			HashMap methodParams) {
		super(params, responseListener, errorListener);

		this.serviceName = serviceName;
		this.method = method;
		this.methodParams = methodParams;
	}

	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// A fresh handler is used per reply. getTeacher is read only after parse has filled it.
		TeacherInfoHandler parser = new TeacherInfoHandler();

		parser.parse(response);
		return Response.success(parser.getTeacher(), cacheEntry);
	}

	/**
	 * Retrieves the request body.
	 */
	@Override
	public String getRequestBody() {
		// Authentication goes in before the body. Only servicename is set, and the parameter map
		// is sent under the method name.
		return SoapEnvelopeBuilder.create()
			.addAuthentication(this.serviceName, null, null, null)
			.addBody(this.method.getMethodName(), methodParams)
			.build();
	}
}
