// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.fieldtypes;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/** A day, yyyy-MM-dd; stored as that text. */
public class Date {

	protected java.util.Date value;

	public Date(String text) throws ParseException {
		value = parse(text, "yyyy-MM-dd");
	}

	@Override
	public String toString() {
		return new SimpleDateFormat("yyyy-MM-dd").format(value);
	}

	/** The whole text in the format, strictly; for the three field types. */
	static java.util.Date parse(String text, String format) throws ParseException {
		if (text == null)
			throw new ParseException("No value for " + format, 0);
		SimpleDateFormat parser = new SimpleDateFormat(format);
		parser.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		java.util.Date date = parser.parse(text.trim(), position);
		if (date == null || position.getIndex() != text.trim().length())
			throw new ParseException("\"" + text + "\" is not " + format, position.getIndex());
		return date;
	}

}
