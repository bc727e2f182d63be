package com.selvimex.domain.serviceentity.custom;

import java.io.Serializable;
import java.util.List;

/**
 * The bill-of-materials items that a component code search answers.
 */
public class ComponentCode implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<BomItem> bomItems;

	public List<BomItem> getBomItems() {
		return bomItems;
	}

	public void setBomItems(List<BomItem> bomItems) {
		this.bomItems = bomItems;
	}

}
