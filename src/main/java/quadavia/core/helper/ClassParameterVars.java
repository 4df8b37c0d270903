package quadavia.core.helper;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.JavaClass;
import org.apache.bcel.classfile.LocalVariable;
import org.apache.bcel.classfile.Method;
import org.apache.bcel.generic.Type;

import java.util.HashMap;
import java.util.Vector;

import quadavia.core.converters.ClassConverter;

/**
 * Класс для извлечения параметров методов классов
 *
 */
public class ClassParameterVars {

	/**
	 * Hashmap - кэш параметров методов
	 */
	protected static HashMap<Class<?>, HashMap<String, Vector<String>>> data = new HashMap<Class<?>, HashMap<String, Vector<String>>>();
	
	/**
	 * Найти параметры метода по бинарному пути и имени класса
	 * @param binary_path - бинарный путь к родительскому дереву пакетов
	 * @param _class - ссылка на класс
	 * @param String method - имя метода, параметры которого надо вычислить
	 * @return
	 */
	public static Vector<String> get(String binary_path, Class<?> _class, String method) {
		
		/* Если мы однажды получили запрос на сам метод - просто возвращаем результат */
		if (data.containsKey(_class) && data.get(_class).containsKey(method)) {
			// Results are cached per class and method, including the empty list stored after a
			// failed parse.
			return data.get(_class).get(method);
		}

		/* Иначе - попробуем найти параметры заново */
		data.put(_class, new HashMap<String, Vector<String>>());

		/* Соберем абсолютный путь к бинарному файлу */
		String path = ClassConverter.getSourcePath(_class);
		if (binary_path != null) {
			// A trailing slash is ensured so the base path and the class-relative path join into
			// one file path.
			if (!binary_path.endsWith("/")) binary_path += "/";
			path = binary_path  + path;
		}
		
		try {
			
			/* Парсим класс и ищем методы */
			ClassParser parser = new ClassParser(path);
			JavaClass clazz = parser.parse();
			for (Method m : clazz.getMethods()) {
				data.get(_class).put(m.getName(), new Vector<String>());
				
				/* Проверим размерность методов */
				// A long or double argument takes two local slots, the second one unnamed.
				int size = 0;
				for (Type type : m.getArgumentTypes()) size += type.getSize();
				// Instance methods hold "this" in local slot 0, so one extra slot is read to reach
				// every argument.
				if (!m.isStatic()) size++;
				
				/* Парсим локальные переменный метода */
				for (int varIndex = 0; varIndex < size; varIndex++) {
					// Without a local variable table (class compiled without debug info) the
					// method gets an empty name list.
					if (m.getLocalVariableTable() != null) {
						LocalVariable variable = m.getLocalVariableTable().getLocalVariable(varIndex);
						// Slot 0 of an instance method is named "this" and is left out, so only
						// real argument names are kept.
						if (variable != null && !variable.getName().equals("this")) {
							data.get(_class).get(m.getName()).add(variable.getName());
						}
					}
				}
			}

		} catch (Exception e) {
			System.out.println("*** Warning! Can't unpack variables from method class! ***");
			// On any parse failure the requested method maps to an empty list, so later calls hit
			// the cache and return it.
			data.get(_class).put(method, new Vector<String>());
		}
		
		
		// May return null when the class parsed but has no method with that name.
		return data.get(_class).get(method);
	}
	
}
