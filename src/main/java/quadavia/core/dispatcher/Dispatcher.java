/*
 * Reads entries of a string-keyed map as typed values. Every getter goes through getString, so a
 * null map or a missing or null entry gives null, and the number and date getters also turn any
 * parse failure into null. getMap gathers the entries that share a dotted prefix.
 */
package quadavia.core.dispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Typed reads over a map of values; an absent or unparsable value reads as null.
 */
public class Dispatcher {

	protected HashMap<String, Object> data;

	public Dispatcher(HashMap<String, Object> data) {
		this.data = data;
	}

	public String getString(String name) {
		if (this.data == null || this.data.get(name) == null) {
			return null;
		}

		return this.data.get(name).toString();
	}

	public Integer getInteger(String name) {
		try {
			// trim() lets " 42 " read as 42; a missing value makes trim throw a
			// NullPointerException, which the catch also turns into null.
			return Integer.valueOf(this.getString(name).trim());
		} catch (Exception e) {
			return null;
		}
	}

	public Float getFloat(String name) {
		try {
			return Float.valueOf(this.getString(name).trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * "true", "1" and "on" read as true, any other value as false.
	 */
	public Boolean getBoolean(String name) {
		String value = this.getString(name);

		if (value == null) {
			return null;
		}

		// The comparison is case-sensitive, so "True" or "ON" reads as false.
		return value.equals("true") || value.equals("1") || value.equals("on");
	}

	public Date getDate(String name) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Non-lenient parsing rejects an out-of-range field such as month 13 instead of
			// rolling it over into the next year.
			format.setLenient(false);

			return format.parse(this.getString(name).trim());
		} catch (Exception e) {
			return null;
		}
	}

	public Vector<String> getDelimitedList(String name) {
		String value = this.getString(name);

		if (value == null) {
			return null;
		}

		Vector<String> list = new Vector<String>();

		// split drops trailing empty strings, so "a, b," gives [a, b], while ",a" keeps a leading
		// empty item.
		for (String item : value.split(",")) {
			list.add(item.trim());
		}

		return list;
	}

	/**
	 * Every value named "name.key" under its key.
	 */
	public HashMap<String, String> getMap(String name) {
		if (this.data == null) {
			return null;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		String prefix = name + ".";

		for (String key : this.data.keySet()) {
			if (key.startsWith(prefix) && this.data.get(key) != null) {
				map.put(key.substring(prefix.length()), this.data.get(key).toString());
			}
		}

		return map;
	}

}
