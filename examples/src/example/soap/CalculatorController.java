package example.soap;

/**
 * Served over SOAP as "calculator".
 */
public class CalculatorController {

	public Integer add(Integer a, Integer b) {
		// Unboxing throws NullPointerException when a or b is null. The sum wraps on overflow:
		// 2147483647 + 1 gives -2147483648.
		return a + b;
	}

}
