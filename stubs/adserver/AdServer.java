/*
 * Stand-in for the ad server, which can't be had here; not part of the SDK. A small HTTP server on
 * loopback that serves one ad data document, ad.json with {base} replaced by its own address, at
 * /ad, and the files that the document names (video.mp4, icon.png, app.apk, page.html) from this
 * folder. Tests and the example start it in their own JVM and set Consts.AD_SERVER_URL to start()'s
 * answer.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServer {

	private static final File DIR = new File("stubs/adserver");

	private HttpServer mServer;

	/** Starts on a free loopback port; answers the ad data document's URL. */
	public String start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final String base = "http://localhost:" + mServer.getAddress().getPort();
		mServer.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(1);
				File file = new File(DIR, name);
				byte[] body = null;
				if (name.equals("ad")) {
					String document = new String(Files.readAllBytes(new File(DIR, "ad.json").toPath()),
							StandardCharsets.UTF_8);
					body = document.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
				} else if (!name.contains("/") && !name.endsWith(".java") && file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				}
				if (body == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
				}
				exchange.close();
			}
		});
		mServer.start();
		return base + "/ad";
	}

	public void stop() {
		mServer.stop(0);
	}
}
