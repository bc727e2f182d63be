/*
 * Domain entity recording a link from one LaborHour to a related LaborHour, labelled with a type,
 * a sequence number and a description. Both ends and all labels are plain settable fields on top
 * of MizeSceEntity, and nothing here checks that the ends differ or that the labels are filled.
 */
package com.selvimex.domain.labor;

import com.selvimex.domain.common.MizeSceEntity;

public class LaborHourRelation extends MizeSceEntity {

	private static final long serialVersionUID = 5161471216667504140L;

	/**
	 * One end of the link; rltdLaborHour holds the other end.
	 */
	private LaborHour laborHour;
	
	private LaborHour rltdLaborHour;

	private String rltnType;
	
	/**
	 * Boxed, so it can be null, and equals then treats two nulls as equal.
	 */
	private Integer rltnSequence;
	
	private String rltnDesc;

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public LaborHour getLaborHour() {
		return laborHour;
	}

	public void setLaborHour(LaborHour laborHour) {
		this.laborHour = laborHour;
	}

	public LaborHour getRltdLaborHour() {
		return rltdLaborHour;
	}

	public void setRltdLaborHour(LaborHour rltdLaborHour) {
		this.rltdLaborHour = rltdLaborHour;
	}

	public String getRltnType() {
		return rltnType;
	}

	public void setRltnType(String rltnType) {
		this.rltnType = rltnType;
	}

	public Integer getRltnSequence() {
		return rltnSequence;
	}

	public void setRltnSequence(Integer rltnSequence) {
		this.rltnSequence = rltnSequence;
	}

	public String getRltnDesc() {
		return rltnDesc;
	}

	public void setRltnDesc(String rltnDesc) {
		this.rltnDesc = rltnDesc;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// After base state and exact class match, compares description, sequence and type in that
		// order, each null-safe; neither LaborHour end is compared, so two links with the same
		// labels between different hours are equal when their base state matches.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		LaborHourRelation other = (LaborHourRelation) obj;
		if (rltnDesc == null) {
			if (other.rltnDesc != null) {
				return false;
			}
		} else if (!rltnDesc.equals(other.rltnDesc)) {
			return false;
		}
		if (rltnSequence == null) {
			if (other.rltnSequence != null) {
				return false;
			}
		} else if (!rltnSequence.equals(other.rltnSequence)) {
			return false;
		}
		if (rltnType == null) {
			if (other.rltnType != null) {
				return false;
			}
		} else if (!rltnType.equals(other.rltnType)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "LaborHourRelation [rltnType=" + rltnType + ", rltnSequence=" + rltnSequence + ", rltnDesc=" + rltnDesc
				+ "]";
	}
	
	
	
}
