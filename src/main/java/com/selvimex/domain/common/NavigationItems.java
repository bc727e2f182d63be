/*
 * Bundles the menu lists for one navigation view: a right menu of sub-items and three separate
 * left-menu lists, each stored by reference as passed in.
 */
package com.selvimex.domain.common;

import java.util.List;

public class NavigationItems {
	private List<NavMenuSubItems> rightMenu;
	private List<NavMenu> leftMenu;
	private List<NavMenu> newLeftMenu;
	private List<NavMenu> leftMenuNavItems;
	
	/**
	 * Reads leftMenuNavItems, not leftMenu; the LeftNavMenu accessors are the only way to reach
	 * that field.
	 */
	public List<NavMenu> getLeftNavMenu() {
		return leftMenuNavItems;
	}
	public void setLeftNavMenu(List<NavMenu> leftNavMenu) {
		this.leftMenuNavItems = leftNavMenu;
	}
	public List<NavMenu> getLeftMenu() {
		return leftMenu;
	}
	public void setLeftMenu(List<NavMenu> leftMenu) {
		this.leftMenu = leftMenu;
	}
	public List<NavMenu> getNewLeftMenu() {
		return newLeftMenu;
	}
	public void setNewLeftMenu(List<NavMenu> newLeftMenu) {
		this.newLeftMenu = newLeftMenu;
	}
	public List<NavMenuSubItems> getRightMenu() {
		return rightMenu;
	}
	public void setRightMenu(List<NavMenuSubItems> rightMenu) {
		this.rightMenu = rightMenu;
	}
}
