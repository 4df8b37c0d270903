/*
 * Builds an object of a given class from request parameters read through the dispatcher, filling
 * each public declared field whose type it recognizes. When inner validation is on, each field
 * marked with Valid also gets a validation entry in the caller's map. The constructor does all the
 * work, and getObject returns the filled instance afterwards. Any exception is printed and ends
 * the filling, so the remaining fields stay unset.
 */
package quadavia.core.invoker;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;

import quadavia.activerecord.fieldtypes.DateTime;
import quadavia.activerecord.fieldtypes.Time;
import quadavia.activerecord.instance.ActiveRecord;
import quadavia.core.annotations.Valid;
import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.invoker.options.ValidationSet;
import quadavia.core.string.helpers.CamelCase;
import quadavia.core.ui.valid.RequestTarget;

/**
* Класс сериализации обьектов из параметров запроса с исполнением валидации
*
*/
public class URIDispatcherClassSerializer {
	
	/**
	 * хешированный массив наборов валидации
	 */
	HashMap <String,ValidationSet>  validation_set;
	
	/**
	 * основной дисптечер пакета quadavia 
	 */
	URIDispatcher dispatcher;
	
	/**
	 * класс обьекта  
	 */
	Class<?> _class;
	
	/**
	 * сгенерированный обьект
	 */
	Object instance;
	
	/**
	 * флаг указывающий на выполнение внутренней валидации
	 */
	Boolean do_inner_validation;
	
	/**
	 * The validation_set map belongs to the caller and is filled in place, keyed by parameter
	 * name, so results are read from it after construction.
	 */
	public URIDispatcherClassSerializer(String variable_name,HashMap <String,ValidationSet>  validation_set, URIDispatcher dispatcher,Class<?> _class, Boolean do_inner_validation){
		  try {
			  // Needs an accessible no-argument constructor; otherwise the outer catch runs and
			  // instance stays null.
			  instance = _class.newInstance();
				for (Field field : _class.getDeclaredFields()) {
	                // Only public fields declared on the class itself are filled; inherited and
	                // non-public ones are skipped.
	                if ( Modifier.isPublic( field.getModifiers() ) ) {
	                	Boolean need_to_be_validate = false;
	                	if ( field.getAnnotation(Valid.class)!= null) {
	                		need_to_be_validate = true;
	                 	}
	                	Class<?> type = field.getType();
	                	// The parameter name joins the prefix and the field name with a dot before
	                	// conversion.
	                	String var_name = CamelCase.fromCammelCase(variable_name+"."+field.getName());
	                	Object value = null;
	                	// Types are matched by exact class, so any other type falls through with
	                	// value null unless a later branch sets it.
	                	if (type.equals(Integer.class))      value = dispatcher.getInteger(var_name);
	                	if (type.equals(String.class))       value = dispatcher.getString(var_name); 
	                	// A Boolean is read only when the parameter string is present, so an
	                	// absent parameter leaves null.
	                	if (type.equals(Boolean.class))      if (dispatcher.getString(var_name)!=null)value = dispatcher.getBoolean(var_name);
	                	if (type.equals(Date.class))         value = dispatcher.getDate(var_name);
	                	try {
	                		if (type.equals(Time.class))     value = new Time(dispatcher.getString(var_name)) ;
	                		if (type.equals(DateTime.class)) value = new DateTime(dispatcher.getString(var_name)) ;
	                	} catch (Exception e) {
	                		// a missing or malformed time leaves the field null, as getDate does
	                	}
	                	if (type.equals(HashMap.class))      value = dispatcher.getMap(var_name);
	                	
	                	// For a direct ActiveRecord subclass, the parameter is read as an id and a
	                	// fresh record holding only that id is assigned, but only when the id is
	                	// present.
	                	if (type.getSuperclass()!=null && type.getSuperclass().equals(ActiveRecord.class)) {
	                		@SuppressWarnings("unchecked")
							ActiveRecord<?> ar = (ActiveRecord<?>) type.newInstance();
	                		ar.setId(dispatcher.getInteger(var_name));
	                		if (dispatcher.getInteger(var_name)!=null) value = ar;
	                	}

						// A direct RequestTarget subclass is built through its public constructor
						// taking Object, given the raw string; on failure the trace is printed and
						// value stays as before.
						if (type.getSuperclass()!=null)
							if (type.getSuperclass().equals(RequestTarget.class)) {
							try {
								Constructor<?> constructor = type.getConstructor(java.lang.Object.class);
								Object [] constructorArgs = { dispatcher.getString(var_name) };
								value = constructor.newInstance(constructorArgs);
							
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
	                	
	                	
	                	// The entry stores the value as passed through ValidatorAssoc for the
	                	// annotation's type, with the field class, name, message and code; a
	                	// repeated name replaces the earlier entry.
	                	if (need_to_be_validate&&do_inner_validation)  {
	                		Valid anv = field.getAnnotation(Valid.class);
	                		String message = anv.msg();
	                		Integer code = anv.code();
	                		String validation_type = anv.type();
	                		ValidationSet vset = new ValidationSet();
	                		vset.setValue(new ValidatorAssoc(validation_type,value).getObject());
	                		vset.setFieldClass(type);
	                		vset.setName(var_name);
	                		vset.setMessage(message);
	                		vset.setCode(code);
	                		validation_set.put(vset.getName(),vset);
	                	}
	                	
	                	// The field is set even when value is null, replacing any default assigned
	                	// by the class's constructor.
	                	field.set(instance, value);
	                }
	            }	
				
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
	}
	
	/**
	 * Null if instantiation failed.
	 */
	public Object getObject() {
		return instance;
	}
}
