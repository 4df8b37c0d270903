/*
 * Converts a map to an ampersand-joined key=value string and back: prepareData URL-encodes keys
 * and values, and decode URL-decodes only values, as UTF-8.
 */
package quadavia.core.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Http {

	public static String prepareData(Map<String, Object> keys, String encoding) throws UnsupportedEncodingException {
	    
		Iterator<String> itr = keys.keySet().iterator(); 
	    String data = "";
	    
	    while(itr.hasNext()){
	    	String key = itr.next();
	      	data += URLEncoder.encode(key, encoding) + "=" + URLEncoder.encode(keys.get(key).toString(), encoding);
	      	// The separator is added only when another key follows, so an empty map gives an empty
	      	// string.
	      	if (itr.hasNext()) data += "&";
	    }

	    return data;
	    
	}
	
	public static HashMap<String, String> decode(String hash) {
		
		HashMap<String, String> result = new HashMap<String, String>();
		
		/* Разбить строку вобъекты hash*/
		String[] pairs = hash.split("&");
		for (String item : pairs) {
			String[] data = item.split("=");
			// A pair without exactly one equals sign, such as a=b=c, a bare key or a= with an
			// empty value, is dropped.
			if (data.length == 2) {
				String key = data[0]; String value = data[1];
				try {
					result.put(key, URLDecoder.decode(value, "UTF-8"));
				} catch (UnsupportedEncodingException e) {}
			}
		}
		
		return result;
	}
	
	
	
	
}
