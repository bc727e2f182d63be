/*
 * Domain entity pairing a LaborHour with one EntityComment, built on MizeSceEntity. Each
 * constructor fixes the comment up front, and the labor hour is attached later through its setter.
 */
package com.selvimex.domain.labor;

import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.common.MizeSceEntity;

public class LaborHourComment extends MizeSceEntity {


	private static final long serialVersionUID = -269919964574080629L;
	
	private LaborHour laborHour;
	private EntityComment entityComment;
	

	/**
	 * Starts with a fresh empty EntityComment, so a default-built instance returns a non-null
	 * comment from getEntityComment.
	 */
	public LaborHourComment() {
		entityComment = new EntityComment();
	}
	
	/**
	 * Stores the given comment as is, so passing null leaves the field null.
	 */
	public LaborHourComment(EntityComment comment) {
		this.entityComment =comment;
	}
	

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public LaborHour getLaborHour() {
		return laborHour;
	}

	public void setLaborHour(LaborHour laborHour) {
		this.laborHour = laborHour;
	}

	public EntityComment getEntityComment() {
		return entityComment;
	}

	public void setEntityComment(EntityComment entityComment) {
		this.entityComment = entityComment;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Matches on base entity state, exact class and then the comment, with null equal to null;
		// the labor hour is not compared.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LaborHourComment other = (LaborHourComment) obj;
		if (entityComment == null) {
			if (other.entityComment != null) {
				return false;
			}
		} else if (!entityComment.equals(other.entityComment)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "LaborHourComment [entityComment=" + entityComment + "]";
	}
	

}
