/*
 * Represents a request parameter as a RequestRow, passing the key and value unchanged to the
 * RequestRow constructor.
 */
package quadavia.core.http;

public class RequestParam extends RequestRow {

    public RequestParam(String k, String v) {
        super(k, v);
    }
}
