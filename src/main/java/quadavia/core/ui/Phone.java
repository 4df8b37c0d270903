/*
 * Validates the request string as a phone number with a built-in regex, or a non-empty Pattern
 * annotation instead; a null string fails.
 */
package quadavia.core.ui;

import java.lang.annotation.Annotation;

import quadavia.core.ui.valid.RequestTarget;

public class Phone extends RequestTarget {

	public Phone(Object value) {
		super(value);
	}

	@Override
	public Boolean validatate() {
		boolean v = false;
		if (getString() != null) {
			
			// Accepts "+7 (495) 123-45-67" and "74951234567" alike.
			String current_pattern = "^\\+?\\d{1,3}\\s?\\(?\\d{3}\\)?\\s?\\d{3}(-?|\\s?)?\\d{2}(-?|\\s?)?\\d{2}$";
			// If several Pattern annotations are non-empty, the last one wins.
			for (Annotation a : this.getAnnotations()) {
				if (a instanceof quadavia.core.annotations.Pattern) {
					String p = ((quadavia.core.annotations.Pattern) a).value();
					if (p != null && ! p.equals("")) {
						current_pattern = p;
					}
				}
			}
			
			// matches requires the whole string to fit, not just a part of it.
			v = java.util.regex.Pattern.matches(current_pattern, getString());
		}

		return v;
	}
	
	@Override
	public String toString () {
		if (value != null) {
			return value.toString();
		}
		
		return null;
	}
	
	
}
