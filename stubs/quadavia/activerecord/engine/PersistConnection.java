// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.engine;

import java.sql.SQLException;
import java.util.HashMap;

/** The engines kept open across requests, keyed by model package with its trailing dot ("example.model."). */
public class PersistConnection {

	protected static HashMap<String, Engine> engines = new HashMap<String, Engine>();

	public static synchronized boolean isConnected(String key) {
		return engines.containsKey(key);
	}

	public static synchronized void connect(String key, Engine engine) throws SQLException {
		engine.connect();
		engines.put(key, engine);
	}

	/** Reconnects the key's engine when its connection was closed. */
	public static synchronized void check(String key) throws SQLException {
		Engine engine = engines.get(key);
		if (engine == null)
			throw new SQLException("No connection for " + key);
		if (engine.isClosed())
			engine.connect();
	}

	public static synchronized Engine getEngine(String key) {
		return engines.get(key);
	}

}
