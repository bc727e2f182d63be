/*
 * Domain entity attaching one EntityAttribute to a Part, built on MizeSceEntity. Its equality and
 * text form look through to the attribute's code, unit of measure and value rather than to the
 * attribute object or the part.
 */
package com.selvimex.domain.part;

import com.selvimex.domain.common.EntityAttribute;
import com.selvimex.domain.common.MizeSceEntity;

public class PartAttribute extends MizeSceEntity {

	
	
	private static final long serialVersionUID = 5827509183800749241L;
	private Part part;
	/**
	 * Both equals and toString call getters on this field directly, so they expect it to be set
	 * before they run.
	 */
	private EntityAttribute entityAttribute;
	
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public Part getPart() {
		return part;
	}

	public void setPart(Part part) {
		this.part = part;
	}

	

	public EntityAttribute getEntityAttribute() {
		return entityAttribute;
	}

	public void setEntityAttribute(EntityAttribute entityAttribute) {
		this.entityAttribute = entityAttribute;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Compares code, uom and value one by one, each null-safe, so two distinct EntityAttribute
		// objects holding the same three values give equal part attributes; the part is ignored.
		PartAttribute other = (PartAttribute) obj;
		if (entityAttribute.getCode() == null) {
			if (other.entityAttribute.getCode() != null) {
				return false;
			}
		} else if (!entityAttribute.getCode().equals(other.entityAttribute.getCode())) {
			return false;
		}
		if (entityAttribute.getUom() == null) {
			if (other.entityAttribute.getUom() != null) {
				return false;
			}
		} else if (!entityAttribute.getUom().equals(other.entityAttribute.getUom())) {
			return false;
		}
		if (entityAttribute.getValue() == null) {
			if (other.entityAttribute.getValue() != null) {
				return false;
			}
		} else if (!entityAttribute.getValue().equals(other.entityAttribute.getValue())) {
			return false;
		}
		return true;
	}

	
	@Override
	public String toString() {
		return "PartAttribute [code=" + entityAttribute.getCode() + ", value=" + entityAttribute.getValue() + ", uom=" + entityAttribute.getUom() + "]";
	}
	
	
	
	

	

}
