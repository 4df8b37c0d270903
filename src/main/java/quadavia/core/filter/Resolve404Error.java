/*
 * Turns a not-found request into a 404 response. When the environment reports a not-found reason,
 * it sets the status and fills the display text. It does this either by rendering the configured
 * template, with the reason exposed as "reason", or with a built-in HTML page. A rendering failure
 * puts an error page in the display text instead. When no reason is reported, the response is left
 * untouched.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.core.server.Environ;
import quadavia.core.system.ErrorMessage;

public class Resolve404Error extends QuadaviaChainFilterElement {

	public Resolve404Error(Environ environ, Properties properties) {

		// isPageNotFound yields the reason text, or null when the page was found, so null is the
		// only signal that there is nothing to do.
		if ( environ.isPageNotFound() != null ) {
		
			String reason = environ.isPageNotFound(); 
					
			environ.getResponse().setCode(404, "NOT FOUND");
			
			if ( properties.getProperty("template") != null ) {
				
				environ.getResponse().setContentType("text/html");
				environ.getTemplateEngine().setTemplate( properties.getProperty("template") );
				// The path is read from the engine and written straight back, so the template is
				// resolved against the engine's current loader path.
				environ.getTemplateEngine().setTemplatePath( environ.getTemplateEngine().getTemplatePath() );
				environ.getTemplateEngine().put("reason", (reason != null) ? reason : "");
				try {
				
					environ.getResponse().setDisplayTextData( environ.getTemplateEngine().render() );
					
				} catch (Exception e) {
					
					environ.getResponse().setDisplayTextData( ErrorMessage.getHtml(e) );
					
				}
				
			} else { 
				
	// Used when the filter has no template property; this branch sets only the status and display
	// text and leaves the content type as it was.
	String msg = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">"+
	"<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"content-type\" content=\"text/html; "+
	"charset=utf-8\" /><title>404 - page not found</title></head><body><style>"+
	"body {padding:0;margin:0;text-align:center;margin:0 auto;font-family:Tahoma;overflow:hidden;}.number {font-size:300px;color:#a8aaaa;"+
	"line-height:180px;font-family:Times;}.text {font-size:18px;color:#3c4045;margin-top:200px;padding:10px;background-color:#ced1d1;"+
	"color:#6e6e6e;font-weight:bold;}table {margin-top:100px;}.problem {font-size:35px;color:#747575;}.problem2 {font-size:20px;color:#747575;}"+
	".problem3 {font-size:14px;color:#747575;margin-top:50px;}.line {height:20px;background-color:#a8aaaa;margin-top:10px;margin-bottom:10px;}"+
	"a {color:#747575;}a:hover {background-color:#6c6d6d;color:white;}</style><table width=\"100%\"><tr><td align=\"middle\">"+
	"<table width=\"1000\"><tr><td width=\"320\"><div class=\"number\">404</div></td>"+
	"<td valign=top><div class=\"problem\">HOUSTON WE HAVE A PROBLEM</div><div class=\"line\"></div><div class=\"problem2\">"+
	"We can't seem to find what you're looking for</div><div class=\"problem3\">Let us take you <a href=\"/\">home</a></div></td></tr></table></td></tr></table></body></html>";
				environ.getResponse().setDisplayTextData(msg);
			}
			
		}
		
		
	}

}
