// Stand-in for the ad/promotion service that can't be had: serves the files of stubs/promo-data/
// by their request path on 127.0.0.1, at the port of the setting promo_server (res/values/promo.xml).
package stub.promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class PromoServer {

	private final HttpServer server;

	private PromoServer(HttpServer server) {
		this.server = server;
	}

	public static PromoServer start() throws IOException {
		String setting = new String(Files.readAllBytes(Paths.get("res/values/promo.xml")), "UTF-8");
		int port = Integer.parseInt(setting.replaceAll("(?s).*127\\.0\\.0\\.1:(\\d+).*", "$1"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			File file = new File("stubs/promo-data" + exchange.getRequestURI().getPath());
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return new PromoServer(server);
	}

	public void stop() {
		server.stop(0);
	}
}
