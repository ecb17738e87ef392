/*
 * Describes one remote operation: name, endpoint, and compressed replies.
 */
package com.quanelia.zenolib.soap;

public interface SoapMethod {

    public String getMethodName();
    
    public boolean isCompressed();
    
    public String getEndpoint();
}
