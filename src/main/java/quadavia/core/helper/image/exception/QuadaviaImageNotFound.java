/*
 * Checked exception that the image controller throws when crop or resize runs on a file not
 * recognised as jpeg, gif or png.
 */
package quadavia.core.helper.image.exception;

public class QuadaviaImageNotFound extends Exception {
  private static final long serialVersionUID = 1L;

  public QuadaviaImageNotFound() {
  }

  public QuadaviaImageNotFound(String message) {
    super(message);
  }

  public QuadaviaImageNotFound(Throwable cause) {
    super(cause);
  }

  public QuadaviaImageNotFound(String message, Throwable cause) {
    super(message, cause);
  }
}
