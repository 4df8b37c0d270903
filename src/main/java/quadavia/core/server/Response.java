/*
 * Contract for the outgoing response: status code, headers, cookies, content type and length, and
 * a body written directly or through a print stream. Display text data is stored and read back on
 * its own, apart from the written body.
 */
package quadavia.core.server;

import java.io.PrintStream;

public interface Response {

    void		setContentType(String type);

    void		setContentLength(Integer length);

    void		setCode(Integer http_code);

    void		setCode(Integer http_code, String http_message);

    void		addHeader(String key, String value);

    void		addCookie(Cookie cookie);

    String		getContentType();

    Integer		getContentLength();

    void		write(Object data);

    void		write(byte[] buffer, int offset, int length);

    void		setDisplayTextData(Object data);

    Object		getDisplayTextData();

    PrintStream		getPrintStream();

}
