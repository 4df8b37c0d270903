package quadavia.core.invoker.options;

/**
 * Per-call response options. JSON serialization is off and the content type is null until set.
 */
public class Options {

	/**
	 * маркер маркер указывающий на то происходит ли автоматический serialization в   json
	 */
	protected Boolean allow_jsonify = false;

	/**
	 * content-type страницы
	 */
	protected String content_type = null;

	/**
	 * метод разрешает автоматический serialization в json
	 */
	public void allowJsonify() {
		// There is no method that turns this off again once allowed.
		this.allow_jsonify = true;
	}

	/**
	 * изменяет contect type страницы
	 * 
	 * @param type          нвоый тип страницы
	 */
	public void setContentType(String type) {
		this.content_type = type;
	}

	/**
	 * получения http заголовка content type страницы
	 *
	 * @return   запрошенный тип страницы
	 */
	public String getContentType() {
		return content_type;
	}

	/**
	 * определения того момента установлен ли json serializer
	 *
	 * @return установлен ли json serialize
	 */
	public Boolean jsonifyResult() {
		return allow_jsonify;
	}

}
