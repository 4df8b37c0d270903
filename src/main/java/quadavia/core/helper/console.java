/*
 * Prints a value to standard output after the given number of tab characters.
 */
package quadavia.core.helper;

/**
 * Debbuger
 *
 */
public class console {

	public static void log(Object data) {
		log(data, 0);
	}
	
	public static void log(Object data, Integer tabs) {
		String msg = "";
		for (int i = 0; i < tabs; i++) msg += "\t";
		System.out.println(msg + data);
	}
	
}
