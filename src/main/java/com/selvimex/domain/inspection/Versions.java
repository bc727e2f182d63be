package com.selvimex.domain.inspection;

import java.io.Serializable;

public class Versions implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uom;

	public String getUom() {
		return uom;
	}

	public void setUom(String uom) {
		this.uom = uom;
	}
}
