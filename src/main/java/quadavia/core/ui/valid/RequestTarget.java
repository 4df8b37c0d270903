/*
 * Base for a check on one request value: the constructor stores the value, setters then attach
 * field name, environment, class and annotations, and subclasses decide validity in validatate and
 * report a message that callers may replace.
 */
package quadavia.core.ui.valid;

import java.lang.annotation.Annotation;

import quadavia.core.server.Environ;

public abstract class RequestTarget {
	protected Object value;
	protected String field_name;
	protected Environ environ;
	protected Class<?> current_class;
	protected Annotation[] annotations;
	
	public void setFieldName(String field_name) {
		this.field_name = field_name;
		
	};
	public void setAnnotations(Annotation[] annotations) {
		this.annotations = annotations;
	}
	
	protected Annotation[] getAnnotations() {
		return annotations;
		
	}
	
	public void setClass(Class<?> current_class) {
		this.current_class = current_class;
	}
	
	protected Class<?> getMethodVariableClass() {
		return current_class;
	}
	public void setEnviron(Environ env) {
		this.environ = env;
	}
	public Environ getEnviron() {
		return environ;
	}
	public String getFieldName() {
		return this.field_name;
	}
	
	public RequestTarget(Object value) {
		this.value = value;
		
	}
	
	/**
	 * Subclasses give the verdict, reading value and the context fields that the setters filled in
	 * beforehand.
	 */
	public abstract Boolean validatate();

	private String msg = "Value is not correct";
	
	public void setMessage(String message) {
		msg = message;
	}
	
	public Object getObject() {
		return value;
	}
	
	/**
	 * Gives null instead of throwing when value is null, otherwise the value's toString result.
	 */
	public String getString() {
		if (value != null) {
			return value.toString();
		}
		return null;
	}
	public String getMessage() {
		return msg;
	}

}
