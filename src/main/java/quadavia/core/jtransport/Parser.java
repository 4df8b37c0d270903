/*
 * Holds no state; its constructor ignores its argument.
 */
package quadavia.core.jtransport;

public class Parser {

	public Parser(String s) {
	}

}
