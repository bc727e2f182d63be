/*
 * Links a reason to a link object on top of the superclass's state. Hashing and equality add only
 * the link to the superclass result, so two instances with equal superclass state and equal links
 * compare equal even when their reasons differ.
 */
package com.selvimex.domain.common;

import com.selvimex.domain.smartlink.EntityLink;

public class EntityReasonLink extends MizeExtension {

	private static final long serialVersionUID = 251053268043803416L;
	private EntityReason entityReason;
	private EntityLink entityLink;
	
	public Long getId() {
		return id;
	}

	public EntityReason getEntityReason() {
		return entityReason;
	}

	public void setEntityReason(EntityReason entityReason) {
		this.entityReason = entityReason;
	}

	public EntityLink getEntityLink() {
		return entityLink;
	}

	public void setEntityLink(EntityLink entityLink) {
		this.entityLink = entityLink;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// With a superclass hash of 5 and a null link the result is 31*5 + 0 = 155.
		int result = super.hashCode();
		result = prime * result + ((entityLink == null) ? 0 : entityLink.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class check keeps subclass instances unequal to instances of this class.
		if (getClass() != obj.getClass())
			return false;
		EntityReasonLink other = (EntityReasonLink) obj;
		if (entityLink == null) {
			if (other.entityLink != null)
				return false;
		} else if (!entityLink.equals(other.entityLink))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EntityReasonLink [entityLink=" + entityLink + "]";
	}
	
}
