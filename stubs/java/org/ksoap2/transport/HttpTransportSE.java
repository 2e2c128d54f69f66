// Replacement for ksoap2 (not served here): POSTs a SOAP 1.1 envelope over HTTP and reads the reply into it.
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        byte[] request = envelope.write().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // A null action goes out as "null" in quotes; ksoap2 sends an empty quoted action instead.
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();
        // A SOAP Fault comes with status 500
        InputStream in = connection.getResponseCode() == 500 ? connection.getErrorStream() : connection.getInputStream();
        try {
            envelope.read(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
