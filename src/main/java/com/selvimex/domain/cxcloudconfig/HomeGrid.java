package com.selvimex.domain.cxcloudconfig;

import java.io.Serializable;

public class HomeGrid implements Serializable {

	private static final long serialVersionUID = 1L;

	private String hexagonColor;
	private String iconColor;
	private String titleColor;
	private String cardBgColor;
	private String selectedTitleColor;

	public String getHexagonColor() {
		return hexagonColor;
	}

	public void setHexagonColor(String hexagonColor) {
		this.hexagonColor = hexagonColor;
	}

	public String getIconColor() {
		return iconColor;
	}

	public void setIconColor(String iconColor) {
		this.iconColor = iconColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getCardBgColor() {
		return cardBgColor;
	}

	public void setCardBgColor(String cardBgColor) {
		this.cardBgColor = cardBgColor;
	}

	public String getSelectedTitleColor() {
		return selectedTitleColor;
	}

	public void setSelectedTitleColor(String selectedTitleColor) {
		this.selectedTitleColor = selectedTitleColor;
	}
}
