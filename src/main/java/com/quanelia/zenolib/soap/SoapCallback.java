/*
 * Receives a SOAP call's result: body text, or a NetworkError.
 */
package com.quanelia.zenolib.soap;

import com.quanelia.zenolib.net.NetworkError;

public interface SoapCallback {

    public void onSuccess(String response);
    
    public void onError(NetworkError reason);
}
