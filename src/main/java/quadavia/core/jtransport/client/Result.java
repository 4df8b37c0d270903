package quadavia.core.jtransport.client;

import com.google.gson.Gson;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;

import quadavia.core.jtransport.exception.JTException;

/**
 * The server reply, which must be a JSON object with "code" and "message" keys.
 */
public class Result {
	
	/**
	 * преобразованный результат в ассоцировнный массив
	 */
	protected HashMap <String, Object> data = new HashMap <String, Object>();
	
	/**
	 * код ошибки, отрицательный код ознается что ответ сервера не верный\положительный код свидиельствует о нормальном выполнении
	 */
	protected Integer code;
	
	/**
	 * тело ответа. если код < 0 - содержит сообщение об ошибке.
	 */
	protected Object message;
	
	/**
	 * json строка возвращаемая jtransport delegate
	 */
	protected String json;
	
	/**
	 * 
	 * @param json
	 * @param _class
	 * @throws JTException
	 */
	public Result(String json, Class<?> _class) throws JTException {
		serialize(json,_class);
	}
	public Result(String json, Type _t) throws JTException {
		serialize(json,_t);
	}
	/**
	 * 
	 * @param json
	 * @param _t
	 * @throws JTException
	 */
	@SuppressWarnings("unchecked")
	private void serialize(String json, Type _t) throws JTException {
	    // A body that does not parse as a map gives -900, and a missing code or message gives
	    // -901. code is parsed from its text form, so a value like "1.0" throws
	    // NumberFormatException, not JTException.
	    this.json = json;
		try {
			 this.data= (HashMap<String, Object>) new JSONDeserializer().deserialize(json);
		 } catch (Exception e) {
		 	    throw new JTException("Unexpected income data!\n"+json,-900);
		 }
		 if (!this.data.containsKey("code")||!this.data.containsKey("message")) throw new JTException("Expecting code and message keys.",-901); 
		 this.code = Integer.parseInt(this.data.get("code").toString());
		 this.message = this.data.get("message");
		 // Only a positive code with a target maps the message: it is re-serialized to JSON and
		 // read by Gson into the target. Code 0 or below keeps the raw parsed message. A mapping
		 // failure gives -902.
		 if (code >0&&_t!=null) {
			try {
				this.message = new Gson().fromJson((new JSONSerializer().deepSerialize(this.message)), _t);
		 	} catch (Exception e) {
		 	    e.printStackTrace();
		 	    throw new JTException("Unable to map message to target type!\n"+json,-902);
		 	}
		 }
	}
	
	/**
	 * 
	 * @param json
	 * @param _class
	 * @throws JTException
	 */
	@SuppressWarnings("unchecked")
	private void serialize(String json, Class<?> _class) throws JTException {
	    // Same rules as the Type overload, with a Class target.
	    this.json = json;
		try {
			 this.data= (HashMap<String, Object>) new JSONDeserializer().deserialize(json);
		 } catch (Exception e) {
		 	    throw new JTException("Unexpected income data!\n"+json,-900);
		 }
		 if (!this.data.containsKey("code")||!this.data.containsKey("message")) throw new JTException("Expecting code and message keys.",-901); 
		 this.code = Integer.parseInt(this.data.get("code").toString());
		 this.message = this.data.get("message");
		 if (code >0&&_class!=null) {
			try {
				this.message = new Gson().fromJson((new JSONSerializer().deepSerialize(this.message)), _class);
		 	} catch (Exception e) {
		 	    e.printStackTrace();
		 	    throw new JTException("Unable to map message to target type!\n"+json,-902);
		 	}
		 }
	}	
	/**
	 * @return the code
	 */
	public Integer getCode() {
		return code;
	}
	/**
	 * @return the json
	 */
	public String getJson() {
		return json;
	}
	/**
	 * @return the message
	 */
	public Object getMessage() {
		return message;
	}

}
