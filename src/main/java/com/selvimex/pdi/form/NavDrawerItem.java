package com.selvimex.pdi.form;

/**
 * One entry of the main screen's navigation drawer: its title and its icon resource.
 */
public class NavDrawerItem {

	private String title;
	private int icon;

	public NavDrawerItem() {
	}

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
