/*
 * Checks the admin form widgets by comparing their rendered HTML with exact strings, and checks
 * the AJAX answers built by request handlers and DynamicAction. The select widgets read their
 * options from Studio records saved into a test database, so their pid values follow the save
 * order. MultiPathSelect runs through an Environ whose Request is a proxy that answers every call
 * with a UserData proxy. That proxy answers every call with one URIDispatcher, so setting
 * process_action on the dispatcher picks which handler process() runs.
 */
package quadavia.core.admin.form;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import example.model.Studio;
import quadavia.activerecord.criteria.Criteria;
import quadavia.activerecord.engine.Engine;
import quadavia.core.admin.etc.DynamicAction;
import quadavia.core.admin.etc.LinkCollection;
import quadavia.core.config.Configuration;
import quadavia.core.dispatcher.URIDispatcher;
import quadavia.core.filter.ActiveRecordTest;
import quadavia.core.server.Environ;
import quadavia.core.server.Request;
import quadavia.core.server.Response;
import quadavia.core.server.UserData;

public class AdminFormTest {

	/**
	 * The labelled elements are expected to render this wrapper: the label text comes first, then
	 * the control markup.
	 */
	static final String WRAP = "<div class=\"form-element\"><label>%s</label>%s</div>";

	@Test
	public void elementsHtml() {
		CheckBox check = new CheckBox("Open", "open");
		check.setValue(true);
		InputTextfield text = new InputTextfield("Name", "name");
		text.setValue("a\"<b>&");
		InputPasswordField password = new InputPasswordField("Secret", "secret");
		password.setValue("hunter2");
		InputDateField date = new InputDateField("Day", "day");
		date.setValue("2024-01-05");
		WysiwygArea area = new WysiwygArea("About", "about");
		area.setValue("<p>'hi'</p>");
		Gallery gallery = new Gallery("Photos", "photo");
		gallery.setFormActionName("/admin/upload");
		gallery.addImage("/media/a.png", "/admin/remove/1");
		// The search and chosen items each return the select, so they chain; each item's number is
		// rendered as its pid attribute, in the search column and the selected column
		// respectively.
		MultiPathSelect path = new MultiPathSelect("Path", "path").addSearchItem("Root", 1).addChosenItem("Leaf", 2, true);
		// This adds multiselect="true" to the outer div in the expected markup below.
		path.allowMultiselect();

		assertEquals(String.format(WRAP, "Open", "<input type=\"checkbox\" name=\"open\" checked  />"), check.getHtml());
		// Text and textarea values are entity-escaped, the apostrophe as &#39;, while the password
		// value is written as given.
		assertEquals(String.format(WRAP, "Name", "<input type=\"text\" name=name value=\"a&quot;&lt;b&gt;&amp;\" />"), text.getHtml());
		assertEquals(String.format(WRAP, "Secret", "<input type=\"password\" name=secret value=\"hunter2\" />"), password.getHtml());
		assertEquals(String.format(WRAP, "Day", "<input type=\"text\" name=\"day\" value=\"2024-01-05\" class=\"date-input\" />"), date.getHtml());
		assertEquals(String.format(WRAP, "About", "<textarea name=\"about\" style='width:600px' class=\"jquery_wysiwyg\" id=\"wysiwyg\">"
				+ "&lt;p&gt;&#39;hi&#39;&lt;/p&gt;</textarea>"), area.getHtml());
		// The gallery has no label wrapper; its upload button calls the form action set above, and
		// each image gets a remove button bound to its own remove URL.
		assertEquals("<div class=\"gallery\"><div class=\"upload\"><input name=\"photo\" type=\"file\"><input type=\"button\" "
				+ "onclick=\"upload_image2_gallery(this,'/admin/upload')\" value=\"upload image\"></div><div class=\"list\"><div class=\"image\">"
				+ "<img src=\"/media/a.png\"><div class=\"remove_image\" onclick=\"remove_image(this, '/admin/remove/1')\"></div></div></div></div>",
				gallery.getHtml());
		assertEquals(String.format(WRAP, "Path", "<div class=\"path-select\"  process_id=\"path\" multiselect=\"true\" ><table width=\"800\">"
				+ "<tr><td><input onkeyup=\"mselect_do_search(this)\" type=\"text\"></td><td class=\"l\"></td></tr><tr><td><div class=\"search\">"
				+ "<div class=\"item\" onclick=\"mselect_do_click(this)\" pid=\"1\">Root</div></div></td><td><div class=\"selected\">"
				+ "<div class=\"item chosen\" onclick=\"mselect_do_click(this)\" pid=\"2\">Leaf</div></div></td></tr></table></div>"
				+ "<input type=\"hidden\" name=path>"), path.getHtml());
		// One label and text input is rendered per add call, in call order, then a submit button.
		assertEquals("<form class='filter'>Name<input style='margin-right:10px;margin-left:3px;' type='text' name='name'/>"
				+ "City<input style='margin-right:10px;margin-left:3px;' type='text' name='city'/><input type='submit' value='submit'></form>",
				new TableFilter().add("Name", "name").add("City", "city").render());
	}

