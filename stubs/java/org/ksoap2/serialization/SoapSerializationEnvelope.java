// Replacement for ksoap2 (not served here): writes the request SoapObject as SOAP 1.1 XML and reads the reply body.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;
    private final Map<Class<?>, Object[]> marshals = new HashMap<Class<?>, Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void addMapping(String namespace, String name, Class<?> clazz, Marshal marshal) {
        marshals.put(clazz, new Object[] { namespace, name, marshal });
    }

    /** The request as XML; .NET wants the parameters in the method's namespace. */
    public String write() throws IOException {
        SoapObject body = (SoapObject) bodyOut;
        XmlSerializer writer = Xml.newSerializer();
        StringWriter out = new StringWriter();
        writer.setOutput(out);
        writer.startDocument("UTF-8", null);
        writer.setPrefix("soap", ENV);
        writer.setPrefix("xsi", xsi);
        writer.setPrefix("xsd", xsd);
        writer.startTag(ENV, "Envelope").startTag(ENV, "Body");
        String childNamespace = dotNet ? body.namespace : "";
        if (dotNet)
            writer.setPrefix("", body.namespace);
        writer.startTag(body.namespace, body.name);
        for (PropertyInfo p : body.properties) {
            writer.startTag(childNamespace, p.name);
            Object[] mapping = p.value == null ? null : marshals.get(p.value.getClass());
            if (p.value == null) {
                writer.attribute(xsi, "nil", "true");
            } else if (mapping != null) {
                writer.attribute(xsi, "type", writer.getPrefix((String) mapping[0], false) + ":" + mapping[1]);
                ((Marshal) mapping[2]).writeInstance(writer, p.value);
            } else {
                // Unmapped values are written as bare text with no xsi:type, while ksoap2 writes a
                // type unless implicitTypes is set.
                writer.text(p.value.toString());
            }
            writer.endTag(childNamespace, p.name);
        }
        writer.endTag(body.namespace, body.name);
        writer.endTag(ENV, "Body").endTag(ENV, "Envelope").endDocument();
        return out.toString();
    }

    /** Reads the reply: bodyIn becomes a SoapFault or a SoapObject whose properties are the child elements' texts. */
    public void read(Reader in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in);
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT
                && !(event == XmlPullParser.START_TAG && parser.getName().equals("Body")))
            ;
        parser.nextTag();
        if (parser.getName().equals("Fault")) {
            String faultstring = null;
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                String text = parser.nextText();
                if (name.equals("faultstring"))
                    faultstring = text;
            }
            // Only faultstring is kept here; ksoap2's SoapFault also holds faultcode and detail.
            bodyIn = new SoapFault(faultstring);
            return;
        }
        SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.nextTag() == XmlPullParser.START_TAG)
            result.addProperty(parser.getName(), parser.nextText());
        bodyIn = result;
    }
}
