/*
 * Static helpers, each of which puts its upload values into a new map. Each then wraps the map,
 * the access token and a MessageMethod constant in one of three request classes. The constant is
 * passed twice: as the request's SOAP parameters and as the method named in the body. Every value,
 * including sizes and durations, is sent as a string.
 */
package com.velbetor.youshi.lib.request.message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.velbetor.youshi.lib.request.webmethod.MessageMethod;

import java.util.HashMap;

public class UploadRequestFactory {
    
    /**
     * Width and height arrive as strings and are sent unchanged beside the format and content.
     */
    public static Request uploadImageMessage(final String accessToken, final String format, final String blobcontent, 
            final String width, final String height, final Response.Listener listener, final Response.ErrorListener errorListener) {
        final MessageMethod method = MessageMethod.UPLOAD_IMAGE_MESSAGE;
        HashMap params2 = new HashMap<>();
        params2.put("format", format);
        params2.put("blobcontent", blobcontent);
        params2.put("width", width);
        params2.put("height", height);
        return new UploadImageRequest(method, listener, errorListener, accessToken, method, params2);
    }
    
    /**
     * The voice length in seconds goes under voice_length_second beside the format and content,
     * and the token goes to UploadVoiceRequest separately.
     */
    public static Request uploadVoiceMessage(final String accessToken, final String format, final String blobcontent, 
            final String voice_length_second, final Response.Listener listener, final Response.ErrorListener errorListener) {
        final MessageMethod method = MessageMethod.UPLOAD_VOICE_MESSAGE;
        HashMap params3 = new HashMap<>();
        params3.put("format", format);
        params3.put("voice_length_second", voice_length_second);
        params3.put("blobcontent", blobcontent);
        
        return new UploadVoiceRequest(
                method,
                listener,
                errorListener,
                accessToken,
                method,
                params3
                );
    }
    
    /**
     * Width and height are fixed at 480 and 270, turned into the strings "480" and "270" whatever
     * the content's real size. The uuid is sent beside the format and content.
     */
    public static Request uploadWeikeMessage(final String accessToken, final String uuid, final String format, final String blobContent, final Response.Listener listener, final Response.ErrorListener errorListener) {
        final MessageMethod method = MessageMethod.UPLOAD_WEIKE_MESSAGE_V1;
        HashMap params4 = new HashMap<>();
        params4.put("format", format);
        params4.put("uuid", uuid);
        params4.put("blobcontent", blobContent);
        params4.put("width", String.valueOf(480));
        params4.put("height", String.valueOf(270));
        return new UploadWeikeRequest(
                method, 
                listener,
                errorListener,
                accessToken,
                method,
                params4
                );
    }

}
