/*
 * A daemon thread on a loopback port answers one connection with an HTTP 200 that announces ten
 * body bytes, writes two of them and then stalls. getData2IO must return a stream whose first two
 * reads give 'a' and 'b' and whose third read throws SocketTimeoutException.
 */
package com.android.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/** getData2IO: a reply whose body stops coming ends in a read timeout instead of a read that never returns. */
public class NetToolTest {

	@Test(timeout = 60000)
	public void stalledBodyTimesOut() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread peer = new Thread(() -> {
				try (Socket s = server.accept()) {
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\nab".getBytes(StandardCharsets.US_ASCII));
					s.getOutputStream().flush();
					// The read timeout in getData2IO has to be shorter than this 40 s sleep. Once
					// the sleep ends the socket closes, and the read would then end without a
					// SocketTimeoutException.
					Thread.sleep(40000); // the other eight bytes never come
				} catch (Exception e) {
					// the test has ended
				}
			});
			peer.setDaemon(true);
			peer.start();
			InputStream in = NetTool.getData2IO("http://localhost:" + server.getLocalPort() + "/slow");
			assertNotNull(in);
			assertEquals('a', in.read());
			assertEquals('b', in.read());
			try {
				in.read();
				fail("the read returned");
			} catch (SocketTimeoutException expected) {
			}
		}
	}
}
