/*
 * Renders the admin navigation as HTML. The sections are registered through addMenu and compared
 * with the current request path. getHTML writes one link per section and then the children of the
 * matched section. As a side effect it records the matched section and child names, which the
 * getters read afterwards. The environment must be set, through the constructor or setEnviron,
 * before getHTML runs.
 */
package quadavia.core.admin.menu;

import java.util.Vector;

import quadavia.core.server.Environ;

public class QuadaviaAdminMainMenu {

	Environ env;
	protected String main; 
	protected String sub;
	/**
	 * Prefix joined to every section and child path, both for matching and in links.
	 */
	protected String add_url = "/system/";
	protected Vector<AdminMenuElement> elements = new Vector<AdminMenuElement>();

	public QuadaviaAdminMainMenu(Environ env, String url){
		this.env = env;
		this.add_url = url;
	}

	public QuadaviaAdminMainMenu(){
	}

	public void setEnviron(Environ environ){
		this.env = environ;
	}

	public void setAddUrl(String url){
		this.add_url = url;
	}

	public void addMenu(AdminMenuElement element){
		this.elements.add(element);
	}

	/**
	 * These are set only by getHTML, so read them after it. A call that matches nothing keeps the
	 * earlier value.
	 */
	public String main_menu = null;
	public String sub_menu = null;

	public String getMainMenuText(){
		return this.main_menu;
	}

	public String getSubMenuText(){
    	return this.sub_menu;
	}

	public String getHTML(){

		String html = "<div class=\"main-menu\">";
		// The request's resolved path. It is matched by string equality or prefix against add_url
		// joined to each path.
		String url = env.getRequest().getUserData().getRealPath().toString();

		AdminMenuElement current = null;

		for (AdminMenuElement element : elements){
			String _css_class = "";

			// This holds only for a section whose path is "/", and only when the request is
			// exactly add_url plus "/".
			if (url.equals(add_url + "/") && (add_url + element.getUrl()).equals(add_url + "/")){
				_css_class = "class=\"on\" ";
				current = element;
				this.main = element.getName();
		    	this.main_menu = current.getName();
			}

			// This is a prefix test, so several sections can match. Later sections in the list
			// overwrite current, and the last match wins. For example, with add_url "/system" and
			// a request path "/system/users/edit", a section with path "/users" matches.
			if (url.startsWith(add_url + element.getUrl()) && !element.getUrl().equals("/")){
				_css_class = "class=\"on\" ";
				current = element;
				this.main = element.getName();
		    	this.main_menu = current.getName();
			}

			// Every section link points at its path followed by "/defaults".
			html += "<div " + _css_class + "><a href=\"" + add_url + element.getUrl() + "/defaults" + "\">" + element.getName() + "</a></div>\n";
		}

		html += "</div>";
		html += "<div class=\"menu_line\"></div>";

		// When no section matched, no sub-menu block is written at all.
		if (current!=null){
			html += "<div class=\"sub-menu\">";
			// Every child whose target is a prefix of the request sets sub_menu, so the last such
			// child wins.
			for (AdminChildMenuElement item : current.getChildren()){
				// Names and urls are inserted without escaping, so they must already be valid
				// HTML.
				// The "defaults" child, with its empty path, is the one its section's link opens.
				if (url.startsWith(add_url + (item.getUrl().isEmpty() ? current.getUrl() + "/defaults" : item.getUrl()))) this.sub_menu = item.getName();
				html += "<div><a href=\"" + add_url + item.getUrl() + "\">" + item.getName() + "</a></div>\n";
			}
			html += "</div>";
		}

		return html;
	}
}
