/*
 * Actions that show how request values, context objects and configuration reach a method, and how
 * results return as plain text, JSON, CSV or a template. BeanMaker fills the three @Bean fields
 * from the quadavia.core.beans classes named Configuration and Dispatcher, and beans() reads all
 * three. login stores the user name under "user" in the session. secret reads that key back, and
 * example.Auth checks it. counter keeps a running number under "count" in the same session. fail
 * and boom throw on every call.
 */
package example.controller;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import example.ErrorPage;
import example.annotation.Upper;
import quadavia.core.admin.annotation.Menu;
import quadavia.core.annotations.Bean;
import quadavia.core.annotations.Bundle;
import quadavia.core.annotations.CatchMe;
import quadavia.core.annotations.ContentType;
import quadavia.core.annotations.Default;
import quadavia.core.annotations.Essential;
import quadavia.core.annotations.Get;
import quadavia.core.annotations.Jsonify;
import quadavia.core.annotations.Post;
import quadavia.core.annotations.Protect;
import quadavia.core.annotations.TextPlain;
import quadavia.core.annotations.Tpl;
import quadavia.core.config.Configuration;
import quadavia.core.dispatcher.Dispatcher;
import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.server.Cookie;
import quadavia.core.server.Environ;
import quadavia.core.server.Request;
import quadavia.core.server.Response;
import quadavia.core.session.Session;
import quadavia.core.template.Template;

/**
 * The home page and the binding of request values.
 */
@Menu(name = "Home", priority = 3)
public class MainController {

	@Bean
	Configuration configuration;

	@Bean
	@Bundle("db")
	Configuration db;

	@Bean
	Dispatcher dispatcher;

	@Tpl("index")
	public Object defaults(Template template, @Default("guest") String name) {
		template.put("name", name);
		// The page gets the name only through template.put; the null return leaves the answer to
		// the template set by @Tpl("index").
		return null;
	}

	@TextPlain
	public String params(String name, @Default("7") Integer age, Float price, Boolean on, Date day, Vector<String> tags, HashMap<String, String> opts) {
		// String concatenation prints any missing value as "null", so a request with no values
		// gives "name=null age=..." and so on.
		return "name=" + name + " age=" + age + " price=" + price + " on=" + on + " day=" + day + " tags=" + tags + " opts=" + opts;
	}

	@TextPlain
	public String context(Environ environ, URIDispatcher uri, Request request, Response response, Configuration config, Cookie theme) {
		response.addHeader("X-Controller", uri.getControllerName() + "/" + uri.getControllerActionName());
		// getValue is called on the Cookie parameter, so this line needs a Cookie object even when
		// no theme cookie was sent.
		return environ.getProjectName() + " " + request.isGet() + " " + config.getString("port") + " theme=" + theme.getValue();
	}

	@TextPlain
	public String beans() {
		// db is the Configuration marked @Bundle("db"). Its path "active_record.driver" means the
		// driver child of the first active_record child, as Configuration.find walks it.
		return configuration.getString("project-name") + " " + db.getString("active_record.driver") + " " + dispatcher.getString("q");
	}

	@Jsonify
	public HashMap<String, Object> json(String name, Integer age) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("name", name);
		data.put("age", age);
		return data;
	}

	@Post
	@TextPlain
	public String save(String name) {
		return "saved " + name;
	}

	@Get
	@TextPlain
	public String fetch() {
		return "fetched";
	}

	@ContentType("text/csv; charset=utf-8")
	public String csv() {
		return "a,b\n1,2\n";
	}

	@Essential
	@TextPlain
	public String need(String name) {
		return "got " + name;
	}

	@TextPlain
	public String login(Session session, @Essential String user) throws Exception {
		// The key "user" is the one that secret() and example.Auth.check read.
		session.set("user", user);
		return "hello " + user;
	}

	@Protect
	@TextPlain
	public String secret(Session session) {
		return "secret of " + session.get("user");
	}

	@TextPlain
	public String counter(Session session) throws Exception {
		Object count = session.get("count");
		// The stored count is read as a Number, so any numeric type works: absent gives 1, and a
		// stored 4 gives 5.
		Integer next = (count == null) ? 1 : ((Number) count).intValue() + 1;
		session.set("count", next);
		return "count=" + next;
	}

	@CatchMe(into = ErrorPage.class)
	public String fail() throws Exception {
		throw new Exception("the studio is closed");
	}

	public String boom() {
		throw new IllegalStateException("boom");
	}

	@Upper
	public String shout(@Default("hi") String text) {
		// The text comes back unchanged here; the result() of example.handler.Upper maps "hi" to
		// "HI".
		return text;
	}

	@Upper("closed")
	public String closed() {
		// The beforeInvoke of example.handler.Upper returns false for the value "closed".
		return "never";
	}

}
