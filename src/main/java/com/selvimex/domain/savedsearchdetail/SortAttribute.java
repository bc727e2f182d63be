package com.selvimex.domain.savedsearchdetail;

import java.io.Serializable;

/**
 * A sorting of a search result: the column and its order.
 */
public class SortAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String order;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

}
