package com.selvimex.domain.common;

import java.io.Serializable;
import java.util.List;

public class NavMenu implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String itemSrc;
	private String itemId;
	private List<NavMenuSubItems> subMenu;
	private String itemSrcIcon;
	private String itemType;
	private String itemIcon;

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemSrc() {
		return itemSrc;
	}

	public void setItemSrc(String itemSrc) {
		this.itemSrc = itemSrc;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public List<NavMenuSubItems> getSubMenu() {
		return subMenu;
	}

	public void setSubMenu(List<NavMenuSubItems> subMenu) {
		this.subMenu = subMenu;
	}

	public String getItemSrcIcon() {
		return itemSrcIcon;
	}

	public void setItemSrcIcon(String itemSrcIcon) {
		this.itemSrcIcon = itemSrcIcon;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getItemIcon() {
		return itemIcon;
	}

	public void setItemIcon(String itemIcon) {
		this.itemIcon = itemIcon;
	}
}
