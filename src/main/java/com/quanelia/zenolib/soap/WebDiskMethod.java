/*
 * Lists web-disk upload SOAP operations that share one WebDisk endpoint, each with its method name
 * set in the static block.
 */
package com.quanelia.zenolib.soap;

/**
 * 网盘相关的方法
 */
public enum WebDiskMethod implements SoapMethod {
    UPLOAD_ZIP_FILE, WeiKe_CC_V1, UPLOAD_ZIP_FILE_V1, UPLOAD_ZIP_FILE_CC_V1;

    private String methodName;
    private boolean authRequired = false;

    static {
        UPLOAD_ZIP_FILE.methodName = "UploadZipFile";
        UPLOAD_ZIP_FILE_V1.methodName = "UploadZipFile_V1";
        WeiKe_CC_V1.methodName = "WeiKe_CC_V1";
        UPLOAD_ZIP_FILE_CC_V1.methodName = "UploadZipFile_CC_V1";
        // WeiKe_CC_V1 is the only constant whose isCompressed returns true.
        WeiKe_CC_V1.authRequired = true;
    }

    @Override
    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean isCompressed() {
        return authRequired;
    }

    @Override
    public String getEndpoint() {
        return "http://ws.service.example/API/WebDisk.asmx";
    }

}
