/*
 * Turns an exception recorded in the environment into a 500 response. An optional handler class is
 * loaded by name and given the environment and exception, and any failure there is only printed.
 * The page comes from the configured template, with the exception exposed as "stack", or else from
 * ErrorMessage, which also covers a template failure.
 */
package quadavia.core.filter;

import java.lang.reflect.Constructor;
import java.util.Properties;

import quadavia.core.server.Environ;
import quadavia.core.system.ErrorMessage;

public class Resolve500Error extends QuadaviaChainFilterElement {

	public Resolve500Error(Environ environ, Properties properties) {

		Exception e = environ.getException();
		
		if ( e == null )
			return;
		
		if ( properties.getProperty("handler") != null ) {
			
			try {
				
				Class<?> handler_class = Class.forName( properties.getProperty("handler") );				
		        // The handler needs a public constructor taking exactly (Environ, Exception); the
		        // instance is not kept, so that constructor must do all the handling.
		        Constructor<? extends Object> constructor = handler_class.getConstructor(Environ.class, Exception.class);
				
		        Object[] constructorArgs = { environ, e };
				constructor.newInstance(constructorArgs);
				
			} catch (Exception e1) {
			
				e1.printStackTrace();
			
			}
			
		}
		
		environ.getResponse().setCode(500, "INTERNAL SERVER ERROR");
		
		
		
		if ( properties.getProperty("template") != null ) {
			
			environ.getResponse().setContentType("text/html");
			environ.getTemplateEngine().setTemplate( properties.getProperty("template") );
			environ.getTemplateEngine().setTemplatePath( environ.getTemplateEngine().getTemplatePath() );
			environ.getTemplateEngine().put("stack", e);
			try {
			
				environ.getResponse().setDisplayTextData( environ.getTemplateEngine().render() );
				
			} catch (Exception e1) {
				
				environ.getResponse().setDisplayTextData( ErrorMessage.getHtml(e) );
				
			}
			
		} else {
		
			environ.getResponse().setDisplayTextData( ErrorMessage.getHtml(e) );
		}
		
	}

}
