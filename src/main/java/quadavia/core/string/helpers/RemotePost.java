/*
 * Sends a map of parameters as a form-encoded body to a URL and returns the response body as one
 * string. Both request overloads build the body with prepareData, write it to the connection and
 * then read the reply line by line.
 */
package quadavia.core.string.helpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class RemotePost {
    public String request (String str_url, HashMap <String, Object> params) throws IOException {
        // UTF-8 is used only for URL-encoding the keys and values.
        return request (str_url, params, "UTF-8");
    }
    
    public String request (String str_url, HashMap <String, Object> params, String encoding) throws IOException {
        URL url = new URL(str_url);
        URLConnection conn = url.openConnection();
        // Writing a body on an HTTP connection makes it send POST instead of GET.
        conn.setDoOutput(true);
        String data = prepareData(params, encoding);
        try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
            wr.write(data);
            wr.flush();
            
            // Reading the input stream only happens after the body is flushed; the joined lines
            // lose their line breaks.
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                String result = "";
                
                while ((line = rd.readLine()) != null) {
                    result += line;
                }
                
                return result;
            }
        }
    }
    
    private static String prepareData(HashMap <String, Object>  keys, String encoding) 
    throws UnsupportedEncodingException {
        
        Iterator <String> itr = keys.keySet().iterator();
        String data = "";
        while(itr.hasNext()) {
            String key = itr.next();
            // Pairs come out in HashMap iteration order, not insertion order, and a null value
            // makes toString throw NullPointerException; for example {q: "a b"} becomes "q=a+b".
            data +=   URLEncoder.encode(key, encoding) + "=" + URLEncoder.encode(keys.get(key).toString(), encoding);
            
            // The "&" goes only between pairs, so an empty map gives an empty body.
            if(itr.hasNext()) {
                data += "&";
            }
        }
        
        return data;
    }
}
