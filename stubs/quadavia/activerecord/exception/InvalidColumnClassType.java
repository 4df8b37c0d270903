// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.exception;

public class InvalidColumnClassType extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidColumnClassType(String message) {
		super(message);
	}

}
