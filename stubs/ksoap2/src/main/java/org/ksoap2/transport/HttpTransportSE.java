/*
 * Stand-in for ksoap2-android's HttpTransportSE, which no registry serves: a SOAP 1.1 POST over HTTP.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {

	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private final String url;
	private final int timeout;
	/**
	 * debug is never read here, while ksoap2 keeps requestDump and responseDump when it is set.
	 */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Declares only IOException, where ksoap2 also declares XmlPullParserException; a reply that
	 * does not parse is kept in bodyIn as an IOException instead.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:c=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:v=\"").append(SoapEnvelope.ENV)
				.append("\"><v:Header /><v:Body>");
		((SoapObject) envelope.bodyOut).write(xml);
		xml.append("</v:Body></v:Envelope>");
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("Connection", "close");
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			reply.write(buf, 0, n);
		}
		in.close();
		conn.disconnect();
		envelope.bodyIn = parse(reply.toByteArray());
	}

	/** the text of the one element inside the Body's first element, or an IOException for a fault */
	private static Object parse(byte[] reply) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element root = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(reply)).getDocumentElement();
			if (!SoapEnvelope.ENV.equals(root.getNamespaceURI())) {
				return new IOException("not a SOAP 1.1 envelope");
			}
			Element body = child(root, "Body");
			Element wrapper = body == null ? null : child(body, null);
			if (wrapper == null || "Fault".equals(wrapper.getLocalName())) {
				return new IOException(wrapper == null ? "empty body" : wrapper.getTextContent());
			}
			Element ret = child(wrapper, null);
			if (ret == null) {
				return new IOException("no return element");
			}
			if ("true".equals(ret.getAttributeNS(XSI, "nil")) || "true".equals(ret.getAttributeNS(XSI, "null"))) {
				return null;
			}
			return ret.getTextContent();
		} catch (Exception e) {
			return new IOException(e);
		}
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
