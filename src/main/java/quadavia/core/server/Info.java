package quadavia.core.server;

/**
 * Getter-only contract for details of the client and its request headers, such as user agent,
 * referer and remote address.
 */
public interface Info {

    UserAgent	getUserAgent();

    String	getReferer();

    Integer	getAge();

    String	getHost();

    String	getExpires();

    String	getLocation();

    String	getRemoteAddr();

    int		getRemotePort();

}
