/*
 * Handler for example.annotation.Upper: it refuses a call whose value is "closed" and upper-cases
 * results, turning null into "REFUSED".
 */
package example.handler;

import quadavia.core.annotation.processing.AnnotationHandler;

public class Upper extends AnnotationHandler<example.annotation.Upper> {

	@Override
	public Boolean beforeInvoke() {
		return !((example.annotation.Upper) anno_instance).value().equals("closed");
	}

	@Override
	public Object result(Object result) {
		return (result == null) ? "REFUSED" : result.toString().toUpperCase();
	}

}
