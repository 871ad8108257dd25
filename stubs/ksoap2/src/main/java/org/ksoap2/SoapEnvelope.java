/*
 * Stand-in for ksoap2-android's SoapEnvelope, which no registry serves: only the members NetTool uses.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** the request's body element */
	public Object bodyOut;
	/** the text of the reply's return element, set by the transport */
	public Object bodyIn;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
