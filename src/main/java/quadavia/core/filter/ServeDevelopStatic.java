/*
 * Serves files from disk for URL prefixes mapped to directories by the url-config property. When a
 * prefix starts the request's real path, it stops the rest of the chain and swaps the prefix for
 * the directory. The result is streamed with Last-Modified and Content-Type headers, or answered
 * with a 404 page if it is a directory, missing, or resolves outside that directory.
 */
package quadavia.core.filter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import quadavia.core.server.Environ;

public class ServeDevelopStatic extends QuadaviaChainFilterElement {

	public Environ env;
	
	
	public ServeDevelopStatic(Environ environ, Properties properties) {

		this.env = environ;
		
		
		if ( properties.getProperty("url-config") != null ) {
			
			// entries look like "/url:path", separated by '|'
			String[] url_config = properties.getProperty("url-config").split("\\|");
			
			for(String x : url_config) {
					
				// Splitting on every colon means a directory containing a colon, such as a Windows
				// drive path, gives more than two parts and is reported as bad configuration.
				String[] urlhost = x.split("\\:");
				
				if(urlhost.length == 2) {
					 
					String current_url = environ.getRequest().getUserData().getRealPath().toString();
					
					String url  = urlhost[0];
					String path = urlhost[1];
					
					
					
					if ( current_url.startsWith(url) ) {
						
						// Example: entry /static:../static and request /static/css/a.css give
						// ../static/css/a.css.
						String url_ = path + current_url.substring(url.length());
						
						// The chain is stopped even when the file then turns out to be missing or
						// outside the directory.
						stopChainFilter();
						if ( isWithinBase(path, url_) ) {
							server_file(url_);
						} else {
							try {
								env.getResponse().addHeader("Content-Type", "text/html; charset=utf-8");
								env.getResponse().setCode(404);
								env.getResponse().getPrintStream().println("<b>File not found on server!</b>");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				
				
				}
				else
					System.out.println( "Static serve config must be like: \"/static:../static\"" );
				
					
			}

		}
		

	}
	
	
    /**
     * Canonical paths resolve .. segments and symlinks, so a request path that climbs out of the
     * base lands outside it and is refused. Appending the separator first keeps a sibling like
     * ../static2 from passing as inside ../static; an IOException counts as outside.
     */
    private static boolean isWithinBase(String base, String path) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.equals(basePath) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	
    private void server_file(String path) {
		
		String file_not_found = "</b><br><hr><i>Java MultiThread Server</i><br><i style=\"font-size:9px\">Implemented by qz 2010</i>";
	
		try {
			
			File file = new File( path );

			if ( file.isDirectory() ) {
					env.getResponse().addHeader("Content-Type", "text/html; charset=utf-8");
					env.getResponse().setCode(404);
					env.getResponse().getPrintStream().println("<b>" + path + " is a direcory!" + file_not_found);
			} else {
				if(file.exists()) {
					
					
					String mime_type = URLConnection.guessContentTypeFromName(file.getName());
					Date date = new Date(file.lastModified());
					
					// Changes the JVM-wide default locale so that the formatter built next prints
					// English day and month names, as HTTP dates need.
					Locale.setDefault(Locale.ENGLISH);
					
					SimpleDateFormat dateFormatGmt = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z");
					dateFormatGmt.setTimeZone(TimeZone.getTimeZone("GMT"));
					

					
					// These endings override the guess; for other names the guess is used as is,
					// and it is null when the name is not recognised.
					if ( file.getName().endsWith(".js") )
						mime_type = "application/javascript";
					else if ( file.getName().endsWith(".css") )
						mime_type = "text/css";
					else if ( file.getName().endsWith(".htm") )
						mime_type = "text/html";
					else if ( file.getName().endsWith(".html") )
						mime_type = "text/html";
					
					env.getResponse().addHeader("Last-Modified", dateFormatGmt.format(date));
					env.getResponse().addHeader("Content-Type", mime_type);
					
					FileInputStream fstream = new FileInputStream(path);
					DataInputStream in = new DataInputStream(fstream);
					BufferedReader br = new BufferedReader(new InputStreamReader(in));
	
					byte[] byteBuffer = new byte[1024];
					int length;
					
				
					DataInputStream dis = new DataInputStream(new FileInputStream(file));
		             
					try {
						while ((length = dis.read(byteBuffer)) != -1)
							env.getResponse().getPrintStream().write(byteBuffer, 0, length);
					} finally {
						dis.close();
						in.close();
						br.close();
						fstream.close();
					}
				} else {
					
					env.getResponse().addHeader("Content-Type", "text/html; charset=utf-8");
					env.getResponse().setCode(404);
					env.getResponse().getPrintStream().println("<b>File " + path + " not found on server!" + file_not_found);
				}	
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
        

	}
	
	


}
