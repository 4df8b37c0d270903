// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.instance;

import java.lang.reflect.Constructor;

import quadavia.activerecord.engine.Engine;
import quadavia.activerecord.exception.ActiveRecordPanicException;

public class CreateARInstance {

	/** A new record of the model, working on the engine. */
	public static <R extends ActiveRecord<?>> R init(Class<R> model, Engine engine) throws ActiveRecordPanicException {
		if (!ActiveRecord.class.isAssignableFrom(model))
			throw new ActiveRecordPanicException(model.getName() + " is not an ActiveRecord model");
		try {
			Constructor<R> constructor = model.getDeclaredConstructor();
			constructor.setAccessible(true);
			R record = constructor.newInstance();
			record.setEngine(engine);
			return record;
		} catch (ReflectiveOperationException e) {
			throw new ActiveRecordPanicException("Can't create " + model.getName(), e);
		}
	}

}
