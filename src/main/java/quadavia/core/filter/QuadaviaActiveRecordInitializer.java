/*
 * Prepares the database schema: it opens an engine from the db configuration bundle and runs each
 * class in the model package through its database creator. It then does the same for the session
 * model and closes the engine. Nothing happens when the db bundle is absent. The engine is
 * configured and connected before the model loop, and the finally block closes it even when a
 * model fails to initialise.
 */
package quadavia.core.filter;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.Settings;
import quadavia.activerecord.exception.ActiveRecordPanicException;
import quadavia.activerecord.exception.InvalidActiveRecordDefaultValue;
import quadavia.activerecord.exception.InvalidActiveRecordProperties;
import quadavia.activerecord.exception.InvalidColumnAnnotation;
import quadavia.activerecord.exception.InvalidColumnClassType;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.activerecord.instance.CreateARInstance;
import quadavia.activerecord.session.SessionFactory;
import quadavia.core.config.Configuration;
import quadavia.core.helper.ClassFinder;
import quadavia.core.manager.session.model.QuadaviaSession;

public class QuadaviaActiveRecordInitializer {

	public QuadaviaActiveRecordInitializer(Configuration conf,
			Properties properties) throws InvalidActiveRecordProperties,
			SQLException, ClassNotFoundException, IOException,
			InvalidActiveRecordDefaultValue, InvalidColumnAnnotation,
			InvalidColumnClassType, ActiveRecordPanicException {
	
		
		Configuration config = conf.getBundle("db");
		
		if ( config == null ) return; 
		
		SessionFactory db_session = new SessionFactory(config.getProperties("active_record"));
		
		Engine engine = db_session.getEngine();

		
		Settings settings = new Settings();
		
		// SQL logging is forced on here regardless of configuration, unlike
		// QuadaviaActiveRecordPConnect, which reads activerecord-settings.log-sql.
		settings.logSQLQuery(true);
		settings.deleteUnusedFields(config.getBoolean("activerecord-settings.delete-unused-fields"));
		
		engine.setSettings(settings);
		
		engine.connect();
		
		
		try {
			String model_package = config.getString("active_record.package");
		
			if ( model_package == null )
				model_package = "model";
		
			System.out.println("Initialize ActiveRecord models ... ");
		
			for ( Class<?> cl : ClassFinder.getClasses(model_package) ) {
			
				// Every class found in the package is treated as an ActiveRecord subclass; the
				// generic cast is unchecked, so a class of another kind is not rejected at this
				// point.
				@SuppressWarnings("unchecked")
				Class<? extends ActiveRecord<?>> ar_class = (Class<? extends ActiveRecord<?>>) cl;
			
				ActiveRecord<?> record = CreateARInstance.init(ar_class, engine);
    		
				record.setEngine( db_session.getEngine() );
    		
				record.getDatabaseCreator().initiate(db_session);
			
				System.out.println("Init AR Model:\t" + cl );
			}
		
			System.out.println("Init Session ..."); 
		
			QuadaviaSession session = new QuadaviaSession();
		
			session.setEngine(db_session.getEngine());
		
			session.getDatabaseCreator().initiate(db_session);
		} finally {
			engine.close();
		}
		

	}

}
