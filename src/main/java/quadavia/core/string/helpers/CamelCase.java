/*
 * Converts between camelCase and underscore names one character at a time.
 */
package quadavia.core.string.helpers;

public class CamelCase {

	/**
	 * "UserAccount" gives "user_account".
	 */
	public static String fromCammelCase(String str) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// The first capital is only lowercased, so no leading underscore appears; each later
			// capital gets one, e.g. "HTTPCode" gives "h_t_t_p_code".
			if (Character.isUpperCase(c) && i != 0) {
				result.append("_");
				result.append(Character.toLowerCase(c));
			} else {
				result.append(Character.toLowerCase(c));
			}
		}
		return result.toString();
	}

	/**
	 * "get_studio" gives "getStudio".
	 */
	public static String toCammelCase(String str) {
		StringBuffer result = new StringBuffer();
		boolean upper = false;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Underscores are dropped and the next character is raised; doubled underscores act as
			// one.
			if (c == '_') {
				upper = true;
			} else {
				result.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return result.toString();
	}
}
