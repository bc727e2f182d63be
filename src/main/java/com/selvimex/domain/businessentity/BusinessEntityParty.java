package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

/**
 * A person who acts for a business entity (employee, technician, ...).
 */
public class BusinessEntityParty implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityContact partyContact;
	private String partyCode;
	private String partyCategory;

	public EntityContact getPartyContact() {
		return partyContact;
	}

	public void setPartyContact(EntityContact partyContact) {
		this.partyContact = partyContact;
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
