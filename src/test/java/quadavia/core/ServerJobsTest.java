package quadavia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Jobs 1 to 15 of JOBS.md, asked over HTTP of the develop server on examples/config.xml.
 */
public class ServerJobsTest {

	/**
	 * Header pair passed to get and send to mark a request as AJAX. With it, several routes answer
	 * differently: a skipped filter chain gives 404, and validation errors come back as JSON.
	 */
	static final String AJAX = "X-Requested-With", XHR = "XMLHttpRequest";
	static final String JS = "application/x-javascript; charset=utf-8", TEXT = "text/plain; charset=utf-8";

	static HttpResponse<String> get(String path, String... headers) throws Exception {
		return ExampleServer.send(path, null, headers);
	}

	/**
	 * The body is compared before the status, so a failure first shows the page that came back,
	 * which usually explains a wrong status. The response is returned so callers can chain header
	 * checks.
	 */
	static HttpResponse<String> check(HttpResponse<String> response, int code, String body) {
		assertEquals(body, response.body());
		assertEquals(code, response.statusCode());
		return response;
	}

	static String header(HttpResponse<String> response, String name) {
		// An absent header gives null, so tests can assert that a header such as Set-Cookie was
		// not sent.
		return response.headers().firstValue(name).orElse(null);
	}

	static String file(String name) throws Exception {
		// The path is relative to the working directory, so the tests must run from the folder
		// that holds examples.
		return Files.readString(Path.of("examples", name));
	}

	static void check404(HttpResponse<String> response) throws Exception {
		// The expected 404 page is the template with $reason filled in, so a change to that
		// template or reason changes every check404.
		check(response, 404, file("templates/404.htm").replace("$reason", "Page not found"));
	}

	static String cookie(HttpResponse<String> response) {
		// Keeps only the name=value part before the first ';' so it can be sent back as a Cookie
		// header. This throws if the response set no cookie.
		return header(response, "Set-Cookie").split(";")[0];
	}

	/**
	 * Multipart body built by hand so each test picks the part's content type and size. The part
	 * name must be "picture", and the boundary XB must match the Content-Type header below.
	 */
	static HttpResponse<String> upload(String type, int size) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--XB\r\nContent-Disposition: form-data; name=\"picture\"; filename=\"p.png\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes());
		// The file content is size zero bytes; only its length and declared type matter to the
		// checks.
		body.write(new byte[size]);
		// The closing boundary needs the trailing "--".
		body.write("\r\n--XB--\r\n".getBytes());
		HttpRequest request = HttpRequest.newBuilder(URI.create(ExampleServer.start() + "/form/upload")).header("Content-Type", "multipart/form-data; boundary=XB").POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	/** Jobs 1 and 9: the startup classes ran (the session table exists) and / renders templates/index.htm. */
	@Test
	public void startAndTemplate() throws Exception {
		// $name is "guest" because a fresh session has no user.
		HttpResponse<String> response = check(get("/"), 200, file("templates/index.htm").replace("$name", "guest"));
		assertEquals("text/html; charset=utf-8", header(response, "Content-Type"));
		// Issuing the session cookie on the first visit shows the startup classes created the
		// session table.
		assertTrue(header(response, "Set-Cookie").startsWith("QSESSION="));
	}

	/** Job 2: AuthFilter asks to skip "pages" for AJAX and may, so /about.htm finds no controller. */
	@Test
	public void filterChainSkip() throws Exception {
		// Without the AJAX header this same path is served (see pageProxy), so this 404 can only
		// come from the skipped chain.
		check404(get("/about.htm", AJAX, XHR));
	}

	/** Job 3: values bound by name and type, the context types, unknown controller or action. */
	@Test
	public void controllers() throws Exception {
		// The expected day is the parsed Date's toString, which follows the JVM's time zone. A
		// fixed string would break in other zones.
		String day = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"));
		check(get("/main/params?name=ann&age=30&price=1.5&on=on&day=2020-01-02&tags=a,b&opts.k=v"), 200, "name=ann age=30 price=1.5 on=true day=" + day + " tags=[a, b] opts={k=v}");
		HttpResponse<String> response = check(get("/main/context", "Cookie", "theme=dark"), 200, "example true 8080 theme=dark");
		assertEquals("main/context", header(response, "X-Controller"));
		check404(get("/nope"));
		check404(get("/main/nope"));
	}

	/** Absent and unparsable values give null, or the @Default; "no" is false. */
	@Test
	public void bindingDefaults() throws Exception {
		// age=x falls back to the @Default 7. 2020-02-30 is not a real date, so it gives null.
		// Absent tags give null, while absent opts give an empty map.
		check(get("/main/params?age=x&price=x&on=no&day=2020-02-30"), 200, "name=null age=7 price=null on=false day=null tags=null opts={}");
	}

