package example.zone;

import quadavia.core.annotations.TextPlain;

/**
 * Where @Protect sends a visitor who is not logged in.
 */
public class RestrictedZoneController {

	@TextPlain
	public String defaults(String back) {
		// back is printed as given; a null back gives "go back to null".
		return "Log in at /main/login/user/<name>, then go back to " + back;
	}

}
