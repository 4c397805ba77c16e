/*
 * Stand-in for the game's sign server: each POST gets {"sign": ...}, the Base64 SHA-256 of its
 * form parameters sorted by name as name=value joined by &, on 127.0.0.1.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

public class SignServer {

	/** Starts the server on port, 0 for a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = new TreeMap<>();
				String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				for (String pair : form.split("&")) {
					String[] nv = pair.split("=", 2);
					if (nv.length == 2)
						params.put(URLDecoder.decode(nv[0], StandardCharsets.UTF_8), URLDecoder.decode(nv[1], StandardCharsets.UTF_8));
				}
				byte[] answer = ("{\"sign\":\"" + sign(params) + "\"}").getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, answer.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(answer);
				}
			}
		});
		server.start();
		return server;
	}

	public static String sign(Map<String, String> params) {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
			if (text.length() > 0)
				text.append('&');
			text.append(p.getKey()).append('=').append(p.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("sign server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
}
