/*
 * Checks HttpConn against a local HttpServer chosen through the sjt.server property, which echoes
 * the raw query: the reply comes back whole without its trailing newline, and a connection to a
 * port nobody listens on gives an empty buffer.
 */
package com.belritro.sjt.util;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class HttpConnTest {

	@Test
	public void replyComesBackWholeAndRefusedConnectionGivesEmptyBuffer() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String q = ex.getRequestURI().getRawQuery();
			byte[] body = ("{\"q\":\"" + q + "\",\"tip\":\"成功\"}\n").getBytes("UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		String old = System.getProperty("sjt.server");
		try {
			System.setProperty("sjt.server", "http://127.0.0.1:" + server.getAddress().getPort());
			// The space and the Chinese character get percent-encoded as UTF-8, while the existing
			// %2B passes through unchanged.
			assertEquals("{\"q\":\"a=%E5%95%86%20b&c=%2B\",\"tip\":\"成功\"}",
					new HttpConn().getArray("/api/x?a=商 b&c=%2B").toString());
			int free;
			// The socket is closed right after binding, so nothing listens on that port.
			try (ServerSocket s = new ServerSocket(0)) {
				free = s.getLocalPort();
			}
			System.setProperty("sjt.server", "http://127.0.0.1:" + free);
			assertEquals("", new HttpConn().postArray("/api/account/login", "a=1").toString());
		} finally {
			server.stop(0);
			if (old == null) {
				System.clearProperty("sjt.server");
			} else {
				System.setProperty("sjt.server", old);
			}
		}
	}
}
