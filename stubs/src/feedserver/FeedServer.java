// Stand-in for the more-apps feed server apps.example (stubs/): it serves the files in stubs/feed by
// their path. The app's URL stays as written: the JVM's http.proxyHost/http.proxyPort point at it.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

	// listens where the JVM's http proxy setting points
	public static HttpServer start() throws IOException {
		final File root = new File("stubs/feed");
		HttpServer server = HttpServer.create(
				new InetSocketAddress("localhost", Integer.getInteger("http.proxyPort")), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// a proxy request carries the absolute URI: only its path names the file
				File file = new File(root, exchange.getRequestURI().getPath());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
