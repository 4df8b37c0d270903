/*
 * Copies values from a HashMap into an object's fields, converting each value's string form to the
 * field's type. attempt first fills declared fields named like map keys, then fills the public
 * field named by each addAssoc pairing. Input that is not a map returns the instance unchanged.
 */
package quadavia.core.helper;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;

import quadavia.activerecord.fieldtypes.DateTime;

public class SimpleCast {
	
	HashMap<String, String> assoc = new HashMap<String, String>();
	
	
	/**
	 * Простое заполнение (по именам полей)
	 * @param hashmap_key
	 * @param object_field_name
	 */
	public void addAssoc(String hashmap_key, String object_field_name) {
		assoc.put(hashmap_key, object_field_name);
	}
	
	
	
	public Object attempt(Object in, Object instance) {
		try {

			if (in instanceof HashMap) {
				
				@SuppressWarnings("unchecked")
				HashMap<String, Object> item = (HashMap<String, Object>) in;
				Class<?> cl = instance.getClass();
			
				/* Предварительная попытка привидения типов */
				for (Field field : cl.getDeclaredFields()) {
					
					
					String name = field.getName();
					// A field whose name is registered as an association key is skipped here, so
					// the second loop decides that key's value.
					if (item.containsKey(name) && !assoc.containsKey(name)) {
						Class<?> class_ = field.getType();
						if (item.get(name) != null) {
							String input_value = item.get(name).toString();
							Object value = castValue(input_value, class_);
							try {
								// A null from castValue leaves the field as it was.
								if (value != null) field.set(instance, value);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				}
				
				/* Сравним */
				for (String hashmap_key : assoc.keySet()) {
					/* Перейти через super класс */
					String object_field_name = assoc.get(hashmap_key);
					// getField matches only public fields, inherited ones included. If no field
					// matches, it throws, and the outer catch logs this and skips the remaining
					// associations.
					Field field = cl.getField(object_field_name);
					if (field != null) {
						if (item.containsKey(hashmap_key) && item.get(hashmap_key) != null) {

							/* Попытка распарсить */
							Object value = castValue(item.get(hashmap_key).toString(), field.getType());
							
							try {
								if (value != null) field.set(instance, value);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
				return instance;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return instance;
		
	}
	
	/**
	 * Резолв типов
	 * @param input_value
	 * @param class_
	 * @return
	 * @throws ParseException
	 */
	protected Object castValue(String input_value, Class<?> class_) throws ParseException {
		Object value = null;

		// Only wrapper and listed classes match, so a primitive int field gets null. A non-numeric
		// string throws NumberFormatException, which attempt's outer catch logs, ending the pass.
		if (class_.equals(Integer.class)) {

			value = Integer.parseInt(input_value);
		}
		
		if (class_.equals(Date.class)) {
			value = (new DateTime(input_value)).getUtilDate();
		}
		else if (class_.equals(DateTime.class)) {
			value = (new DateTime(input_value));
		}
		else if (class_.equals(String.class)) {

			value = input_value;
		}
		else if (class_.equals(Float.class)) {
			value = Float.parseFloat(input_value);
		}
		else if (class_.equals(quadavia.activerecord.fieldtypes.Date.class)) {
			value = new quadavia.activerecord.fieldtypes.Date(input_value);
		}
		else if (class_.equals(Boolean.class)) {
		
			// Only the exact strings true and false convert; TRUE or 1 gives null.
			if (input_value.equals("true")) {
				value = new Boolean(true);
			}
			if (input_value.equals("false")) {
				value = new Boolean(false);
			}
		}
		
		return value;
	}

}
