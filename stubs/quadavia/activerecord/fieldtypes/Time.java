// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.fieldtypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** A time of day, HH:mm or HH:mm:ss; stored and printed in the form it was given. */
public class Time {

	protected java.util.Date value;
	protected String format = "HH:mm:ss";

	public Time(String text) throws ParseException {
		try {
			value = Date.parse(text, format);
		} catch (ParseException e) {
			format = "HH:mm";
			value = Date.parse(text, format);
		}
	}

	@Override
	public String toString() {
		return new SimpleDateFormat(format).format(value);
	}

}
