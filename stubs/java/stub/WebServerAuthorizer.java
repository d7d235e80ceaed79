/*
 * Stand-in for the authorizer page of a customer's web server (a sign-in host that cannot be had
 * here), asked by WebServerSSOUtil for the web-server single sign-on. Not part of the library.
 * Listens on 127.0.0.1 and answers any path (such as the authorizerPage of
 * singlesignon.properties) with "sso is authorized" only when the query's username and domain and
 * the request's Cookie header are the ones it was started with; anything else gets "sso is refused".
 *
 * Run: stub.WebServerAuthorizer port user domain cookie   (port 0 takes a free port)
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class WebServerAuthorizer {

	public static HttpServer start(int port, final String user, final String domain, final String cookie)
			throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			boolean ok = cookie.equals(exchange.getRequestHeaders().getFirst("Cookie"))
					&& query != null
					&& user.equals(param(query, "username"))
					&& domain.equals(param(query, "domain"));
			byte[] body = (ok ? "sso is authorized" : "sso is refused").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 4) {
			System.err.println("usage: stub.WebServerAuthorizer <port> <user> <domain> <cookie>");
			System.exit(2);
		}
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("authorizer stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
