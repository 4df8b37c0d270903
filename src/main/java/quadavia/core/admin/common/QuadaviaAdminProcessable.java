package quadavia.core.admin.common;

/**
 * An admin part that handles its request, answers AJAX with JSON and renders as HTML.
 */
public interface QuadaviaAdminProcessable {

	/**
	 * Handles the request; getJSONMessage answers AJAX and render gives the HTML.
	 */
	public void process() throws Exception;

	public String getJSONMessage();

	public String render();
}
