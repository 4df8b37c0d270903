/*
 * Runs chain-filter pieces against a hand-made Environ whose request and response are dynamic
 * proxies, without the develop server. One test loads a chain configuration and reads the trail
 * the Mark elements leave. The others call ServeDevelopStatic, Resolve404Error and Resolve500Error
 * directly, then read the code, display text and output the response proxy captured.
 */
package quadavia.core.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.Test;

import quadavia.core.config.Configuration;
import quadavia.core.filter.QuadaviaChainFilterElement;
import quadavia.core.filter.Resolve404Error;
import quadavia.core.filter.Resolve500Error;
import quadavia.core.filter.ServeDevelopStatic;
import quadavia.core.filter.VelocityTemplateEngine;
import quadavia.core.server.Environ;
import quadavia.core.server.Request;
import quadavia.core.server.Response;
import quadavia.core.server.UserData;

/**
 * The chain's rules outside the develop server: develop chains, skip, stop; static paths; error pages.
 */
public class ChainRulesTest {

	/**
	 * Not a DevelopEnviron; its request has the given path, its response keeps code, display text and output.
	 */
	static class Env extends Environ {

		Configuration config;
		String path;
		/**
		 * code, display and out are filled through the response proxy by setCode,
		 * setDisplayTextData and getPrintStream.
		 */
		Integer code;
		Object display;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		Env(Configuration config, String path) {
			this.config = config;
			this.path = path;
		}

		public void reset() {
		}

		public Configuration getConfiguration() {
			return this.config;
		}

		public Request getRequest() {
			return proxy(Request.class);
		}

		public Response getResponse() {
			return proxy(Response.class);
		}

		<T> T proxy(Class<T> face) {
			// Every call builds a new proxy, and any method not named in the switch returns null.
			// getPrintStream wraps the same out buffer each time with auto-flush, so output from
			// separate calls accumulates in one place.
			return face.cast(Proxy.newProxyInstance(face.getClassLoader(), new Class<?>[] { face }, (self, method, args) -> {
				switch (method.getName()) {
					case "getUserData": return proxy(UserData.class);
					case "getPath": case "getRealPath": return this.path;
					case "setCode": return this.code = (Integer) args[0];
					case "setDisplayTextData": return this.display = args[0];
					case "getPrintStream": return new PrintStream(this.out, true);
					default: return null;
				}
			}));
		}

	}

	/**
	 * Adds its "id" to the environ's "trail", asks to skip the chains listed in "skip", stops the chain when "stop" is set.
	 */
	public static class Mark extends QuadaviaChainFilterElement {

		public Mark(Environ environ, Properties properties) {
			// The trail is the previous value plus this id, so the caller must set it to "" first,
			// or the first mark would add the text "null".
			environ.setProperty("trail", environ.getProperty("trail") + properties.getProperty("id"));

			// With no "skip" property, splitting "" gives a single empty name, which is still
			// passed to skipChainElement.
			for (String name : properties.getProperty("skip", "").split(",")) {
				skipChainElement(name);
			}

			// Only whether "stop" is present matters, not its value.
			if (properties.getProperty("stop") != null) {
				stopChainFilter();
			}
		}

	}

	@Test
	public void developSkipAndStop() throws Exception {
		String mark = "<class>" + Mark.class.getName() + "</class><properties><id>";
		Path file = Files.createTempFile("chains", ".xml");
		// The chains are: a develop-only chain D; chain a, asking to skip b and c, with only b
		// allowed; chain b; chain c, which stops; and chain d.
		Files.writeString(file, "<quadavia><filters><chain-filter>"
				+ "<chain name=\"dev\" develop=\"true\">" + mark + "D</id></properties></chain>"
				+ "<chain>" + mark + "a</id><skip>b,c</skip></properties><allow-skip-chains><chain>b</chain></allow-skip-chains></chain>"
				+ "<chain name=\"b\">" + mark + "b</id></properties></chain>"
				+ "<chain name=\"c\">" + mark + "c</id><stop>1</stop></properties></chain>"
				+ "<chain>" + mark + "d</id></properties></chain>"
				+ "</chain-filter></filters></quadavia>");
		Env env = new Env(new Configuration(file.toString()), "/");
		env.setProperty("trail", "");
		new QuadaviaChainFilterManager(env).start();
		// D dropped (not develop), b skipped (allowed), c not (not listed) and stops before d
		assertEquals("ac", env.getProperty("trail"));
	}

	@Test
	public void staticPathOutsideFolder() {
		Env env = new Env(null, "/static/../config.xml");
		Properties properties = new Properties();
		// The mapping sends the URL prefix /static to the folder examples/static; the requested
		// path climbs out of it with "..".
		properties.setProperty("url-config", "/static:examples/static");
		assertFalse(new ServeDevelopStatic(env, properties).continueChainingStatus());
		assertEquals(Integer.valueOf(404), env.code);
		assertEquals("<b>File not found on server!</b>\n", env.out.toString());
	}

	@Test
	public void plain404AndTemplate500() throws Exception {
		Env env = new Env(null, "/x");
		// raise404 has to come before Resolve404Error; with no template property, the error filter
		// writes its built-in 404 page.
		env.raise404();
		new Resolve404Error(env, new Properties());
		assertEquals(Integer.valueOf(404), env.code);
		assertTrue(env.display.toString().contains("<title>404 - page not found</title>"));
		Path folder = Files.createTempDirectory("templates");
		// The template reads $stack.cause.message, and the exception set below has the cause
		// "oops", which gives "failed: oops".
		Files.writeString(folder.resolve("500.htm"), "failed: $stack.cause.message");
		Properties properties = new Properties();
		properties.setProperty("template_path", folder.toString());
		properties.setProperty("template", "500.htm");
		// The template engine is created with the same properties before Resolve500Error, which
		// then renders template_path/500.htm into the display text.
		new VelocityTemplateEngine(env, properties);
		env.setException(new Exception(new IllegalStateException("oops")));
		new Resolve500Error(env, properties);
		assertEquals(Integer.valueOf(500), env.code);
		assertEquals("failed: oops", env.display);
	}

}
