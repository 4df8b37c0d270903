/*
 * Writes each log text to standard output on its own line.
 */
package quadavia.core.log;

public class Log {

	public static void info(Object text) {
		System.out.println(text);
	}
}
