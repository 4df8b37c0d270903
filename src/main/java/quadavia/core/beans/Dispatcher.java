/*
 * Bean that supplies the dispatcher held in the current request's user data. It looks this up
 * again on each getInstance call, and the stored annotations are not read.
 */
package quadavia.core.beans;

import java.lang.annotation.Annotation;
import java.util.ArrayList;

import quadavia.core.beans.maker.Bean;
import quadavia.core.server.Environ;

public class Dispatcher implements Bean {

	Environ env;
	ArrayList<Annotation> annotations;

	public Dispatcher(Environ env, ArrayList<Annotation> annotations){
		this.env = env;
		this.annotations = annotations;
	}

	public Object getInstance(){
		return env.getRequest().getUserData().getDispatcher();	
	}

}
