package com.selvimex.domain.locator;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

/**
 * One address of a located dealer.
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityAddress entityAddress;

	public EntityAddress getEntityAddress() {
		return entityAddress;
	}

	public void setEntityAddress(EntityAddress entityAddress) {
		this.entityAddress = entityAddress;
	}

}
