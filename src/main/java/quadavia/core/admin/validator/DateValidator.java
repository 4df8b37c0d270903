/*
 * Checks that the form value is a date in a configurable SimpleDateFormat pattern, which defaults
 * to yyyy-MM-dd. On failure it sets a message and returns false.
 */
package quadavia.core.admin.validator;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class DateValidator extends QuadaviaFormValidator {

	private String format = "yyyy-MM-dd";

	public boolean process(){

		if(getValue()==null){
			setMsg("Date is required field!");
			return false;
		}

		String v = getValue();

		// A new formatter is made on each call. An invalid pattern makes this constructor throw,
		// and that happens outside the try, so it is not caught here.
		SimpleDateFormat df = new SimpleDateFormat(this.format);

		try {
			// Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
			// them over.
			df.setLenient(false);
			// The whole value has to parse, so trailing text after a valid date fails.
			ParsePosition position = new ParsePosition(0);
			if (df.parse(v, position) == null || position.getIndex() != v.length()) throw new ParseException(v, position.getIndex());
			return true;
		} catch (Exception e){
			setMsg("Date is not correct!");
		}

		return false;
	}

	/**
	 * Takes effect on the next process call and returns this for chaining.
	 */
	public DateValidator setDateFormat(String format){
		this.format = format;
		return this;
	}

	public String getTestValue(){
		return getValue();
	}

}
