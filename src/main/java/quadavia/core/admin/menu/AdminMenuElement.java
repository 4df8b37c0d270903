/*
 * Holds one top-level admin menu section: its label, its path suffix, an optional permission and
 * an ordered list of child entries. The list is filled by chained addChild calls.
 */
package quadavia.core.admin.menu;

import java.util.Vector;

public class AdminMenuElement {

	protected String name;
	protected String url;
	protected Vector<AdminChildMenuElement> subchildren = new Vector<AdminChildMenuElement>();
	protected String permission;

	public AdminMenuElement(String name, String url){
		this.name = name;
		this.url = url;
	}

	/**
	 * Returns this element, so several children can be added in one chained expression.
	 */
	public AdminMenuElement addChild(AdminChildMenuElement element){
		subchildren.add(element);
		return this;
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

	/**
	 * Returns the live vector rather than a copy, so changes made through it change this element.
	 */
	public Vector<AdminChildMenuElement> getChildren(){
		return this.subchildren;
	}

}
