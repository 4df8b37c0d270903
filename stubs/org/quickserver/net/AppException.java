/*
 * Stand-in for org.quickserver.net.AppException of the QuickServer library, which can't be had;
 * written for this project. The error the SOAP server stand-in (org.jSoapServer.SoapServer) throws
 * when it can't stop.
 */
package org.quickserver.net;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String message) {
		super(message);
	}
}
