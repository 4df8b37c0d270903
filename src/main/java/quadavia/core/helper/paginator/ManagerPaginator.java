/*
 * Renders page links with the same window, ellipsis and prev/next rules as APaginator, but in
 * div.pagination markup. The current page is an li.active holding an anchor to "#", and the dots
 * are also an anchor to "#". The count, limit and page set through the setters feed generate. The
 * string passed as the parameter name becomes the href prefix, with the page number appended.
 */
package quadavia.core.helper.paginator;

import quadavia.activerecord.paginator.QuadaviaPaginator;

public class ManagerPaginator implements QuadaviaPaginator {

  Integer page = 1;
  Integer limit = 15;
  Integer count = 0;

  String switch_page = "page";

  public ManagerPaginator(int limit, String getParametrName, Integer page) {
    this.switch_page = getParametrName;
    setLimit(limit);
    setPage(page);
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public Integer getCount() {
    return count;
  }

  public void setPage(Integer page) {
    if (page == null)
      this.page = 1;
    else
      this.page = page;
  }

  public int getPage() {
    return page;
  }

  public void setLimit(Integer limit) {
    this.limit = limit;
  }

  public Integer getLimit() {
    return limit;
  }

  protected int shift = 7;

  protected String next_text = "Next";

  protected String prev_text = "Prev";

  public void setNextText(String text) {
    this.next_text = text;
  }

  public void setPrevText(String text) {
    this.prev_text = text;
  }

  public String generate() {
    try {
      Float count = new Float(this.count);
      Float nPerPage = new Float(limit);
      // When the count is no greater than one page, the result is an empty string.
      if (count <= nPerPage)
        return "";
      // 45 rows with limit 15 give 3 pages. On page 2 the window is 1 to 3, so the output is Prev,
      // 1, 2 active, 3, Next, with no dots.
      int nPages = (int) Math.ceil(count / nPerPage);
      int iPage = Math.min(page, nPages);
      int iMinPage = 1;
      if (iPage > shift + 2)
        iMinPage = iPage - shift;
      int iMaxPage = nPages;
      if (iPage + shift < nPages)
        iMaxPage = iPage + shift;
      Integer prevPage = null;
      Integer nextPage = null;
      if (iPage != iMinPage)
        prevPage = iPage - 1;
      if (iPage != iMaxPage)
        nextPage = iPage + 1;
      String url_switch = this.switch_page;
      String paginator_html = "<div class=\"pagination\"><ul>";
      if (prevPage != null)
        paginator_html = paginator_html + "<li class='prev'><a href=\"" + url_switch + prevPage + "\">" + prev_text + "</a></li>";
      if (iMinPage > 1)
        paginator_html = paginator_html + "\n\t<li><a href=\"" + url_switch + "1" + "\">1</a></li>";
      for (int i = iMinPage; i < iMaxPage + 1; i++) {
        // The dots appear only at a window edge that is not the current page and that leaves
        // hidden pages before it or after it.
        boolean isEllipsis = i != iPage && (i == iMaxPage && i < nPages - 1 || i > 2 && i == iMinPage);
        paginator_html = paginator_html + "\n\t<li ";
        // The anchor opened here for the current page is closed after its number is written below,
        // so the active item is also a link to "#".
        if (i == iPage)
          paginator_html = paginator_html + "class=\"active\"><a href=\"#\">";
        else
          paginator_html = paginator_html + ">";
        if (isEllipsis)
          paginator_html = paginator_html + "<a href=\"#\">...</a>";
        else if (i != iPage) {
          paginator_html = paginator_html + "<a href=\"" + url_switch + i + "\">";
          paginator_html = paginator_html + i + "</a>";
        } else
          paginator_html = paginator_html + i + "</a>";
        paginator_html = paginator_html + "</li>";
      }
      if (nextPage != null)
        paginator_html = paginator_html + "<li class='next'><a  href=\"" + url_switch + nextPage + "\">" + next_text + "</a></li>";
      paginator_html = paginator_html + "\n</ul></div>";
      return paginator_html;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public void setPage(Object value) {
    
  }

  @Override
  public int setShift(int shift) {
    this.shift = shift;
    return 0;
  }

}
