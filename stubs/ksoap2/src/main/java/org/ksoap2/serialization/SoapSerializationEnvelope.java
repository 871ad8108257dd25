/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope, which no registry serves.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * dotNet is never read here, while ksoap2 uses it when writing the request.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** the text of the reply's single return element; null when it was nil */
	public Object getResponse() throws IOException {
		if (bodyIn instanceof IOException) {
			throw (IOException) bodyIn;
		}
		return bodyIn;
	}
}
