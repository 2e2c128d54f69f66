// Replacement for ksoap2 (not served here): a small SOAP 1.1 envelope, with the members ATrack GPS calls.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Fixed, unlike ksoap2, which picks xsd and xsi by version.
     */
    public final String xsd = "http://www.w3.org/2001/XMLSchema";
    public final String xsi = "http://www.w3.org/2001/XMLSchema-instance";
    public Object bodyIn;
    public Object bodyOut;

    /** Only SOAP 1.1 (VER11) is written. */
    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
