/*
 * Checked exception for a failed ImageMagick command; QuadaviaImageMagickApi throws it with the
 * underlying exception attached as the cause.
 */
package quadavia.core.helper.image.exception;

public class QuadaviaImageMagickException extends Exception {

  private static final long serialVersionUID = 1L;

  public QuadaviaImageMagickException() {
  }

  public QuadaviaImageMagickException(String message) {
    super(message);
  }

  public QuadaviaImageMagickException(Throwable cause) {
    super(cause);
  }

  public QuadaviaImageMagickException(String message, Throwable cause) {
    super(message, cause);
  }
  
}
