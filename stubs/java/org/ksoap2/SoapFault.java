// Replacement for ksoap2 (not served here): the SOAP Fault a server answered with.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    /**
     * Only the message is kept, whereas ksoap2's SoapFault has faultcode and faultstring fields.
     */
    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
