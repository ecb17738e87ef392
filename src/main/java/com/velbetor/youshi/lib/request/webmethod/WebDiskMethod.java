/*
 * Lists the zip-upload operations of the WebDisk SOAP endpoint plus WeiKe_CC_V1, each mapped to
 * its operation name in the static block. Only WeiKe_CC_V1 is flagged gzipped.
 */
package com.velbetor.youshi.lib.request.webmethod;

import com.velbetor.youshi.lib.request.soap.SoapParams;

public enum WebDiskMethod implements SoapParams {

	UPLOAD_ZIP_FILE,
	/**
	 * Two constants share this line, mapping to WeiKe_CC_V1 and UploadZipFile_V1.
	 */
	WeiKe_CC_V1, UPLOAD_ZIP_FILE_V1,
	UPLOAD_ZIP_FILE_CC_V1;

	static {
		UPLOAD_ZIP_FILE.methodName = "UploadZipFile";
		UPLOAD_ZIP_FILE_V1.methodName = "UploadZipFile_V1";
		WeiKe_CC_V1.methodName = "WeiKe_CC_V1";
		UPLOAD_ZIP_FILE_CC_V1.methodName = "UploadZipFile_CC_V1";
		WeiKe_CC_V1.gzipped = true;
	}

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
		return "http://ws.service.example/API/WebDisk.asmx";
	}

}
