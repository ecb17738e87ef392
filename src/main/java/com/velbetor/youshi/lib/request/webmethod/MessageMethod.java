/*
 * Names the operations sent to the private-message SOAP endpoint for voice, image, file and two
 * WeiKe uploads. No constant is flagged gzipped, so isGzipped returns false for all five.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.soap.SoapParams;

public enum MessageMethod implements SoapParams {

	UPLOAD_VOICE_MESSAGE,
	UPLOAD_IMAGE_MESSAGE,
	UPLOAD_WEIKE_MESSAGE,
	UPLOAD_FILE_MESSAGE,
	UPLOAD_WEIKE_MESSAGE_V1;

	static {
		UPLOAD_VOICE_MESSAGE.methodName = "YouShiAPI_Message_Send_Voice";
		UPLOAD_IMAGE_MESSAGE.methodName = "YouShiAPI_Message_Send_Image";
		UPLOAD_WEIKE_MESSAGE.methodName = "YouShiAPI_Message_Send_WeiKe";
		UPLOAD_WEIKE_MESSAGE_V1.methodName = "YouShiAPI_Message_Send_WeiKe_V1";
		UPLOAD_FILE_MESSAGE.methodName = "YouShiAPI_Message_Send_File";
	}

	/**
	 * The static block above runs after each constant's initializers, so this field's placement
	 * below it does not reset the names.
	 */
	private String methodName;
	private boolean gzipped = false;

	@Override
	public String getMethodName() {
		return methodName;
	}

	@Override
	public boolean isGzipped() {
		return gzipped;
	}

	@Override
	public String getUrl() {
		return "http://ws.service.example/API/PrivateMessage.asmx";
	}

}
