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

	public List<RelatedEntity> getRelatedEntities() {
		return relatedEntities;
	}

	public String getSubTypeCode() {
		return subTypeCode;
	}

	public List<BusinessEntityIntl> getIntl() {
		return intl;
	}
}
