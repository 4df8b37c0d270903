/*
 * Checks that the form value is an int and, when bounds are set, that it lies within them. Each
 * failure sets its own message.
 */
package quadavia.core.admin.validator;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class IntegerValidator extends QuadaviaFormValidator {

	private Integer max;
	private Integer min;

	/**
	 * A null bound, the default, disables that check. Both setters return this for chaining.
	 */
	public IntegerValidator setMax(Integer val){ this.max = val; return this; }
	public IntegerValidator setMin(Integer val){ this.min = val; return this; }

	protected Integer getMax(){ return this.max; }
	protected Integer getMin(){ return this.min; }

	public boolean process(){

		if (getValue()==null){
			setMsg("Integer is required!");
			return false;
		}

		try {

			// Text outside the int range, with a decimal point or with spaces throws
			// NumberFormatException and so gets "Integer required!".
			Integer v = Integer.parseInt(getValue());

			// Both bounds are inclusive. With min 1, the value 1 passes and 0 fails.
			if (getMin()!=null){
				if (v < getMin()){
					setMsg("Minimum value detected. Required more then " + getMin());
					return false;
				}
			}

			if (getMax()!=null){
				if (v > getMax()){
					setMsg("Maximum value reached. Required less then " + getMax());
					return false;
				}			
			}

		} catch (NumberFormatException e){
			setMsg("Integer required!");
			return false;
		}

		return true;
	}

}
