package com.selvimex.domain.product;

import java.io.Serializable;

public class ProductRegistrationParty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partyName;
	private String partyCode;
	private String partyCategory;

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getPartyCode() {
		return partyCode;
	}

	public void setPartyCode(String partyCode) {
		this.partyCode = partyCode;
	}

	public String getPartyCategory() {
		return partyCategory;
	}

	public void setPartyCategory(String partyCategory) {
		this.partyCategory = partyCategory;
	}
}
