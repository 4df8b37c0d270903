/*
 * Checks that the form value is an hour and minute pair separated by one colon. The hour may be at
 * most 23 and the minute at most 59.
 */
package quadavia.core.admin.validator;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class TimeValidator extends QuadaviaFormValidator {

	public boolean process(){
		
		if (getValue()==null){
			this.setMsg("Time is invalid field");
			return false;
		}

		String v = getValue();
		// split drops trailing empty parts, so "12:" yields one part and fails the format check.
		String[] splitted = v.split(":");

		if (splitted.length!=2){
			this.setMsg("Unknown format!");
			return false;
		}

		Integer hour = 0;
		Integer minute = 0;

		try {
			// Single digits are accepted, so "7:5" passes.
			hour = Integer.parseInt(splitted[0]);
			minute = Integer.parseInt(splitted[1]);
		} catch (Exception e){
			this.setMsg("Numbers only!");
			return false;
		}

		// "23:59" passes, while "24:00" and "12:60" fail.
		if(hour > 23 || minute > 59){
			setMsg("Do ya really belive in it?");
			return false;
		}

		return true;

	}

	public String getTestValue(){
		return this.getValue();
	}


}
