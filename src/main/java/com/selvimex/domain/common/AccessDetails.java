package com.selvimex.domain.common;

import java.io.Serializable;

public class AccessDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hotSpot;

	public String getHotSpot() {
		return hotSpot;
	}

	public void setHotSpot(String hotSpot) {
		this.hotSpot = hotSpot;
	}
}
