/*
 * Checked exception for client errors that can carry an integer code alongside the message.
 */
package quadavia.core.jtransport.client;

/**
* 
* Сообщение об ошибке в работе клиента
*
*/
public class AccessException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null unless the message-and-code constructor is used.
	 */
	private Integer code = null;
	
	public AccessException()  {}
	
	public AccessException(String message)
	{
	    super(message);
	}
	
	public Integer getCode()
	{
	    return this.code;
	}
	
	public AccessException(String message, Integer code)
	{
	    super(message);
	    this.code = code;
	}
	
	public AccessException(Throwable cause)
    {
        super(cause);
    }

    public AccessException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
