/*
 * Starts an embedded SOAP server during construction. It initializes the server from the file
 * named by soap.config-file, requires soap.bind-package, deploys every class found in that package
 * as an RPC service, and only then starts the server. Failed initialization or a missing bind
 * package throws before any service is deployed.
 */
package quadavia.core.soap.server;

import java.util.Properties;

import quadavia.core.config.Configuration;
import quadavia.core.helper.ClassFinder;
import quadavia.core.string.helpers.CamelCase;

import org.jSoapServer.SoapServer;
import org.quickserver.net.AppException;

public class Start {

    private SoapServer soapServer = null;
    protected Configuration config;

    public Start(Configuration configuration, Properties properies) throws Exception {
	this.config	= configuration;
	this.startSoapServer(configuration.getString("soap.config-file"));
    }

    public void startSoapServer(String configFileName) throws Exception {
	this.soapServer = new SoapServer();

	if (this.soapServer.initService(configFileName) == false) {
	    throw new Exception("SOAP server initialization failed");
	}

	if (this.config.getString("soap.bind-package") == null) {
	    throw new Exception("You need to add soap controller package! (soap.bind-package)");
	}

	for (Class<?> cl : ClassFinder.getClasses(this.config.getString("soap.bind-package"))) {
	    // replace drops every occurrence of Controller from the simple name before case
	    // conversion, so UserController is converted from User.
	    String service_name	= CamelCase.fromCammelCase(cl.getSimpleName().replace("Controller", ""));
	    this.soapServer.deployRpcSoapService(cl, service_name);
	}

	this.soapServer.startServer();
    }

    public void stopSoapServer() throws AppException {
	this.soapServer.stopServer();
    }
}
