/*
 * Wraps one reflected controller method together with the full source text of its class and a
 * compiled-classes path. getDocumentation searches that text for the Javadoc before the method's
 * public declaration. getFullMethodString and getMethod pair, by position, the parameter names
 * from ClassParameterVars for this class and method name with the reflected parameter types,
 * producing either an HTML signature or a MethodModel.
 */
package quadavia.core.jtransport.doc;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quadavia.core.helper.ClassParameterVars;
import quadavia.core.jtransport.model.MethodModel;
import quadavia.core.jtransport.model.ParameterModel;
import quadavia.core.jtransport.model.TypeModel;

public class ControllerMethod {

	Method method;
	protected String method_name;
	/**
	 * Full source of the declaring class, shared by all methods of one Controller; it is empty if
	 * that read failed.
	 */
	protected String class_contents;
	protected String binary_path;
	protected Class<?> _class;
	
	public ControllerMethod(Class<?> controller_class, Method method, String class_contents, String binary_path)
	{
		this.class_contents = class_contents;
		this.method_name = method.getName();
		this.method = method;
		this.binary_path = binary_path;
		this._class = controller_class;
	}
	
	/**
	 * Return documentation for method from its Javadoc comment
	 * @return quadavia.core.jtransport.doc.Document
	 */
	@SuppressWarnings("unused")
	public Document getDocumentation() {
		Pattern pattern = Pattern.compile("\t/\\*\\*(.+?)\\s+?\\*/\\s+?public [a-zA-z<>0-9,\\s\\?]+? "+method_name,Pattern.MULTILINE | Pattern.DOTALL);
		Matcher m = pattern.matcher(class_contents);
		String header = null;
		String about = "";
		
		try {
			if (m.find()) {
				if (m.groupCount()==1){
					String documentation = m.group(1).replace(" * ", "");

					String[] sections = documentation.split("/\\*\\*");
					String lastSection = sections[sections.length-1];
						String[] lines = lastSection.split("\n");
						Integer count = 1;
						for (String line : lines) {
							// Example: "\t * Title\n\t *\n\t * Body\n\t * @param x" yields the
							// lines "", "Title", "*", "Body", "@param x", so the header is "Title"
							// and about is "Body\n".
							line = line.replace("\t ", "").replace("\t", "");
							// The first line containing "@" ends the scan, so tags and everything
							// after them never reach about. Only non-tag lines advance count.
							if (!line.contains("@"))
							{
							if (count==2) {
								header = line;
							}
							
							if (count>=4) {
								about+=line+"\n";
							}
							
							count++;
							} else {
								break;
							}
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when nothing matched or fewer than two lines came before the tags.
		if (header==null)
			return null;
		
		return new Document(header,about);
	}
	
	@Deprecated
	public String getFullMethodString() {
		Vector<String> vars = ClassParameterVars.get(binary_path, this._class, this.method_name);
		Integer index = 0;
		String data = "(";
		// The loop follows the name list, and each name takes the parameter type at the same
		// index.
		for (String varname : vars) {
			Class<?> var_class = this.method.getParameterTypes()[index];
			// Each parameter starts on a new HTML line indented by four non-breaking spaces, with
			// its canonical type name wrapped in a "classname" span.
			data +="<br>&nbsp;&nbsp;&nbsp;&nbsp;"
				  +"<span class='classname'>"+var_class.getCanonicalName()+"</span> "+varname;
			// Adds a comma after every parameter except the last; the closing "<br>)" puts the
			// parenthesis on its own line.
			if (index < vars.size() - 1)
				data+=", ";
			index++;
		}
		data+="<br>)" ;
		return this.getName()+data;
	}

	public String getName() {
		return this.method_name;
	}
	
	
	/**
	 * Builds the same name-to-type pairing as getFullMethodString, but as a MethodModel whose
	 * types keep only the last dotted segment.
	 */
	public MethodModel getMethod() {
		MethodModel model = new MethodModel();
		model.name = this.getName();
		model.return_type = new TypeModel(method.getReturnType());
		
		ArrayList<ParameterModel> parametets = new ArrayList<ParameterModel>();
		
		Vector<String> vars = ClassParameterVars.get(binary_path, this._class, this.method_name);
		Integer index = 0;
		for (String varname : vars) {
			Class<?> var_class = this.method.getParameterTypes()[index];
			
			ParameterModel parameter = new ParameterModel();
			parameter.type = new TypeModel(var_class);
			parameter.name = varname;
			index++;
			parametets.add(parameter);
		}
		model.parameters = parametets;
		return model;      
	}


	
	
}
