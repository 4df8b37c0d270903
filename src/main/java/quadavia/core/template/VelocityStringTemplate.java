/*
 * getContent first tries the file at path_to_search, then the resource "templates/" + name beside
 * class_near_by, and returns null if neither gives text. The text is stored in the shared
 * StringResourceLoader repository under the last "/" segment of name, a fresh engine fetches it by
 * that key, and the values map is copied into a VelocityContext for the merge.
 */
package quadavia.core.template;

import java.io.File;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import quadavia.core.helper.JarHelper;
import quadavia.core.string.helpers.QuadaviaFileHandler;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.StringResourceLoader;
import org.apache.velocity.runtime.resource.util.StringResourceRepository;

/**
 * Renders a Velocity template loaded from a file or from the "templates/" resources next to a class.
 */
public class VelocityStringTemplate {
	
	/**
	 * These three fields are set only by the constructor and read on every getContent call.
	 */
	String path_to_search = null;
	Class<?> class_near_by = null;
	String name = null;
	
	/**
	 * @param path_to_search path to template file. If not found, the template is looked up near by class location/templates/
	 * @param class_near_by 
	 * @param name template name; its last "/" segment is used as the template key
	 */
	public VelocityStringTemplate(String path_to_search, Class<?> class_near_by, String name) {
		this.path_to_search = path_to_search;
		this.class_near_by = class_near_by;
		this.name = name;
	}
	
	public String getContent(HashMap<String, Object> values) throws Exception {
		String content = null;
		// For name "mail/welcome.vm" the repository key is "welcome.vm", while the resource
		// fallback uses the full "templates/mail/welcome.vm".
		String [] s = name.split("/");
		String template_name = s[s.length-1];
		
		if (path_to_search != null) {
			try {
				// A missing file or a read error leaves content null, so the class fallback is
				// tried; errors are printed, not thrown.
				if (new File(path_to_search).exists() == true) {
					content = QuadaviaFileHandler.readAsString(path_to_search);
				}
			} catch(Exception e) { e.printStackTrace(); }
		} 
		
		if (content == null && class_near_by != null) {
			content = JarHelper.getRelatedContent(class_near_by, "templates/" + name);
		} 
		
		// readAsString returns null for an empty file, so an empty template is treated like a
		// missing one.
		if (content == null) {
			return null;
		}
		
		VelocityEngine engine = getVelocityEngine();
		// The repository is shared by all engines, so the text is stored just before getTemplate
		// reads it, and templates with the same last segment replace one another.
		StringResourceRepository repository = StringResourceLoader.getRepository();
        
        repository.putStringResource(template_name, content);
        org.apache.velocity.Template template = engine.getTemplate(template_name);
        StringWriter writer = new StringWriter();
        VelocityContext context = new VelocityContext();
        // A null map renders against an empty context.
        if (values != null) {
			Iterator <String> iterator = values.keySet().iterator();
			while (iterator.hasNext() == true) {
				String key = iterator.next();
				context.put(key, values.get(key));
			}
        }
        
        template.merge(context, writer);
        
        return writer.toString();
	}
	
	/**
	 * A new engine is built on each call, reading templates only from the string loader with UTF-8
	 * input and output.
	 */
	private VelocityEngine getVelocityEngine() throws Exception {
		Properties p = new Properties();
		p.setProperty("resource.loader", "string");
		p.setProperty("string.resource.loader.class", "org.apache.velocity.runtime.resource.loader.StringResourceLoader");
		p.setProperty("input.encoding","UTF-8");
		p.setProperty("output.encoding","UTF-8");
        p.setProperty("ISO-8859-1","UTF-8");
		
		VelocityEngine engine = new VelocityEngine();
		engine.init(p);
		return engine;
	}
}
