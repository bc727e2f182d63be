package com.selvimex.domain.partscatalog;

import java.io.Serializable;

/**
 * A knowledge item linked to a parts catalog.
 */
public class PartsKnowledge implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
