/*
 * Public-field record pairing a parameter's type with its name, in the order
 * ControllerMethod.getMethod adds them.
 */
package quadavia.core.jtransport.model;

public class ParameterModel {

	public TypeModel type;
	public String name;
}
