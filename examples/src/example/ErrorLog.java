package example;

import quadavia.core.server.Environ;

/**
 * The handler of Resolve500Error: logs the error and names it in a header.
 */
public class ErrorLog {

	public ErrorLog(Environ environ, Exception e) {
		System.err.println("500 at " + environ.getRequest().getUserData().getRealPath() + ": " + e.getCause());
		// String.valueOf writes "null" into the header when the cause has no message.
		environ.getResponse().addHeader("X-Error", String.valueOf(e.getCause().getMessage()));
	}

}
