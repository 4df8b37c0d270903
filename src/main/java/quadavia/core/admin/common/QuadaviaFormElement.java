package quadavia.core.admin.common;

import quadavia.core.admin.etc.DynamicAction;
import quadavia.core.server.Environ;

/**
 * Base of the admin form fields: label, name and value, rendered by getHtml.
 */
public abstract class QuadaviaFormElement {

	/**
	 * Set only by the constructor; subclasses read them directly.
	 */
	protected String label;
	protected String name;

	// private: SelectField and MultiSelect have their own "value" fields
	private Object value;
	/**
	 * environ, the dynamic action and the form action stay null until their setters run.
	 */
	private Environ environ;
	private DynamicAction dynamic_action;
	private String form_action_name;

	public QuadaviaFormElement(String label, String name) {
		this.label = label;
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Environ getEnviron() {
		return environ;
	}

	public void setEnviron(Environ environ) {
		this.environ = environ;
	}

	/**
	 * The answer an element's process() prepared for an AJAX request.
	 */
	public DynamicAction getDynamicAction() {
		return dynamic_action;
	}

	public void setDynamicAction(DynamicAction dynamic_action) {
		this.dynamic_action = dynamic_action;
	}

	/**
	 * The URL the element's scripts post to.
	 */
	public String getFormActionName() {
		return form_action_name;
	}

	public void setFormActionName(String form_action_name) {
		this.form_action_name = form_action_name;
	}

	/**
	 * For example, "<input>" becomes "<div class=\"form-element\"><input></div>".
	 */
	protected String basicHTMLWrap(String html) {
		return "<div class=\"form-element\">" + html + "</div>";
	}

	/**
	 * Each field builds its own markup; basicHTMLWrap gives the shared wrapper.
	 */
	public abstract String getHtml();
}
