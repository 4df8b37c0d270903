/*
 * Checks that the form value is present and, when bounds are set, that its length lies within
 * them. The setters return this for chaining.
 */
package quadavia.core.admin.validator;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class StringValidator extends QuadaviaFormValidator {

	private Integer max;
	private Integer min;

	public boolean process(){

		if (getValue()==null){
			this.setMsg("Value required!");
			return false;
		}

		String v = getValue();

        // Length counts UTF-16 chars. Both bounds are inclusive, so with min 3 "abc" passes. A
        // null bound skips its check.
        if (getMin()!=null){
			if (v.length() < getMin()){
				setMsg("Value length must be more then " + getMin());
				return false;
			}
		}

        if (getMax()!=null){
			if (v.length() > getMax()){
				setMsg("Value length must not be more then " + getMax());
				return false;
			}
		}

		return true;
	}

	public StringValidator setMax(Integer max){
		this.max = max;
		return this;
	}

	public Integer getMax(){
		return this.max;
	}

	public StringValidator setMin(Integer min){
		this.min = min;
		return this;
	}

	public Integer getMin(){
		return this.min;
	}
}
