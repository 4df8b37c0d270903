// Stand-in for the unpublished quadavia ActiveRecord library, written for this project.
package quadavia.activerecord.exception;

public class ActiveRecordPanicException extends Exception {

	private static final long serialVersionUID = 1L;

	public ActiveRecordPanicException(String message) {
		super(message);
	}

	public ActiveRecordPanicException(String message, Throwable cause) {
		super(message, cause);
	}

}
