/*
 * Names the SOAP operations for uploading voice, image, WEIKE and file messages, all served by one
 * PrivateMessage endpoint. Each constant's method name is set in the static block.
 */
package com.quanelia.zenolib.soap;

public enum MessageMethod implements SoapMethod {
    UPLOAD_VOICE_MESSAGE, UPLOAD_IMAGE_MESSAGE, UPLOAD_WEIKE_MESSAGE,UPLOAD_FILE_MESSAGE,
    UPLOAD_WEIKE_MESSAGE_V1;// 上传微课消息

    private String methodName;
    private boolean authRequired = false;

    static {
        UPLOAD_VOICE_MESSAGE.methodName = "YouShiAPI_Message_Send_Voice";
        UPLOAD_IMAGE_MESSAGE.methodName = "YouShiAPI_Message_Send_Image";
        UPLOAD_WEIKE_MESSAGE.methodName = "YouShiAPI_Message_Send_WeiKe";
        UPLOAD_WEIKE_MESSAGE_V1.methodName = "YouShiAPI_Message_Send_WeiKe_V1";
        UPLOAD_FILE_MESSAGE.methodName = "YouShiAPI_Message_Send_File";
    }

    @Override
    public String getMethodName() {
        return this.methodName;
    }

    @Override
    public boolean isCompressed() {
        // authRequired is never set in this enum, so isCompressed returns false for every
        // constant.
        return this.authRequired;
    }

    @Override
    public String getEndpoint() {
        return "http://ws.service.example/API/PrivateMessage.asmx";
    }

}
