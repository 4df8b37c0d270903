package quadavia.core.template;

/**
 * A template engine: a template file with its values, rendered to text.
 */
public interface Template {

	void setTemplate(String file);

	String getTemplate();

	void setTemplatePath(String path);

	String getTemplatePath();

	void put(String key, Object value);

	String render() throws Exception;

	/**
	 * ControllerLauncher appends it straight to the name, so it must include its leading dot.
	 */
	String getDefaultTemplateExtention();

}
