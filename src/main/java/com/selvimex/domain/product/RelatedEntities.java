package com.selvimex.domain.product;

import com.selvimex.domain.relatedentity.Relation;

import java.io.Serializable;
import java.util.List;

public class RelatedEntities implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Relation> entityRelationList;

	public List<Relation> getEntityRelationList() {
		return entityRelationList;
	}

	public void setEntityRelationList(List<Relation> entityRelationList) {
		this.entityRelationList = entityRelationList;
	}
}
