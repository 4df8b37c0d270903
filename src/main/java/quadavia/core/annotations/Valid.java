/*
 * Runtime annotation for parameters and fields, with a required message and code and a type that
 * defaults to "notnull".
 */
package quadavia.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PARAMETER, ElementType.FIELD })
public @interface Valid {
	String msg();
	int code();
	String type() default "notnull";
}
