/*
 * Writes an exception to the response as JSON under a plain-text content type, with a code and a
 * message, optionally wrapped for JSONP. The defaults are code -100 and the full stack trace; a
 * JTException cause supplies its own code and message instead.
 */
package quadavia.core.jtransport;

import flexjson.JSONSerializer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

import quadavia.core.jtransport.exception.JTException;
import quadavia.core.server.Environ;

/**
 * Менеджер обработки ошибок 
 *
 */
public class ErrorHandler {

	/**
	 * 
	 * @param env     окруженние данных после исключения
	 * @param e       expection событие
	 */
	public ErrorHandler(Environ env, Exception e) {
		 env.getResponse().setContentType("text/plain");
		 HashMap <String,Object> data = new HashMap<String,Object>();
		 Writer writer = new StringWriter();
		 PrintWriter printWriter = new PrintWriter(writer);
		 e.printStackTrace(printWriter);
		 String s = writer.toString();
		 data.put("code", -100);
		 data.put("message", s);
		 
		 // Exact class equality, so a subclass of JTException keeps the defaults.
		 if (e.getCause()!=null)
		 if (e.getCause().getClass().equals(JTException.class)) {
			 JTException j = (JTException) e.getCause();
			 data.put("code", j.getCode());
			 data.put("message", j.getMessage());
		 }
		 
		 String callback = env.getRequest().getUserData().getDispatcher().getString("callback");
		 // Only plain JavaScript identifiers are accepted as JSONP callback
		 if (callback != null && !callback.matches("[\\w$.]+")) callback = null;
		 String result = new JSONSerializer().deepSerialize(data);
		 // With callback cb the body becomes cb({...}).
		 if (callback!=null) result = callback+"("+result+")";
		 env.getResponse().write(result);
	}

}
