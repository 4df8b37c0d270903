/*
 * Holds one submenu entry's display name and target path, which are fixed at construction, plus an
 * optional permission string that is set afterwards.
 */
package quadavia.core.admin.menu;

public class AdminChildMenuElement {

	protected String name;
	protected String url;
	protected String permission;

	public AdminChildMenuElement(String name, String url){
		this.name = name;
		this.url = url;
	}

	public void setPermission(String permission){
		this.permission = permission;
	}

	public String getPermission(){
		return this.permission;
	}

	public String getName(){
		return name;
	}

	public String getUrl(){
		return this.url;
	}

}
