package com.selvimex.domain.common;

import java.io.Serializable;

public class NavMenuSubItems implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemName;
	private String itemSrc;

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
}
