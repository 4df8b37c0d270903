/*
 * Bean that supplies the environment's configuration, narrowed to a bundle by the annotations on
 * the injection point. The annotation list must not be null.
 */
package quadavia.core.beans;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import quadavia.core.annotations.Bundle;
import quadavia.core.beans.maker.Bean;
import quadavia.core.server.Environ;

public class Configuration implements Bean {

	Environ env;
	ArrayList<Annotation> annotations;

	public Configuration(Environ env, ArrayList<Annotation> annotations){
		this.env = env;
		this.annotations = annotations;
	}

	public Object getInstance(){

		quadavia.core.config.Configuration config = env.getConfiguration();

		// Annotations are applied in list order, and each getBundle call works on the previous
		// result. A Bundle annotation always narrows. A Bean annotation narrows only when its
		// value is non-empty.
		for (Annotation anno : annotations){
			if (anno instanceof Bundle){
				String bundle = ((Bundle)anno).value();
				config = config.getBundle(bundle);
			} else if (anno instanceof quadavia.core.annotations.Bean){
				String value = ((quadavia.core.annotations.Bean)anno).value();
				if (!value.equals("")){
					config = config.getBundle(value);
				}
			}
		}

		return config;
	
	}

}
