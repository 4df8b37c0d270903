/*
 * Builds and runs the controller that the request path names, then turns its outcome into the
 * response. The package comes from the environ, or else from the "package" property; a
 * /jtransport/ path switches to JTransport mode and reads the controller and action again from the
 * path without that prefix. A missing class or method raises a 404. A controller exception goes to
 * its handler class, to JTransport's ErrorHandler, or onto the environ, and a result becomes the
 * response's display data, rendered first when it is a Template.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.core.beans.maker.BeanMaker;
import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.invoker.ControllerInvoker;
import quadavia.core.jtransport.ErrorHandler;
import quadavia.core.server.Environ;
import quadavia.core.server.UserData;
import quadavia.core.string.helpers.CamelCase;
import quadavia.core.template.Template;

/**
 * Runs the controller the path names: class <package>.<Name>Controller, method of the action in
 * camel case; a path under /jtransport/ runs the jtransport-package in JTransport mode.
 */
public class ControllerLauncher extends QuadaviaChainFilterElement {

	public ControllerLauncher(Environ environ, Properties properties) throws Exception {

		UserData user_data = environ.getRequest().getUserData();
		String package_name = environ.getControllerPackage();

		if (package_name == null) {
			package_name = properties.getProperty("package");
		}

		if (user_data.getPath().startsWith("/jtransport/")) {
			environ.getSettings().setJTransportMode(true);
			package_name = properties.getProperty("jtransport-package");
			// Cuts "/jtransport" but keeps the slash, so /jtransport/user/list becomes /user/list
			// and buildControllerAssoc reads user as the controller and list as the action.
			user_data.setPath(user_data.getPath().substring("/jtransport".length()));
			user_data.buildControllerAssoc();
		}

		URIDispatcher dispatcher = user_data.getDispatcher();
		String class_name = CamelCase.toCammelCase(dispatcher.getControllerName());
		// E.g. controller user_account becomes userAccount, then UserAccountController.
		class_name = class_name.substring(0, 1).toUpperCase() + class_name.substring(1) + "Controller";
		String method_name = CamelCase.toCammelCase(dispatcher.getControllerActionName());

		Class<?> controller_class;

		try {
			controller_class = Class.forName(package_name + "." + class_name);
		} catch (ClassNotFoundException e) {
			environ.raise404();
			return;
		}

		Object controller = controller_class.getDeclaredConstructor().newInstance();
		BeanMaker.make(controller, environ);

		ControllerInvoker invoker = new ControllerInvoker(environ, controller, controller_class, method_name);
		Object result;

		try {
			result = invoker.invoke();
		} catch (NoSuchMethodException e) {
			environ.raise404();
			return;
		}

		if (invoker.getException() != null) {
			Class<?> handler_class = invoker.getExceptionClass();

			if (handler_class == null && environ.getSettings().isJTransportMode()) {
				new ErrorHandler(environ, invoker.getException());
				stopChainFilter();
			} else if (handler_class != null) {
				handler_class.getConstructor(Environ.class, Exception.class).newInstance(environ, invoker.getException());
			} else {
				environ.setException(invoker.getException());
			}

			return;
		}

		environ.setControllerResult(result);

		// A null result still renders when the environ's template engine has a template set.
		if (result == null && environ.getTemplateEngine() != null && environ.getTemplateEngine().getTemplate() != null) {
			result = environ.getTemplateEngine();
		}

		if (result instanceof Template) {
			Template template = (Template) result;

			// A template name without a dot gets the engine's default extension appended.
			if (template.getTemplate() != null && !template.getTemplate().contains(".")) {
				template.setTemplate(template.getTemplate() + template.getDefaultTemplateExtention());
			}

			environ.getResponse().setDisplayTextData(template.render());
		} else if (result != null) {
			environ.getResponse().setDisplayTextData(result);
		}
	}

}
