package quadavia.core.admin.common;

/**
 * Checks one form value; process() tells whether it is valid and sets the message when not.
 */
public abstract class QuadaviaFormValidator {

	/**
	 * Both start null. value must be set before process() reads it, and msg is set only on
	 * failure.
	 */
	private String value;
	private String msg;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public abstract boolean process();
}
