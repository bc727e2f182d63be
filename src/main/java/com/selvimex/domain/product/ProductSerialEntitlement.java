package com.selvimex.domain.product;

import com.selvimex.domain.common.EntityEntitlement;

import java.io.Serializable;

public class ProductSerialEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityEntitlement entityEntitlement;

	public EntityEntitlement getEntityEntitlement() {
		return entityEntitlement;
	}

	public void setEntityEntitlement(EntityEntitlement entityEntitlement) {
		this.entityEntitlement = entityEntitlement;
	}
}
