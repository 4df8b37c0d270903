/*
 * Builds, once per active-record package, a registry of the annotation classes found in a
 * configured package, keyed by simple class name, and keeps it in static maps that every instance
 * shares. The constructor first marks the package, then stores an AnnotationProperties with the
 * annotation-package and annotation-handler settings, and only then scans; getAnnotations reads
 * the stored entry back by package name.
 */
package quadavia.core.filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import quadavia.core.annotation.processing.AnnotationProperties;
import quadavia.core.helper.ClassFinder;
import quadavia.core.server.Environ;

public class AnnotationFilter extends QuadaviaChainFilterElement {
	
	
	protected static ArrayList<String> grabbed = new ArrayList<String>();
	/**
	 * Maps each active-record package to its settings; getAnnotations returns null for a package
	 * that no constructor has registered.
	 */
	protected static HashMap<String, AnnotationProperties> data = new HashMap<String, AnnotationProperties>();
	
	@SuppressWarnings("unchecked")
	public AnnotationFilter(Environ env, Properties properties)
			throws ClassNotFoundException, IOException {
		
		String ar_package = env.getActiveRecordPackage();
		
		// each active record package is scanned only once
		if ( grabbed.contains(ar_package) )
			return;
		else
			grabbed.add(ar_package);
		
		// This entry is stored before the properties are checked, so a package with missing
		// settings still gets one, just without setAnnotaions being called.
		AnnotationProperties aproperties = new AnnotationProperties();
		data.put(ar_package, aproperties);
		
		String annotation_package = properties.getProperty("annotation-package");
		String annotation_processing_package = properties.getProperty("annotation-handler");
		
		aproperties.setAnnotationPackage(annotation_package);
		aproperties.setAnnotationProcessingPackage(annotation_processing_package);
		
		if ( annotation_package == null || annotation_processing_package == null )
			return;
		
		
		HashMap<String, Class<?>> list = new HashMap<String, Class<?>>();
		for ( Class<?> cl : ClassFinder.getClasses(annotation_package) ) { 
			
			// Classes with the same simple name overwrite each other, and the last one ClassFinder
			// returns wins.
			list.put(cl.getSimpleName(), cl);
			
		}
		aproperties.setAnnotaions(list);

	}

	public static AnnotationProperties getAnnotations(String key) {
		
		
        if ( data != null &&  data.containsKey( key ) )
        	return data.get( key );

		return null;
		
	}
}
