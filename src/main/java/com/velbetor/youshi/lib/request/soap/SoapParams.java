package com.velbetor.youshi.lib.request.soap;

/**
 * Endpoint and decoding settings for one SOAP call.
 */
public interface SoapParams {
    
    String getUrl();

    String getMethodName();
    
    /**
     * When true, the result text is Base64 of GZIP data.
     */
    boolean isGzipped();
}
