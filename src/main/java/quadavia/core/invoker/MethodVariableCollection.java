package quadavia.core.invoker;

import java.util.HashMap;

/**
 * The values bound to a controller method's parameters, by name; templates read $form.get("x").
 */
public class MethodVariableCollection {

	protected HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * Setting a name again replaces its value.
	 */
	public void setValue(String name, Object value) {
		this.values.put(name, value);
	}

	/**
	 * An unbound name and a name bound to null both read null.
	 */
	public Object get(String name) {
		return this.values.get(name);
	}

}