	/** Job 4: @Jsonify (JSONP), @ContentType, @Get/@Post and @TextPlain, @Protect, @CatchMe, @Essential. */
	@Test
	public void methodAnnotations() throws Exception {
		// Path segments /name/ann/age/3 bind like query parameters, and the callback wraps the
		// JSON.
		assertEquals(JS, header(check(get("/main/json/name/ann/age/3?callback=cb"), 200, "cb({\"name\":\"ann\",\"age\":3})"), "Content-Type"));
		// A callback that is not a plain name, "a(b", is dropped and plain JSON comes back.
		check(get("/main/json?name=ann&callback=a(b"), 200, "{\"name\":\"ann\",\"age\":null}");
		assertEquals("text/csv; charset=utf-8", header(check(get("/main/csv"), 200, "a,b\n1,2\n"), "Content-Type"));
		assertEquals(TEXT, header(check(get("/main/fetch"), 200, "fetched"), "Content-Type"));
		// The POST succeeds, while the same action over GET is 404. /main/fetch is the reverse.
		check(ExampleServer.send("/main/save", "name=ann"), 200, "saved ann");
		check404(get("/main/save?name=ann"));
		check404(ExampleServer.send("/main/fetch", ""));
		// Without a user the request is redirected, and back= carries the original path.
		assertEquals("/restricted_zone?back=/main/secret", header(check(get("/main/secret"), 302, ""), "Location"));
		check(get("/main/fail"), 503, "Sorry: the studio is closed");
		// Without its required name the action is not found, instead of failing with 500.
		check404(get("/main/need"));
		check(get("/main/need?name=x"), 200, "got x");
	}

	/** @Protect lets the request through once /main/login stored the user in the cookie's session. */
	@Test
	public void protectThenLogin() throws Exception {
		String cookie = cookie(check(get("/main/login/user/ann"), 200, "hello ann"));
		check(get("/main/secret", "Cookie", cookie), 200, "secret of ann");
		check404(get("/main/login"));
	}

	/** Job 5: @JsonAssoc (plain and base64), @Base64, @Find, @Search over records saved with @Serialize. */
	@Test
	public void parameterAnnotations() throws Exception {
		String json = URLEncoder.encode("{\"name\":\"x\",\"rating\":3}", StandardCharsets.UTF_8);
		check(get("/studio/json?data=" + json), 200, "{\"id\":null,\"name\":\"x\",\"rating\":3,\"email\":null}");
		check(get("/studio/json?data64=eyJuYW1lIjoieSJ9"), 200, "{\"id\":null,\"name\":\"y\",\"rating\":null,\"email\":null}");
		check(get("/studio/decode?text=aGVsbG8="), 200, "hello");
		// The body is "Studio <id>", and substring(7) drops "Studio ": "Studio 12" gives "12".
		String id = ExampleServer.send("/form/studio", "studio.name=Find5&studio.rating=5005&studio.email=f%40e.fg").body().substring(7);
		String record = "{\"id\":" + id + ",\"name\":\"Find5\",\"rating\":5005,\"email\":\"f@e.fg\"}";
		// Name Find5 and rating 5005 are kept unique so that by_rating and search each match this
		// record.
		check(get("/studio/by_rating?rating=5005"), 200, record);
		check(get("/studio/search?studio.name=Find5"), 200, record);
		// No record has id 0, so the answer is the literal null.
		check(get("/studio/by_id?id=0"), 200, "null");
	}

	/** Job 6: a failed @Valid answers the template with $validator, or the -999 JSON for AJAX. */
	@Test
	public void validation() throws Exception {
		String errors = "<p class=\"error\">name: Name is required (code 1)</p><p class=\"error\">email: Email is wrong (code 2)</p>";
		// Errors are listed in field order with their codes: name, then email.
		assertTrue(ExampleServer.send("/form", "name=&email=x").body().contains(errors));
		// A failed validation over AJAX still answers 200. Only the -999 code marks the failure.
		check(ExampleServer.send("/form", "name=&email=x", AJAX, XHR), 200, "{\"code\":-999,\"message\":{\"name\":{\"code\":1,\"error\":\"Name is required\"},\"email\":{\"code\":2,\"error\":\"Email is wrong\"}}}");
		assertFalse(get("/form").body().contains("class=\"error\""));
		check(ExampleServer.send("/form", "name=Ann&email=a%40b.cd"), 200, "Welcome Ann");
	}

