package quadavia.core.admin.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Menu {
	String name();
	// QuadaviaAdminMenu spaces priorities by 100, so 1 sorts after MainController's pin at 1
	int priority() default 1;
}
