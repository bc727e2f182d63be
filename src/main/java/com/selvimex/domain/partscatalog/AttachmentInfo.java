package com.selvimex.domain.partscatalog;

import java.io.Serializable;

/**
 * A hot spot on a parts catalog image: its corners and the item it points at.
 */
public class AttachmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String x1Cords;
	private String y1Cords;
	private String x2Cords;
	private String y2Cords;
	private String itemReference;

	public String getX1Cords() {
		return x1Cords;
	}

	public void setX1Cords(String x1Cords) {
		this.x1Cords = x1Cords;
	}

	public String getY1Cords() {
		return y1Cords;
	}

	public void setY1Cords(String y1Cords) {
		this.y1Cords = y1Cords;
	}

	public String getX2Cords() {
		return x2Cords;
	}

	public void setX2Cords(String x2Cords) {
		this.x2Cords = x2Cords;
	}

	public String getY2Cords() {
		return y2Cords;
	}

	public void setY2Cords(String y2Cords) {
		this.y2Cords = y2Cords;
	}

	public String getItemReference() {
		return itemReference;
	}

	public void setItemReference(String itemReference) {
		this.itemReference = itemReference;
	}

}
