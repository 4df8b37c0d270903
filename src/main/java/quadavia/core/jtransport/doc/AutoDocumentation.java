/*
 * Builds a map of Controller descriptors, one for each class that ClassFinder returns for a
 * package. Each descriptor gets the source directory and the compiled-classes path, so it can
 * later read its own source file and reflect on its methods. Callers take the map, ask each
 * Controller for its methods, and then ask each method for its signature or its documentation.
 */
package quadavia.core.jtransport.doc;

import java.io.IOException;
import java.util.HashMap;

import quadavia.core.helper.ClassFinder;

public class AutoDocumentation {


	protected String controller_package;
	/**
	 * Used as a plain prefix: each controller appends its simple name and ".java" directly, so the
	 * value needs a trailing path separator.
	 */
	protected String path_to_controller_source;
	String path_to_binary;
	
	/**
	 * Test METHOD
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
		
		AutoDocumentation doc = new AutoDocumentation("kinodelo.jtransport.controller","/home/devuser/java/quadavia/kinodelo/src/kinodelo/jtransport/controller/","/home/devuser/java/quadavia/kinodelo/bin/");
		HashMap<String, Controller> data = doc.getControllers();
		for (Controller controller : data.values()) {
			for (ControllerMethod method : controller.getMethods().values()) {
				System.out.println(method.getFullMethodString());
			}
		}
	}
	
	public AutoDocumentation(String controller_package, String path_to_controller_source, String path_to_binary) {
		this.controller_package = controller_package;
		this.path_to_controller_source = path_to_controller_source;
		this.path_to_binary = path_to_binary;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap<String, Controller> getControllers() throws ClassNotFoundException, IOException {
		HashMap<String, Controller> controllers = new HashMap<String, Controller>();
		// Every class returned becomes a fresh Controller that shares the same source and binary
		// paths.
		for (Class cl : ClassFinder.getClasses(controller_package)) {
			Controller controller = new Controller(path_to_controller_source,path_to_binary);			
			controller.setName(cl.getCanonicalName());
			controller.setController_simple_name(cl.getSimpleName());
			controller.setController_class(cl);
			
			// Keyed by simple name, so a later class with the same simple name replaces an earlier
			// one in the map.
			controllers.put(cl.getSimpleName(), controller);
		}
		return controllers;
	}

	
	
	
	
	
}
