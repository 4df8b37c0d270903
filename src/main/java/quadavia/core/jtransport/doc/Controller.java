/*
 * Describes one controller class: its class object and the directory that holds its source. It
 * reads that source file to extract the Javadoc above the class declaration as a Document, and it
 * wraps each declared method in a ControllerMethod that receives the same source text. The simple
 * name and the class must be set before getDocumentation or getMethods is called, because both
 * build the file path from the simple name and getMethods reflects on the class.
 */
package quadavia.core.jtransport.doc;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quadavia.core.string.helpers.QuadaviaFileHandler;

public class Controller {

	
	
	private String name;
	private String controller_package;
	private String controller_simple_name;
	private Class<?> controller_class;
	
	protected String source_path;
	String path_to_binary;
	
	public Controller(String path_to_source, String path_to_binary)
	{
		// Prefix that the simple name and ".java" are appended to when the source file is read.
		source_path = path_to_source;
		this.path_to_binary = path_to_binary;
	}

	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setController_package(String controller_package) {
		this.controller_package = controller_package;
	}

	public String getController_package() {
		return controller_package;
	}
	
	
	/**
	 * Return documentation for controller from its Javadoc comment
	 * @return quadavia.core.jtransport.doc.Document
	 */
	@SuppressWarnings("unused")
	public Document getDocumentation() {
		String contents = "";
		String header = null;
		String about = "";
		
		try{
			contents = QuadaviaFileHandler.readAsString(source_path+getController_simple_name()+".java");
			Pattern p = Pattern.compile("/\\*\\*(.*?)\\s+?\\*/\\s+?public class",Pattern.MULTILINE | Pattern.DOTALL);
			Matcher m = p.matcher(contents);
			if (m.find()) {
				if (m.groupCount()==1){
					// Strips the " * " and " *" line prefixes, so blank comment lines become empty
					// strings.
					String documentation = m.group(1).replace(" * ", "").replace(" *", "");
					String[] splitted = documentation.split("\n");
					Integer count = 1;
					for (String line : splitted) {
						// The header is taken before the newline is appended, so it never ends in
						// "\n".
						if (count.equals(3)) {
							header = line;
						}
						
						// Every element except the last gets its newline back, so a multi-line
						// about keeps its breaks but has no trailing one.
						if (!(count==splitted.length))
							line+="\n";
						
						if (count>=5) {
							about+=line;
						}
						
						count++;
					}
				}
			}
		}catch(Exception e)
		{
			// A failed read is only printed; contents stays empty, nothing matches, and null is
			// returned.
			e.printStackTrace();
		}
		
		// about starts as "" and is never set to null, so null comes back only when no header was
		// found: no match, or fewer than three elements.
		if (header==null || about==null) {
			return null;
		}
		return new Document(header,about);
	}


	/**
	 * Keyed by method name, so overloads collapse to whichever declared method comes last in
	 * reflection order.
	 */
	public LinkedHashMap<String, ControllerMethod> getMethods() {
		LinkedHashMap<String, ControllerMethod> methods = new LinkedHashMap<String, ControllerMethod>();
		String contents = "";
		
		try {
			// If the read fails, contents stays "", and every ControllerMethod then finds no
			// Javadoc.
			contents = QuadaviaFileHandler.readAsString(source_path+getController_simple_name()+".java");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The controller class must already be set; each method gets the full source text and the
		// binary path.
		for (Method method : getController_class().getDeclaredMethods()) {
			methods.put(method.getName(), new ControllerMethod(this.getController_class(),method,contents,path_to_binary));
		}
		return methods;
	}


	public void setController_simple_name(String controller_simple_name) {
		this.controller_simple_name = controller_simple_name;
	}


	public String getController_simple_name() {
		return controller_simple_name;
	}


	public void setController_class(Class<?> controller_class) {
		this.controller_class = controller_class;
	}


	public Class<?> getController_class() {
		return controller_class;
	}

	
}
