package quadavia.core.helper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads resources that lie beside a class, in a folder or in a jar.
 */
public class JarHelper {

	/**
	 * @return the resource at path relative to the class's package as UTF-8 text, null when missing
	 */
	public static String getRelatedContent(Class<?> near_by, String path) {
		// A path with a leading "/" resolves from the class path root instead of the class's
		// package.
		try (InputStream in = near_by.getResourceAsStream(path)) {
			if (in == null) return null;
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read failure answers null, the same as a missing resource.
			return null;
		}
	}
}
