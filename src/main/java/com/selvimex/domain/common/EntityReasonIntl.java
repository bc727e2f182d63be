/*
 * Carries a localized name and description for a reason, linked back to its reason object, on top
 * of the superclass's state. Equality and hashing combine the superclass result with the two text
 * fields only; the linked reason is left out of both.
 */
package com.selvimex.domain.common;

public class EntityReasonIntl extends MizeSceEntityIntl {

	private static final long serialVersionUID = -476125228987997993L;
	private String reasonName;
	private String reasonDescription;
	private EntityReason entityReason;
	
	/**
	 * Returns the inherited id; this class declares no setter for it.
	 */
	public Long getId() {
		return id;
	}
	
	public String getReasonName() {
		return reasonName;
	}

	public void setReasonName(String reasonName) {
		this.reasonName = reasonName;
	}

	public String getReasonDescription() {
		return reasonDescription;
	}

	public void setReasonDescription(String reasonDescription) {
		this.reasonDescription = reasonDescription;
	}

	public EntityReason getEntityReason() {
		return entityReason;
	}

	public void setEntityReason(EntityReason entityReason) {
		this.entityReason = entityReason;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starts from the superclass hash, then folds in description and name; a null field adds
		// 0, so with both null and a superclass hash of 7 the result is 31*(31*7) = 6727.
		int result = super.hashCode();
		result = prime * result + ((reasonDescription == null) ? 0 : reasonDescription.hashCode());
		result = prime * result + ((reasonName == null) ? 0 : reasonName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class match, so an instance of a subclass never equals an instance of this class.
		if (getClass() != obj.getClass())
			return false;
		EntityReasonIntl other = (EntityReasonIntl) obj;
		if (reasonDescription == null) {
			if (other.reasonDescription != null)
				return false;
		} else if (!reasonDescription.equals(other.reasonDescription))
			return false;
		if (reasonName == null) {
			if (other.reasonName != null)
				return false;
		} else if (!reasonName.equals(other.reasonName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EntityReasonIntl [reasonName=" + reasonName
				+ ", reasonDescription=" + reasonDescription + "]";
	}
}
