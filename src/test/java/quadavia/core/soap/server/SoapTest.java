/*
 * Posts SOAP envelopes to the example server's calculator endpoint and compares the raw response
 * XML. A known method's result comes back wrapped in a <name>Response element; an unknown method
 * gets a soap:Client fault with status 500.
 */
package quadavia.core.soap.server;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

import quadavia.core.ExampleServer;

public class SoapTest {

	static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>";

	static HttpResponse<String> post(String call) throws Exception {
		ExampleServer.start();
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8091/calculator")).header("Content-Type", "text/xml; charset=utf-8")
				.POST(HttpRequest.BodyPublishers.ofString(ENVELOPE + call + "</soap:Body></soap:Envelope>")).build();
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void calculatorAddsAndFaultsOnUnknownMethod() throws Exception {
		HttpResponse<String> answer = post("<add><a>40</a><b>2</b></add>");
		assertEquals(200, answer.statusCode());
		assertEquals(ENVELOPE + "<addResponse><return>42</return></addResponse></soap:Body></soap:Envelope>", answer.body());

		answer = post("<sub><a>40</a><b>2</b></sub>");
		assertEquals(500, answer.statusCode());
		// The fault string names both the method and its argument count.
		assertEquals(ENVELOPE + "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown method: sub with 2 arguments</faultstring></soap:Fault></soap:Body></soap:Envelope>", answer.body());
	}

}
