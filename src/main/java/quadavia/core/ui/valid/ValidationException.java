package quadavia.core.ui.valid;

/**
 * Thrown by a controller to answer a failed validation of one field.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected Integer code;

	/**
	 * name is the failing field and code the answer code; the message is read through getMessage.
	 */
	public ValidationException(String name, String message, Integer code) {
		super(message);
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return this.name;
	}

	public Integer getCode() {
		return this.code;
	}

}
