/*
 * Tests UploadIMG's multipart posts against a local HttpServer that queues each request's path and
 * body for the test to read. The body is decoded as ISO-8859-1, where each byte maps to exactly
 * one character, so the file's raw bytes can be checked with plain string matching. The second
 * half sets sjt.upload and expects upLoadImg to post to that base instead of the URL it is given.
 */
package com.belritro.sjt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class UploadIMGTest {

	@Test
	public void postsFieldsAndFileAndUploadGoesToTheSetting() throws Exception {
		BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String post = ex.getRequestURI().getPath() + "\n"
					+ new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
			byte[] body = "{\"result\":\"ok\"}".getBytes("UTF-8");
			ex.sendResponseHeaders(201, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
			// The post is queued only after the reply is written, so poll waits until the whole
			// exchange has finished.
			posts.add(post);
		});
		server.start();
		File img = File.createTempFile("head", ".png");
		// The file holds bytes that are not text, so the check shows the content is sent
		// unchanged.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 13, 10 };
		Files.write(img.toPath(), bytes);
		String data = new String(bytes, "ISO-8859-1");
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		String old = System.getProperty("sjt.upload");
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("memloginid", "demo");
			// newPost returns the HTTP status, here the server's 201.
			assertEquals(201, UploadIMG.newPost(base + "/up", params, img.getPath()));
			String post = posts.poll(10, TimeUnit.SECONDS);
			assertTrue(post, post.startsWith("/up\n") && post.contains("name=\"memloginid\"") && post.contains("demo"));
			assertTrue(post, post.contains("name=\"picPath\"; filename=\"" + img.getName() + "\"") && post.contains(data));
			// picName is a plain field whose value is the file's name, set apart by the blank line
			// after its headers.
			assertTrue(post, post.contains("name=\"picName\"") && post.contains("\r\n\r\n" + img.getName() + "\r\n"));

			// For a file that does not exist the test expects 999 and no request.
			assertEquals(999, UploadIMG.newPost(base + "/up", params, img.getPath() + ".gone"));

			System.setProperty("sjt.upload", base);
			new UploadIMG().upLoadImg("http://unused.example/", img.getPath());
			post = posts.poll(10, TimeUnit.SECONDS);
			assertNotNull(post);
			// The post must reach this path under the sjt.upload base and carry a pwd field of
			// 123456 along with the file.
			assertTrue(post, post.startsWith("/UploadService/server/accident\n") && post.contains("name=\"pwd\"")
					&& post.contains("123456") && post.contains(data));
		} finally {
			server.stop(0);
			img.delete();
			if (old == null) {
				System.clearProperty("sjt.upload");
			} else {
				System.setProperty("sjt.upload", old);
			}
		}
	}
}
