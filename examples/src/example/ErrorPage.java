/*
 * Answers a failed call with status 503 and a plain-text body of "Sorry: " plus the message of the
 * exception's cause.
 */
package example;

import quadavia.core.server.Environ;

/**
 * The @CatchMe page of MainController.fail.
 */
public class ErrorPage {

	public ErrorPage(Environ environ, Exception e) {
		environ.getResponse().setCode(503);
		environ.getResponse().setContentType("text/plain; charset=utf-8");
		environ.getResponse().setDisplayTextData("Sorry: " + e.getCause().getMessage());
	}

}
