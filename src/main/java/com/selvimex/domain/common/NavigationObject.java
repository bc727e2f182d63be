/*
 * Groups navigation menus into Account, SmartBlox and Application lists, tags them with a tenant
 * id and installation code, and nests further menu lists in a NavigationItems object. Every setter
 * stores the caller's reference, so later changes to a passed list show up here.
 */
package com.selvimex.domain.common;

import java.util.List;

public class NavigationObject {

	/**
	 * Fields start upper-case while the accessors use the usual lower-case property names, for
	 * example getAccount reads Account.
	 */
	private List<NavMenu> Account;
	private List<NavMenu> SmartBlox;
	private List<NavMenu> Application ;
	private String tenantId;
	private String installationCode;
	private NavigationItems navItems;
	
	public List<NavMenu> getAccount() {
		return Account;
	}
	public void setAccount(List<NavMenu> account) {
		this.Account = account;
	}
	public List<NavMenu> getSmartBlox() {
		return SmartBlox;
	}
	public void setSmartBlox(List<NavMenu> smartBlox) {
		this.SmartBlox = smartBlox;
	}
	public List<NavMenu> getApplication() {
		return Application;
	}
	public void setApplication(List<NavMenu> application) {
		this.Application = application;
	}
	public String getTenantId() {
		return tenantId;
	}
	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}
	public String getInstallationCode() {
		return installationCode;
	}
	public void setInstallationCode(String installationCode) {
		this.installationCode = installationCode;
	}
	public NavigationItems getNavItems() {
		return navItems;
	}
	public void setNavItems(NavigationItems navItems) {
		this.navItems = navItems;
	}
	
}
