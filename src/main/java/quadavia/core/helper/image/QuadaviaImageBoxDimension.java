package quadavia.core.helper.image;

/**
 * A crop box: the primary pair is its size, the secondary pair its offset.
 */
public class QuadaviaImageBoxDimension extends QuadaviaImageDimension {
  private Integer x2;
  private Integer y2;

  /**
   * x and y go to the primary pair (the size), x2 and y2 to the secondary pair (the offset).
   */
  public QuadaviaImageBoxDimension(Integer x, Integer y, Integer x2, Integer y2) {
    super(x, y);
    this.x2 = x2;
    this.y2 = y2;
  }

  public Integer getSecondaryX() {
    return x2;
  }

  public Integer getSecondaryY() {
    return y2;
  }
}
