/*
 * register maps Double.class, in the envelope's xsd namespace, to this marshal. writeInstance then
 * writes the value's toString, so 12.5 goes out as 12.5 and 1e10 as 1.0E10.
 */
package com.dratara.atrackgps.task;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

// Lets ksoap2 send doubles as xsd:double
public class MarshalDouble implements Marshal {

	@Override
	public void writeInstance(XmlSerializer writer, Object instance) throws IOException {
		writer.text(instance.toString());
	}

	@Override
	public void register(SoapSerializationEnvelope envelope) {
		envelope.addMapping(envelope.xsd, "double", Double.class, this);
	}
}
