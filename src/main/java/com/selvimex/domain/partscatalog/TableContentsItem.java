package com.selvimex.domain.partscatalog;

import java.io.Serializable;

/**
 * One entry of a parts catalog's table of contents: the bill-of-materials item it points at.
 */
public class TableContentsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private BomItem bomItem;

	public BomItem getBomItem() {
		return bomItem;
	}

	public void setBomItem(BomItem bomItem) {
		this.bomItem = bomItem;
	}

}
