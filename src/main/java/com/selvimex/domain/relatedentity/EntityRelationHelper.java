package com.selvimex.domain.relatedentity;

import java.io.Serializable;
import java.util.List;

/**
 * The relations of a record as the related-entities service answers them.
 */
public class EntityRelationHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Relation> relations;

	public List<Relation> getRelations() {
		return relations;
	}

	public void setRelations(List<Relation> relations) {
		this.relations = relations;
	}

}
