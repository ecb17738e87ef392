/*
 * Stand-in for ksoap2 (repackaged as org.ksoap2clone), which no package registry serves: a SOAP 1.1 envelope with
 * its outgoing header elements and body, and the body read back from the answer.
 */
package org.ksoap2clone;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Element[] headerOut;
    public Object bodyOut;
    public Object bodyIn;
    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
