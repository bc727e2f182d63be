package com.selvimex.domain.product;

import com.selvimex.domain.businessentity.BusinessEntityIntl;
import com.selvimex.domain.common.RelatedEntity;

import java.io.Serializable;
import java.util.List;

public class CustomerDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<CustomerAdresses> addresses;
	private List<RelatedEntity> relatedEntities;
	private String subTypeCode;
	private List<BusinessEntityIntl> intl;

	public List<CustomerAdresses> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<CustomerAdresses> addresses) {
		this.addresses = addresses;
	}

	public List<RelatedEntity> getRelatedEntities() {
		return relatedEntities;
	}

	public void setRelatedEntities(List<RelatedEntity> relatedEntities) {
		this.relatedEntities = relatedEntities;
	}

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public void setSubTypeCode(String subTypeCode) {
		this.subTypeCode = subTypeCode;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}

	public void setIntl(List<BusinessEntityIntl> intl) {
		this.intl = intl;
	}
}
