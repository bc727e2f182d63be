/*
 * Standalone class tying an EntityAttachment to a PartKit; unlike the other entities here it does
 * not extend MizeSceEntity and carries its own id field.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttachment;

public class PartKitAttachment {


	private static final long serialVersionUID = 6542959746369066295L;
	private PartKit partKit;
	private EntityAttachment entityAttachment;
	private Long id;
	
	public Long getId() {
		return id;
	}


	
	public PartKit getPartKit() {
		return partKit;
	}

	public void setPartKit(PartKit partKit) {
		this.partKit = partKit;
	}

	public EntityAttachment getEntityAttachment() {
		return entityAttachment;
	}

	public void setEntityAttachment(EntityAttachment entityAttachment) {
		this.entityAttachment = entityAttachment;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses instanceof rather than an exact class check, so a subclass instance can be equal to
		// this one; equality rests only on the attachment, with null equal to null, and ignores
		// both id and partKit.
		if (!(obj instanceof PartKitAttachment)) {
			return false;
		}
		PartKitAttachment other = (PartKitAttachment) obj;
		if (entityAttachment == null) {
			if (other.entityAttachment != null) {
				return false;
			}
		} else if (!entityAttachment.equals(other.entityAttachment)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "PartAttachment [id=" + id + ", entityAttachment=" + entityAttachment + "]";
	}
	
	

	

}
