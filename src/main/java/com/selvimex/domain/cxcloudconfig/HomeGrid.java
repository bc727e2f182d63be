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

	public String getIconColor() {
		return iconColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public String getCardBgColor() {
		return cardBgColor;
	}

	public String getSelectedTitleColor() {
		return selectedTitleColor;
	}
}
