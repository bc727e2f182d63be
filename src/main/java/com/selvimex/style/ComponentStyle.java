package com.selvimex.style;

import java.io.Serializable;
import java.util.Map;

/**
 * The style of the dynamic screens: title and value text, icons and the colour of each message
 * severity.
 */
public class ComponentStyle implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String,String> errorSeverityColor;
	private Map<String,StyleItem> icons;
	private StyleItem title;
	private StyleItem value;

	public Map<String,String> getErrorSeverityColor() {
		return errorSeverityColor;
	}

	public void setErrorSeverityColor(Map<String,String> errorSeverityColor) {
		this.errorSeverityColor = errorSeverityColor;
	}

	public Map<String,StyleItem> getIcons() {
		return icons;
	}

	public void setIcons(Map<String,StyleItem> icons) {
		this.icons = icons;
	}

	public StyleItem getTitle() {
		return title;
	}

	public void setTitle(StyleItem title) {
		this.title = title;
	}

	public StyleItem getValue() {
		return value;
	}

	public void setValue(StyleItem value) {
		this.value = value;
	}

}
