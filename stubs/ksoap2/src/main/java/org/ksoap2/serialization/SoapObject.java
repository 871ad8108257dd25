/*
 * Stand-in for ksoap2-android's SoapObject, which no registry serves: a method call with its named parameters.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		// The value is kept only as its text, while ksoap2 keeps the object itself together with
		// its type.
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}

	/** writes the call as the SOAP 1.1 body element, its parameters qualified with the call's namespace */
	public void write(StringBuilder out) {
		out.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (String[] p : properties) {
			if (p[1] == null) {
				out.append('<').append(p[0]).append(" i:null=\"true\" />");
			} else {
				out.append('<').append(p[0]).append(" i:type=\"d:string\">").append(escape(p[1]))
						.append("</").append(p[0]).append('>');
			}
		}
		out.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
