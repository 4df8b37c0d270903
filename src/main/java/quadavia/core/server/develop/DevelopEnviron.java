/*
 * Adapts the develop server's Simple request and response to the framework's Environ. The nested
 * Request answers header, cookie, part and client queries from the Simple request. UserData turns
 * the query, the form's text fields and the path into a URIDispatcher. Response buffers the
 * status, content type and body in memory and sends nothing to the client until close() writes it
 * all at once, so headers and the code can still change while the body is written. reset() clears
 * the per-request state that the filters fill in.
 */
package quadavia.core.server.develop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Vector;

import quadavia.core.config.Configuration;
import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.server.ContentType;
import quadavia.core.server.Cookie;
import quadavia.core.server.Environ;
import quadavia.core.server.Info;
import quadavia.core.server.UserAgent;

/**
 * The environ of the develop server, over Simple's request and response. The response is held
 * until close() sends it.
 */
public class DevelopEnviron extends Environ {

	protected Configuration configuration;
	protected Request request;
	protected Response response;

	public DevelopEnviron(Configuration configuration, org.simpleframework.http.Request request, org.simpleframework.http.Response response) throws IOException {
		this.configuration = configuration;
		this.request = new Request(request);
		this.response = new Response(response);
	}

	@Override
	public void reset() {
		// Clears what the filters set for each request but keeps the request, response and
		// configuration.
		this.template = null;
		this.user_session = null;
		this.controller_package = null;
		this.controller_result = null;
		this.message404 = null;
		this.exception = null;
		this.is_admin_request = false;
	}

	@Override
	public Request getRequest() {
		return this.request;
	}

	@Override
	public Response getResponse() {
		return this.response;
	}

	@Override
	public Configuration getConfiguration() {
		return this.configuration;
	}

	public static class Request implements quadavia.core.server.Request, Info {

		protected org.simpleframework.http.Request request;
		protected UserData user_data;
		/**
		 * Null means no override, so isAjax falls back to the X-Requested-With header.
		 */
		protected Boolean ajax = null;
		/**
		 * Validation counts as passed until a caller sets it to false.
		 */
		protected Boolean success_validation = true;

		public Request(org.simpleframework.http.Request request) throws IOException {
			this.request = request;
			this.user_data = new UserData(request);
		}

		public String getContentType() {
			return this.request.getValue("Content-Type");
		}

		public Info getInfo() {
			return this;
		}

		public String getHeader(String name) {
			return this.request.getValue(name);
		}

		public int getContentLength() {
			// Narrows Simple's long length to the int this method returns.
			return (int) this.request.getContentLength();
		}

		public Cookie getCookie(String name) {
			org.simpleframework.http.Cookie simple_cookie = this.request.getCookie(name);

			if (simple_cookie == null) {
				return null;
			}

			Cookie cookie = new Cookie();
			cookie.setName(simple_cookie.getName());
			cookie.setValue(simple_cookie.getValue());

			return cookie;
		}

		public UserData getUserData() {
			return this.user_data;
		}

		public Boolean isAjax() {
			if (this.ajax != null) {
				return this.ajax;
			}

			// Only the exact value XMLHttpRequest counts, and the result is not cached.
			return "XMLHttpRequest".equals(this.request.getValue("X-Requested-With"));
		}

		public void setAjax(Boolean ajax) {
			this.ajax = ajax;
		}

		public Boolean isGet() {
			return this.request.getMethod().equals("GET");
		}

		public Boolean isPost() {
			return this.request.getMethod().equals("POST");
		}

		public Part getPart(String form_name) {
			org.simpleframework.http.Part part = this.request.getPart(form_name);

			return (part == null) ? null : new Part(part);
		}

		public Boolean successValidation() {
			return this.success_validation;
		}

		public void successValidation(Boolean validate) {
			this.success_validation = validate;
		}

		public UserAgent getUserAgent() {
			return new UserAgent(this.request.getValue("User-Agent"));
		}

		public String getReferer() {
			return this.request.getValue("Referer");
		}

		public Integer getAge() {
			// Checking for the header first turns an absent Age into null.
			return (this.request.getValue("Age") == null) ? null : this.request.getInteger("Age");
		}

		public String getHost() {
			return this.request.getValue("Host");
		}

		public String getExpires() {
			return this.request.getValue("Expires");
		}

		public String getLocation() {
			return this.request.getValue("Location");
		}

		public String getRemoteAddr() {
			// Gives the client's IP address as text, from Simple's socket address.
			return this.request.getClientAddress().getAddress().getHostAddress();
		}

		public int getRemotePort() {
			return this.request.getClientAddress().getPort();
		}

	}

	public static class UserData implements quadavia.core.server.UserData {

		protected String real_path;
		protected String path;
		protected URIDispatcher dispatcher;

		/**
		 * The dispatcher holds the query, the form body (the text fields of a multipart one too)
		 * and, once buildControllerAssoc ran, the path's key/value pairs.
		 */
		public UserData(org.simpleframework.http.Request request) throws IOException {
			// Puts the query into a fresh map, to which form fields and later path pairs are
			// added; a form field overrides a query value of the same name.
			HashMap<String, Object> values = new HashMap<String, Object>(request.getQuery());

			for (org.simpleframework.http.Part part : request.getParts()) {
				// File uploads are left out of the values; getPart reaches them.
				if (!part.isFile()) {
					values.put(part.getName(), part.getContent());
				}
			}

			this.real_path = request.getPath().getPath();
			this.path = this.real_path;
			this.dispatcher = new URIDispatcher(values);
			// Must run after the dispatcher exists, since it writes into it.
			this.buildControllerAssoc();
		}

