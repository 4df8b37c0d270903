/*
 * Bean that supplies the user session from the environment on each getInstance call. The stored
 * annotations are not read.
 */
package quadavia.core.beans;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import quadavia.core.beans.maker.Bean;
import quadavia.core.server.Environ;

public class Session implements Bean {

	Environ env;
	ArrayList<Annotation> annotations;

	public Session(Environ env, ArrayList<Annotation> annotations){
		this.env = env;
		this.annotations = annotations;
	}

	public Object getInstance(){
		return env.getUserSession();
	}

}
