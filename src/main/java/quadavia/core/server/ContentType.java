package quadavia.core.server;

/**
 * A MIME type split in its two halves, e.g. "image" and "png".
 */
public interface ContentType {

    /**
     * For "image/png", getPrimary gives "image" and getSecondary gives "png".
     */
    String	getPrimary();

    String	getSecondary();

}