	@Test
	public void emptyValues() {
		CheckBox check = new CheckBox("Open", "open");
		// Only a Boolean value checks the box: the string "true" and false both render without the
		// checked attribute.
		check.setValue("true");
		assertEquals(String.format(WRAP, "Open", "<input type=\"checkbox\" name=\"open\" />"), check.getHtml());
		check.setValue(false);
		assertEquals(String.format(WRAP, "Open", "<input type=\"checkbox\" name=\"open\" />"), check.getHtml());
		// With no value set, text and password inputs drop the value attribute entirely, which
		// leaves two spaces before the closing slash.
		assertEquals(String.format(WRAP, "Name", "<input type=\"text\" name=name  />"), new InputTextfield("Name", "name").getHtml());
		assertEquals(String.format(WRAP, "Pin", "<input type=\"password\" name=pin  />"), new InputPasswordField("Pin", "pin").getHtml());
	}

	@Test
	public void selectsOverTheModel() throws Exception {
		// The records saved below get ids 1 and 2 in save order, and the expected pid values rely
		// on that.
		Engine engine = ActiveRecordTest.database("admin_form_test");
		// record is handed to the selects as the model to list, and query is used only to look
		// records up.
		Studio record = new Studio(), query = new Studio();
		record.setEngine(engine);
		query.setEngine(engine);
		for (String name : new String[] { "Blue", "Red" }) {
			Studio studio = new Studio();
			studio.setEngine(engine);
			studio.name = name;
			// The rating is the name's length, so Blue gets 4 and Red gets 3, the numbers the
			// multi-select shows after each name.
			studio.rating = name.length();
			studio.save();
		}
		Studio red = query.find("name", "Red").first();

		// The select lists records by their id and name fields; search() adds the search input
		// that comes first in its markup.
		SelectField select = new SelectField("Studio", "studio", record, "id", "name").search();
		// Setting one record marks its row selected and puts its id, 2, into the hidden input.
		select.setValue(red);
		assertEquals(String.format(WRAP, "Studio", "<div class=\"quadavia-multiselect\"><div class=\"search-field\"><input type=\"text\"></div>"
				+ "<div class=\"quadavia-select-wrap\"><div class=\"quadavia-select-container\"><div onclick='selectElement(this,false)' pid='1'>Blue</div>"
				+ "<div onclick='selectElement(this,false)' pid='2' class='selected'>Red</div></div></div></div><input type=\"hidden\" name=studio value=\"2\">"),
				select.getHtml());
		// A null criteria finds all records; with a list as the value, both rows are marked
		// selected but the hidden input is left empty.
		select.setValue(query.find((Criteria) null).all());
		// Splitting on the marker yields one more piece than there are matches, so 3 pieces mean 2
		// selected rows.
		assertEquals(2, select.getHtml().split("class='selected'").length - 1);
		assertTrue(select.getHtml().endsWith("<input type=\"hidden\" name=studio value=\"\"></div>"));

		// The rating is appended after the name in each item, so Blue shows as "Blue 4".
		MultiSelect multi = new MultiSelect("Studios", "studios", record, "id", "name").addViewField("rating");
		multi.setValue(query.find("name", "Red").all());
		// The source column lists every record, and the target column lists only the records set
		// as the value.
		String html = multi.getHtml(), item = "<div onclick=\"addItem2Select(this)\" pid=\"%d\" class=\"item\">%s</div>";
		assertTrue(html.contains("<div class=\"source\">" + String.format(item, 1, "Blue 4") + String.format(item, 2, "Red 3") + "</div>"));
		assertTrue(html.contains("<div class=\"target\">" + String.format(item, 2, "Red 3") + "</div>"));
		// Without a search criteria, process() leaves an empty result.
		multi.process();
		assertEquals(Map.of(), multi.getDynamicAction().getResult());
		// With rating > 3, only Blue (rating 4) matches, and its row is sent back as an option
		// together with the multiselect_ name of the field.
		multi.setSearchCriteria(new Criteria("rating > ?", 3)).process();
		assertEquals(Map.of("options", Map.of("multiselect", "multiselect_studios", "row", String.format(item, 1, "Blue 4"))), multi.getDynamicAction().getResult());

		// a name with markup is shown as text, and a record without a name is still listed
		for (String name : new String[] { "Tom & Jerry", null }) {
			Studio studio = new Studio();
			studio.setEngine(engine);
			studio.name = name;
			studio.rating = 7;
			studio.save();
		}
		// The select picks up records saved after it was built, so the new rows appear with pid 3
		// and 4; the ampersand is escaped and the null name renders as an empty div.
		assertTrue(select.getHtml().contains("<div onclick='selectElement(this,false)' pid='3'>Tom &amp; Jerry</div>"
				+ "<div onclick='selectElement(this,false)' pid='4'></div></div>"));
		multi.setValue(query.find("rating", 7).all());
		html = multi.getHtml();
		// The null name becomes an empty string before the separator, which leaves " 7".
		assertTrue(html.contains(String.format(item, 3, "Tom &amp; Jerry 7") + String.format(item, 4, " 7") + "</div>"));
		assertTrue(html.contains("<div class=\"target\">" + String.format(item, 3, "Tom &amp; Jerry 7") + String.format(item, 4, " 7") + "</div>"));
		engine.close();
	}

