package com.selvimex.domain.smartlink;

import java.io.Serializable;

/**
 * What a look-up search sends to resolve a link: its type and data.
 */
public class LinkResolver implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String data;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
