package com.selvimex.domain.xref;

import java.io.Serializable;
import java.util.List;

/**
 * A cross-reference look-up: its criteria and results.
 */
public class EntityXRef implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EntityXRefResult> resultList;
	private Boolean allCatalog;
	private String type;
	private List<EntityXRefCriteria> criteriaList;

	public List<EntityXRefResult> getResultList() {
		return resultList;
	}

	public void setResultList(List<EntityXRefResult> resultList) {
		this.resultList = resultList;
	}

	public Boolean getAllCatalog() {
		return allCatalog;
	}

	public void setAllCatalog(Boolean allCatalog) {
		this.allCatalog = allCatalog;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<EntityXRefCriteria> getCriteriaList() {
		return criteriaList;
	}

	public void setCriteriaList(List<EntityXRefCriteria> criteriaList) {
		this.criteriaList = criteriaList;
	}

}
