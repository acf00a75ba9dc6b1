// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope (not served by any registry).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET (.asmx) style: the request's parameters are written in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
