package quadavia.core.jtransport;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.net.http.HttpResponse;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import example.model.Studio;
import quadavia.core.ExampleServer;
import quadavia.core.jtransport.client.Args;
import quadavia.core.jtransport.client.JTransport;
import quadavia.core.jtransport.client.Result;
import quadavia.core.jtransport.exception.JTException;

public class JTransportTest {

	static JTransport client() throws Exception {
		return new JTransport(ExampleServer.start().substring("http://".length()));
	}

	static void assertFailure(int code, String message, Callable<?> call) throws Exception {
		try {
			call.call();
			fail("no JTException, expected " + code);
		} catch (JTException e) {
			assertEquals(message, e.getMessage());
			assertEquals(Integer.valueOf(code), e.getCode());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void studioCreatedFetchedUpdatedListedRemoved() throws Exception {
		JTransport client = client();
		Result created = client.call("studio.create", new Args().add("studio.name", "Blue").add("studio.rating", 3));
		Integer id = ((Number) ((Map<String, Object>) created.getMessage()).get("id")).intValue();
		assertEquals("{\"code\":1,\"message\":{\"id\":" + id + ",\"name\":\"Blue\",\"rating\":3,\"email\":null}}", created.getJson());

		// a null argument is left out, as if not given
		client.call("studio.update", new Args().add("studio.id", id).add("studio.name", "Red").add("studio.email", null));
		Studio studio = (Studio) client.call("studio.get", new Args().add("id", id), Studio.class).getMessage();
		assertEquals(id + " Red 3", studio.id + " " + studio.name + " " + studio.rating);

		List<Studio> studios = (List<Studio>) client.call("studio.list", new Args(), new TypeToken<List<Studio>>() {}.getType()).getMessage();
		assertTrue(studios.stream().anyMatch(s -> id.equals(s.id) && "Red".equals(s.name) && s.rating == 3));

		assertEquals("{\"code\":1,\"message\":null}", client.call("studio.remove", new Args().add("studio.id", id)).getJson());
		assertNull(client.call("studio.get", new Args().add("id", id), Studio.class).getMessage());
	}

	@Test
	public void errorsComeAsNegativeCodes() throws Exception {
		JTransport client = client();
		// ErrorHandler answers the controller's JTException, with the JSONP callback when asked
		HttpResponse<String> response = ExampleServer.send("/jtransport/studio/close?id=3&callback=cb", null);
		assertEquals("text/plain", response.headers().firstValue("Content-Type").get());
		assertEquals("cb({\"code\":-5,\"message\":\"Studio 3 can\\u0027t be closed\"})", response.body());
		assertEquals("{\"code\":-5,\"message\":\"Studio 3 can\\u0027t be closed\"}", ExampleServer.send("/jtransport/studio/close?id=3&callback=show%20it", null).body());
		assertFailure(-5, "Studio 4 can't be closed", () -> client.call("studio.close", new Args().add("id", 4)));

		// Automatic's refusals
		assertFailure(-1, "item.id must be null", () -> client.call("studio.create", new Args().add("studio.id", 9).add("studio.name", "X")));
		assertFailure(-1, "No record", () -> client.call("studio.update", new Args().add("studio.id", 999999)));
		assertFailure(-1, "Id is null", () -> client.call("studio.remove", new Args()));

		// client side: a missing method (404), a name without "controller.method", an answer that is no JTransport answer
		assertEquals(404, ExampleServer.send("/jtransport/studio/nothing", null).statusCode());
		assertFailure(-1000, "Error fetching url!", () -> client.call("studio.nothing"));
		assertFailure(-903, "Unable to get Controller and Method", () -> client.call("studio"));
		assertFailure(-900, "Unexpected income data!\noops", () -> new Result("oops", (Class<?>) null));
		assertFailure(-901, "Expecting code and message keys.", () -> new Result("{\"code\":1}", (Class<?>) null));
	}

	public static class Shelf {
		public String name;
		public List<List<String>> rows;
	}

	@Test
	public void nestedMessageAndCredentials() throws Exception {
		Shelf shelf = (Shelf) new Result("{\"code\":1,\"message\":{\"name\":\"top\",\"rows\":[[\"a\",\"b\"],[\"c\"]]}}", Shelf.class).getMessage();
		assertEquals("top " + List.of(List.of("a", "b"), List.of("c")), shelf.name + " " + shelf.rows);

		// login and password go as HTTP Basic authorization; this server answers with the header it got
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] answer = ("{\"code\":1,\"message\":\"" + exchange.getRequestHeaders().getFirst("Authorization") + "\"}").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		try {
			assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes()),
					new JTransport("127.0.0.1:" + server.getAddress().getPort(), "ann", "secret").call("studio.get").getMessage());
		} finally {
			server.stop(0);
		}
	}

}
