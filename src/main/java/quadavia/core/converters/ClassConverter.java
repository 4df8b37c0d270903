package quadavia.core.converters;

public class ClassConverter {

	/**
	 * Class file path relative to the class path root, e.g. a.b.C gives "a/b/C.class".
	 */
	public static String getSourcePath(Class<?> _class) {
		// Nested classes keep their "$": a.B$C gives "a/B$C.class".
		return _class.getName().replace('.', '/') + ".class";
	}
}
