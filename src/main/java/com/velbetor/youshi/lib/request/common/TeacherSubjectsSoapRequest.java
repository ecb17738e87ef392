package com.velbetor.youshi.lib.request.common;

import com.android.volley.Cache;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.CommonMethod;
import com.velbetor.youshi.lib.request.soap.SoapParams;
import com.velbetor.youshi.lib.request.soap.SoapRequest;
import com.velbetor.youshi.lib.util.SoapEnvelopeBuilder;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A request that sends a teacher's subjects and returns a boolean for whether
 * the web service answered "1".
 * 
 */
final class TeacherSubjectsSoapRequest extends SoapRequest {
	final CommonMethod method;
	final String serviceName;
	/**
	 * Each element must be a KeyValue; any other type throws ClassCastException while the body is
	 * built. A null list throws NullPointerException, which the IOException handler does not
	 * catch.
	 */
	final ArrayList subjects;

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
	 * @param subjects
	 *            The subject list.
	 */
	TeacherSubjectsSoapRequest(SoapParams params, Response.Listener responseListener, Response.ErrorListener errorListener, String serviceName, CommonMethod method,
			ArrayList subjects) {
		super(params, responseListener, errorListener);

		this.serviceName = serviceName;
		this.method = method;
		this.subjects = subjects;
	}

	/**
	 * Retrieves and parses the result.
	 */
	@Override
	public Response parseResult(String response, Cache.Entry cacheEntry) {
		// parse the response, returning "true" for a success response
		return Response.success(Boolean.valueOf("1".equals(response)), cacheEntry);
	}

	/**
	 * Builds the body by hand, since the subject list needs nested XML tags.
	 * Returns null if the body can't be written.
	 */
	@Override
	public String getRequestBody() {
		String data = null;

		try {
			SoapEnvelopeBuilder builder = SoapEnvelopeBuilder.create()
					.addAuthentication(this.serviceName, null, null, null);

			// The body is written by hand straight after the authentication header, so every tag
			// opened below must be closed in reverse order.
			builder.serializer.startTag("", "soap12:Body");
			builder.serializer.startTag("", this.method.getMethodName());
			builder.serializer.attribute("", "xmlns", "http://tempuri.org/");

			builder.serializer.startTag("", "teacherSubjects");

			// An empty list still sends an empty teacherSubjects element.
			for (int i = 0;i < this.subjects.size();i++) {
				KeyValue subj = (KeyValue)this.subjects.get(i);

				builder.serializer.startTag("", "TeacherSubject");

				builder.serializer.startTag("", "bigCourseId");
				// key goes to bigCourseId and value to smallCourseId. For example, key "3" and
				// value "12" give bigCourseId 3 and smallCourseId 12.
				builder.serializer.text(subj.key);
				builder.serializer.endTag("", "bigCourseId");

				builder.serializer.startTag("", "smallCourseId");
				builder.serializer.text(subj.value);
				builder.serializer.endTag("", "smallCourseId");

				builder.serializer.endTag("", "TeacherSubject");
			}

			builder.serializer.endTag("", "teacherSubjects");

			// Closes the method element opened above under the same name, then closes the body.
			builder.serializer.endTag("", this.method.getMethodName());
			builder.serializer.endTag("", "soap12:Body");

			data = builder.build();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
}
