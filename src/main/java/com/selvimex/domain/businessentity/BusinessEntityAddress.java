package com.selvimex.domain.businessentity;

import com.selvimex.domain.common.EntityAddress;
import java.io.Serializable;

/**
 * One address of a business entity.
 */
public class BusinessEntityAddress implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isPreferred;
	private EntityAddress entityAddress;
	private String id;

	public String getIsPreferred() {
		return isPreferred;
	}

	public void setIsPreferred(String isPreferred) {
		this.isPreferred = isPreferred;
	}

	public EntityAddress getEntityAddress() {
		return entityAddress;
	}

	public void setEntityAddress(EntityAddress entityAddress) {
		this.entityAddress = entityAddress;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
