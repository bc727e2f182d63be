package com.selvimex.domain.common;

import java.io.Serializable;

public class EntityRelation implements Serializable {

	private static final long serialVersionUID = 1L;

	private String relationType;
	private Long relatedId;

	public String getRelationType() {
		return relationType;
	}

	public void setRelationType(String relationType) {
		this.relationType = relationType;
	}

	public Long getRelatedId() {
		return relatedId;
	}

	public void setRelatedId(Long relatedId) {
		this.relatedId = relatedId;
	}
}
