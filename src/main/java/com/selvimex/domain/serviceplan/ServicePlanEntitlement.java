package com.selvimex.domain.serviceplan;

import com.selvimex.domain.common.EntityEntitlement;
import java.io.Serializable;

/**
 * A coverage that a service plan gives a product.
 */
public class ServicePlanEntitlement implements Serializable {

	private static final long serialVersionUID = 1L;

	private EntityEntitlement entityEntitlement;
	private ServicePlanAmount entitlementAmount;

	public EntityEntitlement getEntityEntitlement() {
		return entityEntitlement;
	}

	public void setEntityEntitlement(EntityEntitlement entityEntitlement) {
		this.entityEntitlement = entityEntitlement;
	}

	public ServicePlanAmount getEntitlementAmount() {
		return entitlementAmount;
	}

	public void setEntitlementAmount(ServicePlanAmount entitlementAmount) {
		this.entitlementAmount = entitlementAmount;
	}

}
