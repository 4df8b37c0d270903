/*
 * Writes the response's display text, converted with toString, to the response when earlier
 * filters have set it; with no display text it writes nothing.
 */
package quadavia.core.filter;

import java.io.IOException;
import java.util.Properties;

import quadavia.core.server.Environ;

public class PagePrint extends QuadaviaChainFilterElement {

	public PagePrint(Environ environ, Properties properties) throws IOException {
		
		
		Object data = environ.getResponse().getDisplayTextData();
		
		if ( data != null ) {
			environ.getResponse().write(data.toString());
		}

	}

}
