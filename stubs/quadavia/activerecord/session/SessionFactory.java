// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.session;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.exception.InvalidActiveRecordProperties;

/** Reads driver, url, user and password; holds the one Engine for them. */
public class SessionFactory {

	protected Engine engine;

	public SessionFactory(Properties properties) throws InvalidActiveRecordProperties, ClassNotFoundException {
		String url = (properties == null) ? null : properties.getProperty("url");
		if (url == null || url.trim().isEmpty())
			throw new InvalidActiveRecordProperties("ActiveRecord properties have no url");
		String driver = properties.getProperty("driver");
		if (driver != null && !driver.trim().isEmpty())
			Class.forName(driver.trim());
		engine = new Engine(url.trim(), properties.getProperty("user", ""), properties.getProperty("password", ""));
	}

	public Engine getEngine() {
		return engine;
	}

}
