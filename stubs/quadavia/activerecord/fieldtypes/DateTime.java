// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.fieldtypes;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** A moment, yyyy-MM-dd HH:mm:ss; stored as that text. */
public class DateTime {

	protected java.util.Date value;

	public DateTime(String text) throws ParseException {
		value = Date.parse(text, "yyyy-MM-dd HH:mm:ss");
	}

	public DateTime(java.util.Date date) {
		value = date;
	}

	public java.util.Date getUtilDate() {
		return value;
	}

	@Override
	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
	}

}
