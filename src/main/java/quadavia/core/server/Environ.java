/*
 * Base for the object the framework passes around while serving: it carries the template engine,
 * user session, model and controller package names, auth module, controller result, 404 message,
 * exception and admin flag. Subclasses supply the request, response and configuration. Properties
 * stay on one instance, while parameters go into a map shared across instances. getDatabaseSession
 * ties the instance to the persistence layer through the active record package name, so that name
 * must be set before a database session can be found.
 */
package quadavia.core.server;

import java.util.HashMap;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.engine.PersistConnection;
import quadavia.core.admin.auth.Auth;
import quadavia.core.config.Configuration;
import quadavia.core.dispatcher.Dispatcher;
import quadavia.core.session.Session;
import quadavia.core.template.Template;

public abstract class Environ {

    protected Template		template;
    protected Session		user_session;
    protected String		active_record_package;
    protected String		controller_package;
    protected CoreSettings	settings;
    protected String		project_name;

    /**
     * Static, so parameters outlive any single Environ and are shared by every instance in the
     * JVM, keyed by project name; read and written only while holding its lock.
     */
    protected static HashMap<String, HashMap<String, Object>> 	options	= new HashMap<String, HashMap<String, Object>>();
    /**
     * Per-instance values; getProperty returns null both for a missing key and for a key stored
     * with null.
     */
    protected HashMap<String,Object> properties					= new HashMap<String,Object>();
    protected Auth auth;
    protected Object controller_result;

    public abstract void 			reset();

    public Environ() {
	// Each Environ gets its own settings object, so flags set on one are not seen by another.
	this.settings			= new CoreSettings();
    }

    public void				setProperty(String key, Object value) {
	this.properties.put(key, value);
    }

    public Object			getProperty(String key) {
	if (this.properties.containsKey(key)) {
	    return this.properties.get(key);
	}

	return null;
    }

    public void				setParameter(String key, Object value) {
	HashMap<String, Object> local_storage	= null;
	// The bucket key comes from the configuration on every call, not from the project_name field;
	// a null project name becomes a null key, which HashMap accepts.
	String project_key			= this.getConfiguration().getString("project-name");

	// Check and insert happen under one lock, so two threads storing for the same project cannot
	// each create a separate bucket and lose values.
	synchronized (Environ.options) {
	    if(!Environ.options.containsKey(project_key)) {
		local_storage	= new HashMap<String, Object>();
		Environ.options.put(project_key, local_storage);
	    } else {
		local_storage	= Environ.options.get(project_key);
	    }

	    local_storage.put(key, value);
	}
    }

    /**
     * The argument is used directly as the outer map key; when it is absent the returned
     * Dispatcher wraps null instead of a map.
     */
    public Dispatcher			getParameter(String key) {
	synchronized (Environ.options) {
	    if(Environ.options.containsKey(key)) {
		// a copy, as the bucket may be written while the Dispatcher reads it
		return new Dispatcher(new HashMap<String, Object>(Environ.options.get(key)));
	    }
	}

	return new Dispatcher(null);
    }

    /**
     * Returns an engine only while PersistConnection reports the active record package as
     * connected, so callers must handle null.
     */
    public Engine			getDatabaseSession() {
	if (PersistConnection.isConnected(this.getActiveRecordPackage())) {
	    return PersistConnection.getEngine(this.getActiveRecordPackage());
	}

	return null; //By default return null.
    }

    public CoreSettings			getSettings() {
	return this.settings;
    }

    public void				setAuthModule(Auth auth) {
	this.auth	= auth;
    }

    public void				setProjectName(String name) {
	this.project_name = name;
    }

    public String			getProjectName() {
	return this.project_name;
    }

    public Auth				getAuthModule() {
	return this.auth;
    }

    public void				setControllerPackage(String name) {
	this.controller_package = name;
    }

    public String			getControllerPackage() {
	return this.controller_package;
    }

    public void				setActiveRecordPackage(String package_name) {
	this.active_record_package = package_name;
    }

    public String			getActiveRecordPackage() {
	return this.active_record_package;
    }

    //Must implement
    public abstract Request		getRequest();

    public abstract Response		getResponse();

    public abstract Configuration	getConfiguration();

    public void				setTemplateEngine(Template template) {
	this.template	= template;
    }

    public Template			getTemplateEngine() {
	return this.template;
    }

    public void				setUserSession(Session session) {
	this.user_session	= session;
    }

    public Session			getUserSession() {
	return this.user_session;
    }

    public void				setControllerResult(Object result) {
	this.controller_result	= result;
    }

    public Object			getControllerResult() {
	return this.controller_result;
    }

    /**
     * Null means no 404 was raised; isPageNotFound returns this message rather than a flag, and
     * raise404() with no argument stores "Page not found".
     */
    protected String			message404		= null;
    protected Exception			exception;

    public void				raise404(String message) {
	this.message404	= message;
    }

    public void				raise404() {
	this.raise404("Page not found");
    }

    public String			isPageNotFound() {
	return this.message404;
    }

    public void				setException(Exception e) {
	this.exception		= e;
    }

    public Exception			getException() {
	return this.exception;
    }

    /**
     * Starts false; no method in this class sets it back once setAdminRequest has run.
     */
    protected Boolean			is_admin_request	= false;

    public void				setAdminRequest() {
	this.is_admin_request	= true;
    }

    public Boolean			isAdminRequest() {
	return this.is_admin_request;
    }

}
