/*
 * Validation target that passes only when the wrapped value is null and fails for anything else.
 */
package quadavia.core.ui;

import quadavia.core.ui.valid.RequestTarget;

public class Nullable extends RequestTarget {

	public Nullable(Object value) {
		super(value);
	}

	@Override
	public Boolean validatate() {
		if (this.getObject() == null) {
			return true;
		} else {
			return false;
		}
	}
}
