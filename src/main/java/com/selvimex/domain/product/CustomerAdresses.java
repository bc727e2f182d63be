package com.selvimex.domain.product;

import com.selvimex.domain.common.EntityAddress;

import java.io.Serializable;

public class CustomerAdresses implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAddress entityAddress;

	public EntityAddress getEntityAddress() {
		return entityAddress;
	}

	public void setEntityAddress(EntityAddress entityAddress) {
		this.entityAddress = entityAddress;
	}
}
