/*
 * Exercises the helper classes one at a time: form encoding and decoding, number-word forms,
 * rounding, user-agent checks, HTML error pages, copying a map onto an object, reading parameter
 * names from class files, file reading and image upload, Velocity templates, environ parameters
 * and console logging. Most tests need nothing from the others. remotePostToTheServer starts
 * ExampleServer, and the parameter-name checks read compiled classes under target/.
 */
package quadavia.core.helper;

import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.Test;

import example.controller.MainController;
import quadavia.core.ExampleServer;
import quadavia.core.config.Configuration;
import quadavia.core.server.*;
import quadavia.core.string.helpers.*;
import quadavia.core.system.ErrorMessage;
import quadavia.core.template.VelocityStringTemplate;

public class HelpersTest {

	@Test
	public void remotePostToTheServer() throws Exception {
		// The ampersand has to be encoded on the way out and decoded by the server for "Ann & Bo"
		// to come back whole.
		assertEquals("saved Ann & Bo", new RemotePost().request(ExampleServer.start() + "/main/save", new HashMap<String, Object>(Map.of("name", "Ann & Bo"))));
	}

	@Test
	public void textHelpers() throws Exception {
		LinkedHashMap<String, Object> pairs = new LinkedHashMap<String, Object>();
		pairs.put("a b", "1&2");
		pairs.put("n", 3);
		// Both keys and values are URL-encoded: the space becomes "+" and "&" becomes "%26". The
		// LinkedHashMap keeps the pairs in insertion order, which is why the expected string is
		// fixed.
		assertEquals("a+b=1%262&n=3", Http.prepareData(pairs, "UTF-8"));
		// Decoding keeps only well-formed pairs: "bad" has no "=", "c=1=2" has two and "d=" has an
		// empty value, so only a and b remain.
		assertEquals(Map.of("a", "1&2", "b", "x y"), Http.decode("a=1%262&b=x+y&bad&c=1=2&d="));
		Declination declination = new Declination();
		String forms = "";
		// Only the first letter of each chosen form is collected (m, o, f). For example, 1, 21 and
		// -21 give "one", 2, 4 and 22 give "few", and 11, 14, 111 and 112 give "many" even though
		// they end in 1 or 2.
		for (int n : new int[] { 0, 1, 2, 4, 5, 11, 14, 21, 22, 111, 112, -21 })
			forms += declination.print(n, "many", "one", "few").charAt(0);
		assertEquals("moffmmmofmmo", forms);
		// A positive digit count rounds to decimals, so 2.345 to 2 places gives 2.35; a negative
		// count rounds to the left of the point, so 1234.5 with -2 gives 1200.
		assertEquals(2.35f, Numbers.round(2.345f, 2), 0);
		assertEquals(1200f, Numbers.round(1234.5f, -2), 0);
		// A null user-agent string is accepted: every check on it is false, and its names fall
		// back to the "Unknown" texts.
		UserAgent chrome = new UserAgent("Mozilla/5.0 AppleWebKit/537.36 Chrome/120.0 Safari/537.36"), none = new UserAgent(null);
		assertEquals(List.of(true, false, false), List.of(chrome.isChrome(), chrome.isSafari(), chrome.isFirefox()));
		assertEquals(List.of(true, true), List.of(new UserAgent("Version/17.0 Safari/605.1").isSafari(), new UserAgent("(MSIE 8.0; Windows)").isIE8()));
		assertEquals(List.of(false, false, "Unknown Browser", "Unknown"), List.of(none.isChrome(), none.isIE6(), none.getValue(), none.toString()));
		// The message is HTML-escaped everywhere it appears: in the title, in the error div and in
		// the stack trace.
		String html = ErrorMessage.getHtml(new Exception("a <b>"));
		assertTrue(html.contains("<title>a &lt;b&gt;</title>") && html.contains("<div class=\"error_title\">a &lt;b&gt;</div>"));
		assertTrue(html.contains("<pre id=\"error\" class=\"error\">\njava.lang.Exception: a &lt;b&gt;\n\tat "));
		// With a cause, the title takes the innermost message ("inner"); an exception without any
		// message gets "Unknown Problem".
		assertTrue(ErrorMessage.getHtml(new Exception("outer", new IOException("inner"))).contains("<title>inner</title>"));
		assertTrue(ErrorMessage.getHtml(new Exception()).contains("<title>Unknown Problem</title>"));
	}

