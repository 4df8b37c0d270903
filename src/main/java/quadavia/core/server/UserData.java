/*
 * Contract for the request path, its resolved real path, and the URI dispatcher with its
 * controller association.
 */
package quadavia.core.server;

import quadavia.core.dispatcher.URIDispatcher;

public interface UserData {

    String		getPath();

    void		setPath(String path);

    String		getRealPath();

    URIDispatcher	getDispatcher();

    void		buildControllerAssoc();

}
