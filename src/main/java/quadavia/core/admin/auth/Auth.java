package quadavia.core.admin.auth;

/**
 * The application's access check, handed in through Environ.setAuthModule.
 */
public interface Auth {

	/**
	 * Boxed Boolean. example.Auth answers true only when the session holds "user".
	 */
	Boolean check();

}
