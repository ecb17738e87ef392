package com.velbetor.youshi.lib.request.webdisk;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.WebDiskMethod;

import java.util.HashMap;

/**
 * Static factories for the web disk calls (WebDisk.asmx).
 */
public class WebDiskRequests {

    /**
     * 上传压缩文件 (authenticated). zipFile is the Base64 of the packed micro class, fileXml its
     * description; the reply is the stored file's key.
     */
    public static Request createUploadZipCcRequest(String userId, String zipFile, String fileXml,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final WebDiskMethod method = WebDiskMethod.UPLOAD_ZIP_FILE_CC_V1;
        HashMap params = new HashMap<>(3);
        params.put("userId", userId);
        params.put("zipFile", zipFile);
        params.put("filexml", fileXml);
        return new WebDiskRequest(method, listener, errorListener, userId, method, params);
    }

    /**
     * 上传压缩文件, as above but without authentication.
     */
    public static Request createUploadZipRequest(String userId, String zipFile, String fileXml,
            Response.Listener listener, Response.ErrorListener errorListener) {
        final WebDiskMethod method = WebDiskMethod.UPLOAD_ZIP_FILE_V1;
        HashMap params = new HashMap<>(3);
        params.put("userId", userId);
        params.put("zipFile", zipFile);
        params.put("filexml", fileXml);
        return new WebDiskRequest(method, listener, errorListener, null, method, params);
    }

    /**
     * 查询Weike信息: the user's micro classes, as a list of ZenoContract.MicroClassEntry.
     */
    public static Request createUserRequest(String userId, Response.Listener listener,
            Response.ErrorListener errorListener) {
        final WebDiskMethod method = WebDiskMethod.WeiKe_CC_V1;
        HashMap params = new HashMap<>(1);
        params.put("userId", userId);
        return new MicroClassListRequest(method, listener, errorListener, method, params);
    }
}
