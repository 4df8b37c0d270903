/*
 * Goes through every field declared by the controller's own class that is marked with @Bean. For
 * each one it loads quadavia.core.beans plus the field type's simple name, builds it with the
 * environ and a list of all the field's annotations, and stores its getInstance() result in the
 * field. getDeclaredFields leaves out inherited fields, and a missing bean class or constructor
 * throws out of make.
 */
package quadavia.core.beans.maker;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import quadavia.core.server.Environ;

/**
 * Fills each controller field marked with @Bean from the bean of quadavia.core.beans named as the
 * field's type.
 */
public class BeanMaker {

	public static void make(Object controller, Environ environ) throws Exception {
		for (Field field : controller.getClass().getDeclaredFields()) {
			if (field.getAnnotation(quadavia.core.annotations.Bean.class) == null) {
				continue;
			}

			Class<?> bean_class = Class.forName("quadavia.core.beans." + field.getType().getSimpleName());
			ArrayList<Annotation> annotations = new ArrayList<Annotation>(Arrays.asList(field.getAnnotations()));
			Bean bean = (Bean) bean_class.getConstructor(Environ.class, ArrayList.class).newInstance(environ, annotations);

			field.setAccessible(true);
			field.set(controller, bean.getInstance());
		}
	}

}
