/*
 * Rewrites a request whose path ends in .htm into a controller call: the page name taken from the
 * path is stored on the dispatcher under a variable name. The controller, action and variable name
 * come from the given properties.
 */
package quadavia.core.filter.helpers;

import java.util.Properties;

import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.filter.QuadaviaChainFilterElement;
import quadavia.core.server.Environ;

public class PageFilter extends QuadaviaChainFilterElement {

	public PageFilter(Environ env, Properties properties) {
		/* Proxy page.htm to page/show/page/name */
		String path = env.getRequest().getUserData().getPath();
		if (path.endsWith(".htm")) {
			String[] splitted = path.split("\\.");
			// For /about.htm, splitting on dots gives /about, and dropping the first character
			// gives about; /a/b.htm gives a/b.
			String page_name = splitted[0].substring(1);
			URIDispatcher dispatcher = env.getRequest().getUserData().getDispatcher();
			
			/* Page defaults */
			String controller_name = properties.getProperty("controller");
			if (controller_name == null) controller_name = "page";
			String controller_action = properties.getProperty("action");
			if (controller_action == null) controller_action = "show";
			String variable = properties.getProperty("variable");
			if (variable == null) variable = "page";
			
			dispatcher.setControllerName(controller_name);
			dispatcher.setControllerActionName(controller_action);
			dispatcher.setString(variable, page_name);
			
		}
	}
	
}
