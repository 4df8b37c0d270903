/*
 * Checked exception that the image controller throws when crop or resize is called before its
 * dimension has been set.
 */
package quadavia.core.helper.image.exception;

public class QuadaviaImageNoDimension extends Exception {

  private static final long serialVersionUID = 1L;

  public QuadaviaImageNoDimension() {
  }

  public QuadaviaImageNoDimension(String message) {
    super(message);
  }

  public QuadaviaImageNoDimension(Throwable cause) {
    super(cause);
  }

  public QuadaviaImageNoDimension(String message, Throwable cause) {
    super(message, cause);
  }
  
}