	/**
	 * Row is the target object, with one field for each type SimpleCast converts a string into.
	 */
	public static class Row {
		public Integer id;
		public String name, title;
		public Float price;
		public Boolean on;
		public Date at;
		public quadavia.activerecord.fieldtypes.Date day;
	}

	/**
	 * Shop's methods are compiled so that their parameter names can be read back; the long in when
	 * takes two local-variable slots.
	 */
	public static class Shop {
		public String hello(String name, Integer age) { return name + age; }
		public long when(long at, String zone, double rate) { return at; }
	}

	@Test
	public void castsDatesAndParameterNames() throws Exception {
		SimpleCast cast = new SimpleCast();
		// The association sends the incoming key "name" to the field "title", so title gets "Blue"
		// and name stays null.
		cast.addAssoc("name", "title");
		Row row = (Row) cast.attempt(new HashMap<String, Object>(Map.of("id", "5", "name", "Blue", "price", "2.5", "on", "true",
				"at", "2024-01-05 10:20:30", "day", "2024-01-05")), new Row());
		assertEquals(List.of(5, "Blue", 2.5f, true, "2024-01-05"), List.of(row.id, row.title, row.price, row.on, row.day.toString()));
		assertNull(row.name);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-01-05 10:20:30"), row.at);
		// Setting on to false first makes the next assertion hold whether "yes" converts to false
		// or leaves the field alone.
		row.on = false;
		cast.attempt(new HashMap<String, Object>(Map.of("on", "yes")), row);
		assertFalse(row.on);
		// A plain string instead of a map returns the same object unchanged, so id stays 5.
		assertSame(row, cast.attempt("id=6", row));
		assertEquals((Integer) 5, row.id);

		Calendar expected = Calendar.getInstance();
		expected.add(Calendar.DAY_OF_MONTH, -2);
		// The expected calendar is taken just before shift runs, and the 5000 ms tolerance covers
		// the time between the two.
		assertEquals(expected.getTimeInMillis(), DateHelper.shift(Calendar.DAY_OF_MONTH, -2).getTime(), 5000);

		assertEquals(List.of("name", "age", "price", "on", "day", "tags", "opts"), ClassParameterVars.get("target/test-classes", MainController.class, "params"));
		assertEquals(List.of("keys", "encoding"), ClassParameterVars.get("target/classes/", Http.class, "prepareData"));
		assertNull(ClassParameterVars.get("target/classes", Http.class, "nope"));
		// a long takes two local slots: the names after it, and the other methods' names, are still read
		assertEquals(List.of("name", "age"), ClassParameterVars.get("target/test-classes", Shop.class, "hello"));
		assertEquals(List.of("at", "zone", "rate"), ClassParameterVars.get("target/test-classes", Shop.class, "when"));
		assertEquals(List.of(), ClassParameterVars.get("nowhere", HelpersTest.class, "castsDatesAndParameterNames"));
	}

