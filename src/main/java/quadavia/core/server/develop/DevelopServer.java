/*
 * Starts a local HTTP server on the Simple framework and routes every request through the
 * framework's StartPoint. main reads the configuration named by the first argument, picks the
 * port, runs each startup class with the configuration and an empty Properties, then binds to
 * 127.0.0.1. handle builds a fresh DevelopEnviron for each request.
 */
package quadavia.core.server.develop;

import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.Vector;

import org.simpleframework.http.Request;
import org.simpleframework.http.Response;
import org.simpleframework.http.core.Container;
import org.simpleframework.http.core.ContainerServer;
import org.simpleframework.transport.connect.SocketConnection;

import quadavia.core.config.Configuration;
import quadavia.core.start.StartPoint;

/**
 * The develop server: runs the configuration's startup classes, then answers each request on
 * 127.0.0.1 with a StartPoint over a DevelopEnviron.
 * Arguments: the configuration file, and optionally a port (else the config's port, else 8080).
 */
public class DevelopServer implements Container {

	protected Configuration configuration;

	public DevelopServer(Configuration configuration) {
		this.configuration = configuration;
	}

	public void handle(Request request, Response response) {
		try {
			DevelopEnviron environ = new DevelopEnviron(this.configuration, request, response);

			try {
				new StartPoint(environ);
			} finally {
				// The finally sends the buffered response even when StartPoint throws.
				environ.getResponse().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the steps above is printed and answered with status 500 on the
			// Simple response directly.
			response.setCode(500);

			try {
				response.close();
			} catch (Exception closing) {
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Configuration configuration = new Configuration(args[0]);
		String port = (args.length > 1) ? args[1] : configuration.getString("port");

		if (port == null) {
			port = "8080";
		}

		Vector<String> startup = (Vector<String>) configuration.get("startup:asVector");

		if (startup != null) {
			for (String class_name : startup) {
				// Each startup class needs a public constructor that takes Configuration and
				// Properties; it runs once, before the server accepts connections.
				Class.forName(class_name).getConstructor(Configuration.class, Properties.class).newInstance(configuration, new Properties());
			}
		}

		SocketConnection connection = new SocketConnection(new ContainerServer(new DevelopServer(configuration)));
		connection.connect(new InetSocketAddress("127.0.0.1", Integer.parseInt(port)));

		System.out.println("Develop server on http://127.0.0.1:" + port + "/");
	}

}
