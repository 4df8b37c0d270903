/*
 * Accepts a value shaped as local part, @ and a dotted domain ending in at least two letters.
 */
package quadavia.core.ui;

import quadavia.core.ui.valid.RequestTarget;

public class Email extends RequestTarget {

	public Email(Object value) {
		super(value);
	}

	@Override
	public Boolean validatate() {
		return getString() != null && getString().matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
	}

}
