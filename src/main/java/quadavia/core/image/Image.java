package quadavia.core.image;

/**
 * An image file on disk.
 */
public class Image {

	protected String path;

	/**
	 * Only the path is stored; the file is not opened here.
	 */
	public Image(String path) {
		this.path = path;
	}
}
