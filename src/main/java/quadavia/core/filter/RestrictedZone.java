/*
 * Sends requests whose path begins with a configured URL prefix, /restricted_zone by default, to a
 * different controller package, quadavia.core.admin.controller by default. The test is a plain
 * prefix match, so /restricted_zonefoo matches too.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.core.server.Environ;

public class RestrictedZone extends QuadaviaChainFilterElement {

	public RestrictedZone(Environ environ, Properties properties) {
		
		
		String package_name = "quadavia.core.admin.controller";
		String url = "/restricted_zone";
		
		if ( properties.getProperty("package") != null )
			package_name = properties.getProperty("package").toString();
		
		if ( properties.getProperty("url") != null )
			url = properties.getProperty("url").toString();
		
		
		if( environ.getRequest().getUserData().getPath().startsWith(url) )
			
			environ.setControllerPackage(package_name);
		

	}

}
