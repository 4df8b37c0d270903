/*
 * Admin-menu actions for studio records. defaults shows the menu alone. list shows the menu
 * followed by an HTML list of the names that find returns. The JSON and text actions return their
 * annotated parameter as received. menu() builds a new QuadaviaAdminMainMenu on each call and adds
 * every element that QuadaviaAdminMenu.getElements gives for the environ's active-record package.
 */
package example.controller;

import example.model.Studio;
import quadavia.activerecord.criteria.Criteria;
import quadavia.core.admin.annotation.Child;
import quadavia.core.admin.annotation.Menu;
import quadavia.core.admin.menu.AdminMenuElement;
import quadavia.core.admin.menu.QuadaviaAdminMainMenu;
import quadavia.core.admin.menu.QuadaviaAdminMenu;
import quadavia.core.annotations.Base64;
import quadavia.core.annotations.Find;
import quadavia.core.annotations.FindById;
import quadavia.core.annotations.JsonAssoc;
import quadavia.core.annotations.Jsonify;
import quadavia.core.annotations.Search;
import quadavia.core.annotations.TextPlain;
import quadavia.core.server.Environ;

/**
 * Studios from the database, and the admin menu.
 */
@Menu(name = "Studios", priority = 2)
public class StudioController {

	@Child(name = "defaults")
	@TextPlain
	public String defaults(Environ environ) {
		return menu(environ);
	}

	@Child(name = "List")
	public String list(Environ environ) throws Exception {
		// The menu HTML comes first, then the list; one studio named A gives the menu plus
		// "<ul><li>A</li></ul>".
		String html = menu(environ) + "<ul>";

		for (Studio studio : new Studio().find((Criteria) null).all()) {
			html += "<li>" + studio.name + "</li>";
		}

		return html + "</ul>";
	}

	/**
	 * Shared by defaults and list, so both pages start with the same menu HTML, built fresh on
	 * each request.
	 */
	protected String menu(Environ environ) {
		QuadaviaAdminMainMenu menu = new QuadaviaAdminMainMenu(environ, "");

		for (AdminMenuElement element : QuadaviaAdminMenu.getElements(environ.getActiveRecordPackage()).values()) {
			menu.addMenu(element);
		}

		return menu.getHTML();
	}

	@Jsonify
	public Studio byId(@FindById Studio studio) {
		return studio;
	}

	@Jsonify
	public Studio byRating(@Find(col = "rating") Studio rating) {
		return rating;
	}

	@Jsonify
	public Studio search(@Search Studio studio) {
		return studio;
	}

	@Jsonify
	public Studio json(@JsonAssoc(key = "data", base64key = "data64") Studio studio) {
		return studio;
	}

	@TextPlain
	public String decode(@Base64 String text) {
		return text;
	}

}
