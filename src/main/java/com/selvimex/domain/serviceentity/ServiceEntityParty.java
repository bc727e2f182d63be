package com.selvimex.domain.serviceentity;

import com.selvimex.domain.common.EntityContact;
import java.io.Serializable;

/**
 * A person who takes part in a service record.
 */
public class ServiceEntityParty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partyCategory;
	private String partyType;
	private EntityContact partyContact;

	public String getPartyCategory() {
		return partyCategory;
	}

	public void setPartyCategory(String partyCategory) {
		this.partyCategory = partyCategory;
	}

	public String getPartyType() {
		return partyType;
	}

	public void setPartyType(String partyType) {
		this.partyType = partyType;
	}

	public EntityContact getPartyContact() {
		return partyContact;
	}

	public void setPartyContact(EntityContact partyContact) {
		this.partyContact = partyContact;
	}

}
