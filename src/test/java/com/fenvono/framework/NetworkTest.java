/*
 * Runs the view's HTTP calls against local servers and checks what reaches the engine. Setup
 * builds one TLS context from a PKCS12 store that acts as both the server's key and the client's
 * trust, makes it the default for HttpsURLConnection, and starts an HTTP and an HTTPS server with
 * the same four paths on free ports. Each test passes a connection number, waits with await for
 * that number's finish call, then looks in engine(); teardown stops both servers and puts the
 * earlier default socket factory back.
 */
package com.fenvono.framework;

import static com.fenvono.framework.Game.await;
import static com.fenvono.framework.Game.engine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Talks to servers the test starts on 127.0.0.1: plain HTTP, and HTTPS with the test's own
 * certificate. The JDK's TLS runs here, without the Conscrypt provider that Robolectric adds.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NetworkTest {

	/**
	 * Port 1 on loopback, where the tests expect every connection to be refused.
	 */
	private static final String DEAD = "http://127.0.0.1:1/";

	/**
	 * Read when the instance is built, before setup swaps it, so teardown can restore it for later
	 * tests in the same JVM.
	 */
	private final SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
	private HttpServer http;
	private HttpsServer https;
	private String httpUrl;
	private String httpsUrl;
	/**
	 * Written by the /upload handler on a server thread and read only after await has seen that
	 * connection's finish.
	 */
	private byte[] uploaded;
	private MassGLSurfaceView view;

	/**
	 * Sends 200 with the exact body length; the Content-Type chosen here decides whether the game
	 * reports text or a byte count.
	 */
	private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	@Before
	public void startServersAndGame() throws Exception {
		// The same store gives the server its key and the client its trust, so the certificate
		// needs no outside authority.
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = getClass().getResourceAsStream("/localhost.p12")) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, password);
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		trust.init(store);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
		// Must be set before the game opens any HTTPS connection, since new connections take the
		// default factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		// Port 0 lets the system pick a free port, read back below to build the URLs.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/news.txt", exchange -> answer(exchange, "text/plain", "hello".getBytes()));
			server.createContext("/map.bin", exchange -> answer(exchange, "application/octet-stream", new byte[] { 1, 2, 3, 4 }));
			// A length of 0 starts a chunked reply; throwing after three bytes ends the exchange
			// without the last chunk, so the client sees the body cut off.
			server.createContext("/cut.txt", exchange -> {
				exchange.sendResponseHeaders(200, 0);
				exchange.getResponseBody().write("hel".getBytes());
				exchange.getResponseBody().flush();
				throw new IOException("connection lost in the body");
			});
			server.createContext("/upload", exchange -> {
				uploaded = exchange.getRequestBody().readAllBytes();
				answer(exchange, "text/plain", "saved".getBytes());
			});
			server.start();
		}
		httpUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		httpsUrl = "https://127.0.0.1:" + https.getAddress().getPort() + "/";
		view = Game.start().get().mGLView;
	}

	@After
	public void stopServers() {
		http.stop(0);
		https.stop(0);
		HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
	}

	@Test
	public void textGoesAsTextAndOtherTypesAsBytesOverHttpAndHttps() throws Exception {
		// The first number is echoed in every callback for this request; the GET sends an empty
		// body.
		view.androidServerHttpsConnection(1, "GET", httpUrl + "news.txt", "");
		await("massandroid", "nativeReceiveServerConnectionFinish(1)");
		assertTrue(engine().contains("nativeReceiveServerData(1, hello)"));

		// An octet-stream reply is reported as binary, here as 4 bytes with a length of 4.
		view.androidServerHttpsConnection(2, "POST", httpsUrl + "map.bin", "level=3");
		await("massandroid", "nativeReceiveServerConnectionFinish(2)");
		assertTrue(engine().contains("nativeReceiveServerBinaryData(2, 4 bytes, 4)"));

		view.androidServerHttpsConnection(3, "GET", httpsUrl + "news.txt", "");
		await("massandroid", "nativeReceiveServerConnectionFinish(3)");
		assertTrue(engine().contains("nativeReceiveServerData(3, hello)"));
	}

	@Test
	public void aMissingPageADeadPortOrACutBodyIsErrorMinusTenThenOneFinish() throws Exception {
		// A 404, a refused port and a cut body all end as error -10 and then a single finish,
		// checked by count for number 4.
		view.androidServerHttpsConnection(4, "GET", httpUrl + "missing", "");
		await("massandroid", "nativeReceiveServerConnectionFinish(4)");
		view.androidServerHttpsConnection(5, "GET", DEAD + "news.txt", "");
		await("massandroid", "nativeReceiveServerConnectionFinish(5)");
		view.androidServerHttpsConnection(7, "GET", httpUrl + "cut.txt", "");
		await("massandroid", "nativeReceiveServerConnectionFinish(7)");

		assertTrue(engine().contains("nativeReceiveServerError(4, -10, NO NETWORK CONNECTION)"));
		assertTrue(engine().contains("nativeReceiveServerError(5, -10, NO NETWORK CONNECTION)"));
		assertTrue(engine().contains("nativeReceiveServerError(7, -10, NO NETWORK CONNECTION)"));
		assertEquals(1, Collections.frequency(engine(), "nativeReceiveServerConnectionFinish(4)"));
	}

	@Test
	public void multipartUploadSendsTheFieldsAndTheFile() throws Exception {
		byte[] file = { 'S', 'A', 'V', 'E', 0, 7 };
		// Fields are split on '&' and then at the first '=': note= gives an empty part and sum=1=1
		// keeps 1=1 as the value. Each part ends with CRLF and the fixed boundary; the file part
		// uses its file name as both name and filename, keeps bytes 0 and 7 as they are, and the
		// body closes with the boundary and two dashes with no trailing CRLF.
		view.androidServerHttpsConnectionWithData(6, "POST", httpsUrl + "upload", "name=Ann&score=12&note=&sum=1=1", "save.dat", file, file.length);
		await("massandroid", "nativeReceiveServerConnectionFinish(6)");
		assertTrue(engine().contains("nativeReceiveServerData(6, saved)"));

		// ISO-8859-1 maps each byte to one char, so the zero and 7 bytes survive for the string
		// checks.
		String body = new String(uploaded, StandardCharsets.ISO_8859_1);
		assertTrue(body, body.contains("Content-Disposition: form-data; name=\"name\"\r\n\r\nAnn\r\n--0194784892923\r\n"));
		assertTrue(body, body.contains("Content-Disposition: form-data; name=\"score\"\r\n\r\n12\r\n"));
		assertTrue(body, body.contains("Content-Disposition: form-data; name=\"note\"\r\n\r\n\r\n"));
		assertTrue(body, body.contains("Content-Disposition: form-data; name=\"sum\"\r\n\r\n1=1\r\n"));
		assertTrue(body, body.contains("name=\"save.dat\"; filename=\"save.dat\""));
		assertTrue(body, body.endsWith("\r\n\r\nSAVE\0\7\r\n--0194784892923--"));
	}

	@Test
	public void fileDownloadLandsInTheAssetsFolder() throws Exception {
		File map = new File(MassAndroidActivity.assetsDirectory, "map.bin");
		for (String url : new String[] { httpUrl, httpsUrl }) {
			// Deleting the file and clearing the log each round makes await wait for this round's
			// state 100, not the one left from the round before.
			map.delete();
			ShadowLog.clear();
			view.androidStartFileDownload(url, "map.bin");
			await("massandroid", "nativeReceiveFileDownloadState(100)");
			assertArrayEquals(url, new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(map.toPath()));
		}

		// A failed download keeps the copy already there.
		view.androidStartFileDownload(DEAD, "map.bin");
		// A refused connection ends in state -1, and the file already in place is left as it was.
		await("massandroid", "nativeReceiveFileDownloadState(-1)");
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(map.toPath()));
	}
}
