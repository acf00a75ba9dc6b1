// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (ksoap2-android is not served by any registry).
// Holds the outgoing and incoming bodies of one SOAP 1.1 exchange; only the members the app calls.
package org.ksoap2;

public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;
    /** The request body (a SoapObject) written by the transport. */
    public Object bodyOut;
    /** The reply's first body element as a SoapObject, set by the transport; null after a failed call. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
