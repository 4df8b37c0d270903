package quadavia.core.invoker.options;

import quadavia.core.ui.valid.RequestTarget;

/**
 * One value to validate, with the message and code answered when it fails.
 */
public class ValidationSet {

	protected Object value;
	protected Class<?> field_class;
	protected String name;
	protected String message;
	protected Integer code;

	public void setValue(Object value) {
		this.value = value;
	}

	public void setFieldClass(Class<?> field_class) {
		this.field_class = field_class;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public Integer getCode() {
		return this.code;
	}

	/**
	 * A RequestTarget answers with its own check; any other value must be present and not empty.
	 */
	public Boolean isOkay() {
		// The target decides alone; field_class and name take no part in the check.
		if (this.value instanceof RequestTarget) {
			return ((RequestTarget) this.value).validatate();
		}

		// Checks toString of any value, untrimmed: null and "" fail, while " " and 0 pass.
		return this.value != null && !this.value.toString().equals("");
	}

}
