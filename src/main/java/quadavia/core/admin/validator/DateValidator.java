package quadavia.core.admin.validator;

import java.text.SimpleDateFormat;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class DateValidator extends QuadaviaFormValidator {

	private String format = "yyyy-MM-dd";

	/**
	 * Strict parse: impossible dates such as February 30 fail instead of rolling over.
	 */
	public boolean process(){

		if(getValue()==null){
			setMsg("Date is required field!");
			return false;
		}

		String v = getValue();

		// A new formatter each call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat(this.format);

		try {
			df.setLenient(false);
			// Only a leading prefix has to parse, so trailing text after a valid date still
			// passes.
			df.parse(v);
			return true;
		} catch (Exception e){
			setMsg("Date is not correct!");
		}

		return false;
	}

	public DateValidator setDateFormat(String format){
		this.format = format;
		return this;
	}

	public String getTestValue(){
		return getValue();
	}

}
