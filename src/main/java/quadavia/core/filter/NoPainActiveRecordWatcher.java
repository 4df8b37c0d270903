/*
 * Constructs a SessionFactory from the application.active_record configuration properties and
 * reads the configured model package name.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.activerecord.session.SessionFactory;
import quadavia.core.config.Configuration;

public class NoPainActiveRecordWatcher {

	@SuppressWarnings("unused")
	public NoPainActiveRecordWatcher(Configuration config, Properties properties)
			throws Exception {
		
		SessionFactory db_session = new SessionFactory(config.getProperties("application.active_record"));
		String model_package = config.getString("application.active_record.package");
	}

}
