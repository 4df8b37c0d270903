/*
 * Holds an x and y size pair, which the ImageMagick resize call formats as an XxY geometry.
 */
package quadavia.core.helper.image;

public class QuadaviaImageDimension {
  private Integer x;
  private Integer y;

  public QuadaviaImageDimension(Integer x, Integer y) {
    this.x = x;
    this.y = y;
  }

  public Integer getPrimaryX() {
    return x;
  }

  public Integer getPrimaryY() {
    return y;
  }
}
