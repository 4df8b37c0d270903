/*
 * Builds ImageMagick convert commands as argument arrays and runs them through the Unix shell
 * helper. Any exception is rethrown as QuadaviaImageMagickException.
 */
package quadavia.core.helper.image.imagemagick;

import quadavia.core.exec.QuadaviaUnixShell;
import quadavia.core.helper.image.QuadaviaImageBoxDimension;
import quadavia.core.helper.image.QuadaviaImageDimension;
import quadavia.core.helper.image.exception.QuadaviaImageMagickException;

public class QuadaviaImageMagickApi {

  public void crop(String input_file, String output_file, QuadaviaImageBoxDimension boxsize) throws QuadaviaImageMagickException {
    // This forms convert's WxH+X+Y crop geometry, so the primary values give the size and the
    // secondary values the offset: 100, 50, 10, 20 becomes "100x50+10+20".
    String[] cmd = { "convert", "-crop", boxsize.getPrimaryX() + "x" + boxsize.getPrimaryY() + "+" + boxsize.getSecondaryX() + "+" + boxsize.getSecondaryY(), input_file, output_file };
    try {
      QuadaviaUnixShell.exec(cmd);
    }
    catch (Exception e) {
      throw new QuadaviaImageMagickException("Unable to crop image", e);
    }
  }

  public void resize(String input_file, String output_file, QuadaviaImageDimension imagesize) throws QuadaviaImageMagickException {
    // By ImageMagick's default, "-resize WxH" fits the image inside that box and keeps its aspect
    // ratio. When input and output are the same path, the file is overwritten.
    String[] cmd = { "convert", "-quality", "100", "-resize", imagesize.getPrimaryX() + "x" + imagesize.getPrimaryY(), input_file, output_file };
    try {
      QuadaviaUnixShell.exec(cmd);
    }
    catch (Exception e) {
      throw new QuadaviaImageMagickException("Unable to resize image", e);
    }
  }

}
