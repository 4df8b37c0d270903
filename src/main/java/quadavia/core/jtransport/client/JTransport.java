package quadavia.core.jtransport.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;

import quadavia.core.jtransport.exception.JTException;

/**
* основной класс JTranspost на клиенской стороне
*
*/
public class JTransport {

	/**
	 * url доступа к jtransport делегета
	 */
	protected String  url;
	
	/**
	* login доступа к jtransport
	*/
	protected String  login;
	
	/**
	 *  pass доступа к jtransport
	 */
	protected String  password;
	
	/**
	 * json копия ответа jtransport делегета
	 */
	protected String  json = null;
	
	/**
	 * @param url url доступа к jtransport делегета
	 * @param login  login доступа к jtransport
	 * @param password pass доступа к jtransport
	 */
	public JTransport(String url,String login,String password) {
		this.url = url;
		this.login = login;
		this.password = password;
	}
	/**
	 * @see JTransport
	 * @param url
	 */
	public JTransport(String url) {
		this.url = url;
	}

	
	/**
	 * 
	 * преобразование набора данных в строковый вариан 
	 * 
	 * @param keys ассоциативный массив данных
	 * @param encoding кодировка
	 * @return строка параметров запроса
	 */
	private String prepareData(HashMap <String,Object> keys,String encoding)  {
		// Joins URL-encoded pairs with "&", e.g. {a=1, b="x y"} gives "a=1&b=x+y". Order follows
		// HashMap iteration. An unsupported encoding returns whatever was built so far.
		String data = "";
		try {
			Iterator<String> itr = keys.keySet().iterator();
			
			while (itr.hasNext()) {
				String key = itr.next();
				// a null value is left out, so the server reads it as absent
				if (keys.get(key) == null) continue;
				if (!data.equals("")) data += "&";
				data+=URLEncoder.encode(key,encoding) + "=" + URLEncoder.encode(keys.get(key).toString(),encoding);
			}
		} catch (UnsupportedEncodingException e) {
		}
		return data;
	}
	
    /**
     * Lowercases every letter and puts "_" before each uppercase letter except the first, e.g.
     * "getUserName" gives "get_user_name" and "URL" gives "u_r_l".
     */
    private String fromCammelCase(String str)
	{
       StringBuffer result = new StringBuffer();
           for (int i = 0; i < str.length(); i++) {
             char c = str.charAt(i);
              if (Character.isUpperCase(c) && i != 0) {
        	      result.append("_");
                  result.append(Character.toLowerCase(c));
        
              }
             else
             {
            	 result.append(Character.toLowerCase(c));
             }
          }
        return result.toString();
	}
	/**
	 * открывает url; login и password, если заданы, передаются как HTTP Basic авторизация
	 */
	private InputStream open(URL oracle) throws IOException {
		URLConnection connection = oracle.openConnection();
		if (login != null)
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((login + ":" + password).getBytes(StandardCharsets.UTF_8)));
		return connection.getInputStream();
	}

	private String getUrl(String controller_and_method,HashMap <String,Object> args) throws JTException {
		String [] parts = controller_and_method.split("\\.");
		if (parts.length!=2) throw new JTException("Unable to get Controller and Method",-903);
		String controller = parts[0];
		String method = fromCammelCase(parts[1]);
		if (args==null) args = new HashMap<String,Object>();
		return "http://"+url + "/jtransport/" + controller+"/"+method+"?"+prepareData(args, "utf-8");
	}

	/**
	 * метод вызова контроллера разделенного на два метода
	 * 
	 * @param method имя контролера
	 * @param args ассоцировнный массив аргументов вызова
	 * @return результат вызова
	 * @throws FetchException
	 * @throws GatewayError
	 * @throws JTException
	 * @throws AccessException
	 */
	public  Result call(String  method, HashMap <String, Object> args) throws FetchException,GatewayError,JTException, AccessException {
		// A negative code from the server becomes a JTException with that code and message. Zero
		// and positive codes are returned.
		Result result = fetchURL(getUrl(method,args),null);
		if (result.getCode()<0) {
			throw new JTException(result.getMessage().toString(), result.getCode());
		}
		return result;
	}
	/**
	 * метод вызова контролера
	 * 
	 * @param method имя метода
	 * @param args обьект аргументов
	 * @return результат
	 * @throws JTException
	 */
	public   Result call(String  method,  Args args) throws JTException {
		Result result = fetchURL(getUrl(method,args.getData()),null);
		if (result.getCode()<0)  {
			throw new JTException(result.getMessage().toString(), result.getCode());
		}
	   return result;
	}
	/**
	 * With a target class, a successful message is mapped into that type.
	 */
	public   Result call(String  method,  Args args, Class<?> target) throws JTException {
		Result result = fetchURL(getUrl(method,args.getData()),target);
		if (result.getCode()<0)  {
			throw new JTException(result.getMessage().toString(), result.getCode());
		}
	   return result;
	}
	/**
	 * A Type allows generic targets, such as a parameterized list, which a Class cannot express.
	 */
	public   Result call(String  method,  Args args, Type target) throws JTException {
		Result result = fetchURLWithType(getUrl(method,args.getData()),target);
		if (result.getCode()<0)  {
			throw new JTException(result.getMessage().toString(), result.getCode());
		}
	   return result;
	}
	public   Result call(String  method,  Class<?> target) throws JTException {
		Result result = fetchURL(getUrl(method,new Args().getData()),target);
		if (result.getCode()<0)  {
			throw new JTException(result.getMessage().toString(), result.getCode());
		}
	   return result;
	}
	/**
	 * This is the same as calling with empty Args and no target.
	 */
	public Result call(String  method) throws JTException {
		   return  call(method,new Args() );
	}


	/**
	 * обработка чтения и парсинг результата
	 * 
	 * @param url  url for fetch
	 * @return result Result
	 * @throws JTException
	 */
	private Result fetchURL(String url,Class<?> target) throws JTException {

		// Reads the whole body with line breaks dropped, using the platform default charset. Any
		// I/O failure becomes JTException -1000.
		URL oracle = null;
		String result = "";
		String inputLine;

		try {
			oracle = new URL(url);

			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(open(oracle)))) {

				while ((inputLine = in.readLine()) != null)
					result += inputLine;
			}

			// Kept on the instance so getJson returns the last raw body; calls on one instance
			// overwrite it.
			this.json= result;
		} catch (IOException e) {
			e.printStackTrace();
	        throw new JTException("Error fetching url!",-1000);
		}
		// json was just set from a non-null string, so this always returns a Result.
		if (json!=null)    return new Result(json,target);
		return null;
	}
	
	/**
	 * Same as fetchURL, but the target is a Type.
	 */
	private Result fetchURLWithType(String url,Type target) throws JTException {

		URL oracle = null;
		String result = "";
		String inputLine;

		try {
			oracle = new URL(url);

			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(open(oracle)))) {

				while ((inputLine = in.readLine()) != null)
					result += inputLine;
			}

			this.json= result;
		} catch (IOException e) {
			e.printStackTrace();
	        throw new JTException("Error fetching url!",-1000);
		}
		if (json!=null)    return new Result(json,target);
		return null;
	}	
	/**
	 * @return the json
	 */
	public String getJson() {
		return json;
	}
}
