/*
 * Bean that supplies the environment's template engine on each getInstance call. The annotations
 * argument is ignored.
 */
package quadavia.core.beans;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import quadavia.core.beans.maker.Bean;
import quadavia.core.server.Environ;

public class Template implements Bean {

	Environ env;

	public Template(Environ env, ArrayList<Annotation> annotations){
		this.env = env;
	}

	public Object getInstance(){
		return env.getTemplateEngine();
	}

}
