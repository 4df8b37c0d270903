package quadavia.core.server;

/**
 * A cookie of the request or of the response.
 */
public class Cookie {

	/**
	 * Only name and value are held; DevelopEnviron's response adds path "/" when sending.
	 */
	protected String name;
	protected String value;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
