package com.selvimex.domain.businessentity;

import java.io.Serializable;
import java.util.List;

/**
 * A business entity as the location-name search answers it: its code, type, names and contacts.
 */
public class ParentBusinessEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String typeCode;
	private List<BusinessEntityIntl> intl;
	private List<BeContact> beContact;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}

	public void setIntl(List<BusinessEntityIntl> intl) {
		this.intl = intl;
	}

	public List<BeContact> getBeContact() {
		return beContact;
	}

	public void setBeContact(List<BeContact> beContact) {
		this.beContact = beContact;
	}

}
