/*
 * Sets the response's display text to a fixed literal, which PagePrint then writes out.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.core.server.Environ;

public class TestFilter extends QuadaviaChainFilterElement {

	public TestFilter(Environ environ, Properties properties) {

		environ.getResponse().setDisplayTextData("трололо!");
		
	}

}
