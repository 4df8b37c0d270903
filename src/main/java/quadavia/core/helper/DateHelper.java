package quadavia.core.helper;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	/**
	 * Вычислить дату со смещением относительно текущей
	 * @param calendar_shift
	 * @param interval
	 * @return
	 */
	public static Date shift(Integer calendar_shift, Integer interval) {
		// Calendar field constants such as Calendar.DAY_OF_MONTH go in calendar_shift; a negative
		// interval moves back in time.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new java.util.Date());
		cal.add(calendar_shift, interval);
		return new Date(cal.getTimeInMillis());
	}

}
