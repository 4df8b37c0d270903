/*
 * Startup run during construction: copies the configured project name into the environ, sets the
 * model package, then builds a filter chain manager and starts it.
 */
package quadavia.core.start;

import quadavia.core.config.Configuration;
import quadavia.core.server.Environ;

public class StartPoint {

	public StartPoint(Environ environ) {
		//we can get configuration data from environ
		Configuration config 	= environ.getConfiguration();

		String cfg_project_name	= config.getString("project-name");
		
		if(cfg_project_name 	!= null) {
		    environ.setProjectName(config.getString("project-name"));
		}
		
		//models package name
                Configuration db_config = config.getBundle("db");
		String model_package	= (db_config == null) ? null : db_config.getString("active_record.package");
		
		// Both branches end the package with a dot: a missing db bundle or key gives "model.", and
		// "app.models" becomes "app.models.".
		if(model_package == null) {
		    model_package = "model.";
		} else {
		    model_package = model_package + ".";
		}
		
		environ.setActiveRecordPackage(model_package);

		QuadaviaChainFilterManager manager	= new QuadaviaChainFilterManager(environ);

		manager.start();
	}

}
