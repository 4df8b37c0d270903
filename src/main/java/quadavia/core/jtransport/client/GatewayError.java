/*
 * Checked exception raised when the server does not answer, with message and cause constructors.
 */
package quadavia.core.jtransport.client;

/**
* 
* Исключительное события не ответа сервера
*
*/
public class GatewayError extends Exception {
	
	
	private static final long serialVersionUID = 1L;
	
	public GatewayError()  {}
	
	public GatewayError(String message)
	{
	    super(message);
	}
	
	public GatewayError(Throwable cause)
    {
        super(cause);
    }

    public GatewayError(String message, Throwable cause)
    {
        super(message, cause);
    }
}
