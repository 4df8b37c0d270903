package quadavia.core.jtransport.client;

/**
* Failure fetching a JTransport answer
*/
public class FetchException extends Exception {

	/**
	 * Declares no constructors, so it carries no message or cause; only its type tells the
	 * failure.
	 */
	private static final long serialVersionUID = 1L;
}
