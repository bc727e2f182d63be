/*
 * Holds a link between a product registration and an entity entitlement, exposing both through
 * getters and setters. Equality and hashing build on the superclass result and add only the
 * entitlement, so two instances pointing at different registrations still compare equal when their
 * entitlements and superclass state match.
 */
package com.selvimex.domain.product;

import com.selvimex.domain.common.EntityEntitlement;
import com.selvimex.domain.common.MizeSceEntity;

public class ProductRegistrationEntitlement extends MizeSceEntity {
    @Override
    public Long getId() {
		return id;
	}

	public ProductRegistration getProductRegistration() {
		return productRegistration;
	}

	public void setProductRegistration(ProductRegistration productRegistration) {
		this.productRegistration = productRegistration;
	}

	public EntityEntitlement getEntityEntitlement() {
        return entityEntitlement;
    }

    public void setEntityEntitlement(EntityEntitlement entityEntitlement) {
        this.entityEntitlement = entityEntitlement;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;        
        int result = super.hashCode();
        // The productRegistration field is left out of the hash, which keeps it consistent with
        // equals; a null entitlement contributes 0, giving 31 times the superclass hash.
        result = prime * result + ((entityEntitlement == null) ? 0 : entityEntitlement.hashCode());        
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain instance, even with matching entitlements.
        if (!super.equals(obj) || getClass() != obj.getClass())
            return false;
        ProductRegistrationEntitlement other = (ProductRegistrationEntitlement) obj;
        // Two null entitlements count as equal.
        if (entityEntitlement == null) {
            if (other.entityEntitlement != null)
                return false;
        } else if (!entityEntitlement.equals(other.entityEntitlement))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "ProductSerialEntitlement [entityEntitlement=" + entityEntitlement + "]";
    }

    private static final long serialVersionUID = 1910704130464362739L;
    private ProductRegistration productRegistration;
    private EntityEntitlement entityEntitlement;
}
