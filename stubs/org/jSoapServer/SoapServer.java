/*
 * Stand-in for org.jSoapServer.SoapServer of the jSoapServer library, which can't be had; written
 * for this project. Serves the deployed classes as SOAP 1.1 RPC services on the JDK's HTTP server:
 * POST /<service name> with an envelope whose Body's first element names the method and whose
 * children are its arguments in order (String, Integer, Float, Double, Long, Boolean, or their
 * primitives). The answer holds <methodResponse><return>...</return></methodResponse> (e.g.
 * <addResponse>); an error gives a SOAP Fault with HTTP 500. A method is called on a new instance
 * of its class made with the no-argument constructor (static methods on none).
 */
package org.jSoapServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.quickserver.net.AppException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class SoapServer {

	protected String bind_address = "127.0.0.1";
	protected int port;
	protected HashMap<String, Class<?>> services = new HashMap<String, Class<?>>();
	protected HttpServer server = null;

	/**
	 * Reads <port> and <bind-address> (default 127.0.0.1) from the XML file; false when it can't.
	 */
	public boolean initService(String file) {
		try {
			Document doc = builder().parse(new File(file));
			port = Integer.parseInt(text(doc, "port"));
			String address = text(doc, "bind-address");
			if (address != null && !address.equals("")) bind_address = address;
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void deployRpcSoapService(Class<?> service_class, String name) {
		services.put(name, service_class);
	}

	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(bind_address, port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stopServer() throws AppException {
		if (server == null) throw new AppException("SOAP server is not running");
		server.stop(0);
		server = null;
	}

	protected void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer;
		try {
			answer = call(exchange);
		} catch (Exception e) {
			// The service's own errors (and failures to reach it) are the server's; the rest the client's.
			Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
			String code = (e instanceof ReflectiveOperationException) ? "soap:Server" : "soap:Client";
			String message = (cause.getMessage() != null) ? cause.getMessage() : cause.toString();
			answer = "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring></soap:Fault>";
			status = 500;
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ answer + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/**
	 * Runs the call the request asks for and gives the Body's content of the answer.
	 */
	protected String call(HttpExchange exchange) throws Exception {
		if (!exchange.getRequestMethod().equals("POST")) throw new IllegalArgumentException("Only POST is served");
		String service_name = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		Class<?> service = services.get(service_name);
		if (service == null) throw new IllegalArgumentException("Unknown service: " + service_name);

		Document doc = builder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
		Element body = child(doc.getDocumentElement(), "Body");
		Element call = (body == null) ? null : child(body, null);
		if (call == null) throw new IllegalArgumentException("No method in the SOAP Body");
		String method_name = call.getLocalName();

		Vector<String> args = new Vector<String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) args.add(n.getTextContent());
		}

		Method method = null;
		for (Method m : service.getMethods()) {
			if (m.getName().equals(method_name) && m.getParameterCount() == args.size() && m.getDeclaringClass() != Object.class) {
				method = m;
			}
		}
		if (method == null) throw new IllegalArgumentException("Unknown method: " + method_name + " with " + args.size() + " arguments");

		Object[] values = new Object[args.size()];
		Class<?>[] types = method.getParameterTypes();
		for (int i = 0; i < values.length; i++) {
			values[i] = convert(args.get(i), types[i]);
		}
		Object instance = Modifier.isStatic(method.getModifiers()) ? null : service.getDeclaredConstructor().newInstance();
		Object result = method.invoke(instance, values);

		// The answer element takes the namespace of the request's method element.
		String ns = call.getNamespaceURI();
		String tag = (ns == null) ? method_name + "Response" : "m:" + method_name + "Response";
		return "<" + tag + ((ns == null) ? "" : " xmlns:m=\"" + escape(ns) + "\"") + "><return>"
				+ ((result == null) ? "" : escape(result.toString())) + "</return></" + tag + ">";
	}

	protected Object convert(String text, Class<?> type) {
		if (type == String.class) return text;
		text = text.trim();
		if (text.equals("")) {
			if (type.isPrimitive()) throw new IllegalArgumentException("Empty value for " + type);
			return null;
		}
		if (type == Integer.class || type == int.class) return Integer.valueOf(text);
		if (type == Float.class || type == float.class) return Float.valueOf(text);
		if (type == Double.class || type == double.class) return Double.valueOf(text);
		if (type == Long.class || type == long.class) return Long.valueOf(text);
		if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(text);
		throw new IllegalArgumentException("Unsupported parameter type: " + type.getName());
	}

	protected static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// No DOCTYPE, so no external entities from requests.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Parse errors are thrown, not printed.
		builder.setErrorHandler(new DefaultHandler());
		return builder;
	}

	protected static String text(Document doc, String tag) {
		NodeList list = doc.getElementsByTagName(tag);
		return (list.getLength() == 0) ? null : list.item(0).getTextContent().trim();
	}

	/**
	 * The first child element with that local name, or the first child element when name is null.
	 */
	protected static Element child(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) return (Element) n;
		}
		return null;
	}

	protected static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
