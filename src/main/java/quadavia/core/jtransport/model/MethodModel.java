/*
 * Public-field record of a method's name, return type and ordered parameters, filled by
 * ControllerMethod.getMethod.
 */
package quadavia.core.jtransport.model;

import java.util.ArrayList;

public class MethodModel {

	public String name;
	public TypeModel return_type;
	public ArrayList<ParameterModel> parameters;
}
