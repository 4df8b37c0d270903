package quadavia.core.dispatcher;

import java.util.HashMap;

/**
 * The request's values (query, form body and the /key/value pairs of the path) with the
 * controller and action the path names.
 */
public class URIDispatcher extends Dispatcher {

	/**
	 * Both are set by buildControllerAssoc from the path's first two segments, before any
	 * camel-case conversion.
	 */
	protected String controller_name;
	protected String controller_action_name;

	public URIDispatcher(HashMap<String, Object> data) {
		super(data);
	}

	/**
	 * Writes into the map the reads use, so a path pair replaces a query or form value of the same
	 * name.
	 */
	public void setString(String name, String value) {
		this.data.put(name, value);
	}

	public void setControllerName(String name) {
		this.controller_name = name;
	}

	public String getControllerName() {
		return this.controller_name;
	}

	public void setControllerActionName(String name) {
		this.controller_action_name = name;
	}

	public String getControllerActionName() {
		return this.controller_action_name;
	}

}
