/*
 * Velocity-backed template engine that registers itself on the environment when constructed as a
 * filter. Construction sets UTF-8 encodings, silences Velocity logging, and copies template_path,
 * runtime.log and auto-add-extention from the filter properties. Callers then choose a template
 * with setTemplate, add values with put and call render. Each render builds a fresh VelocityEngine
 * from the current properties, while the context persists between renders until
 * resetTemplateContext replaces it.
 */
package quadavia.core.filter;

import java.io.StringWriter;
import java.util.Properties;

import quadavia.core.server.Environ;
import quadavia.core.template.Template;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.ToolContext;
import org.apache.velocity.tools.ToolManager;

public class VelocityTemplateEngine extends QuadaviaChainFilterElement implements Template
{
	
	
	protected Properties properties = new Properties();
	/**
	 * Filter configuration kept for render, which reads tools-path from it; it is separate from
	 * properties, which go to Velocity.
	 */
	protected Properties local_properties;
	protected VelocityContext context;
	 
	protected String template_name;
	protected String default_extention = ".htm";

	public VelocityTemplateEngine(Environ environ, Properties pr) {

		context = new VelocityContext();
		
		properties.setProperty("input.encoding", "UTF-8");
		properties.setProperty("output.encoding", "UTF-8");
		properties.setProperty("ISO-8859-1", "UTF-8");
		
		properties.setProperty("runtime.log.logsystem.class", "org.apache.velocity.runtime.log.NullLogSystem");
		

		local_properties = pr;
		
		if ( pr.getProperty("template_path") != null )
			setTemplatePath(pr.getProperty("template_path"));
	
		
		if ( pr.getProperty("runtime.log") != null )
			properties.setProperty("runtime.log", pr.getProperty("runtime.log"));
		
		environ.setTemplateEngine(this);
		
		if ( pr.getProperty("auto-add-extention") != null )
			setDefaultTemplateExtention(pr.getProperty("auto-add-extention"));
		
	}
	
	
	public void setProperty(String key, String value) {
		
		properties.setProperty(key, value);
		
	}

	/**
	 * Replaces the whole Velocity property set, dropping the encodings and template path set
	 * earlier.
	 */
	public void setProperty(Properties properties) {
		
		this.properties = properties;
		
	}

	public String getProperty(String key) {
		
		return properties.getProperty(key);
		
	}

	public Properties getProperty() {
		
		return properties;
		
	}

	public void setTemplatePath(String path) {
		
		properties.setProperty( "file.resource.loader.path", path );
		
	}

	public String getTemplatePath() {
		
		
		return properties.getProperty( "file.resource.loader.path" );
		
	}

	public void put(String key, Object value) {
		
		context.put(key, value);
		
	}

	public Object get(String key) {
		
		return context.get(key);
		
	}

	public void setTemplate(String file) {
		
		
		template_name = file;
		
	}

	public String getTemplate() {
		
		return template_name;
		
	}

	public String render() throws Exception {
		
		
		
		
		VelocityEngine ve = new VelocityEngine();
		
		
		
		try {
		
			// With tools-path set, a ToolManager is configured from that file and its context is
			// exposed to templates as "tools"; a failure here is printed and rendering goes on
			// without it.
			if ( local_properties.getProperty("tools-path") != null ) {
			
				ToolManager tool_manager = new ToolManager(false);
				
				tool_manager.configure(local_properties.getProperty("tools-path"));
				ToolContext tool_context = tool_manager.createContext();
				context.put( "tools", tool_context );
				
				
				
			}
		
		
		} catch (Exception e) {e.printStackTrace();}
		
		
	
		
		try {
			// Init failures are only printed, and rendering continues with the engine as it is.
			ve.init(properties);
		} catch (Exception e) {e.printStackTrace();}
		
		
		
		
		if ( getTemplate() != null ) {
		
        	org.apache.velocity.Template trender= ve.getTemplate( getTemplate() );
    		
    		StringWriter writer = new StringWriter();
    		trender.merge(context, writer);
    		
    		return writer.toString();
    		
		}
		
		// With no template chosen, render returns null rather than throwing.
		return null;
	}
	
	
	public void resetTemplateContext() {
		
		context = new VelocityContext();
		
	}
	
	
	public void setDefaultTemplateExtention(String name) {
		default_extention = name;
	}
	
	
	
	public String getDefaultTemplateExtention() {
		return default_extention;
	}

}
