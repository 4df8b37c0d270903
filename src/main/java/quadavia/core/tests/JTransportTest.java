/*
 * Manual check that makes one "studio.get" call to a fixed host and prints the reply's message.
 */
package quadavia.core.tests;

import quadavia.core.jtransport.client.JTransport;
import quadavia.core.jtransport.client.Result;

public class JTransportTest {
	
	public static void main(String args) throws Exception {
		JTransport client = new JTransport ("rpc-service.example");
		Result result = client.call("studio.get");
		System.out.println(result.getMessage());
	}

}
