/*
 * Checks that the form value parses as a Java float. A missing value and unparsable text get
 * different messages.
 */
package quadavia.core.admin.validator;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class FloatValidator extends QuadaviaFormValidator {

	public boolean process(){

		if (getValue()==null){
			this.setMsg("Float is required!");
			return false;
		}

		try {
			// Float.parseFloat also accepts forms such as NaN, Infinity and 1e3.
			Float v = Float.parseFloat(getValue());
		} catch (NumberFormatException e){
			this.setMsg("Float required!");
			return false;
		}

		return true;
	}
}