	/** Thrown ValidationException, @AllowInvokeOnFailedValidation, Phone and Nullable, @Serialize with @Valid fields. */
	@Test
	public void validationRules() throws Exception {
		assertTrue(get("/form/reserve?name=taken").body().contains("<p class=\"error\">name: Name is taken (code 6)</p>"));
		check(get("/form/reserve?name=taken", AJAX, XHR), 200, "{\"code\":-999,\"message\":{\"name\":{\"code\":6,\"error\":\"Name is taken\"}}}");
		check(get("/form/draft"), 200, "draft null");
		check(get("/form/contact?phone=%2B7%20(495)%20123-45-67"), 200, "call +7 (495) 123-45-67");
		// Both fields fail. The callback wraps the error JSON as well.
		check(get("/form/contact?phone=12&trap=1&callback=cb", AJAX, XHR), 200, "cb({\"code\":-999,\"message\":{\"phone\":{\"code\":3,\"error\":\"Phone is wrong\"},\"trap\":{\"code\":4,\"error\":\"Leave it empty\"}}})");
		// Fields of a nested object are reported with their "studio." prefix.
		assertTrue(ExampleServer.send("/form/studio", "studio.rating=1&studio.email=bad").body().contains("<p class=\"error\">studio.name: Name is required (code 1)</p><p class=\"error\">studio.email: Email is wrong (code 2)</p>"));
	}

	/** A File upload is stored; one too big or of another type fails its @Valid. */
	@Test
	public void fileUpload() throws Exception {
		// The stored name is picture.png whatever the upload was called. 10 bytes pass; 3000
		// bytes, or a non-image type, fail.
		check(upload("image/png", 10), 200, "stored picture.png 10");
		String failed = "<p class=\"error\">picture: Picture is wrong (code 7)</p>";
		assertTrue(upload("image/png", 3000).body().contains(failed));
		assertTrue(upload("text/plain", 10).body().contains(failed));
	}

	/** Job 7: example.handler.Upper upper-cases the result, or refuses the call. */
	@Test
	public void customAnnotation() throws Exception {
		check(get("/main/shout"), 200, "HI");
		check(get("/main/closed"), 200, "REFUSED");
	}

	/** Job 8: @Bean fields, one narrowed by @Bundle("db"). */
	@Test
	public void beans() throws Exception {
		check(get("/main/beans?q=z"), 200, "example org.h2.Driver z");
	}

	/** Job 10: the develop-only static chain serves the file and stops the chain (no session cookie); no way out of the folder. */
	@Test(timeout = 20000)
	public void staticFiles() throws Exception {
		HttpResponse<String> response = check(get("/static/style.css"), 200, file("static/style.css"));
		assertEquals("text/css", header(response, "Content-Type"));
		// No session cookie shows the chain stopped before the session was made.
		assertEquals(null, header(response, "Set-Cookie"));
		// Simple decodes and resolves the path to /config.xml: no controller of that name
		check404(get("/static/%2e%2e/config.xml"));
		// above the root Simple gives no path at all
		check(get("/static/..%2f..%2fpom.xml"), 500, "");
	}

	/** Job 11: /about.htm shows pages/about.htm through page/show. */
	@Test
	public void pageProxy() throws Exception {
		check(get("/about.htm"), 200, file("templates/pages/about.htm"));
	}

	/** Job 12: /restricted_zone runs the controllers of example.zone. */
	@Test
	public void restrictedZone() throws Exception {
		check(get("/restricted_zone?back=/x"), 200, "Log in at /main/login/user/<name>, then go back to /x");
	}

	/** Job 13 (404 in check404): an exception answers 500 through the handler example.ErrorLog. */
	@Test
	public void errorPages() throws Exception {
		// Only parts of the page are checked, since the body carries a full stack trace.
		HttpResponse<String> response = get("/main/boom");
		assertEquals(500, response.statusCode());
		assertEquals("boom", header(response, "X-Error"));
		assertTrue(response.body().contains("<title>boom</title>"));
		assertTrue(response.body().contains("Caused by: java.lang.IllegalStateException: boom"));
	}

	/** Job 14: the QSESSION cookie keeps the session's values. */
	@Test
	public void userSession() throws Exception {
		String cookie = cookie(check(get("/main/counter"), 200, "count=1"));
		// Sending the cookie back keeps the same session, so no new cookie is issued and the count
		// goes on to 2.
		assertEquals(null, header(check(get("/main/counter", "Cookie", cookie), 200, "count=2"), "Set-Cookie"));
	}

	/** Job 15: a record saved in the tables made at start is read back by id. */
	@Test
	public void database() throws Exception {
		HttpResponse<String> response = ExampleServer.send("/form/studio", "studio.name=Delta&studio.rating=15&studio.email=d%40e.fg");
		// The match guarantees the substring(7) below is the numeric id.
		assertTrue(response.body().matches("Studio \\d+"));
		check(get("/studio/by_id?id=" + response.body().substring(7)), 200, "{\"id\":" + response.body().substring(7) + ",\"name\":\"Delta\",\"rating\":15,\"email\":\"d@e.fg\"}");
	}

}
