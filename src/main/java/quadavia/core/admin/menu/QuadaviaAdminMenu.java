/*
 * Scans the configured controller package once for each active-record package key. From classes
 * annotated Menu, and their methods annotated Child, it builds a menu ordered by priority. The
 * finished menu goes into a static map that getElements reads. Because a key that is already
 * present returns at once, the properties are read only when a key is first seen.
 */
package quadavia.core.admin.menu;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import quadavia.core.admin.annotation.Child;
import quadavia.core.admin.annotation.Menu;
import quadavia.core.filter.QuadaviaChainFilterElement;
import quadavia.core.helper.ClassFinder;
import quadavia.core.server.Environ;
import quadavia.core.string.helpers.CamelCase;

public class QuadaviaAdminMenu extends QuadaviaChainFilterElement {

	/**
	 * Shared by all instances; a concurrent map, and each menu is stored only once it is whole.
	 */
	protected static ConcurrentHashMap<String, TreeMap<Integer, AdminMenuElement>> elements = null;

	public QuadaviaAdminMenu(Environ env, Properties property) 
	throws ClassNotFoundException, IOException{

		// The cache key, so each active-record package gets its own menu.
		String key = env.getActiveRecordPackage();	

		if (elements==null){
			elements = new ConcurrentHashMap<String, TreeMap<Integer, AdminMenuElement>>();			
		}

		if (elements.containsKey(key)){
			return;
		}

		TreeMap<Integer, AdminMenuElement> menu = new TreeMap<Integer, AdminMenuElement>();

		// The "controller-package" property is required. The "url" property is optional and
		// defaults to "/system".
		String controller_path = property.getProperty("controller-package");
		String add_url = property.getProperty("url");
		if (add_url==null) add_url = "/system";

		// A failure here stores no menu, so the next request scans again.
		if (controller_path==null) 
			throw new NullPointerException("Please, define admin controller path properties! (<controller-path>)");

		// Priorities already taken in this scan, used to keep the TreeMap keys unique.
		Vector<Integer> int_generated_list = new Vector<Integer>();

		for (Class<?> cl : ClassFinder.getClasses(controller_path)){

			Menu menu_information = cl.getAnnotation(Menu.class);

			if (menu_information!=null){

				String menu_name = menu_information.name();
				// The annotation priority is scaled by 100, which leaves room for collision bumps.
				// A class named MainController always gets 1, so it sorts first unless something
				// else also maps to 1. For example, two classes with priority 2 become keys 200
				// and 201, in the order the scan finds them.
				Integer priority = menu_information.priority() * 100;

				if (cl.getSimpleName().equals("MainController")) priority = 1;

				while (int_generated_list.contains(priority)){ priority++;}
				int_generated_list.add(priority);

				// The path is the simple class name without "Controller", passed through
				// CamelCase.fromCammelCase and given a leading slash.
				String path = cl.getSimpleName().replace("Controller", "");
				path = "/" + CamelCase.fromCammelCase(path);

				AdminMenuElement admin_element = new AdminMenuElement(menu_name, path);

				for(Method method : cl.getMethods()){
					Child sub_menu_method = method.getAnnotation(Child.class);
					if (sub_menu_method!=null){
						String sub_name = sub_menu_method.name();
						String sub_path = "";
						// A child named "defaults" keeps an empty path. Any other child gets the
						// section path plus the converted method name.
						if (!sub_name.equals("defaults")) sub_path = path + "/" + CamelCase.fromCammelCase(method.getName());
						admin_element.addChild(new AdminChildMenuElement(sub_name, sub_path));						
					}
				}

				menu.put(priority, admin_element);

			}
		}

		// The menu is stored only after the whole scan succeeds.
		elements.put(key, menu);
	}

	/**
	 * Returns null for a key whose menu has not been built. The TreeMap iterates in ascending
	 * priority order.
	 */
	public static TreeMap<Integer, AdminMenuElement> getElements(String key){
    	return elements.get(key);
	}

}
