/*
 * Holds the package of the application's annotations, the package of their handlers, and a map
 * from annotation simple name to class. annotationHandlerExists only checks the map's keys, so two
 * annotations with the same simple name share one entry. setAnnotaions replaces the map as a
 * whole.
 */
package quadavia.core.annotation.processing;

import java.util.HashMap;

/**
 * The application's annotations and the package of their handlers, as AnnotationFilter found them.
 */
public class AnnotationProperties {

	protected String annotation_package;
	protected String annotation_processing_package;
	protected HashMap<String, Class<?>> annotations = new HashMap<String, Class<?>>();

	public void setAnnotationPackage(String annotation_package) {
		this.annotation_package = annotation_package;
	}

	public void setAnnotationProcessingPackage(String annotation_processing_package) {
		this.annotation_processing_package = annotation_processing_package;
	}

	public String getAnnotationProcessingPackage() {
		return this.annotation_processing_package;
	}

	public void setAnnotaions(HashMap<String, Class<?>> annotations) {
		this.annotations = annotations;
	}

	public Boolean annotationHandlerExists(String simple_name) {
		return this.annotations.containsKey(simple_name);
	}

}
