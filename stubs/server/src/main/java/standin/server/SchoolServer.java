/*
 * Stand-in for the school's server: its SOAP 1.1 service (POST /services/VP3_I*Action?wsdl) and its file
 * hosts (videos with Range, images, the apk, the server time), on 127.0.0.1 only.
 * Port 443 serves the same over https, with the key the build makes (src/build/keys.sh); the SOAP service's own
 * host, www.edu-portal.example, is answered over https only.
 * Usage: java -cp <classes:org.json> standin.server.SchoolServer [--data f] [--sms-log f] [--port 80] [--port2 8080] [--tls-port 443]
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

public class SchoolServer {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String NS = "http://service.padv3.ws.edu-portal.example";

	private final School school;

	SchoolServer(School school) {
		this.school = school;
	}

	public static void main(String[] args) throws Exception {
		String dataFile = null, smsLog = "sms.log";
		int port = 80, port2 = 8080, tlsPort = 443;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (i + 1 >= args.length || !a.matches("--(data|sms-log|port|port2|tls-port)")) {
				System.err.println("usage: SchoolServer [--data file] [--sms-log file] [--port 80] [--port2 8080] [--tls-port 443]");
				System.exit(2);
			}
			String v = args[++i];
			if (a.equals("--data")) {
				dataFile = v;
			} else if (a.equals("--sms-log")) {
				smsLog = v;
			} else if (a.equals("--port")) {
				port = Integer.parseInt(v);
			} else if (a.equals("--tls-port")) {
				tlsPort = Integer.parseInt(v);
			} else {
				port2 = Integer.parseInt(v);
			}
		}
		System.setProperty("java.awt.headless", "true");
		InputStream in = dataFile == null ? SchoolServer.class.getResourceAsStream("/standin/server/data.json")
				: Files.newInputStream(Paths.get(dataFile));
		JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		SchoolServer server = new SchoolServer(new School(data, Paths.get(smsLog), System.out));
		InetAddress local = InetAddress.getByName("127.0.0.1");
		for (int p : new int[] { port, port2 }) {
			HttpServer http = HttpServer.create(new InetSocketAddress(local, p), 50);
			http.createContext("/", server::handle);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream k = SchoolServer.class.getResourceAsStream("/standin/server/server.p12")) {
			keys.load(k, "standin".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "standin".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, tlsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", server::handle);
		https.setExecutor(Executors.newCachedThreadPool());
		https.start();
		System.out.println("READY");
		System.out.flush();
	}

	void handle(HttpExchange ex) {
		try {
			// the server closes such a connection after the reply: say so, or the client may reuse it and fail
			if ("close".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Connection"))) {
				ex.getResponseHeaders().set("Connection", "close");
			}
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			String method = ex.getRequestMethod();
			if (method.equals("POST") && path.startsWith("/services/")) {
				soap(ex, path.substring("/services/".length()));
			} else if (method.equals("GET")) {
				get(ex, path);
			} else {
				send(ex, 405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			// the client went away, e.g. a download stopped halfway
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", ("error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- SOAP

	private void soap(HttpExchange ex, String service) throws IOException {
		// the school's service host takes its calls over https only
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		if (host.equals("www.edu-portal.example") && !(ex instanceof HttpsExchange)) {
			send(ex, 403, "text/plain; charset=utf-8", "https required\n".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		Element call;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			call = child(child(root, "Body"), null);
		} catch (Exception e) {
			call = null;
		}
		if (call == null) {
			fault(ex, service, "no SOAP body");
			return;
		}
		String method = call.getLocalName();
		Map<String, String> params = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !params.containsKey(n.getLocalName())) {
				params.put(n.getLocalName(), isNull((Element) n) ? null : n.getTextContent());
			}
		}
		String reply;
		try {
			reply = school.call(service, method, params);
		} catch (RuntimeException e) {
			e.printStackTrace();
			fault(ex, service + " " + method, "server error: " + e);
			return;
		}
		if (reply == null) {
			fault(ex, service + " " + method, "no such method in " + service);
			return;
		}
		if (reply.contains("conn")) {
			System.err.println("warning: reply of " + method + " holds \"conn\", which the app takes for no network");
		}
		System.err.println("SOAP " + service + " " + method + " -> " + (reply.length() > 160 ? reply.substring(0, 160) + "..." : reply));
		String ns = call.getNamespaceURI() == null ? NS : call.getNamespaceURI();
		String ret = reply.isEmpty()
				? "<ns:return xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xsi:type=\"xsd:string\"></ns:return>"
				: "<ns:return>" + escape(reply).replace("&quot;", "\"") + "</ns:return>";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV + "\"><soapenv:Body><ns:"
				+ method + "Response xmlns:ns=\"" + escape(ns) + "\">" + ret + "</ns:" + method
				+ "Response></soapenv:Body></soapenv:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void fault(HttpExchange ex, String what, String why) throws IOException {
		System.err.println("SOAP " + what + " -> fault: " + why);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV
				+ "\"><soapenv:Body><soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + escape(why)
				+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** the first child element with that local name (any, when null) */
	private static Element child(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** i:null="true" or xsi:nil="true" */
	private static boolean isNull(Element e) {
		NamedNodeMap attrs = e.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Node a = attrs.item(i);
			String name = a.getLocalName() == null ? a.getNodeName() : a.getLocalName();
			if ((name.equals("null") || name.equals("nil")) && a.getNodeValue().trim().equals("true")) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- files

	private void get(HttpExchange ex, String path) throws IOException {
		if (path.equals("/padVersion/getServerTime.jsp")) {
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			send(ex, 200, "text/plain; charset=utf-8", now.getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] b = school.file(path);
		if (b == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String lower = path.toLowerCase();
		String type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
				: lower.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		int size = b.length, from = 0, to = size - 1, code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.trim().startsWith("bytes=") && !range.contains(",")) {
			String spec = range.trim().substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					// the last n bytes
					long n = Long.parseLong(spec.substring(1).trim());
					if (n > 0) {
						from = (int) Math.max(0, size - n);
						code = 206;
					}
				} else if (dash > 0) {
					long a = Long.parseLong(spec.substring(0, dash).trim());
					String e = spec.substring(dash + 1).trim();
					long z = e.isEmpty() ? size - 1 : Math.min(Long.parseLong(e), size - 1);
					if (a >= size) {
						ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
						send(ex, 416, type, new byte[0]);
						return;
					}
					if (z >= a) {
						from = (int) a;
						to = (int) z;
						code = 206;
					}
				}
			} catch (NumberFormatException e) {
				// a range that cannot be read is ignored: the whole file
			}
		}
		if (code == 206) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, to - from + 1);
		OutputStream out = ex.getResponseBody();
		out.write(b, from, to - from + 1);
		out.close();
	}
}
