/*
 * Checks Dispatcher's typed getters over a map of request values, including what they give for
 * absent, null and unparsable entries. It also checks that URIDispatcherClassSerializer builds an
 * object from values under a name prefix. Here the getters give null when a value cannot be read,
 * except getMap, which gives an empty map on a readable dispatcher.
 */
package quadavia.core.dispatcher;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import quadavia.activerecord.fieldtypes.Time;
import quadavia.core.invoker.URIDispatcherClassSerializer;
import quadavia.core.invoker.options.ValidationSet;

public class DispatcherTest {

	@Test
	public void typedReads() throws Exception {
		// age carries spaces and is still read as 42, so integers are trimmed; opts.y holds an
		// Integer that getMap returns as the string "2", and optsz lacks the dot, so it stays out
		// of opts.
		Dispatcher dispatcher = new Dispatcher(new HashMap<String, Object>(Map.of("name", "Ann", "age", " 42 ", "price", "2.5", "on", "on",
				"day", "2024-02-29", "tags", "a, b,c", "opts.x", "1", "opts.y", 2, "optsz", "no")));

		assertEquals("Ann", dispatcher.getString("name"));
		assertEquals((Integer) 42, dispatcher.getInteger("age"));
		assertEquals((Float) 2.5f, dispatcher.getFloat("price"));
		assertEquals(Boolean.TRUE, dispatcher.getBoolean("on"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-02-29"), dispatcher.getDate("day"));
		// The list splits on commas and trims each item.
		assertEquals(List.of("a", "b", "c"), dispatcher.getDelimitedList("tags"));
		assertEquals(Map.of("x", "1", "y", "2"), dispatcher.getMap("opts"));
	}

	@Test
	public void absentAndBadValues() {
		HashMap<String, Object> values = new HashMap<String, Object>(Map.of("word", "x", "real", "1.5", "one", "1", "yes", "true", "off", "off",
				"upper", "TRUE", "feb30", "2023-02-30", "dotted", "29.02.2024"));
		values.put("nothing", null);
		Dispatcher dispatcher = new Dispatcher(values);

		assertNull(dispatcher.getInteger("word"));
		// 1.5 is not an integer, so it gives null rather than being truncated to 1.
		assertNull(dispatcher.getInteger("real"));
		assertNull(dispatcher.getFloat("word"));
		assertEquals(Boolean.TRUE, dispatcher.getBoolean("one"));
		assertEquals(Boolean.TRUE, dispatcher.getBoolean("yes"));
		// "true", "on" and "1" read as true, while "off" and capital "TRUE" read as false, so the
		// match is case-sensitive.
		assertEquals(Boolean.FALSE, dispatcher.getBoolean("off"));
		assertEquals(Boolean.FALSE, dispatcher.getBoolean("upper"));
		// Dates are parsed strictly as yyyy-MM-dd, so an impossible day or another layout gives
		// null.
		assertNull(dispatcher.getDate("feb30"));
		assertNull(dispatcher.getDate("dotted"));
		assertEquals(Map.of(), dispatcher.getMap("word"));

		// A Dispatcher built on null answers like one that lacks the name.
		for (Dispatcher empty : new Dispatcher[] { dispatcher, new Dispatcher(null) }) {
			for (String name : new String[] { "absent", "nothing" }) {
				assertNull(empty.getString(name));
				assertNull(empty.getInteger(name));
				assertNull(empty.getFloat(name));
				assertNull(empty.getBoolean(name));
				assertNull(empty.getDate(name));
				assertNull(empty.getDelimitedList(name));
			}
		}
		// getMap on a null-backed dispatcher gives null, not the empty map that a dispatcher with
		// values returns.
		assertNull(new Dispatcher(null).getMap("opts"));
	}

	/**
	 * Target type for the serializer: its fields are filled from the values named booking.at and
	 * booking.name.
	 */
	public static class Booking {
		public Time at;
		public String name;
	}

	/** @Serialize: a missing time leaves its field null, and the fields after it are still read. */
	@Test
	public void serializedObjectWithoutItsTime() {
		URIDispatcher dispatcher = new URIDispatcher(new HashMap<String, Object>(Map.of("booking.name", "Ann")));
		// The serializer reads values under the "booking" prefix with an empty validation map.
		Booking booking = (Booking) new URIDispatcherClassSerializer("booking", new HashMap<String, ValidationSet>(), dispatcher, Booking.class, false).getObject();
		assertEquals("Ann", booking.name);
		assertNull(booking.at);
	}

}