	@Test
	public void filesAndTemplates() throws Exception {
		File folder = Files.createTempDirectory("helpers").toFile(), text = new File(folder, "a.vm");
		Files.writeString(text.toPath(), "Hello $name\nbye\n");
		assertEquals("Hello $name\nbye", QuadaviaFileHandler.readAsString(text.getPath()));
		// Given a file path and a null class, the template renders from that file; a missing file
		// gives null content.
		assertEquals("Hello Ann\nbye", new VelocityStringTemplate(text.getPath(), null, "x/a.vm").getContent(new HashMap<String, Object>(Map.of("name", "Ann"))));
		assertNull(new VelocityStringTemplate(folder + "/none.vm", HelpersTest.class, "none.vm").getContent(null));
		Files.writeString(text.toPath(), "\n");
		assertNull(QuadaviaFileHandler.readAsString(text.getPath()));

		// The stored name is the given name plus the MIME subtype (logo + png = logo.png); a
		// second upload under the same name overwrites the file.
		assertEquals("logo.png", FileHandler.upload(folder + "/", "logo", part("image/png", "abc")));
		assertEquals("abc", Files.readString(new File(folder, "logo.png").toPath()));
		assertEquals("logo.png", FileHandler.upload(folder + "/", "logo", part("image/png", "z")));
		assertEquals("z", Files.readString(new File(folder, "logo.png").toPath()));
		assertNull(FileHandler.upload(folder + "/", "notes", part("text/plain", "abc")));
		assertNull(FileHandler.upload(folder + "/", "../out", part("image/png", "abc")));
		assertNull(FileHandler.upload(folder + "/", "drawing", part("image/svg+xml", "<svg/>")));
		assertFalse(new File(folder, "notes.plain").exists() || new File(folder.getParentFile(), "out.png").exists() || new File(folder, "drawing.svg+xml").exists());
	}

	/**
	 * Returns one proxy serving as both Part and ContentType. getContentType returns the proxy
	 * itself, getPrimary and getSecondary return the two halves of the type, and any other method
	 * returns the content as a fresh stream.
	 */
	static org.simpleframework.http.Part part(String type, String content) {
		String primary = type.split("/")[0], secondary = type.split("/")[1];
		return (org.simpleframework.http.Part) Proxy.newProxyInstance(HelpersTest.class.getClassLoader(), new Class<?>[] { org.simpleframework.http.Part.class,
				org.simpleframework.http.ContentType.class }, (p, m, a) -> m.getName().equals("getContentType") ? p : m.getName().equals("getPrimary")
						? primary : m.getName().equals("getSecondary") ? secondary : new ByteArrayInputStream(content.getBytes()));
	}

	@Test
	public void parametersAndConsoles() throws Exception {
		Configuration config = new Configuration("examples/config.xml");
		// Only the configuration is supplied; the request and response are null, and the parameter
		// calls below work without them.
		Environ environ = new Environ() {
			public void reset() {}
			public Request getRequest() { return null; }
			public Response getResponse() { return null; }
			public Configuration getConfiguration() { return config; }
		};
		environ.setParameter("answer", "42");
		// getParameter takes a group name: the "example" group gives 42 as an Integer for
		// "answer", while a group named "answer" has no such string.
		assertEquals((Integer) 42, environ.getParameter("example").getInteger("answer"));
		assertNull(environ.getParameter("answer").getString("answer"));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		String type = new File("").getAbsoluteFile().getName() + "/target/console-test";
		// System.out is swapped only inside the try, and the finally block always restores it for
		// later tests.
		try {
			System.setOut(new PrintStream(printed, true));
			// The number sets the indent: 2 prints "deep" after two tabs.
			console.log("deep", 2);
			quadavia.core.log.console.log("plain");
			quadavia.core.log.console.log(type, "saved");
			quadavia.core.log.console.log(type, new IllegalStateException("bad"));
		} finally {
			System.setOut(out);
		}
		// A file log prints a "File log:" line naming the type on the console, while the entry
		// itself goes to the dated file.
		assertTrue(printed.toString().startsWith("\t\tdeep\nplain\nFile log: \t" + type + "\t"));
		String log = Files.readString(new File("target/console-test/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())).toPath());
		// Each line in the file starts with an HH:mm:ss time; an exception is written with its
		// stack trace.
		assertTrue(log.matches("(?s).*\\d\\d:\\d\\d:\\d\\d\tsaved\n\\d\\d:\\d\\d:\\d\\d\tjava.lang.IllegalStateException: bad\n\tat .*"));
	}

}
