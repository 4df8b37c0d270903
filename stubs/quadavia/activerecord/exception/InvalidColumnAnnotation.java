// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.exception;

public class InvalidColumnAnnotation extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidColumnAnnotation(String message) {
		super(message);
	}

}
