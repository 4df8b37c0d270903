/*
 * Starts the SOAP server by constructing its Start class with the configuration and this element's
 * properties; any exception propagates.
 */
package quadavia.core.filter;

import java.util.Properties;

import quadavia.core.config.Configuration;
import quadavia.core.soap.server.Start;

public class SoapLauncher extends QuadaviaChainFilterElement {

	public SoapLauncher(Configuration configuration, Properties properies) throws Exception {

		new Start(configuration, properies);
		
	}

}