		public String getPath() {
			return this.path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getRealPath() {
			return this.real_path;
		}

		public URIDispatcher getDispatcher() {
			return this.dispatcher;
		}

		/**
		 * Reads /controller/action/key/value/... from the path; "/" is main/defaults and a
		 * missing action is defaults.
		 */
		public void buildControllerAssoc() {
			Vector<String> parts = new Vector<String>();

			// Empty pieces from leading, trailing or doubled slashes are dropped, e.g.
			// //user//edit/ gives user and edit.
			for (String part : this.path.split("/")) {
				if (!part.equals("")) {
					parts.add(part);
				}
			}

			this.dispatcher.setControllerName(parts.size() > 0 ? parts.get(0) : "main");
			this.dispatcher.setControllerActionName(parts.size() > 1 ? parts.get(1) : "defaults");

			// Pairs start after the action, and an odd last piece is ignored: /user/edit/id/5/x
			// sets only id=5. A path pair overrides a query or form value with the same key.
			for (int i = 2; i + 1 < parts.size(); i += 2) {
				this.dispatcher.setString(parts.get(i), parts.get(i + 1));
			}
		}

	}

	public static class Response implements quadavia.core.server.Response {

		protected org.simpleframework.http.Response response;
		/**
		 * The whole body is held here so that close() can send its exact length.
		 */
		protected ByteArrayOutputStream body = new ByteArrayOutputStream();
		protected PrintStream print_stream;
		protected Integer code = 200;
		protected String message = null;
		protected String content_type = "text/html; charset=utf-8";
		protected Integer content_length = null;
		protected Object display_text_data;

		public Response(org.simpleframework.http.Response response) throws IOException {
			this.response = response;
			// Autoflush is on and the encoding is UTF-8, so text written through print lands in
			// body at once as UTF-8 bytes.
			this.print_stream = new PrintStream(this.body, true, "UTF-8");
		}

		public void setContentType(String type) {
			this.content_type = type;
		}

		public void setContentLength(Integer length) {
			this.content_length = length;
		}

		public void setCode(Integer http_code) {
			this.code = http_code;
		}

		public void setCode(Integer http_code, String http_message) {
			this.code = http_code;
			this.message = http_message;
		}

		/**
		 * A Content-Type header replaces the content type.
		 */
		public void addHeader(String key, String value) {
			// The content type is kept in its field rather than added to Simple's headers, because
			// close() sets Content-Type from it.
			if (key.equalsIgnoreCase("Content-Type")) {
				this.setContentType(value);
			} else {
				this.response.addValue(key, value);
			}
		}

		public void addCookie(Cookie cookie) {
			// Every cookie is scoped to path / so the client sends it for the whole site.
			this.response.setCookie(cookie.getName(), cookie.getValue()).setPath("/");
		}

		public String getContentType() {
			return this.content_type;
		}

		public Integer getContentLength() {
			return this.content_length;
		}

		public void write(Object data) {
			// print writes String.valueOf of the data, so null becomes the text null.
			this.print_stream.print(data);
		}

		public void write(byte[] buffer, int offset, int length) {
			this.print_stream.write(buffer, offset, length);
		}

		public void setDisplayTextData(Object data) {
			this.display_text_data = data;
		}

		public Object getDisplayTextData() {
			return this.display_text_data;
		}

		public PrintStream getPrintStream() {
			return this.print_stream;
		}

		/**
		 * Sends the status, headers and body held so far.
		 */
		public void close() throws IOException {
			// Status and headers are set before anything goes to the output stream.
			this.response.setCode(this.code);

			if (this.message != null) {
				this.response.setDescription(this.message);
			}

			if (this.content_type != null) {
				this.response.setValue("Content-Type", this.content_type);
			}

			// The length sent is the buffered size in bytes, not the content_length field set by
			// setContentLength.
			this.response.setContentLength(this.body.size());
			this.body.writeTo(this.response.getOutputStream());
			this.response.close();
		}

	}

	public static class Part implements quadavia.core.server.Part, ContentType {

		protected org.simpleframework.http.Part part;

		public Part(org.simpleframework.http.Part part) {
			this.part = part;
		}

		/**
		 * Simple keeps the part's content in its own buffers, freed with the request.
		 */
		public void delete() {
		}

		public ContentType getContentType() {
			// The Part serves as its own ContentType and passes both halves through to Simple's,
			// or gives null when the part has none.
			return (this.part.getContentType() == null) ? null : this;
		}

		public String getPrimary() {
			return this.part.getContentType().getPrimary();
		}

		public String getSecondary() {
			return this.part.getContentType().getSecondary();
		}

		public String getHeader(String name) {
			return this.part.getHeader(name);
		}

		public InputStream getInputStream() {
			try {
				return this.part.getInputStream();
			} catch (IOException e) {
				// An IOException is rethrown unchecked, since this method declares none.
				throw new RuntimeException(e);
			}
		}

		public String getName() {
			return this.part.getName();
		}

		public String getFileName() {
			return this.part.getFileName();
		}

		public Long getSize() {
			try {
				// Gets the size by reading the part's whole stream and counting the bytes; a read
				// failure counts as 0.
				return (long) this.part.getInputStream().readAllBytes().length;
			} catch (IOException e) {
				return 0l;
			}
		}

	}

}