	@Test
	public void pathSelectAnswersItsRequest() {
		HashMap<String, Object> values = new HashMap<String, Object>();
		URIDispatcher dispatcher = new URIDispatcher(values);
		// Both proxies answer every method with the same object, so whatever the select asks of
		// the request or its user data reaches this dispatcher.
		UserData data = (UserData) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { UserData.class }, (p, m, a) -> dispatcher);
		Request request = (Request) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Request.class }, (p, m, a) -> data);
		MultiPathSelect path = new MultiPathSelect("Path", "path");
		// Only getRequest is used here; the response and the configuration are null.
		path.setEnviron(new Environ() {
			public void reset() {}
			public Request getRequest() { return request; }
			public Response getResponse() { return null; }
			public Configuration getConfiguration() { return null; }
		});

		// With no handlers and no process_action, process() leaves no DynamicAction.
		path.process();
		assertNull(path.getDynamicAction());
		path.onClick(handler(new DynamicAction().alert("opened")));
		path.onSearch(handler(new DynamicAction().add("<b>found</b>")));
		// Once handlers are set, the outer div carries right_ajax="true".
		assertTrue(path.getHtml().contains(" process_id=\"path\" right_ajax=\"true\" >"));
		// Handlers alone do not answer; process() still needs a process_action.
		path.process();
		assertNull(path.getDynamicAction());
		// process_action "open" runs the click handler and "search" runs the search handler, and
		// the handler's DynamicAction becomes the select's.
		dispatcher.setString("process_action", "open");
		path.process();
		assertEquals(Map.of("options", Map.of("alert", "opened")), path.getDynamicAction().getResult());
		dispatcher.setString("process_action", "search");
		path.process();
		assertEquals(Map.of("options", Map.of("html", "<b>found</b>")), path.getDynamicAction().getResult());

		// a select with a search handler alone still answers a search
		MultiPathSelect search = new MultiPathSelect("Path", "path");
		// Sharing the environ means process_action is still "search" from above.
		search.setEnviron(path.getEnviron());
		search.onSearch(handler(new DynamicAction().add("<b>only</b>")));
		search.process();
		assertEquals(Map.of("options", Map.of("html", "<b>only</b>")), search.getDynamicAction().getResult());
	}

	/**
	 * Builds a handler whose process() returns the given action; the message methods tested below
	 * need no action, so null is passed there.
	 */
	static QuadaviaFormRequestHandler handler(DynamicAction action) {
		return new QuadaviaFormRequestHandler() {
			public DynamicAction process() {
				return action;
			}
		};
	}

	@Test
	public void messagesActionsAndLinks() {
		// Each message call returns the handler, so the calls chain; success() and alert() without
		// text store fixed default texts.
		QuadaviaFormRequestHandler handler = handler(null).addErrorMessage("name", "required").addErrorMessage("age", "too low").success()
				.redirect("/studios").clearFields().alert().close();
		// Keys come out in the order they were first added (error, success, options), so the
		// message map keeps insertion order.
		assertEquals(List.of("error", "success", "options"), List.copyOf(handler.getAjaxMessages().keySet()));
		assertEquals(Map.of("name", "required", "age", "too low"), handler.getAjaxMessages().get("error"));
		assertEquals(Map.of("success", "Operation succeded!"), handler.getAjaxMessages().get("success"));
		// Options with no value of their own store a marker: clear_fields repeats its key, and
		// close stores the string "true".
		assertEquals(Map.of("redirect", "/studios", "clear_fields", "clear_fields", "alert", "Operation success", "close", "true"),
				handler.getAjaxMessages().get("options"));
		// A handler with no errors has no error key, and addRow puts the row and the table id
		// under options.
		assertEquals(Map.of("success", Map.of("success", "Saved"), "options", Map.of("new_row", "<tr/>", "table_id", "t")),
				handler(null).success("Saved").addRow("<tr/>", "t").getAjaxMessages());

		DynamicAction action = new DynamicAction();
		action.addRow("<tr>1</tr>", "first");
		action.addRow("<tr>2</tr>", "second");
		action.reloadPage().addData(7);
		// A second addRow collects the rows into new_rows instead of new_row, and the table id
		// stays the first one given; the result carries an empty success map even though no
		// success was set.
		assertEquals(Map.of("success", Map.of(), "options", Map.of("new_rows", List.of("<tr>1</tr>", "<tr>2</tr>"), "table_id", "first",
				"reload_page", true, "data", 7)), action.getResult());

		// setDelimetr sets what goes between links; with one link no delimiter appears, and with
		// none the render is an empty string.
		assertEquals("<a href=\"/a\">A</a> | <a href=\"/b\">B</a>", new LinkCollection().add("A", "/a").add("B", "/b").setDelimetr(" | ").render());
		assertEquals("<a href=\"/a\">A</a>", new LinkCollection().add("A", "/a").render());
		assertEquals("", new LinkCollection().render());
	}

}
