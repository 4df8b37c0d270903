package quadavia.core.jtransport.exception;

/**
 * JTransport error with a code; the code is -1 when none is given.
 */
public class JTException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * -1 remains only with the one-argument constructor; the two-argument one stores whatever it
	 * gets, null too.
	 */
	private Integer code = -1;

	public JTException(String message) {
		super(message);
	}

	public JTException(String message, Integer code) {
		super(message);
		this.code = code;
	}

	public Integer getCode() {
		return this.code;
	}
}
