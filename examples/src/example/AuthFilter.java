package example;

import java.util.Properties;

import quadavia.core.filter.QuadaviaChainFilterElement;
import quadavia.core.server.Environ;

/**
 * Hands the application's Auth to the environ; an AJAX request asks to skip the page proxy.
 */
public class AuthFilter extends QuadaviaChainFilterElement {

	public AuthFilter(Environ environ, Properties properties) {
		// Registered before the AJAX check, so AJAX requests get the Auth module as well.
		environ.setAuthModule(new Auth(environ));

		if (environ.getRequest().isAjax()) {
			skipChainElement("pages");
		}
	}

}
