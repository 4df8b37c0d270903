/*
 * Reduces a type name to the segment after its last dot, so "java.util.List" becomes "List".
 */
package quadavia.core.jtransport.model;

import java.lang.reflect.Type;

public class TypeModel {

	private String name;
	Class<?> objectClass;
	
	/**
	 * objectClass is not set here, so getObjectClass returns null for models built from a Type.
	 */
	public TypeModel(Type type){
		setName(type.toString());
	}
	
	public TypeModel(Class<?> objectClass) {
		this.objectClass = objectClass;
		setName(objectClass.getCanonicalName());
	}
	
	/**
	 * "int" has no dot and stays whole; "java.lang.String[]" becomes "String[]".
	 */
	protected void setName(String name)
	{
		String[] parts = name.split("\\.");
		this.name = parts[parts.length-1];
	}

	public String getName() {
		return name;
	}
	
	public Class<?> getObjectClass() {
		return objectClass;
	}

}
