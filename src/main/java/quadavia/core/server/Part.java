/*
 * Contract for a named request part, such as an uploaded file, exposing headers, type, size,
 * content stream and deletion.
 */
package quadavia.core.server;

import java.io.InputStream;

public interface Part {

    void	delete();

    ContentType		getContentType();

    String		getHeader(String name);

    InputStream		getInputStream();

    String		getName();

    String		getFileName();

    Long		getSize();

}
