package quadavia.core.admin.menu;

import static org.junit.Assert.*;

import org.junit.Test;

import quadavia.core.ExampleServer;

public class AdminMenuTest {

	@Test
	public void studioPageShowsMenuInPriorityOrderWithActiveSubMenu() throws Exception {
		// The sub-menu is taken from the entry whose path prefix matches /studio/list.
		String body = ExampleServer.send("/studio/list", null).body();
		// MainController pinned first, then Forms (the default priority) and 2; Studios active by the path's prefix
		assertTrue(body, body.startsWith("<div class=\"main-menu\"><div ><a href=\"/main/defaults\">Home</a></div>\n"
				+ "<div ><a href=\"/form/defaults\">Forms</a></div>\n<div class=\"on\" ><a href=\"/studio/defaults\">Studios</a></div>\n"
				+ "</div><div class=\"menu_line\"></div><div class=\"sub-menu\">"));
		// the @Child methods of the active entry only (their order is the reflection's)
		assertTrue(body, body.contains("<div><a href=\"/studio/list\">List</a></div>\n"));
		// The defaults child has an empty href.
		assertTrue(body, body.contains("<div><a href=\"\">defaults</a></div>\n"));
		// Children of inactive entries are not listed.
		assertFalse(body, body.contains("Upload"));
	}

}
