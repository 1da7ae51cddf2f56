/*
 * Runs AUCore.checkVersion against a local HTTP server on a free port, whose handler serves
 * body[0] as it stands at each request.
 */
package org.bellato.autoupdater;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class AUCoreTest {

	@Test
	void checkVersionComparesTheServedVersionEvenWithFieldsMissing() throws Exception {
		// A one-element array lets the handler lambda see the swap below; FetchSource joins lines
		// with nothing between them, so this body arrives as 1.0|High|Bug fix.
		String[] body = { "1.\n0|High|Bug fix" };
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			byte[] bytes = body[0].getBytes(UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		http.start();
		try {
			AUCore core = new AUCore("http://127.0.0.1:" + http.getAddress().getPort() + "/ec", Logger.getLogger("test"), "[UpdateChecker]");
			assertTrue(core.checkVersion("1.0"));
			assertFalse(core.checkVersion("0.9"));
			body[0] = "1.0|High";
			assertTrue(core.checkVersion("1.0"));
		} finally {
			http.stop(0);
		}
	}
}
