/*
 * Domain entity linking one LaborHour to one EntityAttachment, built on the shared MizeSceEntity
 * base. Both links are filled through the setters, and the class holds no other state of its own.
 */
package com.selvimex.domain.labor;

import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.MizeSceEntity;

public class LaborHourAttachment  extends MizeSceEntity {



	private static final long serialVersionUID = -269919964574080629L;
	
	/**
	 * The owning labor hour is set through its setter and is left out of both equals and toString.
	 */
	private LaborHour laborHour;
	private EntityAttachment entityAttachment;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public LaborHour getLaborHour() {
		return laborHour;
	}

	public void setLaborHour(LaborHour laborHour) {
		this.laborHour = laborHour;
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
		// Equality needs matching base entity state, then the exact same runtime class, then equal
		// attachments, where two null attachments count as equal.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LaborHourAttachment other = (LaborHourAttachment) obj;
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
		return "LaborHourAttachment [entityAttachment=" + entityAttachment + "]";
	}

	

}
