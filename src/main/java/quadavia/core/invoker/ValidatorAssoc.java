package quadavia.core.invoker;

import quadavia.core.ui.Email;

/**
* Ассоциация валидаторов
*
*/
public class ValidatorAssoc {
	
	
	/**
	 * объект мишень, который будет валидироваться
	 */
	protected Object        target_value;

	/**
	 * конструктор
	 * @param type    имя валидатора
	 * @param object  валидируемый обьект
	 */	
	public ValidatorAssoc (String  type,Object object ){
	   // "notnull" and any unknown type pass the value through unchanged; only "email" wraps it in
	   // Email. type must not be null.
	   if (type.equals("notnull"))  {
		   target_value = object;
	       return;	       
	   }
	   if (type.equals("email")) {
		  target_value  = new Email(object);
		  return;
	   }
	   target_value = object;
	   return;
	}
	
	/**
	 * получения обьекта после валидации
	 * 
	 * @return обработанный обьект валидации
	 */
	public Object getObject() {
		return target_value;
	}	

}
