package quadavia.core;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import quadavia.core.server.develop.DevelopServer;

/**
 * Starts the develop server on examples/config.xml once for all tests, on a free port.
 */
public class ExampleServer {

	static String base;

	public static synchronized String start() throws Exception {
		// Synchronized with a null check, so the server starts only once even when tests run in
		// parallel.
		if (base == null) {
			int port;

			// Port 0 asks the system for a free port; the socket is closed so the server can bind
			// it.
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}

			// main returns after connecting; the server keeps serving for the remaining tests.
			DevelopServer.main(new String[] { "examples/config.xml", String.valueOf(port) });
			base = "http://127.0.0.1:" + port;
		}

		return base;
	}

	/**
	 * A GET, or a POST of the url-encoded form when form is not null; headers as name, value pairs.
	 */
	public static HttpResponse<String> send(String path, String form, String... headers) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(start() + path));

		if (form != null) {
			// A form makes it a POST; without one it stays a GET.
			request.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		}

		// A header name without a following value is ignored.
		for (int i = 0; i + 1 < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}

		return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

}
