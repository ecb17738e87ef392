package com.quanelia.zenolib.soap;

import java.util.HashMap;

/**
 * A SOAP client whose requests run in the background and answer through the callback; the
 * Authentication header set by addHttpHeber goes with every later request.
 */
public class BaseWebClient extends SoapClientBase {

    /** Sends the verification values (user_id, mobile, ...) as the Authentication SOAP header. */
    protected void addHttpHeber(HashMap<String, String> verifies) {
        setAuthHeader(verifies);
    }

    /** Calls method with params in the background; the answer goes to the callback. */
    @SuppressWarnings("rawtypes")
    protected void request(SoapMethod method, HashMap params) {
        startTask(method, params);
    }
}
