package com.selvimex.domain.locator;

import com.selvimex.domain.businessentity.BeContact;
import com.selvimex.domain.businessentity.BusinessEntityAttribute;
import java.io.Serializable;
import java.util.List;

/**
 * A dealer or service location as the locator answers it.
 */
public class LocationItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<LocatorIntls> intl;
	private List<Address> addresses;
	private BusinessEntityAttribute beAttribute;
	private String typeCode;
	private List<BeContact> beContact;
	private String code;

	public List<LocatorIntls> getIntl() {
		return intl;
	}

	public void setIntl(List<LocatorIntls> intl) {
		this.intl = intl;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}

	public BusinessEntityAttribute getBeAttribute() {
		return beAttribute;
	}

	public void setBeAttribute(BusinessEntityAttribute beAttribute) {
		this.beAttribute = beAttribute;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public List<BeContact> getBeContact() {
		return beContact;
	}

	public void setBeContact(List<BeContact> beContact) {
		this.beContact = beContact;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
