/*
 * Checks NetTool.absRequestWs against an in-process HTTP server on a free local port. The server's
 * handler records the request body and SOAPAction header of each call and answers with whatever
 * reply holds. Each test therefore sets reply before calling, then inspects request and action.
 */
package com.android.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetToolTest {

	private HttpServer server;
	private String request;
	private String action;
	private String reply;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads the chosen one back, so
		// parallel runs do not collide.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			request = body.toString(StandardCharsets.UTF_8);
			action = exchange.getRequestHeaders().getFirst("SOAPAction");
			// reply is read on each request, so it must be set before the call; the handler runs
			// on the server's thread and writes request and action there.
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The byte length is sent as Content-Length, not the character count, because the
			// reply can hold multi-byte characters.
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/services/VP3_IStudentAction?wsdl";
	}

	private static String envelope(String inner) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body>" + inner + "</soapenv:Body></soapenv:Envelope>";
	}

	/** a call sends its action and named parameters, and gives back the text of the reply's return element */
	@Test
	public void absRequestWsSendsParametersAndReturnsTheText() {
		// The return element holds an escaped ampersand, and the expected result has it decoded,
		// so the test checks that the client hands back the unescaped element text.
		reply = envelope("<ns:IUserLoginResponse xmlns:ns=\"urn:x\"><ns:return>{\"realName\":\"张三 &amp; 李四\"}</ns:return></ns:IUserLoginResponse>");
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", "13800000001"));
		// A less-than sign in a value, which is expected to arrive escaped as &lt; in the request
		// body.
		params.add(new BasicNameValuePair("password", "a<b"));
		// A null value, which is expected as an empty element marked i:null rather than being left
		// out.
		params.add(new BasicNameValuePair("snCode", null));

		String result = NetTool.absRequestWs("IUserLogin", params, url(), "urn:IUserLogin");

		assertEquals("{\"realName\":\"张三 & 李四\"}", result);
		assertEquals("urn:IUserLogin", action);
		assertTrue(request, request.contains("<username i:type=\"d:string\">13800000001</username>"));
		assertTrue(request, request.contains("<password i:type=\"d:string\">a&lt;b</password>"));
		assertTrue(request, request.contains("<snCode i:null=\"true\" />"));
	}

	/** a SOAP fault, or a reply that is no SOAP 1.1 envelope, comes back as null */
	@Test
	public void absRequestWsGivesNullOnAFaultOrABadReply() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		reply = envelope("<soapenv:Fault><faultstring>boom</faultstring></soapenv:Fault>");
		assertNull(NetTool.absRequestWs("IUserLogin", params, url(), "urn:IUserLogin"));
		reply = "<html>not soap</html>";
		assertNull(NetTool.absRequestWs("IUserLogin", params, url(), "urn:IUserLogin"));
	}
}
