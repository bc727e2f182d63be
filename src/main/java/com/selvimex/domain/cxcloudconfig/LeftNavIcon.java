package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

/**
 * Colour of a selected left navigation icon.
 */
public class LeftNavIcon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String leftNavIconSelectedColor;

	public String getLeftNavIconSelectedColor() {
		return leftNavIconSelectedColor;
	}

	public void setLeftNavIconSelectedColor(String leftNavIconSelectedColor) {
		this.leftNavIconSelectedColor = leftNavIconSelectedColor;
	}
}
