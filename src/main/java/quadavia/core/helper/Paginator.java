/*
 * Builds an HTML list of page links from a row count, a page size and the current page. generate
 * keeps a window of up to seven pages on each side of the current one and adds Prev/Next and a
 * page 1 link. Each href is the switch_page prefix followed by the page number.
 */
package quadavia.core.helper;

import quadavia.activerecord.instance.QuadaviaPaginator;

public class Paginator implements QuadaviaPaginator {

	Integer page = 1;
	Integer limit = 15;
	Integer count = 0;
	String switch_page = "page";
	
	/**
	 * Конструктор пагинатора - извлечь данные о страницах
	 * @param limit
	 * @param getParametrName
	 * @param page
	 */
	public Paginator(int limit, String getParametrName, Integer page) {
		this.switch_page = getParametrName;
		setLimit(limit);
		setPage(page);
	}
	
	@Override
	public void setCount(Integer count) {
		this.count = count;
	}

	@Override
	public void setPage(Object value) {
	}


	public void setPage(Integer page) {
		if (page == null) this.page = 1;
		else this.page = page;
	}
	
	public int getPage() {
		return page;
	}
	
	@Override
	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	@Override
	public Integer getLimit() {
		return limit;
	}
	
	@Override
	public String generate() {
		String paginator_html = "";
		try {
			
			Float count = new Float(this.count);
			Float nPerPage = new Float(limit);
			if (count <= nPerPage) return "";
			
			
			//           числу страниц листинга
			//                       |
			//                       V
			int shift = 7; // Увеличить влево и вправо от текущей
			// A count of 100 with a limit of 15 gives ceil(6.67) = 7 pages; a requested page
			// beyond that is clamped to the last page.
			Integer nPages = new Integer((int) Math.ceil(count/nPerPage));
			int iPage = Math.min(page.intValue(), nPages.intValue());    // Текущая страница
			int iMinPage = 1, iMaxPage = nPages.intValue();
			
			// Границы стр.
			if (iPage > shift + 2) iMinPage = iPage - shift;        // Левое смещение
			// The left edge moves to iPage-7 only when iPage exceeds 9, so it is then at least 3;
			// the right edge is cut to iPage+7 only while that is below the last page.
			if (iPage + shift < iMaxPage) iMaxPage = iPage + shift;  // Правое смещение		
			
		
			Integer prevPage = null, nextPage = null;
			if (iPage != iMinPage) prevPage = iPage - 1;
			if (iPage != iMaxPage) nextPage = iPage + 1;

			String url_switch = switch_page;
			
			paginator_html = "<ul class=\"paginator\">";
			if (prevPage != null) paginator_html += "<li><a href=\"" + url_switch + prevPage + "\">Prev</a></li>";
		
			if (iMinPage > 1) {
				paginator_html += "\n\t<li><a href=\"" + url_switch + 1 + "\">1</a></li>";
			}			
			
			for (int i = iMinPage; i < iMaxPage + 1; i++) {
			
				// A window edge that is not the current page shows ... when more pages lie beyond
				// it: 30 pages with current page 15 give a window of 8 to 22, where 8 and 22
				// become ellipses.
				boolean isEllipsis = (i != iPage && ((i == iMaxPage  && i < nPages - 1) || i > 2 && (i == iMinPage)));
				
				paginator_html += "\n\t<li ";
				if (i == iPage) paginator_html += "class=\"selected\"";
				paginator_html += ">";
				if (isEllipsis) paginator_html += "...";
				else  if (i != iPage) {
					paginator_html += "<a href=\"" + url_switch + i + "\">";
					paginator_html += i;
					paginator_html += "</a>";
				}
				else paginator_html += i;
				
				
				paginator_html += "</li>";
			}
		
			if (nextPage != null) paginator_html += "<li><a href=\"" + url_switch + nextPage + "\">Next</a></li>";
			paginator_html += "\n</ul>";
				
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}	
		
		return paginator_html;
	}
}
