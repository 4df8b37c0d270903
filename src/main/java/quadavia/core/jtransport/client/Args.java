/*
 * Collects named call arguments in a map; add returns this so calls can be chained.
 */
package quadavia.core.jtransport.client;

import java.util.Date;
import java.util.HashMap;

import quadavia.activerecord.fieldtypes.DateTime;

public class Args {

	/**
	 * массив аргументов вызова
	 */
	protected HashMap <String, Object> args_data  = new HashMap <String, Object>();
	
	public Args() {
	}
	
	public Args add (String key, Object value) {
		   try {
			  // A Date is stored as a DateTime; if that conversion throws, the original Date is
			  // kept.
			  if (value instanceof Date) {
				  value = new DateTime((Date) value);
			  }
		   } catch (Exception e) {

		   }
		   // A repeated key replaces its earlier value.
		   args_data.put(key, value);
		   return this;
	}
	
	/**
	 * Returns the backing map itself, so changes to it affect later calls.
	 */
	public HashMap <String, Object> getData () {
		return args_data;
	}
}
