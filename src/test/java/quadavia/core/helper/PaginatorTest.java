/*
 * Checks the HTML that three paginator variants build from a page size, a link prefix, a current
 * page and a total count. The small helpers build the expected fragments, so each assertion reads
 * as a sequence of prev, first, dots, link runs, active page and next.
 */
package quadavia.core.helper;

import static org.junit.Assert.*;

import org.junit.Test;

import quadavia.core.helper.paginator.APaginator;
import quadavia.core.helper.paginator.ManagerPaginator;

public class PaginatorTest {

	/**
	 * Inactive page links for every page from "from" to "to", inclusive.
	 */
	static String links(int from, int to) {
		String html = "";
		for (int i = from; i <= to; i++)
			html += "\n\t<li ><a href=\"?page=" + i + "\">" + i + "</a></li>";
		return html;
	}

	/**
	 * Ten items per page, so a count of 300 means 30 pages.
	 */
	static String manager(int count, Integer page) {
		ManagerPaginator paginator = new ManagerPaginator(10, "?page=", page);
		paginator.setCount(count);
		return paginator.generate();
	}

	/**
	 * FIRST has no space inside its <li>, unlike the links from the links helper, and the expected
	 * strings depend on that.
	 */
	static final String DOTS = "\n\t<li ><a href=\"#\">...</a></li>", FIRST = "\n\t<li><a href=\"?page=1\">1</a></li>";

	static String active(int page) {
		return "\n\t<li class=\"active\"><a href=\"#\">" + page + "</a></li>";
	}

	static String prev(int page) {
		return "<li class='prev'><a href=\"?page=" + page + "\">Prev</a></li>";
	}

	static String next(int page) {
		return "<li class='next'><a  href=\"?page=" + page + "\">Next</a></li>";
	}

	@Test
	public void managerFirstMiddleLast() {
		// On page 1 the window shows six pages after the current one (2 to 7), then dots and next,
		// with no prev link.
		assertEquals("<div class=\"pagination\"><ul>" + active(1) + links(2, 7) + DOTS + next(2) + "\n</ul></div>", manager(300, 1));
		// Page 15 shows six pages on each side (9–14 and 16–21), with the first page and dots
		// before them and dots after, but no link to the last page.
		assertEquals("<div class=\"pagination\"><ul>" + prev(14) + FIRST + DOTS + links(9, 14) + active(15) + links(16, 21) + DOTS + next(16)
				+ "\n</ul></div>", manager(300, 15));
		assertEquals("<div class=\"pagination\"><ul>" + prev(29) + FIRST + DOTS + links(24, 29) + active(30) + "\n</ul></div>", manager(300, 30));
	}

	@Test
	public void pageCountsAndBounds() {
		// Ten items fill one page and zero items none; both produce an empty string.
		assertEquals("", manager(10, 1));
		assertEquals("", manager(0, 1));
		// A null page counts as page 1, and 11 items make two pages.
		assertEquals("<div class=\"pagination\"><ul>" + active(1) + links(2, 2) + next(2) + "\n</ul></div>", manager(11, null));
		// Page 99 is brought back to the last page, 3, since 21 items make three pages.
		assertEquals("<div class=\"pagination\"><ul>" + prev(2) + links(1, 2) + active(3) + "\n</ul></div>", manager(21, 99));

		ManagerPaginator shifted = new ManagerPaginator(10, "?page=", 5);
		shifted.setCount(100);
		// With shift 1, no neighbouring links remain around page 5: only the first page, dots, the
		// active page and dots.
		shifted.setShift(1);
		shifted.setPrevText("&lt;");
		shifted.setNextText("&gt;");
		assertEquals("<div class=\"pagination\"><ul><li class='prev'><a href=\"?page=4\">&lt;</a></li>" + FIRST + DOTS + active(5) + DOTS
				+ "<li class='next'><a  href=\"?page=6\">&gt;</a></li>\n</ul></div>", shifted.generate());
	}

	@Test
	public void otherMarkups() {
		APaginator a = new APaginator(10, "/list/", 2);
		a.setCount(30);
		assertEquals("<ul class=\"paginator\"><li class='prev'><a href=\"/list/1\">Prev</a></li>\n\t<li ><a href=\"/list/1\">1</a></li>"
				+ "\n\t<li class=\"selected\">2</li>\n\t<li ><a href=\"/list/3\">3</a></li><li class='next'><a  href=\"/list/3\">Next</a></li>\n</ul>",
				a.generate());

		Paginator paginator = new Paginator(10, "/p/", 2);
		paginator.setCount(30);
		// A String given as an Object leaves the page at 2, as the next line shows.
		paginator.setPage((Object) "3");
		assertEquals(2, paginator.getPage());
		assertEquals("<ul class=\"paginator\"><li><a href=\"/p/1\">Prev</a></li>\n\t<li ><a href=\"/p/1\">1</a></li>\n\t<li class=\"selected\">2</li>"
				+ "\n\t<li ><a href=\"/p/3\">3</a></li><li><a href=\"/p/3\">Next</a></li>\n</ul>", paginator.generate());
		// Page 20 of 30 shows pages 14 to 26 between the first-page link and trailing dots, and
		// next points to 21.
		paginator.setPage(20);
		paginator.setCount(300);
		assertTrue(paginator.generate().contains("<li><a href=\"/p/1\">1</a></li>\n\t<li >...</li>\n\t<li ><a href=\"/p/14\">"));
		assertTrue(paginator.generate().endsWith("26</a></li>\n\t<li >...</li><li><a href=\"/p/21\">Next</a></li>\n</ul>"));
		// With the count back to one page, the output is empty again.
		paginator.setCount(10);
		assertEquals("", paginator.generate());
	}

}
