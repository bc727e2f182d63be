package com.selvimex.partscatalog.domain;

import java.io.Serializable;

/**
 * The request body of the parts catalog part image retrieve: the bom item id and the attachment
 * and active flags ("Y"/"N").
 */
public class PartsCatalogPartImagePost implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String hasAttchmnt;
	private String isActive;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHasAttchmnt() {
		return hasAttchmnt;
	}

	public void setHasAttchmnt(String hasAttchmnt) {
		this.hasAttchmnt = hasAttchmnt;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
}
