package quadavia.core.annotation.processing;

import java.lang.annotation.Annotation;

import quadavia.core.server.Environ;

/**
 * The application's handler of its own annotation T around a controller call; by default it
 * allows the call and keeps the result.
 */
public abstract class AnnotationHandler<T> {

	protected Environ environ;
	/**
	 * Typed as Annotation, so subclasses cast it to T, as handler.Upper does.
	 */
	protected Annotation anno_instance;
	protected Class<?> anno;

	public void setEnviron(Environ environ) {
		this.environ = environ;
	}

	public void setAnnoInstance(Annotation anno_instance) {
		this.anno_instance = anno_instance;
	}

	public void setAnno(Class<?> anno) {
		this.anno = anno;
	}

	public void beforeVariableAssignment() {
	}

	/**
	 * Returning false stops the call; handler.Upper does so for "closed".
	 */
	public Boolean beforeInvoke() {
		return true;
	}

	/**
	 * Whatever this returns replaces the controller's result.
	 */
	public Object result(Object result) {
		return result;
	}

}
