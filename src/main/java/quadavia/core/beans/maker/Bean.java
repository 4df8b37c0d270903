package quadavia.core.beans.maker;

/**
 * A value injected into a controller field marked with @Bean.
 */
public interface Bean {

	/**
	 * BeanMaker stores this value in the field, so its type must fit the field or Field.set
	 * throws.
	 */
	Object getInstance();

}
