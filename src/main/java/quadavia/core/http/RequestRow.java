package quadavia.core.http;

/**
 * A key/value pair of a request.
 */
public class RequestRow {

	protected String key;
	protected String value;

	/**
	 * Both values are stored as given; either may be null.
	 */
	public RequestRow(String k, String v) {
		this.key = k;
		this.value = v;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
