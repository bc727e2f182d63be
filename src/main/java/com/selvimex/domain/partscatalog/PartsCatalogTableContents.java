package com.selvimex.domain.partscatalog;

import java.io.Serializable;
import java.util.List;

/**
 * The table of contents of a parts catalog.
 */
public class PartsCatalogTableContents implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<TableContentsItem> items;
	private List<BomLink> bomLinks;
	private String code;
	private String id;

	public List<TableContentsItem> getItems() {
		return items;
	}

	public void setItems(List<TableContentsItem> items) {
		this.items = items;
	}

	public List<BomLink> getBomLinks() {
		return bomLinks;
	}

	public void setBomLinks(List<BomLink> bomLinks) {
		this.bomLinks = bomLinks;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
