/*
 * Checks each form validator's messages for good, malformed and missing values, and the limits and
 * formats the validators can be given.
 */
package quadavia.core.admin.validator;

import static org.junit.Assert.*;

import org.junit.Test;

import quadavia.core.admin.common.QuadaviaFormValidator;

public class ValidatorTest {

	/** The message after process(), or "ok" when the value passed. */
	static String check(QuadaviaFormValidator validator, String value) {
		validator.setValue(value);
		// The message is cleared first because the integer and string validators below are reused
		// across several values, and a message from an earlier call must not carry over.
		validator.setMsg(null);
		return validator.process() ? "ok" : validator.getMsg();
	}

	@Test
	public void goodBadAndMissing() {
		// A missing value gets its own message, distinct from a malformed one; the string
		// validator accepts the empty string and rejects null.
		assertEquals("ok", check(new DateValidator(), "2024-02-29"));
		assertEquals("Date is not correct!", check(new DateValidator(), "05.01.2024"));
		assertEquals("Date is required field!", check(new DateValidator(), null));
		assertEquals("ok", check(new FloatValidator(), "2.5"));
		assertEquals("Float required!", check(new FloatValidator(), "2,5"));
		assertEquals("Float is required!", check(new FloatValidator(), null));
		assertEquals("ok", check(new IntegerValidator(), "-7"));
		assertEquals("Integer required!", check(new IntegerValidator(), "7.0"));
		assertEquals("Integer is required!", check(new IntegerValidator(), null));
		assertEquals("ok", check(new StringValidator(), ""));
		assertEquals("Value required!", check(new StringValidator(), null));
		assertEquals("ok", check(new TimeValidator(), "7:05"));
		assertEquals("Numbers only!", check(new TimeValidator(), "7:o5"));
		assertEquals("Time is invalid field", check(new TimeValidator(), null));
	}

	@Test
	public void limitsAndFormats() {
		// Both limits are inclusive: 3 and 10 pass, 2 and 11 fail, and 3000000000 is beyond int
		// range, so it fails as not an integer rather than as too large.
		IntegerValidator integer = new IntegerValidator().setMin(3).setMax(10);
		assertEquals("ok", check(integer, "3"));
		assertEquals("ok", check(integer, "10"));
		assertEquals("Minimum value detected. Required more then 3", check(integer, "2"));
		assertEquals("Maximum value reached. Required less then 10", check(integer, "11"));
		assertEquals("Integer required!", check(integer, "3000000000"));

		StringValidator string = new StringValidator().setMin(2).setMax(4);
		assertEquals("ok", check(string, "ab"));
		assertEquals("ok", check(string, "abcd"));
		assertEquals("Value length must be more then 2", check(string, "a"));
		assertEquals("Value length must not be more then 4", check(string, "abcde"));

		// Dates are checked strictly, so February 30 fails in the default yyyy-MM-dd layout;
		// setDateFormat replaces that layout.
		assertEquals("Date is not correct!", check(new DateValidator(), "2023-02-30"));
		assertEquals("ok", check(new DateValidator().setDateFormat("dd.MM.yyyy"), "05.01.2024"));
		assertEquals("Date is not correct!", check(new DateValidator().setDateFormat("dd.MM.yyyy"), "2024-01-05"));

		// Hours run 0 to 23 and minutes 0 to 59; a seconds part or empty minutes count as an
		// unknown format.
		assertEquals("ok", check(new TimeValidator(), "23:59"));
		assertEquals("Do ya really belive in it?", check(new TimeValidator(), "24:00"));
		assertEquals("Do ya really belive in it?", check(new TimeValidator(), "12:60"));
		assertEquals("Unknown format!", check(new TimeValidator(), "07:05:00"));
		assertEquals("Unknown format!", check(new TimeValidator(), "12:"));
	}

}
