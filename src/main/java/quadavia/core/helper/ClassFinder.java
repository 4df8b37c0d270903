/*
 * Lists and loads the classes directly inside a package. It asks the context class loader, or this
 * class's loader when there is none, for every resource root of the package path. A jar root is
 * scanned entry by entry and a folder root by listing its files; add keeps only top-level .class
 * files and loads each one with initialization.
 */
package quadavia.core.helper;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the top-level classes of a package on the class path, in folders and in jars.
 */
public class ClassFinder {

	public static Class<?>[] getClasses(String package_name) throws ClassNotFoundException, IOException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) loader = ClassFinder.class.getClassLoader();
		String path = package_name.replace('.', '/');
		// Keyed by class name, so a package found in several roots gives each class once, sorted.
		TreeMap<String, Class<?>> classes = new TreeMap<String, Class<?>>();
		Enumeration<URL> resources = loader.getResources(path);
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			if (url.getProtocol().equals("jar")) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String entry = entries.nextElement().getName();
					// Only entries one level below the package pass: for a/b the entry a/b/C.class
					// passes, but a/b/c/D.class has a slash after the prefix and is skipped.
					if (entry.startsWith(path + "/") && entry.indexOf('/', path.length() + 1) < 0) {
						add(classes, loader, package_name, entry.substring(path.length() + 1));
					}
				}
			} else if (url.getProtocol().equals("file")) {
				File[] files;
				try {
					files = new File(url.toURI()).listFiles();
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
				// listFiles returns null when the path is not a readable folder.
				if (files == null) continue;
				for (File file : files) {
					if (file.isFile()) add(classes, loader, package_name, file.getName());
				}
			}
		}
		return classes.values().toArray(new Class<?>[0]);
	}

	private static void add(TreeMap<String, Class<?>> classes, ClassLoader loader, String package_name, String file_name)
			throws ClassNotFoundException {
		// Nested classes ($) and package-info / module-info (-) are left out.
		if (!file_name.endsWith(".class") || file_name.contains("$") || file_name.contains("-")) return;
		// Strips the six characters of ".class".
		String class_name = package_name + "." + file_name.substring(0, file_name.length() - 6);
		classes.put(class_name, Class.forName(class_name, true, loader));
	}
}
