/*
 * Attaches a persistent session to the request. It looks up the record whose session_key matches
 * the cookie; when there is no cookie or no match, it makes a record with a fresh random key and
 * sends that key back as the cookie. Without a database session it does nothing.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.activerecord.engine.Engine;
import quadavia.core.manager.session.model.QuadaviaSession;
import quadavia.core.server.Cookie;
import quadavia.core.server.Environ;
import quadavia.core.session.Session;
import quadavia.core.string.helpers.SimpleMD5;

/**
 * Finds the session of the request's cookie (property "cookie", QSESSION by default) or starts a
 * new one; needs the database session that QuadaviaActiveRecordPConnect opened.
 */
public class QuadaviaSessionFilter extends QuadaviaChainFilterElement {

	public QuadaviaSessionFilter(Environ environ, Properties properties) throws Exception {

		Engine engine = environ.getDatabaseSession();

		if (engine == null) {
			return;
		}

		String cookie_name = properties.getProperty("cookie", "QSESSION");
		Cookie cookie = environ.getRequest().getCookie(cookie_name);
		QuadaviaSession record = null;

		if (cookie != null) {
			QuadaviaSession finder = new QuadaviaSession();
			finder.setEngine(engine);
			record = finder.find("session_key", cookie.getValue()).first();
		}

		if (record == null) {
			record = new QuadaviaSession();
			record.session_key = SimpleMD5.random();

			cookie = new Cookie();
			cookie.setName(cookie_name);
			cookie.setValue(record.session_key);
			environ.getResponse().addCookie(cookie);
		}

		record.setEngine(engine);

		// Only a new record, which has no id yet, is saved; a found record is reused as it is.
		if (record.id == null) {
			record.save();
		}

		environ.setUserSession(new Session(record));
	}

}
