/*
 * Contract for the incoming request: headers, cookies, connection info, named parts and user data,
 * plus settable ajax and validation flags.
 */
package quadavia.core.server;

public interface Request {

    String		getContentType();

    Info		getInfo();

    String		getHeader(String name);

    int			getContentLength();

    Cookie		getCookie(String name);

    UserData		getUserData();

    Boolean		isAjax();

    void		setAjax(Boolean ajax);

    Boolean		isGet();

    Boolean		isPost();

    Part		getPart(String form_name);

    Boolean		successValidation();

    void		successValidation(Boolean validate);

}
