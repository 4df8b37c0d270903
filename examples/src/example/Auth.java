package example;

import quadavia.core.server.Environ;

/**
 * A user is in once /main/login stored a name in the session.
 */
public class Auth implements quadavia.core.admin.auth.Auth {

	/**
	 * Set per instance from the constructor; check() reads the session through it on every call.
	 */
	protected Environ environ;

	public Auth(Environ environ) {
		this.environ = environ;
	}

	/**
	 * True only when a session exists and holds a non-null "user" value.
	 */
	public Boolean check() {
		return environ.getUserSession() != null && environ.getUserSession().get("user") != null;
	}

}
