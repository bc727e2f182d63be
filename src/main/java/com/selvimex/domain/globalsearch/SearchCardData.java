package com.selvimex.domain.globalsearch;

import java.io.Serializable;
import java.util.Map;

/**
 * The values that one search card shows, by section and key.
 */
public class SearchCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String,Map<String,String>> cardData;

	public Map<String,Map<String,String>> getCardData() {
		return cardData;
	}

	public void setCardData(Map<String,Map<String,String>> cardData) {
		this.cardData = cardData;
	}

}
