/*
 * Makes sure a persistent database connection exists for the model package, keyed by the package
 * name plus a trailing dot, so the default key is "model.". The first time, it builds an engine
 * from the db bundle, takes SQL logging from configuration and registers the engine with
 * PersistConnection; on later calls it asks PersistConnection to check the existing connection.
 * Failures are written into the response as an error page rather than thrown.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.PersistConnection;
import quadavia.activerecord.engine.Settings;
import quadavia.activerecord.session.SessionFactory;
import quadavia.core.config.Configuration;
import quadavia.core.server.Environ;
import quadavia.core.system.ErrorMessage;

public class QuadaviaActiveRecordPConnect extends QuadaviaChainFilterElement {

	public QuadaviaActiveRecordPConnect(Environ environ, Properties properties) {
		
	
		Configuration config = environ.getConfiguration().getBundle("db");
		
		if ( config == null ) return; 
		
		String model_package = config.getString("active_record.package");
		
		if ( model_package == null )
			model_package = "model.";
		else
			model_package += ".";
		
		try {
			if ( !PersistConnection.isConnected( model_package ) ) {
				
				SessionFactory db_session = new SessionFactory(config.getProperties("active_record"));
				Engine engine = db_session.getEngine();
				Settings settings = new Settings();
				settings.logSQLQuery(config.getBoolean("activerecord-settings.log-sql"));
				engine.setSettings(settings);
				PersistConnection.connect( model_package, engine);

			} else {
			
				try {
					PersistConnection.check(model_package);
				} catch (Exception e) {
					e.printStackTrace();
					environ.getResponse().write( ErrorMessage.getHtml(e) );
				}
					
			}
		} catch (Exception e) {
			environ.getResponse().write( ErrorMessage.getHtml(e) );
		}

	}

}
